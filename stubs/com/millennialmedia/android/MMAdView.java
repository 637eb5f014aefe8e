/*
 * Stand-in for the Millennial Media banner view (an ad service that is not rebuilt here): a plain
 * box of the width and height set on it. getAd() only logs that a banner was requested; no
 * network is used.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class MMAdView extends View {
    private String apid;
    private int width;
    private int height;

    public MMAdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    /**
     * The request is ignored here, whereas the real banner view uses it when it asks for ads.
     */
    public void setMMRequest(MMRequest request) {
    }

    public void setWidth(int width) {
        this.width = width;
        requestLayout();
    }

    public void setHeight(int height) {
        this.height = height;
        requestLayout();
    }

    public void getAd() {
        Log.d(MMSDK.TAG, "Banner requested for apid " + apid);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }
}
