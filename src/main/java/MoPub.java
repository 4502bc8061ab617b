import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ideaworks3d.marmalade.LoaderActivity;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

/**
 * 
 * The MoPub class provides native access for displaying MoPub adverts on the Android
 * platform.
 * 
 */
class MoPub
{
    private static final String LOG_TAG = "MoPub";

    private MoPubListener moPubListener;
    private MoPubView bannerView;
    private FrameLayout.LayoutParams bannerLayoutParams;
    private MoPubInterstitial interstitial;
    private boolean shouldLoadAndShow;

    // JNI interface
    public native void NativeMoPubInterstitialAdDismissed();

    /**
     * Enable the MoPub service
     */
    public void MoPubSetup()
    {
        // Setup must run before either Init call, because the listener and banner layout params
        // are created here.
        moPubListener = new MoPubListener();
        bannerView = null;
        interstitial = null;
        shouldLoadAndShow = false;
        // The banner wraps its content and is anchored at bottom centre.
        bannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
                | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Destroy the MoPub service
     */
    public void MoPubTeardown()
    {
        // The ads are destroyed first, while the listener and params they were built with still
        // exist.
        MoPubBannerAdDestroy();
        MoPubInterstitialAdDestroy();
        bannerLayoutParams = null;
        moPubListener = null;
    }

    /**
     * Initialise the banner advert
     */
    public void MoPubBannerAdInit(String adUnitId, int crossPromo, int adwhirlicid)
    {
        // Does nothing if a banner already exists, so a second call with another ad unit ID is
        // ignored.
        if(bannerView == null)
        {
            bannerView = new MoPubView(LoaderActivity.m_Activity);
            bannerView.setAdUnitId(adUnitId);
            bannerView.loadAd();
            
            // The banner is added to the loader's frame layout and is visible as soon as it is
            // added.
            LoaderActivity.m_Activity.m_FrameLayout.addView(bannerView, bannerLayoutParams);
        }
    }

    /**
     * Manually refresh the banner ad.
     */
    public void MoPubBannerAdRefresh()
    {
        if(bannerView != null)
        {
            bannerView.loadAd();
        }
    }

    /**
     * Enable or disable automatic refreshing of the banner ad.
     */
    public void MoPubBannerAdSetAutorefreshEnabled(boolean enabled)
    {
        if(bannerView != null)
        {
            bannerView.setAutorefreshEnabled(enabled);
        }
    }

    /**
     * Show the banner advert on the screen
     */
    public void MoPubBannerAdShow()
    {
        if(bannerView != null)
        {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hide the banner advert
     */
    public void MoPubBannerAdHide()
    {
        if(bannerView != null)
        {
            // INVISIBLE keeps the banner's layout space; the view stays attached.
            bannerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Destroy the banner
     */
    public void MoPubBannerAdDestroy()
    {
        if(bannerView != null)
        {
            bannerView.destroy();
            // Clearing the field lets a later Init create a fresh banner.
            bannerView = null;
        }
    }

    /**
     * Create the interstitial advert
     */
    public void MoPubInterstitialAdInit(String adUnitId)
    {
        // Does nothing if an interstitial already exists. It uses the listener created in Setup.
        if(interstitial == null)
        {
            interstitial = new MoPubInterstitial(LoaderActivity.m_Activity, adUnitId);
            interstitial.setListener(moPubListener);
        }
    }

    /**
     * Load the interstitial advert. This does not display the advert so it can be loaded in the
     * background.
     */
    public void MoPubInterstitialAdLoad()
    {
        if(interstitial != null)
        {
            interstitial.load();
        }
    }

    /**
     * Checked to see if we are ready to display the interstitial if we have called
     * MoPubInterstitialAdLoad previously.
     */
    public boolean MoPubInterstitialAdReady()
    {
        // False when no interstitial has been created.
        return interstitial != null ? interstitial.isReady() : false;
    }

    /**
     * Show the previously loaded interstitial advert. If it hasn't loaded yet then
     * nothing will be shown to the user.
     */
    public void MoPubInterstitialAdShow()
    {
        if(interstitial != null)
        {
            interstitial.show();
        }
    }

    /**
     * Load the interstitial advert and show it as soon as it has loaded.
     */
    public void MoPubInterstitialAdLoadAndShow()
    {
        if(interstitial != null)
        {
            // The flag is set before loading so the loaded callback shows the ad. A failed load
            // leaves the flag set, so the next successful load shows the ad at once.
            shouldLoadAndShow = true;
            MoPubInterstitialAdLoad();
        }
    }

    /**
     * Destroy the interstitial ad.
     */
    public void MoPubInterstitialAdDestroy()
    {
        if(interstitial != null)
        {
            interstitial.destroy();
            interstitial = null;
        }
    }
    
    /**
     * This is an inner class so its callbacks can reach the enclosing MoPub instance.
     */
    class MoPubListener implements MoPubInterstitial.MoPubInterstitialListener
    {
        private static final String LOG_TAG = "MoPubListener";

        /**
         * Called when an interstitial succesfully loads.
         */
        @Override
        public void OnInterstitialLoaded()
        {
            Log.d(LOG_TAG, "*** OnInterstitialLoaded()");
            MoPubInterstitialAdLoaded();
        }

        /**
         * Called when an interstitial could not be loaded.
         */
        @Override
        public void OnInterstitialFailed()
        {
            Log.d(LOG_TAG, "*** OnInterstitialFailed()");
        }

        /**
         * Called when an interstitial is closed.
         */
        public void OnInterstitialClosed()
        {
            Log.d(LOG_TAG, "*** OnInterstitialClosed()");
            // Closing the interstitial is reported to native code as a dismissal.
            MoPubInterstitialAdDismissed();
        }
    };

    public void MoPubInterstitialAdLoaded()
    {
        Log.d(LOG_TAG, "*** MoPubInterstitialAdLoaded()");
        if(shouldLoadAndShow)
        {
            // The flag is cleared before showing, so one load-and-show request displays at most
            // one ad.
            shouldLoadAndShow = false;
            MoPubInterstitialAdShow();
        }
    }

    public void MoPubInterstitialAdDismissed()
    {
        Log.d(LOG_TAG, "*** MoPubInterstitialAdDismissed()");
        NativeMoPubInterstitialAdDismissed();
    }
}
