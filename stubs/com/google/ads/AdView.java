// Stand-in for the ad banner SDK's view, which no registry serves: it shows no ads, only an
// empty banner view that is shown while an ad is requested and hidden otherwise.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
	/**
	 * Size and unit id are ignored here, unlike the SDK.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId){
		super(activity);
	}

	public void loadAd(AdRequest request){
		setVisibility(request == null ? GONE : VISIBLE);
	}
}
