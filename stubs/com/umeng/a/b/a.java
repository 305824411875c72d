/*
 * Stand-in for Umeng's online-configuration listener: told when the online parameters have arrived.
 */
package com.umeng.a.b;

public abstract class a
{
	public abstract void a();
}
