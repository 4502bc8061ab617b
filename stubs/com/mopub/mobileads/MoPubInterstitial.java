// Stand-in for the ad service's interstitial; the ad service is not rebuilt and nothing is
// fetched. A load is ready at once unless the ad unit id is empty, which the service refuses;
// show() opens a plain placeholder dialog, and closing it reports OnInterstitialClosed().
package com.mopub.mobileads;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Log;

public class MoPubInterstitial
{
    private static final String LOG_TAG = "MoPubInterstitial";

    public interface MoPubInterstitialListener
    {
        void OnInterstitialLoaded();

        void OnInterstitialFailed();

        void OnInterstitialClosed();
    }

    private final Activity activity;
    private final String adUnitId;
    private MoPubInterstitialListener listener;
    private boolean ready = false;
    private Dialog dialog;

    public MoPubInterstitial(Activity activity, String adUnitId)
    {
        Log.d(LOG_TAG, "MoPubInterstitial(" + adUnitId + ")");
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setListener(MoPubInterstitialListener listener)
    {
        this.listener = listener;
    }

    public void load()
    {
        Log.d(LOG_TAG, "load()");
        ready = adUnitId != null && !adUnitId.isEmpty();
        if (listener == null)
        {
            return;
        }
        if (ready)
        {
            listener.OnInterstitialLoaded();
        }
        else
        {
            listener.OnInterstitialFailed();
        }
    }

    public boolean isReady()
    {
        return ready;
    }

    public void show()
    {
        Log.d(LOG_TAG, "show()");
        if (!ready)
        {
            return;
        }
        dialog = new AlertDialog.Builder(activity).setTitle("Ad").setMessage("Ad " + adUnitId).create();
        dialog.setOnDismissListener(d -> {
            ready = false;
            dialog = null;
            if (listener != null)
            {
                listener.OnInterstitialClosed();
            }
        });
        dialog.show();
    }

    public void destroy()
    {
        Log.d(LOG_TAG, "destroy()");
        listener = null;
        ready = false;
        if (dialog != null)
        {
            dialog.dismiss();
        }
    }
}
