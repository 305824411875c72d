/*
 * Stand-in for Facebook Audience Network's banner sizes.
 */
package com.facebook.ads;

public class AdSize
{
	public static final AdSize BANNER_320_50 = new AdSize();

	private AdSize()
	{
	}
}
