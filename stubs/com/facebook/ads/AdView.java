/*
 * Stand-in for Facebook Audience Network's banner, an ad service that is not rebuilt here: an empty
 * view that logs its calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad
{
	public AdView(Context context, String placementId, AdSize size)
	{
		super(context);
		Log.d("AdView", "AdView " + placementId);
	}

	public void loadAd()
	{
		Log.d("AdView", "loadAd");
	}

	public void destroy()
	{
		Log.d("AdView", "destroy");
	}
}
