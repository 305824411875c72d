/*
 * Checks what the activity hands to and receives from the engine class m, whose calls are logged
 * as "m g …", "m s event x y" and "m c". The tests cover touch forwarding, frame drawing tied to
 * the surface's life, audio through an AudioTrack, named settings and shared preferences. Two
 * shadows replace Robolectric's surface holder and audio track, but only in the tests that name
 * them in @Config.
 */
package com.mivilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioTrack;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** What the engine is handed and what it calls. */
public class EngineBridgeTest extends LaunchedActivity
{
	/** A surface holder that, unlike Robolectric's, hands out a canvas over a bitmap of its own. */
	@Implements(SurfaceView.class)
	public static class DrawableSurfaceView extends ShadowSurfaceView
	{
		/**
		 * These fields are static because Robolectric creates the shadow, so the test reaches them
		 * through the class. locked holds the last dirty rect, and null means no lock since the
		 * last reset.
		 */
		static Bitmap screen;
		static Rect locked;
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder()
		{
			@Override
			public Canvas lockCanvas(Rect dirty)
			{
				// A copy is kept so that later changes to the caller's Rect do not alter what the
				// test checks.
				locked = new Rect(dirty);
				Canvas canvas = new Canvas(screen);
				// Clipping keeps the drawing inside the dirty rect, so pixels outside it stay
				// untouched.
				canvas.clipRect(dirty);
				return canvas;
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder()
		{
			// The same holder is returned on every call, so the test can fire callbacks on the
			// very holder the activity registered with.
			return holder;
		}
	}

	private void touch(int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void touchesReachTheEngineInWholePixels() throws Exception
	{
		launch(null, null);
		touch(MotionEvent.ACTION_DOWN, 10.7f, 20.2f);
		touch(MotionEvent.ACTION_MOVE, 11.5f, 21.9f);
		touch(MotionEvent.ACTION_UP, 12.0f, 22.0f);
		// Coordinates are truncated, not rounded: 10.7 gives 10 and 21.9 gives 21. Down arrives as
		// 1, up as 2 and move as 3.
		assertTrue(log().containsAll(Arrays.asList("m s 1 10 20", "m s 3 11 21", "m s 2 12 22")));
	}

	@Test
	public void otherTouchActionsAreNotForwarded() throws Exception
	{
		launch(null, null);
		int before = log().size();
		touch(MotionEvent.ACTION_CANCEL, 5, 5);
		// A cancel adds no line, so the engine never hears of it.
		assertEquals(before, log().size());
	}

	@Test
	@Config(shadows = DrawableSurfaceView.class)
	public void framesAreDrawnOnlyWhileTheSurfaceExists() throws Exception
	{
		launch(null, null);
		Bitmap frame = mixingmaster.gameView.getFrameBitmap();
		// The screen is the same size as the frame, so any dirty rect inside the frame fits. Both
		// statics are reset because they carry over from earlier tests.
		DrawableSurfaceView.screen = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		DrawableSurfaceView.locked = null;
		ShadowSurfaceView.FakeSurfaceHolder holder = (ShadowSurfaceView.FakeSurfaceHolder) mixingmaster.gameView.getHolder();
		frame.setPixel(3, 4, Color.RED);
		mixingmaster.drawFrame(0, 0, 8, 8);
		// Before the surface is created, drawFrame locks no canvas.
		assertNull(DrawableSurfaceView.locked);

		for (SurfaceHolder.Callback callback : holder.getCallbacks())
		{
			callback.surfaceCreated(holder);
		}
		mixingmaster.drawFrame(0, 0, 8, 8);
		// The red pixel at (3,4) lies inside the 8 by 8 rect, so it reaches the screen.
		assertEquals(new Rect(0, 0, 8, 8), DrawableSurfaceView.locked);
		assertEquals(Color.RED, DrawableSurfaceView.screen.getPixel(3, 4));

		holder.emitSurfaceChanged(0, 1, 1);
		// A surface change redraws the whole frame; the locked rect is the frame's full size, not
		// the 1 by 1 passed in.
		assertEquals(new Rect(0, 0, frame.getWidth(), frame.getHeight()), DrawableSurfaceView.locked);

		for (SurfaceHolder.Callback callback : holder.getCallbacks())
		{
			callback.surfaceDestroyed(holder);
		}
		// After the surface is destroyed, drawing no longer locks a canvas.
		DrawableSurfaceView.locked = null;
		mixingmaster.drawFrame(0, 0, 8, 8);
		assertNull(DrawableSurfaceView.locked);
	}

	@Test
	public void soundPlaysThroughAnAudioTrack() throws Exception
	{
		launch(null, null);
		ShadowAudioTrack.setMinBufferSize(8192);
		// 22050 Hz, 2 channels and 16 bits; initAudio answers 1 on success.
		assertEquals(1, mixingmaster.initAudio(22050, 2, 16, 2048));
		AudioTrack track = ReflectionHelpers.getField(mixingmaster.audioPlayer, "track");
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
		// Two 16-bit channels make 4 bytes a frame, so the buffer is 8192 bytes, for example 2048
		// frames, which is the minimum set above.
		assertEquals(8192, track.getBufferSizeInFrames() * 4);
		// writeAudio answers what the track's own write answers for the same 100 samples.
		assertEquals(track.write(new short[100], 0, 100), mixingmaster.writeAudio(new short[100], 100));

		// the native track reports a new position (its event 4), as it does every period
		ReflectionHelpers.callStaticMethod(AudioTrack.class, "postEventFromNative",
				ClassParameter.from(Object.class, new WeakReference<AudioTrack>(track)),
				ClassParameter.from(int.class, 4), ClassParameter.from(int.class, 0),
				ClassParameter.from(int.class, 0), ClassParameter.from(Object.class, null));
		// Once the posted event is run, the activity's position listener has called m.c.
		idle();
		assertTrue(log().contains("m c"));

		// Stopping releases the track, and a second stop with no track must not throw.
		mixingmaster.stopAudio();
		assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
		mixingmaster.stopAudio();
	}

	/** A track whose native set-up fails, as a device's can for a format it refuses. */
	@Implements(AudioTrack.class)
	public static class FailingAudioTrack extends ShadowAudioTrack
	{
		@Implementation
		@Override
		protected int native_setup(Object track, Object attributes, int[] rate, int channelMask, int indexMask,
				int format, int size, int mode, int[] session, Parcel source, long nativeTrack, boolean offload,
				int encapsulation, Object tuner, String packageName)
		{
			return -20;
		}
	}

	@Test
	@Config(shadows = FailingAudioTrack.class)
	public void tracksThatCannotBeMadeAreRefused() throws Exception
	{
		launch(null, null);
		// A 24-bit format, 6 channels and a failing native set-up are each refused with 0.
		assertEquals(0, mixingmaster.initAudio(22050, 2, 24, 4096));
		assertEquals(0, mixingmaster.initAudio(22050, 6, 16, 4096));
		assertEquals(0, mixingmaster.initAudio(22050, 2, 16, 4096));
		// With no track, writeAudio still reports all 100 samples as taken, and stopAudio has
		// nothing to release.
		assertEquals(100, mixingmaster.writeAudio(new short[100], 100));
		mixingmaster.stopAudio();
	}

	@Test
	public void settingsTurnSoundAndAdsOnAndOff() throws Exception
	{
		launch("123456_banner", "123456_full");
		mixingmaster.initAudio(22050, 1, 8, 4096);
		AudioTrack track = ReflectionHelpers.getField(mixingmaster.audioPlayer, "track");
		// This is the reference for what the track itself answers for 100 samples.
		int written = track.write(new short[100], 0, 100);
		// Setting names are matched without regard to case. With sound off, writeAudio answers the
		// full 100; with sound back on, it answers what the track's write does.
		assertEquals(1, mixingmaster.applySetting("Sound", "false"));
		assertEquals(100, mixingmaster.writeAudio(new short[100], 100));
		mixingmaster.applySetting("SOUND", "true");
		assertEquals(written, mixingmaster.writeAudio(new short[100], 100));

		// "false" hides the banner as INVISIBLE, not GONE, and "TRUE" in any case brings it back.
		// idle runs the change before the check.
		mixingmaster.applySetting("ads", "false");
		idle();
		assertEquals(View.INVISIBLE, mixingmaster.bannerView.getVisibility());
		mixingmaster.applySetting("ads", "TRUE");
		idle();
		assertEquals(View.VISIBLE, mixingmaster.bannerView.getVisibility());

		mixingmaster.applySetting("score", "120");
		idle();
		assertTrue(log().contains("Chartboost showRewardedVideo Game Screen"));

		// A url setting starts a VIEW intent carrying the url as its data.
		mixingmaster.applySetting("url", "http://localhost/more");
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://localhost/more", opened.getDataString());
	}

	@Test
	public void unknownSettingsAndValuesAreIgnored() throws Exception
	{
		launch("123456_banner", "123456_full");
		mixingmaster.initAudio(22050, 1, 16, 4096);
		// Only "true" and "false" change anything. "on", "off" and the unknown "volume" are still
		// answered with 1, but sound stays off, so writeAudio gives 100, the banner stays visible
		// and nothing is started.
		mixingmaster.applySetting("sound", "false");
		assertEquals(1, mixingmaster.applySetting("sound", "on"));
		assertEquals(1, mixingmaster.applySetting("ads", "off"));
		assertEquals(1, mixingmaster.applySetting("volume", "false"));
		idle();
		assertEquals(100, mixingmaster.writeAudio(new short[100], 100));
		assertEquals(View.VISIBLE, mixingmaster.bannerView.getVisibility());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void preferencesAreKeptInTheirPrivateFile() throws Exception
	{
		launch(null, null);
		// The first argument names a private SharedPreferences file. getPreference answers "" for
		// a key that was never saved.
		assertEquals(1, mixingmaster.savePreference("scores", "best", "4200"));
		assertEquals("4200", activity.getSharedPreferences("scores", Context.MODE_PRIVATE).getString("best", null));
		assertEquals("4200", mixingmaster.getPreference("scores", "best"));
		assertEquals("", mixingmaster.getPreference("scores", "worst"));
	}
}
