/*
 * Controls a banner area over the game view. By default it shows an AdWhirl rotating banner;
 * LoadYoumi swaps in a Youmi banner for YOUMI_AD_DURATION seconds; unLoadAdvertisements removes
 * ads for good by persisting a "no ads" flag. All state is in static fields, and initialize must
 * run first because every method reaches the activity through gameActivity. Public methods take
 * this object's lock, check the static flags, and post an AdvertisementTask to the UI thread. That
 * task dispatches on its task code to the matching private static method that changes views.
 * Placing the banner needs both loadAdvertisements and onSurfaceChanged to have run, in either
 * order.
 */
package com.fenvimex.lasvegaslife;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;

import java.util.concurrent.TimeUnit;

import net.youmi.android.AdManager;
import net.youmi.android.AdView;

public class AdvertisementManager implements AdWhirlLayout.AdWhirlInterface
{
	/**
	 * Reads the saved "no ads" flag (default false) and tells GameActivity. Ads load only when the
	 * flag is unset; otherwise noAds stays true and banner tasks are skipped.
	 */
	public void initialize(GameActivity gameActivity)
	{
		Log.d("GameStudio", "AdvertisementManager Initialise start");
		AdvertisementManager.gameActivity = gameActivity;
		SharedPreferences sPref = AdvertisementManager.gameActivity.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
		noAds = sPref.getBoolean(NO_ADVERTISEMENT_KEY, false);
		GameActivity.SetAdvertFlag(noAds);
		
		if (false == noAds)
		{
			loadAdvertisements();
		}
		
		Log.d("GameStudio", "AdvertisementManager Initialise end");
	}
	
	public static void initYoumiAdManager()
	{
		AdManager.init("YOUR_YOUMI_APP_ID", "YOUR_YOUMI_APP_SECRET", 30, YOUMI_AD_TEST);
	}
	
	@Override
	public void adWhirlGeneric()
	{
		Log.e("AdWhirl SDK", "In adWhirlGeneric()");
	}
	
	public void loadAdvertisements()
	{
		// All three views must exist. If any is missing, a warning is logged and layoutInitialized
		// stays false, so updateLayout never posts a placement.
		final RelativeLayout realAdLayout = (RelativeLayout)gameActivity.findViewById(R.id.ad_layout);
		
		if (null == realAdLayout)
		{
			Log.w("GameStudio", "AdvertisementManager: Ad Layout not found");
		}
		else
		{
			final AdWhirlLayout adLayout = (AdWhirlLayout)gameActivity.findViewById(R.id.adwhirl_layout);
			
			if (null == adLayout)
			{
				Log.w("GameStudio", "AdvertisementManager: AdwhirlLayout not found");
			}
			else
			{
				final AdView youmiAdView = (AdView)gameActivity.findViewById(R.id.youmi_ad_view);
				
				if (null == youmiAdView)
				{
					Log.w("GameStudio", "AdvertisementManager: Youmi AdView not found");
				}
				else
				{
					// The outer container stays hidden until EnableBanner shows it. The AdWhirl
					// view inside it is made visible, and the Youmi view waits for LoadYoumi.
					realAdLayout.setVisibility(View.GONE);
					adLayout.setVisibility(View.VISIBLE);
					youmiAdView.setVisibility(View.GONE);
					AdWhirlManager.setConfigExpireTimeout(ADWHIRL_CONFIG_EXPIRE_TIMEOUT);
					AdWhirlTargeting.setKeywords(ADWHIRL_TARGETING_KEYWORDS);
					AdWhirlTargeting.setTestMode(ADWHIRL_TARGETING_TEST_MODE);
					final float scale = gameActivity.getResources().getDisplayMetrics().density;
					adLayout.setAdWhirlInterface(this);
					// The maximum size is 320x52 density-independent units converted to pixels; at
					// density 1.5 this gives 480x78.
					adLayout.setMaxWidth((int)(ADWHIRL_LAYOUT_WIDTH * scale));
					adLayout.setMaxHeight((int)(ADWHIRL_LAYOUT_HEIGHT * scale));
					realAdLayout.postInvalidate();
					
					synchronized (this)
					{
						// Marks the views ready. If onSurfaceChanged has already set the margin,
						// this call places the banner; otherwise the next onSurfaceChanged will.
						layoutInitialized = true;
						updateLayout();
					}
				}
			}
		}
	}
	
	public void unLoadAdvertisements()
	{
		synchronized (this)
		{
			Log.i("GameStudio", "Unloading advertisements");
			// Set at once, before the UI task runs, so later EnableBanner and updateLayout calls
			// are ignored.
			noAds = true;
			gameActivity.runOnUiThread(new AdvertisementTask(AdvertisementTask.TASK_UNLOAD_ADVERTISEMENTS, null));
		}
	}
	
