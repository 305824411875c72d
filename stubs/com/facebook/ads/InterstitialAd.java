/*
 * Stand-in for Facebook Audience Network's interstitial, an ad service that is not rebuilt here. A
 * load succeeds while the device has a network connection and fails without one; a shown ad is
 * closed at once, as nobody is there to close it. Callbacks come on the main looper; every call is
 * logged.
 */
package com.facebook.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad
{
	private final Context context;
	private InterstitialAdListener listener = null;
	private boolean loaded = false;

	public InterstitialAd(Context context, String placementId)
	{
		Log.d("InterstitialAd", "InterstitialAd " + placementId);
		this.context = context;
	}

	private void post(Runnable callback)
	{
		new Handler(Looper.getMainLooper()).post(callback);
	}

	public void setAdListener(InterstitialAdListener l)
	{
		Log.d("InterstitialAd", "setAdListener");
		listener = l;
	}

	public void loadAd()
	{
		Log.d("InterstitialAd", "loadAd");
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		final boolean online = network != null && network.isConnected();
		loaded = online;
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (listener == null)
				{
					return;
				}
				if (online)
				{
					listener.onAdLoaded(InterstitialAd.this);
				}
				else
				{
					listener.onError(InterstitialAd.this, new AdError());
				}
			}
		});
	}

	public boolean isAdLoaded()
	{
		Log.d("InterstitialAd", "isAdLoaded");
		return loaded;
	}

	/** Shows a loaded ad, using it up; it is dismissed at once. */
	public boolean show()
	{
		Log.d("InterstitialAd", "show");
		if (!loaded)
		{
			return false;
		}
		loaded = false;
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (listener != null)
				{
					listener.onInterstitialDisplayed(InterstitialAd.this);
				}
				if (listener != null)
				{
					listener.onInterstitialDismissed(InterstitialAd.this);
				}
			}
		});
		return true;
	}

	public void destroy()
	{
		Log.d("InterstitialAd", "destroy");
		listener = null;
	}
}
