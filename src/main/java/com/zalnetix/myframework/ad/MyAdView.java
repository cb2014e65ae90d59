/*
 * Wraps an AdMob AdView in a centered LinearLayout built from XML. The constructor reads the size
 * name and ad unit id from the MyAdView styleable, then picks a matching AdSize and pixel layout
 * for the child view. An unrecognised or missing size name falls back to an anchored adaptive
 * banner as wide as the screen. The listener asks for a new ad with adRequest whenever an ad
 * closes. setAdSize and setAdUnitId only change fields, so calling them after construction leaves
 * the built view as it was.
 */
package com.zalnetix.myframework.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zalnetix.myframework.R;

public class MyAdView extends LinearLayout{
    public AdView adView;
    public Context context;
    public AdRequest adRequest;
    public String adSize;
    public String adUnitId;

	public MyAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		//이 뷰 클래스의 attribute
	    TypedArray typeArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyAdView);
	    // This must run before adView is built, because the size branch and setAdUnitId below read
	    // the fields it fills.
	    setTypeArray(typeArray);
		
		setGravity(Gravity.CENTER);
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		float density  = displayMetrics.density;
		
		adView = new AdView(this.context);
		adView.setAdUnitId(adUnitId);
		if("BANNER".equals(adSize)) {
			adView.setAdSize(AdSize.BANNER);
			// BANNER spans the full screen width in pixels and is 50dp tall.
			addView(adView, new ViewGroup.LayoutParams(displayMetrics.widthPixels, (int)convertDpToPx(50f)));
		} else if("LARGE_BANNER".equals(adSize)) {
			adView.setAdSize(AdSize.LARGE_BANNER);
			addView(adView, new ViewGroup.LayoutParams((int)convertDpToPx(320f), (int)convertDpToPx(100f)));
		} else if("MEDIUM_RECTANGLE".equals(adSize)) {
			adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
			addView(adView, new ViewGroup.LayoutParams((int)convertDpToPx(300f), (int)convertDpToPx(250f)));
		} else if("FULL_BANNER".equals(adSize)) {
			adView.setAdSize(AdSize.FULL_BANNER);
			addView(adView, new ViewGroup.LayoutParams((int)convertDpToPx(468f), (int)convertDpToPx(60f)));
		} else if("LEADERBOARD".equals(adSize)) {
			adView.setAdSize(AdSize.LEADERBOARD);
			addView(adView, new ViewGroup.LayoutParams((int)convertDpToPx(728f), (int)convertDpToPx(90f)));
        } else {
			//디바이스에 맞는 사이즈로
			int adWidth = (int)(displayMetrics.widthPixels / density);
			AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
			adView.setAdSize(adSize);
			// The adaptive size reports its height in dp, so it is converted to pixels for the
			// layout.
			addView(adView, new ViewGroup.LayoutParams(displayMetrics.widthPixels, (int)convertDpToPx(adSize.getHeight())));
        }
		
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdOpened() {}

			@Override
			public void onAdLoaded() {}

			@Override
			public void onAdClosed() {
				adView.loadAd(adRequest);
			}
		});
	}
	
    private void setTypeArray(TypedArray typeArray) {
    	// Index 0 is the size name and index 1 the ad unit id, in the order of the styleable's
    	// attributes. recycle releases the TypedArray, so it cannot be read afterwards.
    	adSize = typeArray.getString(0);
    	adUnitId = typeArray.getString(1);
    	typeArray.recycle();
    }
    
    public float convertDpToPx(float dp){
    	// applyDimension multiplies dp by the display density: 50dp at density 2.0 becomes 100px.
    	float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    	return px;
    }
    
    public void setAdSize(String adSize) {
    	this.adSize = adSize;
    }
    
    public void setAdUnitId(String adUnitId) {
    	this.adUnitId = adUnitId;
    }
}
