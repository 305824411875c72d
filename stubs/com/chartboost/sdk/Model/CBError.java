/*
 * Stand-in for Chartboost's error kinds; the stand-in SDK never fails to load, so none is named.
 */
package com.chartboost.sdk.Model;

public class CBError
{
	public enum CBImpressionError
	{
	}
}
