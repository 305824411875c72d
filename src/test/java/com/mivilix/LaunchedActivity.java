package com.mivilix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.chartboost.sdk.Chartboost;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Launches mixingmaster as Android does, from the manifest's launcher intent, after clearing what it
 * and the Chartboost stand-in keep in static fields, so that no test depends on another.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedActivity
{
	protected ActivityController<mixingmaster> controller;
	protected mixingmaster activity;

	/** Launches with the given online parameters (null for none) and runs what start-up posts. */
	protected void launch(String bannerId, String interstitialId) throws IOException
	{
		mixingmaster.bannerView = null;
		mixingmaster.bannerAd = null;
		mixingmaster.interstitialAd = null;
		mixingmaster.bannerPlacementId = "";
		mixingmaster.interstitialPlacementId = "";
		mixingmaster.finishAfterAd = false;
		mixingmaster.showAdWhenLoaded = false;
		mixingmaster.backPressAdPending = false;
		mixingmaster.showInterstitialWhenCached = false;
		// the Chartboost stand-in keeps its ads in static fields too
		((Set<?>) ReflectionHelpers.getStaticField(Chartboost.class, "cached")).clear();
		ReflectionHelpers.setStaticField(Chartboost.class, "openKind", null);
		System.clearProperty("umeng.online.config");
		if (bannerId != null)
		{
			File config = File.createTempFile("umeng", ".properties");
			config.deleteOnExit();
			try (Writer out = new FileWriter(config))
			{
				out.write("FACEBOOK_BANNER_ID=" + bannerId + "\nFACEBOOK_FULL_ID=" + interstitialId + "\n");
			}
			System.setProperty("umeng.online.config", config.getPath());
		}
		ShadowLog.clear();
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		controller = Robolectric.buildActivity(mixingmaster.class, intent).setup();
		activity = controller.get();
		idle();
	}

	protected static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper past the 4-second ad set-up. */
	protected static void idlePastAdSetup()
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	/** Every log line so far but Robolectric's own lifecycle notes, as "tag message". */
	protected static List<String> log()
	{
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
		{
			if (!item.tag.equals("LifecycleMonitor"))
			{
				lines.add(item.tag + " " + item.msg);
			}
		}
		return lines;
	}
}
