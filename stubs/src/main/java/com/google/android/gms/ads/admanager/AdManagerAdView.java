// Stand-in for the Google Mobile Ads API: an Ad Manager banner; loads fail with no fill like AdView's.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdManagerAdView extends AdView {

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        setAdSize(adSizes[0]);
    }
}
