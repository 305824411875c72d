/*
 * Checks the launched activity's window, the frame bitmap it gives the engine, and the lifecycle,
 * focus and orientation events it passes on. Engine calls are read from the "m g …" and "m s …"
 * log lines, and ad calls from the ad libraries' lines.
 */
package com.mivilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The start, the lifecycle and the orientation. */
public class StartTest extends LaunchedActivity
{
	@Test
	public void startsFullScreenInLandscapeAndHandsTheFrameToTheEngine() throws Exception
	{
		launch(null, null);
		Window window = activity.getWindow();
		int flags = window.getAttributes().flags;
		assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The frame is always landscape, with the long side as width and the short side as height,
		// whatever way the display reports them. A display of 320 by 470 gives a frame of 470 by
		// 320.
		int width = Math.max(metrics.widthPixels, metrics.heightPixels);
		int height = Math.min(metrics.widthPixels, metrics.heightPixels);
		// The content view's first child is a FrameLayout, and the game view is that layout's
		// first child.
		FrameLayout content = (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(mixingmaster.gameView, content.getChildAt(0));
		Bitmap frame = mixingmaster.gameView.getFrameBitmap();
		assertEquals(Bitmap.Config.RGB_565, frame.getConfig());
		assertEquals(width, frame.getWidth());
		assertEquals(height, frame.getHeight());

		List<String> log = log();
		// m.g receives the SDK level and the frame size.
		assertTrue(log.contains("m g " + Build.VERSION.SDK_INT + " " + width + " " + height));
		assertTrue(log.contains("Chartboost setDelegate"));
		assertTrue(log.contains("MobileCore init YOUR_MOBILECORE_DEV_HASH"));
		// The rewarded video is cached only once the 4-second set-up has run.
		assertFalse(log.contains("Chartboost cacheRewardedVideo Game Screen"));
		idlePastAdSetup();
		assertTrue(log().contains("Chartboost cacheRewardedVideo Game Screen"));
	}

	@Test
	public void lifecycleAndFocusReachTheEngine() throws Exception
	{
		launch("123456_banner", "123456_full");
		// Pause sends event 5 and resume sends event 6, each as the last line logged.
		controller.pause();
		assertEquals("m s 5 0 0", log().get(log().size() - 1));
		assertTrue(log().contains("Chartboost onPause"));
		controller.resume();
		assertEquals("m s 6 0 0", log().get(log().size() - 1));
		assertTrue(log().contains("a_2 b"));

		// Losing focus sends 5. Regaining it sends 6 and, after idle, makes the hidden banner
		// visible again.
		mixingmaster.bannerView.setVisibility(View.INVISIBLE);
		controller.windowFocusChanged(false);
		assertEquals("m s 5 0 0", log().get(log().size() - 1));
		controller.windowFocusChanged(true);
		idle();
		assertTrue(log().contains("m s 6 0 0"));
		assertEquals(View.VISIBLE, mixingmaster.bannerView.getVisibility());

		controller.pause().stop().destroy();
		List<String> log = log();
		// lastIndexOf finds the final event 7, and both Facebook ads must be destroyed before it.
		int end = log.lastIndexOf("m s 7 0 0");
		assertTrue(log.indexOf("AdView destroy") >= 0 && log.indexOf("AdView destroy") < end);
		assertTrue(log.indexOf("InterstitialAd destroy") >= 0 && log.indexOf("InterstitialAd destroy") < end);
	}

	@Test
	public void portraitHidesAndLandscapeShowsTheKeptWindow() throws Exception
	{
		launch(null, null);
		// A configuration change keeps the same activity instance. Portrait leaves the window not
		// visible from the client, and landscape makes it visible again.
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		assertSame(activity, controller.get());
		assertFalse((Boolean) ReflectionHelpers.getField(activity, "mVisibleFromClient"));
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		assertSame(activity, controller.get());
		assertTrue((Boolean) ReflectionHelpers.getField(activity, "mVisibleFromClient"));
	}
}
