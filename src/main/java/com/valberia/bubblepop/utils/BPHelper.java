package com.valberia.bubblepop.utils;

import android.content.Intent;
import android.net.Uri;

import com.valberia.bubblepop.BubblePop;
import com.mobclick.android.MobclickAgent;

public class BPHelper implements ResConst {

	// Publisher game list url in android market
	private static final String URI_EZJOY_GAMES_IN_MARKET = "https://market.android.com/search?q=pub:\"Example Studio\"";
	
	/**
	 * Returns 1 minus centre distance over one scaled bubble length when closer than (1 -
	 * offsetRate) of that length, else -1.
	 */
	public static float collisionTest(float x1, float y1, float x2, float y2, float offsetRate) {
		final float distance = (float) Math.sqrt( (x1-x2)*(x1-x2) + (y1-y2)*(y1-y2) );
		final float maxDistance = BUBBLE_LEN * BubblePop.sScaleFactor;
		// Scale 1, offsetRate 0.2: limit 38.4, distance 24 gives 0.5.
		if(distance < (1f - offsetRate) * maxDistance)
			return 1f - distance / maxDistance;
		return -1f;
	}
	
	/**
	 * Opens the market search listing more games by the publisher.
	 */
	public static void invokeWebBrowser() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(URI_EZJOY_GAMES_IN_MARKET));
		BubblePop.instance.startActivity(intent);
		// Count how many times users invoke this function
		MobclickAgent.onEvent(BubblePop.instance, "ad_moregame");
	}
}