	private static void unLoadAdvertisementsTask()
	{
		try
		{
			Log.d("GameStudio", "setting sharedpreferences to true for \"no_advert\"");
			SharedPreferences sPref = gameActivity.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sPref.edit();
			// Persisting the flag makes initialize skip loading ads on the next start.
			editor.putBoolean(NO_ADVERTISEMENT_KEY, true);
			editor.commit();
			
			final RelativeLayout realAdLayout = (RelativeLayout)gameActivity.findViewById(R.id.ad_layout);
			
			if (null != realAdLayout)
			{
				realAdLayout.setVisibility(View.GONE);
				realAdLayout.postInvalidate();
			}
		}
		catch (Throwable ex)
		{
			Log.e("AdvertisementManager", "unLoadAdvertisements " + ex.getMessage());
		}
	}
	
	public void EnableBanner(boolean bEnable)
	{
		synchronized (this)
		{
			if (false == noAds)
			{
				// Ignored once ads are disabled; the Boolean is unboxed in AdvertisementTask.run.
				gameActivity.runOnUiThread(new AdvertisementTask(AdvertisementTask.TASK_ENABLE_BANNER, new Boolean(bEnable)));
			}
		}
	}
	
	private static void EnableBannerTask(boolean bEnable)
	{
		try
		{
			RelativeLayout realAdLayout = (RelativeLayout)gameActivity.findViewById(R.id.ad_layout);
			
			if (null != realAdLayout)
			{
				// The container's visibility and the AdWhirl scheduler are switched together, so
				// hiding the banner also stops its scheduler.
				realAdLayout.setVisibility(bEnable ? View.VISIBLE : View.GONE);
				realAdLayout.postInvalidate();
			}
			
			AdWhirlLayout adLayout = (AdWhirlLayout)gameActivity.findViewById(R.id.adwhirl_layout);
			
			if (null != adLayout)
			{
				adLayout.scheduler.setRunning(bEnable);
			}
		}
		catch (Throwable ex)
		{
			Log.e("AdvertisementManager", "EnableBanner " + ex.getMessage());
		}
	}

	private static void updateLayout()
	{
		// Integer.MIN_VALUE marks a margin that onSurfaceChanged has not yet computed. A placement
		// is posted only when ads are on, the views are ready and a real margin exists.
		if (!noAds && layoutInitialized && (Integer.MIN_VALUE != layoutRightMargin))
		{
			gameActivity.runOnUiThread(new AdvertisementTask(AdvertisementTask.TASK_UPDATE_LAYOUT, new Integer(layoutRightMargin)));
		}
	}
	
	private static void updateLayoutTask(int layoutRightMargin)
	{
		try
		{
			RelativeLayout realAdLayout = (RelativeLayout)gameActivity.findViewById(R.id.ad_layout);
			
			if (null != realAdLayout)
			{
			    // The banner spans the parent's width, sits at the top right, and is pushed in
			    // from the right edge by the margin.
			    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			    params.setMargins(0, 0, layoutRightMargin, 0);
			    realAdLayout.setLayoutParams(params);
			    realAdLayout.postInvalidate();
			}
		}
		catch (Throwable ex)
		{
			Log.e("AdvertisementManager", "onSurfaceChanged " + ex.getMessage());
		}
	}
	
	public void onSurfaceChanged()
	{
		synchronized (this)
		{
			int width = gameActivity.getRenderer().GetWidth();
			int renderWidth = gameActivity.getRenderer().GetRenderWidth();
			// Half the gap between the surface width and the render width, using integer division:
			// 800 and 640 give 80, and 801 and 640 also give 80.
			layoutRightMargin = (width - renderWidth) / 2;
			updateLayout();
		}
	}
	
	private static void hideBanner()
	{
		gameActivity.runOnUiThread(new AdvertisementTask(AdvertisementTask.TASK_ENABLE_BANNER, new Boolean(false)));
	}
	
	public void onPause()
	{
		synchronized (this)
		{
			// Both onPause and onResume post a hide without checking noAds; the banner reappears
			// only when EnableBanner(true) is called.
			hideBanner();
		}
		
		try
		{
			final AdWhirlLayout adLayout = (AdWhirlLayout)gameActivity.findViewById(R.id.adwhirl_layout);
			// If the layout is missing, this throws and the error is ignored.
			adLayout.scheduler.onPause();
		}
		catch (Throwable ex)
		{
		}
	}
	
	public void onResume()
	{
		synchronized (this)
		{
			hideBanner();
		}
		
		try
		{
			final AdWhirlLayout adLayout = (AdWhirlLayout)gameActivity.findViewById(R.id.adwhirl_layout);
			adLayout.scheduler.onResume();
		}
		catch (Throwable ex)
		{
		}
	}
	
	public void LoadYoumi()
	{
		synchronized (this)
		{
			Log.d("Youmi", "loadYoumi entry");
			gameActivity.runOnUiThread(new AdvertisementTask(AdvertisementTask.TASK_LOAD_YOUMI, null));
		}
	}
	
