/*
 * Stand-in for the Chartboost ad SDK, an ad service that is not rebuilt here. It keeps which kinds
 * of ad are cached at which location, shows one view at a time until the back key closes it, and
 * answers the delegate on the main looper. Nothing is fetched or drawn; every call is logged.
 */
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;

import java.util.HashSet;
import java.util.Set;

public class Chartboost
{
	private static final String INTERSTITIAL = "Interstitial";
	private static final String MORE_APPS = "MoreApps";
	private static final String REWARDED_VIDEO = "RewardedVideo";

	private static final Set<String> cached = new HashSet<String>();
	private static ChartboostDelegate delegate = null;
	private static String openKind = null;
	private static String openLocation = null;

	private static void log(String message)
	{
		Log.d("Chartboost", message);
	}

	private static void post(Runnable callback)
	{
		new Handler(Looper.getMainLooper()).post(callback);
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature)
	{
		log("startWithAppId " + appId + " " + appSignature);
	}

	public static void setLoggingLevel(CBLogging.Level level)
	{
		log("setLoggingLevel");
	}

	public static void setDelegate(ChartboostDelegate d)
	{
		log("setDelegate");
		delegate = d;
	}

	public static void onCreate(Activity activity)
	{
		log("onCreate");
	}

	public static void onStart(Activity activity)
	{
		log("onStart");
	}

	public static void onResume(Activity activity)
	{
		log("onResume");
	}

	public static void onPause(Activity activity)
	{
		log("onPause");
	}

	public static void onStop(Activity activity)
	{
		log("onStop");
	}

	public static void onDestroy(Activity activity)
	{
		log("onDestroy");
	}

	/** Closes the open view and answers true, or answers false when none is open. */
	public static boolean onBackPressed()
	{
		log("onBackPressed");
		if (openKind == null)
		{
			return false;
		}
		final String kind = openKind;
		final String location = openLocation;
		openKind = null;
		openLocation = null;
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (delegate == null)
				{
					return;
				}
				if (kind.equals(INTERSTITIAL))
				{
					delegate.didDismissInterstitial(location);
				}
				else if (kind.equals(MORE_APPS))
				{
					delegate.didDismissMoreApps(location);
				}
				else
				{
					delegate.didDismissRewardedVideo(location);
				}
			}
		});
		return true;
	}

	private static void cache(final String kind, final String location)
	{
		log("cache" + kind + " " + location);
		cached.add(kind + " " + location);
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (delegate == null)
				{
					return;
				}
				if (kind.equals(INTERSTITIAL))
				{
					delegate.didCacheInterstitial(location);
				}
				else if (kind.equals(REWARDED_VIDEO))
				{
					delegate.didCacheRewardedVideo(location);
				}
			}
		});
	}

	private static boolean has(String kind, String location)
	{
		log("has" + kind + " " + location);
		return cached.contains(kind + " " + location);
	}

	/** Opens a cached ad, using it up, while no other view is open. */
	private static void show(String kind, String location)
	{
		log("show" + kind + " " + location);
		if (openKind == null && cached.remove(kind + " " + location))
		{
			openKind = kind;
			openLocation = location;
		}
	}

	public static void cacheInterstitial(String location)
	{
		cache(INTERSTITIAL, location);
	}

	public static boolean hasInterstitial(String location)
	{
		return has(INTERSTITIAL, location);
	}

	public static void showInterstitial(String location)
	{
		show(INTERSTITIAL, location);
	}

	public static void cacheMoreApps(String location)
	{
		cache(MORE_APPS, location);
	}

	public static boolean hasMoreApps(String location)
	{
		return has(MORE_APPS, location);
	}

	public static void showMoreApps(String location)
	{
		show(MORE_APPS, location);
	}

	public static void cacheRewardedVideo(String location)
	{
		cache(REWARDED_VIDEO, location);
	}

	public static boolean hasRewardedVideo(String location)
	{
		return has(REWARDED_VIDEO, location);
	}

	public static void showRewardedVideo(String location)
	{
		show(REWARDED_VIDEO, location);
	}
}
