package com.valberia.bubblepop.control;

import android.app.Activity;
import android.view.ViewGroup;

import com.valberia.bubblepop.BubblePop;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobclick.android.MobclickAgent;

// for in-app ads
public class AdStaticPresenter implements AdListener{
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	private static final int TABLET_PAD_MIN_WIDTH = 728;
		
	private AdView mAdView;
	private ViewGroup mLayerout;
	
	
	/**
	 * Starts loading an ad immediately, but the view is only attached to the layout when show() is
	 * called.
	 */
	public AdStaticPresenter(Activity activity, int adLayout, final int width, final int height) {
		
		mLayerout = (ViewGroup)activity.findViewById(adLayout);
		
		AdSize adSize = AdSize.BANNER;
		// for very large screens use the leaderboard size
		if (width > TABLET_PAD_MIN_WIDTH) {
			// Only widths strictly above 728 get the leaderboard; a width of exactly 728 keeps the
			// banner.
			adSize = AdSize.IAB_LEADERBOARD;
		}
		
        // Create an ad.
        mAdView = new AdView(activity, adSize, AD_UNIT_ID);

        // Initiate a generic request to load it with an ad.
        final AdRequest request = new AdRequest();
                
        mAdView.loadAd(request);  
               
        mAdView.setAdListener(this);
	}
	
	// Implement AdRequest related callbacks    
	// add some statistical events
	public final synchronized void onReceiveAd(Ad ad) {
    }
	
	public final synchronized void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
    }
	
	public final synchronized void onPresentScreen(Ad ad) {
	}
	
	public final synchronized void onLeaveApplication(Ad ad) {
		// Leaving the app is the only ad callback that records an event.
		MobclickAgent.onEvent(BubblePop.instance, "ad_click");
	}
	
	public final synchronized void onDismissScreen(Ad ad) {
	}
	
	public final synchronized void shutdown() {
		
		// stopLoading is posted to the UI thread because AdView is a view, so it runs after
		// shutdown() has returned.
		BubblePop.instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mAdView.stopLoading();         
			}
		});		
	}
	
	public final synchronized void show() {
		// addView throws if the view already has a parent, so repeated show() calls remove it
		// first.
		if (mAdView.getParent() != null) {
			mLayerout.removeView(mAdView);
		}
		// Add the ad to the view group.
        mLayerout.addView(mAdView);
	}
	
	public final synchronized void hide() {
		// remove ad view
    	mLayerout.removeView(mAdView);
	}
}