	/**
	 * Refreshes and shows the Youmi view, then hides the AdWhirl view and removes its child views.
	 * If the Youmi view is missing, only the scheduling below runs; if the AdWhirl view is
	 * missing, both steps fail and are logged.
	 */
	private static void LoadYoumiTask()
	{
		final AdWhirlLayout adLayout = (AdWhirlLayout)gameActivity.findViewById(R.id.adwhirl_layout);
		final AdView youmiAdView = (AdView)gameActivity.findViewById(R.id.youmi_ad_view);
		
		if (null != youmiAdView)
		{
			try
			{
				youmiAdView.refreshAd();
				youmiAdView.setVisibility(View.VISIBLE);
				adLayout.setVisibility(View.GONE);
				adLayout.removeAllViews();
				youmiAdView.postInvalidate();
			}
			catch (Throwable ex)
			{
				Log.e("Youmi", "loadYoumi " + ex.getMessage());
			}
		}
		
		try
		{
			// After YOUMI_AD_DURATION (15) seconds, the AdWhirl scheduler runs a task that posts
			// UnloadYoumiTask back to the UI thread through runOnUiThread.
			adLayout.scheduler.schedule(new AdvertisementTask(AdvertisementTask.TASK_SCHEDULE_UNLOAD_YOUMI, null), YOUMI_AD_DURATION, TimeUnit.SECONDS);
		}
		catch (Throwable ex)
		{
			Log.e("Youmi", "loadYoumi " + ex.getMessage());
		}
	}
	
	private static void ScheduleUnloadYoumiTask()
	{
		gameActivity.runOnUiThread(new AdvertisementTask(AdvertisementTask.TASK_UNLOAD_YOUMI, null));
	}
	
	private static void UnloadYoumiTask()
	{
		try
		{
			final AdWhirlLayout adLayout = (AdWhirlLayout)gameActivity.findViewById(R.id.adwhirl_layout);
			final AdView youmiAdView = (AdView)gameActivity.findViewById(R.id.youmi_ad_view);
			
			// Shows AdWhirl again and hides Youmi, then resets AdWhirl's rollover and triggers a
			// rotation at once. Any failure is ignored.
			adLayout.setVisibility(View.VISIBLE);
			youmiAdView.setVisibility(View.GONE);
			adLayout.postInvalidate();
			adLayout.adWhirlManager.resetRollover();
			adLayout.rotateThreadedNow();
		}
		catch (Throwable ex)
		{
		}
	}
	
	/**
	 * One Runnable type carries every UI-thread job. task selects the static method to run;
	 * parameter is a Boolean for TASK_ENABLE_BANNER, an Integer for TASK_UPDATE_LAYOUT and null
	 * otherwise. An unknown code does nothing.
	 */
	private static final class AdvertisementTask implements Runnable
	{
		private AdvertisementTask(int task, Object parameter)
		{
			this.task = task;
			this.parameter = parameter;
		}

		@Override
		public void run()
		{
			switch (task)
			{
				case TASK_UNLOAD_ADVERTISEMENTS:
				{
					unLoadAdvertisementsTask();
					break;
				}

				case TASK_ENABLE_BANNER:
				{
					EnableBannerTask((Boolean)parameter);
					break;
				}
				
				case TASK_UPDATE_LAYOUT:
				{
					updateLayoutTask(((Integer)parameter).intValue());
					break;
				}
				
				case TASK_LOAD_YOUMI:
				{
					LoadYoumiTask();
					break;
				}
				
				case TASK_SCHEDULE_UNLOAD_YOUMI:
				{
					ScheduleUnloadYoumiTask();
					break;
				}
				
				case TASK_UNLOAD_YOUMI:
				{
					UnloadYoumiTask();
					break;
				}
			}
		}
		
		private static final int TASK_UNLOAD_ADVERTISEMENTS = 0;
		private static final int TASK_ENABLE_BANNER = 1;
		private static final int TASK_UPDATE_LAYOUT = 2;
		private static final int TASK_LOAD_YOUMI = 3;
		private static final int TASK_SCHEDULE_UNLOAD_YOUMI = 4;
		private static final int TASK_UNLOAD_YOUMI = 5;
		private final int task;
		private final Object parameter;
	}
	
	private static final String SHARED_PREF_KEY = "vegaslife_main";
	private static final String NO_ADVERTISEMENT_KEY = "no_advert";
	private static final long ADWHIRL_CONFIG_EXPIRE_TIMEOUT = 5 * 60 * 1000;	// 5 minutes in milliseconds
	private static final boolean ADWHIRL_TARGETING_TEST_MODE = false;
	private static final String ADWHIRL_TARGETING_KEYWORDS = "online games gaming";
	private static final int ADWHIRL_LAYOUT_WIDTH = 320;
	private static final int ADWHIRL_LAYOUT_HEIGHT = 52;
	private static final boolean YOUMI_AD_TEST = false;
	private static final long YOUMI_AD_DURATION = 15;
	private static GameActivity gameActivity;
	/**
	 * Starts true, so nothing is posted before initialize reads the saved flag.
	 */
	private static boolean noAds = true;
	private static boolean layoutInitialized = false;
	private static final int ADWHIRL_LAYOUT_INVALID_RIGHT_MARGIN = Integer.MIN_VALUE;
	private static int layoutRightMargin = ADWHIRL_LAYOUT_INVALID_RIGHT_MARGIN;
}
