/*
 * Launches the activity with or without online ad ids and drives it through actions, the back key
 * and the menu key. Each check reads the "tag message" lines that the ad libraries log. The ad
 * libraries answer on the main looper, so every step is followed by idle() before the log is read.
 * lastShown and count are plain searches over that log, and press is a full key press followed by
 * a run of the looper.
 */
package com.mivilix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.chartboost.sdk.Chartboost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The actions, the ads and the back key. */
public class AdsTest extends LaunchedActivity
{
	private void press(int key)
	{
		// A full press is sent, down then up, and the looper is then run so that any dismiss or
		// cache callback posted by the ad libraries has already happened when the test asserts.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		idle();
	}

	/** The newest ad that the app asked to show. */
	private static String lastShown()
	{
		List<String> log = log();
		// Scanning from the end makes the latest match win. The leading space in " show" matches
		// "InterstitialAd show", "Chartboost showInterstitial …" and "MobileCore showOfferWall",
		// but not the cache or has lines. The method answers null when nothing was shown.
		for (int i = log.size() - 1; i >= 0; i--)
		{
			if (log.get(i).contains(" show"))
			{
				return log.get(i);
			}
		}
		return null;
	}

	private static int count(String line)
	{
		// Counts only whole lines that are equal to the given one.
		return Collections.frequency(log(), line);
	}

	@Test
	public void onlineIdsGiveAFacebookBannerAndInterstitial() throws Exception
	{
		// launch writes these ids into the online config file. Compare the four-character ids
		// below, which give no Facebook ads at all.
		launch("123456_banner", "123456_full");
		float density = activity.getResources().getDisplayMetrics().density;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mixingmaster.bannerView.getLayoutParams();
		assertEquals(mixingmaster.adContainer, mixingmaster.bannerView.getParent());
		// The banner is 320 by 50 dp, scaled by density and truncated; at density 1.5 that is 480
		// by 75 pixels.
		assertEquals((int) (320 * density), params.width);
		assertEquals((int) (50 * density), params.height);
		assertEquals(Gravity.BOTTOM | Gravity.LEFT, params.gravity);
		assertEquals(0.6f, mixingmaster.bannerView.getAlpha(), 0.001f);
		List<String> log = log();
		assertTrue(log.containsAll(Arrays.asList("AdView AdView 123456_banner", "AdView loadAd",
				"InterstitialAd InterstitialAd 123456_full", "InterstitialAd show", "Chartboost cacheInterstitial Default",
				"Chartboost cacheMoreApps Main Menu", "Chartboost cacheRewardedVideo Game Screen")));
		assertEquals(1, count("InterstitialAd show"));

		// After the 4-second set-up the more-apps cache has still run only once and the
		// interstitial has been loaded a second time. Because the Facebook ad was already shown,
		// no Chartboost interstitial is shown.
		idlePastAdSetup();
		assertEquals(1, count("Chartboost cacheMoreApps Main Menu"));
		assertEquals(2, count("InterstitialAd loadAd"));
		assertFalse(log().contains("Chartboost showInterstitial Default"));
	}

	@Test
	public void idsOfFourCharactersGiveNoFacebookAds() throws Exception
	{
		launch("1234", "1234");
		assertNull(mixingmaster.bannerView);
		assertNull(mixingmaster.interstitialAd);
		assertTrue(log().contains("Chartboost showInterstitial Default"));
	}

	@Test
	public void aFacebookErrorFallsBackToChartboost() throws Exception
	{
		// With no active network the interstitial load ends in onError, so the Facebook ad is
		// never shown and the Chartboost interstitial is shown instead.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		launch("123456_banner", "123456_full");
		assertFalse(log().contains("InterstitialAd show"));
		assertTrue(log().contains("Chartboost showInterstitial Default"));
	}

