/*
 * Stand-in for MobileCore's offer wall, an ad service that is not rebuilt here: the wall is ready
 * once init has run, and a shown wall closes at once, confirming on the main looper. Every call is
 * logged.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MobileCore
{
	public enum LOG_TYPE
	{
		DEBUG
	}

	public enum AD_UNITS
	{
		ALL_UNITS
	}

	private static boolean ready = false;

	public static void init(Activity activity, String devHash, LOG_TYPE logType, AD_UNITS units)
	{
		Log.d("MobileCore", "init " + devHash);
		ready = true;
	}

	public static boolean isOfferwallReady()
	{
		Log.d("MobileCore", "isOfferwallReady");
		return ready;
	}

	public static void showOfferWall(Activity activity, final CallbackResponse callback)
	{
		Log.d("MobileCore", "showOfferWall");
		if (callback != null)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				@Override
				public void run()
				{
					callback.onConfirmation(CallbackResponse.TYPE.CLOSED);
				}
			});
		}
	}
}
