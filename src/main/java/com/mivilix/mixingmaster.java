/*
 * Hosts a full-screen game: it builds a software-rendered surface and a streaming audio player,
 * hands the frame bitmap, screen size and SDK level to m, and forwards touch, pause, resume and
 * destroy events to it as small integer codes. Static entry points let outside code write audio,
 * draw frames, apply settings, store preferences and request actions through shared static fields.
 * Several of them post integer codes to messageHandler so the work runs on the handler's thread
 * instead of the caller's. Ads form a chain: a Facebook interstitial when a placement id longer
 * than four characters is known, otherwise cached Chartboost content, otherwise the MobileCore
 * offer wall. The static activity field is set in onCreate and cleared in onDestroy, and
 * loadInterstitialAd, showFallbackAd and setupBannerAd do nothing while it is null.
 */
package com.mivilix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.m;
import com.ironsource.mobilcore.CallbackResponse;
import com.ironsource.mobilcore.MobileCore;

public class mixingmaster extends Activity {
	
	/**
	 * Hides the window while the device is in the orientation opposite to the one requested in
	 * onCreate, and shows it again in the matching one; landscape decides which orientation counts
	 * as matching. Any other orientation value leaves visibility unchanged.
	 */
	@Override
	public void onConfigurationChanged(Configuration conf)
	{
		super.onConfigurationChanged(conf);
		if (landscape)
		{
			if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) 
			{
				this.setVisible(true);
			}
			else if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) 
			{
				this.setVisible(false);
			}
		}
		else
		{
			if (conf.orientation == Configuration.ORIENTATION_PORTRAIT) 
			{
				this.setVisible(true);
				}
			else
			if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) 
			{
				this.setVisible(false);
			}
		}
	}
	
	/**
	 * Dispatches integer codes: 1 hides and 2 shows the banner, 3 and 6 run the fallback ad, 7
	 * runs the leaving path, 8 loads the Facebook interstitial, 9 shows a Chartboost interstitial
	 * and 10 sets up ads. Codes with no branch, such as 4 and 5 sent by handleAction, do nothing.
	 * The handler binds to the looper of the thread that loads the class.
	 */
	static public Handler messageHandler = new Handler()
    {
        @Override
        public final void handleMessage(final Message msg)
        {
        	if (msg.what == 1)
        	{
                // bannerView stays null until setupBannerAd adds a banner, so show and hide codes
                // sent before then have no effect.
                if (bannerView != null)
                {
                	bannerView.setVisibility(View.INVISIBLE);
                }
        	}
        	else if (msg.what == 2)
        	{
        		if (bannerView != null)
                {
        			bannerView.setVisibility(View.VISIBLE);
                }
        	}
        	else if (msg.what == 3)
        	{
        		if (activity != null)
        		{
        			activity.showFallbackAdNow();
        		}
        	}
        	else if (msg.what == 6)
        	{
        		if (activity != null)
        		{
        			activity.showFallbackAdNow();
        		}
        	}
        	else if (msg.what == 7)
        	{
        		if (activity != null)
        		{
        			activity.showAdOrOfferWall();
        		}
        	}
        	else if (msg.what == 8)
        	{
        		if (activity != null)
        		{
        			activity.loadInterstitialAd();
        		}	
        	}
        	else if (msg.what == 9)
        	{
        		if (activity != null)
        		{
        			activity.showChartboostInterstitial();
        		}
        	}
        	else if (msg.what == 10)
        	{
        		if (activity != null)
        		{
        			activity.setupBannerAd();
        		}
        	}
        }
    };
    
	/**
	 * Set only when a Facebook banner is added and cleared in onDestroy; setupBannerAd adds a
	 * banner only while it is null.
	 */
	static public View bannerView = null;
	static public InterstitialAd interstitialAd = null;
	static public FrameLayout adContainer = null;
	static public AdView bannerAd = null;
	/**
	 * Both ids start empty and are filled by the callback registered in onCreate; an id of four
	 * characters or fewer is treated as absent.
	 */
	static public String bannerPlacementId = "";
	static public String interstitialPlacementId = "";
	/**
	 * Chooses the orientation requested in onCreate and the orientation that keeps the window
	 * visible in onConfigurationChanged.
	 */
	public boolean landscape = true;
	/**
	 * Set by showAdOrOfferWall just before the interstitial is shown, so its dismissal finishes
	 * the activity instead of loading the next ad.
	 */
	static public boolean finishAfterAd = false;
	/**
	 * Set only when the interstitial object is created, so only the first successful load is shown
	 * at once; later loads just cache.
	 */
	static public boolean showAdWhenLoaded = false;
	/**
	 * Set by onBackPressed when it shows Chartboost content; the delegate's dismiss callbacks
	 * clear it and continue to exitAfterAd.
	 */
	static public boolean backPressAdPending = false;
	/**
	 * Set when a Chartboost interstitial is wanted but not cached; the delegate shows it once
	 * cached or runs the fallback if caching fails.
	 */
	static public boolean showInterstitialWhenCached = false;
	static public ProgressDialog progressDialog = null;
	
	/**
	 * Creates the Facebook interstitial once and reuses it, but attaches a new listener and starts
	 * a load on every call. With an id of four characters or fewer it goes straight to Chartboost:
	 * an empty id has length 0, so showChartboostInterstitial runs.
	 */
	static public void loadInterstitialAd()
	{
		if (activity != null)
		{
			if (interstitialPlacementId.length() > 4)
			{
				if (interstitialAd == null)
				{
					interstitialAd = new InterstitialAd(activity, interstitialPlacementId);
					showAdWhenLoaded = true;
				}
				InterstitialAdListener listener = new InterstitialAdListener()
				{
					@Override
					public void onAdLoaded(Ad ad)
					{
						// The flag is cleared after the show, so the reload started on dismissal
						// only caches the next ad for showAdOrOfferWall.
						if (showAdWhenLoaded)
						{
							if (interstitialAd.isAdLoaded())
							{
								interstitialAd.show();
								showAdWhenLoaded = false;
							}
						}
					}
					
					@Override
					public void onInterstitialDismissed(Ad ad)
					{
						// When the ad was shown on the way out, dismissal finishes the activity;
						// otherwise the next ad is loaded for later use.
						if (finishAfterAd)
						{
							finishAfterAd = false;
							activity.finish();
						}
						else
						{
							interstitialAd.loadAd();
						}
					}
					
					// Any error reported for the interstitial falls through to a Chartboost
					// interstitial.
					@Override
					public void onError(Ad ad, AdError error)
					{
						if (activity != null)
						{
							showChartboostInterstitial();
						}
					}
					
					@Override
					public void onAdClicked(Ad ad)
					{
						
					}

					@Override
					public void onInterstitialDisplayed(Ad ad) {
			        }
				};
				interstitialAd.setAdListener(listener);
				interstitialAd.loadAd();
			}
			else
			{
				showChartboostInterstitial();
			}
		}
	}
	
	/**
	 * Shows the cached "Default" interstitial if there is one; otherwise requests caching and lets
	 * chartboostDelegate show it, or run the fallback, when caching ends.
	 */
	static public void showChartboostInterstitial()
	{
		if (Chartboost.hasInterstitial("Default"))
		{
			Chartboost.showInterstitial("Default");
		}
		else
		{
			showInterstitialWhenCached = true;
			Chartboost.cacheInterstitial("Default");
		}
	}
	
	/**
	 * Shows the first cached Chartboost content in the order rewarded video, more-apps,
	 * interstitial; with none cached it opens the offer wall with no callback, so closing the wall
	 * does not finish the activity.
	 */
	static public void showFallbackAd()
	{
		if (activity != null)
		{
			if (Chartboost.hasRewardedVideo("Game Screen"))
			{
				Chartboost.showRewardedVideo("Game Screen");
			}
			else
			if (Chartboost.hasMoreApps("Main Menu"))
			{
				Chartboost.showMoreApps("Main Menu");	
			}
			else 
			if (Chartboost.hasInterstitial("Default"))
			{
				Chartboost.showInterstitial("Default");
			}
			else
			{
				MobileCore.isOfferwallReady();
				MobileCore.showOfferWall(activity, null);
			}
		}
	}
	
	static public void showFallbackAdNow()
	{
		showFallbackAd();
	}
	
	/**
	 * Does its work only while no interstitial object exists: it starts the interstitial load,
	 * then adds a banner if none exists and the banner id is longer than four characters. onCreate
	 * posts code 10 from both the id callback and a delayed runnable; once the first run has
	 * created the interstitial, the second returns early, and the bannerView check stops a second
	 * banner when it does not.
	 */
	static public void setupBannerAd()
	{
		if (activity != null)
		{
			if (interstitialAd == null)
			{
				loadInterstitialAd();
			}
			else
			{
				return;
			}
			if (bannerView == null)
			{
				if (bannerPlacementId.length() > 4)
				{
					bannerAd = new AdView(activity, bannerPlacementId, AdSize.BANNER_320_50);
					// The banner is 320 by 50 density-independent units in pixels; at density 2.0
					// that is 640 by 100, with the int cast truncating fractions.
					float scale = activity.getResources().getDisplayMetrics().density;
					FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams((int)(320*scale), (int)(50*scale));
					// The banner sits in the bottom-left corner over the game view.
					adParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
					// setAlpha exists only from API 11, so older devices show the banner opaque.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						bannerAd.setAlpha(0.6f);
					}
					// gameView was added to the container first, so the banner draws over the game
					// in the bottom-left corner.
					adContainer.addView(bannerAd, adParams);
					bannerAd.loadAd();
					bannerView = bannerAd;
				}
			}
			// Pre-caches the three Chartboost locations that showFallbackAd and onBackPressed
			// check with their has calls.
			Chartboost.cacheInterstitial("Default");
			Chartboost.cacheMoreApps("Main Menu");
			Chartboost.cacheRewardedVideo("Game Screen");
		}
	}
	
	/**
	 * Set in onCreate and cleared at the end of onDestroy; static methods and callbacks check it
	 * before touching the activity.
	 */
	static public mixingmaster activity = null;
	static public GameSurfaceView gameView = null;
	static public AudioPlayer audioPlayer = null;
	
	/**
	 * Uses audioPlayer without a null check, so it must only be called after onCreate has created
	 * the player. It returns the count written, or the requested length when nothing was written.
	 */
	static public int writeAudio(short[] data, int length)
	{		
		return audioPlayer.writeSamples(data, length);
	}
	static public void stopAudio()
	{
		audioPlayer.release();
	}
	/**
	 * Returns 1 when a track is playing and 0 for unsupported parameters or a failed track.
	 */
	static public int initAudio(int frequency, int channels, int bits, int bufferSize)
	{
		return audioPlayer.initTrack(frequency, channels, bits, bufferSize);
	}
	/**
	 * Copies the frame bitmap to the screen for the given dirty rectangle. Before gameView exists,
	 * or while its surface is not ready, the frame is dropped without notice.
	 */
	static public void drawFrame(int left, int top, int right, int bottom)
	{
		if (gameView != null)
			gameView.drawRegion(left, top, right, bottom);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
        com.umeng.a.a_2.c(this);
        
       com.umeng.a.a_2.a(new com.umeng.a.b.a()
       {
			// Reads the banner and full-screen ids through a_2 and, if either is non-empty, stores
			// both and posts code 10 so ad setup runs on the handler's thread.
			@Override
			public void a()
			{
				if (activity != null)
				{
					String bannerID = com.umeng.a.a_2.a(activity, "FACEBOOK_BANNER_ID");
					String interstitialID = com.umeng.a.a_2.a(activity, "FACEBOOK_FULL_ID");
					
					if ((bannerID.length() != 0) || (interstitialID.length() != 0))
					{
						bannerPlacementId = bannerID;
						interstitialPlacementId = interstitialID;
						messageHandler.sendEmptyMessageDelayed(10, 0);								
					}
				}
			}      	   
       });
        
        
        // The id callback registered above checks activity for null, so if it ran before this
        // assignment it would skip its work.
        activity = this;
        // requestWindowFeature must be called before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
		        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        setVolumeControlStream(AudioManager.STREAM_MUSIC);  
        
     	Display display = getWindowManager().getDefaultDisplay(); 
     	DisplayMetrics outMetrics = new DisplayMetrics(); 
     	display.getMetrics(outMetrics);
     	
     	int width;
        int height;
        
        // The larger display dimension becomes the width in landscape and the height in portrait,
        // whatever the current orientation; metrics of 1080 by 1920 give a landscape width of 1920
        // and height of 1080.
        if (landscape)
    	{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
    		width = Math.max(outMetrics.widthPixels, outMetrics.heightPixels);
    		height = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
    	}
    	else
    	{
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
    		width = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
    		height = Math.max(outMetrics.widthPixels, outMetrics.heightPixels);
    	}
        
        adContainer = new FrameLayout(this);
        
        audioPlayer = new AudioPlayer();
        // The frame bitmap uses these dimensions and RGB_565 and is handed to m.g on the next line
        // along with the size.
        gameView = new GameSurfaceView(this, width, height, Bitmap.Config.RGB_565);
        
        m.g(Build.VERSION.SDK_INT, width, height, gameView.getFrameBitmap(), new m());
        adContainer.addView(gameView);        

		Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
		Chartboost.setLoggingLevel(CBLogging.Level.ALL);
		// The delegate is registered before Chartboost.onCreate so deferred-interstitial and
		// back-press callbacks reach the flags above.
		Chartboost.setDelegate(chartboostDelegate);
		Chartboost.onCreate(this);
		
		MobileCore.init(activity, "YOUR_MOBILECORE_DEV_HASH", MobileCore.LOG_TYPE.DEBUG, MobileCore.AD_UNITS.ALL_UNITS);
		
	    setContentView(adContainer);
	    // Ad setup runs after four seconds whether or not the id callback has fired, provided the
	    // activity still exists; setupBannerAd's own checks decide whether anything more happens.
	    new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	if (activity != null)
            	{
            		messageHandler.sendEmptyMessageDelayed(10, 0);
            	}
            };
    }, 4000);
    }
	
	@Override
	    public void onStart() {
	        super.onStart();
	        Chartboost.onStart(this);
	    }
	
	/**
	 * Sends code 5 to m on pause; onResume sends 6, and onWindowFocusChanged sends the same pair
	 * as focus is lost and regained.
	 */
	@Override
	public void onPause() {
	    super.onPause();
	    Chartboost.onPause(this);
	    com.umeng.a.a_2.a(this);
	    m.s(5, 0, 0);
	}

	@Override
	public void onResume() {
	    super.onResume();
	    Chartboost.onResume(this);
	    com.umeng.a.a_2.b(this);	    
	    m.s(6, 0, 0);
	}
	
	@Override
    public void onStop() {
        super.onStop();
        Chartboost.onStop(this);
    }

	/**
	 * Destroys the Facebook ads and nulls their static fields, so a later instance finds them null
	 * and creates new ones. activity is cleared last, after which queued handler codes and
	 * callbacks skip their work.
	 */
	@Override
    public void onDestroy() {
	    if (bannerView != null)
	    {
	    	if (bannerAd != null)
	        {
	    		bannerAd.destroy();
	    		bannerAd = null;
	        }
	    	bannerView = null;
	    }	
	    if (interstitialAd != null)
        {
    		interstitialAd.destroy();
    		interstitialAd = null;
        }
	    
        Chartboost.onDestroy(this);
        m.s(7, 0, 0);
        
        activity = null;
        super.onDestroy();
    }
	
	/**
	 * Maps move, down and up to codes 3, 1 and 2 for m.s with the position truncated to whole
	 * pixels and returns true. Other actions, including cancel and multi-touch pointer actions
	 * whose values carry a pointer index, go to the superclass.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		int action = e.getAction();
        int x = (int)e.getX();
        int y = (int)e.getY();
        if (action == MotionEvent.ACTION_MOVE) 
        {          
        	m.s(3, x, y);
        }
        else
        if (action == MotionEvent.ACTION_DOWN) 
        {
        	m.s(1, x, y);
        }
        else
        if (action == MotionEvent.ACTION_UP) 
        {
        	m.s(2, x, y);
        }
        else
		{
			return super.onTouchEvent(e);
		}
        return true;
	}
	
	@Override
	public boolean onKeyDown(int key, KeyEvent event)
	{	
		// The menu key shows the fallback ad and consumes the key.
		if (key == KeyEvent.KEYCODE_MENU)
		{
			showFallbackAd();
			return true;
		}
		return super.onKeyDown(key, event);
	}

	
    /**
     * Outside code draws into frameBitmap and drawRegion copies it to the surface. surfaceReady is
     * true only between surfaceCreated and surfaceDestroyed, and drawing is skipped outside that
     * window.
     */
    public final class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
        private SurfaceHolder holder;
        private Bitmap frameBitmap;
        private int width;
        private int height;
        private int pixelFormat;
        private boolean surfaceReady = false;

        public GameSurfaceView(final Context context, int width, int height,
                Bitmap.Config format)
        {
            super(context);
            
            this.width = width;
            this.height = height;
            // The surface format is always RGB_565; the format argument applies only to the
            // bitmap.
            this.pixelFormat = PixelFormat.RGB_565; 
            this.holder = getHolder();
            this.holder.addCallback(this);
            this.frameBitmap = Bitmap.createBitmap(width, height, format);
        }
        
        /**
         * Locks only the dirty rectangle but draws the whole bitmap at the origin, so whatever
         * area the lock returns is fully covered. Returns false when the surface is not ready or
         * the lock yields no canvas.
         */
        public boolean drawRegion(int left, int top, int right, int bottom)
        {
            if (this.surfaceReady)
            {
                Rect damage = new Rect(left, top, right, bottom);
                Canvas canvas = this.holder.lockCanvas(damage);
                if (canvas != null)
                {
                    canvas.drawBitmap(this.frameBitmap, 0, 0, null);
                    this.holder.unlockCanvasAndPost(canvas);
                    return true;
                }
            }
            return false;
        }

        public final Bitmap getFrameBitmap()
        {
            return this.frameBitmap;
        }
        
        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            holder.setFormat(this.pixelFormat);
            surfaceReady = true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            // Any size or format change redraws the full area using the size given at
            // construction, not the new surface size.
            this.drawRegion(0, 0, this.width, this.height);
        }
        
        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            surfaceReady = false;
        }
    }


	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	super.onOptionsItemSelected(item);
    	
    	return true;
    }
	
    /**
     * Links Chartboost callbacks to the static flags: cache success or failure completes a
     * deferred interstitial request, and dismissing content shown from the back key continues to
     * the leaving path.
     */
    public ChartboostDelegate chartboostDelegate = new ChartboostDelegate()
    {
		@Override
	    public void didCacheInterstitial(String location)
	    {
	        if (showInterstitialWhenCached)
	        {
	        	showInterstitialWhenCached = false;
	        	Chartboost.showInterstitial("Default");
	        }
	    }
		
		// If the deferred interstitial fails to load, the fallback chain runs instead.
		@Override
	    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
	    {
	        if (showInterstitialWhenCached)
	        {
	        	showInterstitialWhenCached = false;
	        	showFallbackAd();
	        }
	    }
		
		@Override
	    public void didDismissInterstitial(String location)
	    {
	        if (backPressAdPending)
	        {
	        	backPressAdPending = false;
	        	exitAfterAd();
	        }
	    }
		
		@Override
	    public void didDismissMoreApps(String location)
	    {
	        if (backPressAdPending)
	        {
	        	backPressAdPending = false;
	        	exitAfterAd();
	        }
	    }

		@Override
		public void didCacheRewardedVideo(String location) {
		}

		@Override
		public void didDismissRewardedVideo(String location) {
	        if (backPressAdPending)
	        {
	        	backPressAdPending = false;
	        	exitAfterAd();
	        }
		}

		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
		}		
    };
    
    /**
     * Continues the back-key exit once Chartboost content is dismissed.
     */
    public final void exitAfterAd()
    {
    	showAdOrOfferWall();
    }
    
    @Override 
 	public void onWindowFocusChanged(boolean hasFocus)
 	{
 		// Regaining focus sends code 6 to m and posts code 2, which shows the banner again if one
 		// exists; losing focus sends code 5.
 		if (hasFocus)
 		{
 			m.s(6, 0, 0);
 			messageHandler.sendEmptyMessageDelayed(2, 0);
 		}
 		else
 		{
 			m.s(5, 0, 0);
 		}
 		super.onWindowFocusChanged(hasFocus);
 	}   
    
    /**
     * Back first lets Chartboost close an open view of its own. Otherwise the first cached content
     * in the order rewarded video, interstitial, more-apps is shown with backPressAdPending set,
     * so dismissing it leads to exitAfterAd. With nothing cached it goes straight to
     * showAdOrOfferWall. The order differs from showFallbackAd.
     */
    @Override
    public void onBackPressed() {
        if (Chartboost.onBackPressed())
            // If a Chartboost view exists, close it and return
            return;
        else {
        	//Try video first
			if (Chartboost.hasRewardedVideo("Game Screen"))
			{
        		backPressAdPending = true;
        		Chartboost.showRewardedVideo("Game Screen");
			}
			else
        	if (Chartboost.hasInterstitial("Default"))
        	{
        		backPressAdPending = true;
        		Chartboost.showInterstitial("Default");
        	}
        	else 
        	if (Chartboost.hasMoreApps("Main Menu"))
        	{
        		backPressAdPending = true;
        		Chartboost.showMoreApps("Main Menu");
        	}
        	else
        	{
            	showAdOrOfferWall();
        	}
        }
    }

    
    /**
     * Shows the loaded Facebook interstitial with finishAfterAd set so its dismissal finishes the
     * activity. Otherwise it opens the offer wall, whose confirmation callback finishes the
     * activity if one still exists.
     */
    private void showAdOrOfferWall()
    {
    	if ((interstitialAd != null) && interstitialAd.isAdLoaded())
    	{
    		finishAfterAd = true;
    		interstitialAd.show();
    	}
    	else
    	{
    		MobileCore.showOfferWall(activity, new CallbackResponse() {
			@Override
			public void onConfirmation(CallbackResponse.TYPE type){
				    if(activity != null)
				    {
				    	activity.finish();
				    }
				 }
    		});
    	}
    }
    

    /**
     * Matches names case-insensitively. "score" posts code 3 to run the fallback ad, "sound" mutes
     * or unmutes, "ads" posts 2 to show or 1 to hide the banner, and "url" opens the value in a
     * viewing activity. Unknown names, and values other than "true" or "false", change nothing. It
     * returns 1 in every case.
     */
    public static int applySetting(String name, String value) {
		if (name.equalsIgnoreCase("score")) 
		{
			Double score = 0.0;
			// A value that is not a number becomes 0.0 instead of throwing.
			try {
				score = Double.valueOf(value);
			} catch (final NumberFormatException ex) {
				score = 0.0;
			}

            messageHandler.sendEmptyMessageDelayed(3, 0);
		}
		else
		if (name.equalsIgnoreCase("sound")) 
		{
			if (value.equalsIgnoreCase("true"))
			{
				audioPlayer.unmute();
			}
			else
			if (value.equalsIgnoreCase("false"))
			{
				audioPlayer.mute();
			}
		}
		else
		if (name.equalsIgnoreCase("ads")) 
		{
			if (value.equalsIgnoreCase("true"))
			{
				if (messageHandler != null)
				{
					messageHandler.sendEmptyMessageDelayed(2, 0);
				}
			}
			else
			if (value.equalsIgnoreCase("false"))
			{
				if (messageHandler != null)
				{
					messageHandler.sendEmptyMessageDelayed(1, 0);
				}
			}
		}
		else
		if (name.equalsIgnoreCase("url")) 
		{
			
			// Runs on the caller's thread and uses activity without a null check, so an instance
			// must exist; a URI no installed app can view makes startActivity throw.
			Uri uri = Uri.parse(value);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		}

		return 1;
	}
    
    

    /**
     * commit writes synchronously. The method returns 1 whatever commit reports.
     */
    public static int savePreference(String name, String key, String value) {
		// Each name selects its own private preferences file, and values are stored as strings.
		SharedPreferences sets = activity.getSharedPreferences(name, Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sets.edit(); 
		editor.putString(key, value);
		editor.commit();		
		return 1;
	}

    /**
     * A missing key returns the empty string, so callers cannot tell it from a stored empty value.
     */
    public static String getPreference(String name, String key) {
		SharedPreferences sets = activity.getSharedPreferences(name, Context.MODE_PRIVATE);		
		return sets.getString(key, "");
	}
	
	
    /**
     * Maps ids case-insensitively to codes: "more" 6, "showkeypad" 5, "hidekeypad" 4, "exit" 7,
     * "showinterstitial" 9. Unmatched ids post nothing, and 1 is returned in every case.
     */
    public static int handleAction(String id)
    {
    	if (id.equalsIgnoreCase("more"))
    	{
    		if (messageHandler != null)
    		{
    			messageHandler.sendEmptyMessageDelayed(6, 0);
    		}
    	}
    	else
    	if (id.equalsIgnoreCase("showkeypad"))
    	{
    		if (messageHandler != null)
    		{
    			messageHandler.sendEmptyMessageDelayed(5, 0);
    		}
    	}
    	else
    	if (id.equalsIgnoreCase("hidekeypad"))
    	{
    		if (messageHandler != null)
    		{
    			messageHandler.sendEmptyMessageDelayed(4, 0);
    		}
    	}
    	else
    	if (id.equalsIgnoreCase("exit"))
    	{
    		if (messageHandler != null)
    		{
    			messageHandler.sendEmptyMessageDelayed(7, 0);
    		}
    	}
    	else
    	if (id.equalsIgnoreCase("showinterstitial"))
    	{
    		if (messageHandler != null)
    		{
    			messageHandler.sendEmptyMessageDelayed(9, 0);
    		}
    	}
    	return 1;
    }
    
    /**
     * Owns at most one streaming AudioTrack: initTrack replaces it, writeSamples feeds it and
     * release drops it. Muting skips writes but reports them as consumed.
     */
    public final class AudioPlayer {
        private AudioTrack track;
        private PlaybackListener listener;
        private boolean muted;

        public AudioPlayer()
        {
            this.listener = new PlaybackListener();
            this.muted = false;
        }

        /**
         * Calls m.c on every marker and periodic position notification; the period set in
         * initTrack decides how often the periodic calls arrive.
         */
        private final class PlaybackListener implements AudioTrack.OnPlaybackPositionUpdateListener
        {
            @Override
            public void onMarkerReached(AudioTrack track)
            {
            	m.c();
            }

            @Override
            public void onPeriodicNotification(AudioTrack track)
            {
            	m.c();
            }
        }

        /**
         * Returns 1 once a track is playing. Returns 0 for bit depths other than 8 or 16, channel
         * counts other than 1 or 2, or a track that failed to initialise or did not reach the stopped
         * state. Any previous track is stopped and released first.
         */
        public final int initTrack(int freq, int channels, int bits, int minsize)
        {
            // An earlier track is stopped before it is released, so only one track plays at a
            // time.
            if (this.track != null)
            {
                this.track.stop();
                this.track.release();
            }

            int encoding;
            if (bits == 16)
            {
                encoding = AudioFormat.ENCODING_PCM_16BIT;
            }
            else if (bits == 8)
            {
                encoding = AudioFormat.ENCODING_PCM_8BIT;
            }
            else
            {
                return 0;
            }

            int config;
            if (channels == 2)
            {
                config = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
            }
            else if (channels == 1)
            {
                config = AudioFormat.CHANNEL_CONFIGURATION_MONO;
            }
            else
            {
                return 0;
            }

            int trackMinBufferSize = AudioTrack.getMinBufferSize(freq, config, encoding);
            // The buffer is the larger of the requested size and the platform minimum.
            int effectiveBufferSize = (minsize < trackMinBufferSize) ? trackMinBufferSize : minsize;

            int periodInFrames = 4096;
            // The period stays 4096 frames unless the request is below the minimum. At a minimum
            // of 8192 bytes, 16 bits and stereo, the divisor is 16*2*2/8 = 8, giving a period of
            // 1024 frames.
            if (minsize < trackMinBufferSize)
            {
                periodInFrames = trackMinBufferSize / (bits * 2 * channels / 8);
            }

            this.track = new AudioTrack(AudioManager.STREAM_MUSIC, freq, config, encoding, effectiveBufferSize, AudioTrack.MODE_STREAM);
            this.track.setPlaybackPositionUpdateListener(this.listener);
            this.track.setPositionNotificationPeriod(periodInFrames);

            // A track that initialised correctly reports PLAYSTATE_STOPPED before play(). Any
            // other track is released and dropped.
            if (this.track.getState() != AudioTrack.STATE_INITIALIZED || this.track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)
            {
                this.track.release();
                this.track = null;
                return 0;
            }
            else
            {
                this.track.play();
                return 1;
            }
        }
        
        /**
         * Writes only while the track exists, is playing and is not muted. In any other case it
         * returns length, so the caller sees every sample as consumed.
         */
        public final int writeSamples(short[] samples, int length) {
        	if (!muted && this.track != null)
            {
        		if (this.track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
                    return track.write(samples, 0, length);
            }  
            return length;
        }
        
        public final void mute()
        {
        	this.muted = true;
        }

        public final void unmute()
        {
        	this.muted = false;
        }
        
        /**
         * After the first call track is null, so calling it again does nothing.
         */
        public final void release()
        {
            if (this.track != null)
            {
                this.track.stop();
                this.track.release();
            }
            this.track = null;
        }
    }
}
