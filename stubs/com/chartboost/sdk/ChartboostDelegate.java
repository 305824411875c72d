/*
 * Stand-in for Chartboost's delegate: the callbacks that the activity overrides, each empty here.
 */
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate
{
	public void didCacheInterstitial(String location)
	{
	}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
	{
	}

	public void didDismissInterstitial(String location)
	{
	}

	public void didDismissMoreApps(String location)
	{
	}

	public void didCacheRewardedVideo(String location)
	{
	}

	public void didDismissRewardedVideo(String location)
	{
	}

	public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error)
	{
	}
}