	@Test
	public void actionsShowAdsOrAreIgnored() throws Exception
	{
		launch(null, null);
		// handleAction answers 1 for every action used here. "showinterstitial" and
		// "ShowInterstitial" both work, so action names are matched without regard to case.
		assertEquals(1, mixingmaster.handleAction("showinterstitial"));
		idle();
		assertEquals("Chartboost showInterstitial Default", lastShown());
		// Back closes the open Chartboost view, which frees its single open slot. Showing used the
		// cached interstitial up, so it is cached again by hand.
		press(KeyEvent.KEYCODE_BACK);
		Chartboost.cacheInterstitial("Default");
		idle();
		mixingmaster.handleAction("ShowInterstitial");
		idle();
		// The two caches are the one from launch and the manual one, so the second show did not
		// cache anything of its own.
		assertEquals(2, count("Chartboost cacheInterstitial Default"));
		assertEquals(2, count("Chartboost showInterstitial Default"));

		press(KeyEvent.KEYCODE_BACK);
		assertEquals(1, mixingmaster.handleAction("More"));
		idle();
		assertEquals("MobileCore showOfferWall", lastShown());

		// These three actions are accepted but add no log line, and they do not finish the
		// activity.
		int before = log().size();
		assertEquals(1, mixingmaster.handleAction("showkeypad"));
		assertEquals(1, mixingmaster.handleAction("hidekeypad"));
		assertEquals(1, mixingmaster.handleAction("rate"));
		idle();
		assertEquals(before, log().size());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void exitShowsTheLoadedFacebookInterstitialThenFinishes() throws Exception
	{
		launch("123456_banner", "123456_full");
		mixingmaster.handleAction("exit");
		idle();
		// The second show comes after the one made at launch. The interstitial is dismissed at
		// once, and once the looper is idle the activity is finishing, with no offer wall shown.
		assertEquals(2, count("InterstitialAd show"));
		assertFalse(log().contains("MobileCore showOfferWall"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitWithoutAnInterstitialShowsTheOfferWallThenFinishes() throws Exception
	{
		// Without ids there is no Facebook interstitial, so exit falls back to the offer wall.
		launch(null, null);
		mixingmaster.handleAction("exit");
		idle();
		assertTrue(log().contains("MobileCore showOfferWall"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theMenuKeyShowsTheFirstFallbackAdThereIs() throws Exception
	{
		launch(null, null);
		idlePastAdSetup();
		// Back closes the view that launch opened, and the interstitial is cached again by hand.
		// After that, each menu press shows the first kind still cached, and showing uses it up.
		// Rewarded video comes first, then more apps, then the interstitial, then the offer wall
		// once all three are gone.
		press(KeyEvent.KEYCODE_BACK);
		Chartboost.cacheInterstitial("Default");
		idle();
		String[] order = {"Chartboost showRewardedVideo Game Screen", "Chartboost showMoreApps Main Menu",
				"Chartboost showInterstitial Default", "MobileCore showOfferWall"};
		for (String shown : order)
		{
			press(KeyEvent.KEYCODE_MENU);
			assertEquals(shown, lastShown());
			press(KeyEvent.KEYCODE_BACK);
		}
	}

	@Test
	public void backClosesAnOpenViewThenShowsAnAdThatLeadsToTheExit() throws Exception
	{
		launch(null, null);
		idlePastAdSetup();
		// The first back only asks Chartboost to close its open view, so exactly one line is
		// added.
		int before = log().size();
		press(KeyEvent.KEYCODE_BACK);
		assertEquals("Chartboost onBackPressed", log().get(before));
		assertEquals(before + 1, log().size());

		// The second back opens the rewarded video and the activity stays alive. The third back
		// goes on to the offer wall and finishes the activity.
		press(KeyEvent.KEYCODE_BACK);
		assertEquals("Chartboost showRewardedVideo Game Screen", lastShown());
		assertFalse(activity.isFinishing());
		press(KeyEvent.KEYCODE_BACK);
		assertEquals("MobileCore showOfferWall", lastShown());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWithNoAdExitsAtOnce() throws Exception
	{
		launch(null, null);
		// Without running past the ad set-up, the very first back already shows the offer wall and
		// finishes.
		press(KeyEvent.KEYCODE_BACK);
		assertEquals("MobileCore showOfferWall", lastShown());
		assertTrue(activity.isFinishing());
	}
}
