// Stand-in for the ad service's banner view; the ad service is not rebuilt and nothing is
// fetched. Once loaded it shows a plain solid placeholder with its ad unit id.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

public class MoPubView extends TextView
{
    private static final String LOG_TAG = "MoPubView";

    private String adUnitId;

    public MoPubView(Context context)
    {
        super(context);
    }

    public void setAdUnitId(String adUnitId)
    {
        Log.d(LOG_TAG, "setAdUnitId(" + adUnitId + ")");
        this.adUnitId = adUnitId;
    }

    public void loadAd()
    {
        Log.d(LOG_TAG, "loadAd()");
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setText("Ad " + adUnitId);
    }

    public void setAutorefreshEnabled(boolean enabled)
    {
        Log.d(LOG_TAG, "setAutorefreshEnabled(" + enabled + ")");
    }

    public void destroy()
    {
        Log.d(LOG_TAG, "destroy()");
        if (getParent() != null)
        {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
