/*
 * Stand-in for the game's native engine, which is not part of this source. It only logs the calls
 * that the activity makes into it.
 */
package com.google;

import android.graphics.Bitmap;
import android.util.Log;

public class m
{
	public m()
	{
		Log.d("m", "m");
	}

	public static void g(int sdk, int width, int height, Bitmap frame, m engine)
	{
		Log.d("m", "g " + sdk + " " + width + " " + height);
	}

	public static void s(int event, int x, int y)
	{
		Log.d("m", "s " + event + " " + x + " " + y);
	}

	public static void c()
	{
		Log.d("m", "c");
	}
}
