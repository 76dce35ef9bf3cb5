package com.dorvivio.android.font.theme;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * An ad row of the more-fonts list: the ad_native layout holds an ad view that loads when bound.
 */
public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    private final AdView adView;

    public NativeAdViewHolder(View view, Context context) {
        super(view);
        adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(context.getString(R.string.native_ad));
        ((ViewGroup) view).addView(adView);
    }

    public void bindAd() {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
