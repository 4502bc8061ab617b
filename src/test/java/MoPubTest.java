/*
 * Checks MoPub's banner and interstitial calls, with the anonymous subclass counting native
 * dismissal callbacks in dismissed. The banner goes into the activity's frame layout. The
 * interstitial is ready at once after a load unless its unit id is empty, and shows as an
 * AlertDialog whose dismissal clears readiness and reaches the native callback. Calls made before
 * the matching init must do nothing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MoPubTest
{
    private FrameLayout frame;
    private int dismissed = 0;
    private final MoPub mopub = new MoPub()
    {
        @Override
        public void NativeMoPubInterstitialAdDismissed()
        {
            dismissed++;
        }
    };

    @Before
    public void setUp()
    {
        frame = Robolectric.buildActivity(LoaderActivity.class).setup().get().m_FrameLayout;
        mopub.MoPubSetup();
    }

    /**
     * The dismiss listener runs from a posted message, so the main looper is idled before
     * dismissed or readiness is checked.
     */
    private void close(AlertDialog ad)
    {
        ad.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callsBeforeInitDoNothing()
    {
        // No init has happened yet, so none of these may add a view, show a dialog or throw.
        mopub.MoPubBannerAdRefresh();
        mopub.MoPubBannerAdSetAutorefreshEnabled(true);
        mopub.MoPubBannerAdShow();
        mopub.MoPubBannerAdHide();
        mopub.MoPubBannerAdDestroy();
        mopub.MoPubInterstitialAdLoad();
        mopub.MoPubInterstitialAdLoadAndShow();
        mopub.MoPubInterstitialAdShow();
        mopub.MoPubInterstitialAdDestroy();

        assertFalse(mopub.MoPubInterstitialAdReady());
        assertEquals(0, frame.getChildCount());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bannerIsAddedOnceAtBottomCentreAndHides()
    {
        mopub.MoPubBannerAdInit("banner-unit", 0, 0);
        // A second init is ignored: there is still one child, and its text keeps the first unit
        // id.
        mopub.MoPubBannerAdInit("other-unit", 0, 0);
        assertEquals(1, frame.getChildCount());
        View banner = frame.getChildAt(0);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals("Ad banner-unit", ((TextView) banner).getText().toString()); // loaded, with the first unit

        // Hide only makes the banner INVISIBLE and leaves it in the frame; Destroy is what removes
        // it.
        mopub.MoPubBannerAdHide();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        mopub.MoPubBannerAdShow();
        assertEquals(View.VISIBLE, banner.getVisibility());
        mopub.MoPubBannerAdDestroy();
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void interstitialShowsWhenReadyAndClosingReachesNative()
    {
        mopub.MoPubInterstitialAdInit("interstitial-unit");
        // Load alone makes the ad ready but shows no dialog.
        mopub.MoPubInterstitialAdLoad();
        assertTrue(mopub.MoPubInterstitialAdReady());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        mopub.MoPubInterstitialAdShow();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ad.isShowing());
        close(ad);
        assertEquals(1, dismissed);
        assertFalse(mopub.MoPubInterstitialAdReady());
    }

    @Test
    public void loadAndShowShowsOnceLoadedAndOnlyOnce()
    {
        mopub.MoPubInterstitialAdInit("interstitial-unit");
        // LoadAndShow shows the ad as soon as the load succeeds.
        mopub.MoPubInterstitialAdLoadAndShow();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ad);
        assertTrue(ad.isShowing());
        close(ad);

        // A later plain Load must not show again: the latest dialog is still the first one and
        // dismissed stays 1.
        mopub.MoPubInterstitialAdLoad();
        assertSame(ad, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, dismissed);
    }

    @Test
    public void aFailedLoadShowsNothing()
    {
        // An empty unit id makes the load fail, so nothing is shown and ready stays false.
        mopub.MoPubInterstitialAdInit("");
        mopub.MoPubInterstitialAdLoadAndShow();
        assertFalse(mopub.MoPubInterstitialAdReady());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void teardownDestroysBoth()
    {
        mopub.MoPubBannerAdInit("banner-unit", 0, 0);
        mopub.MoPubInterstitialAdInit("interstitial-unit");
        mopub.MoPubInterstitialAdLoad();
        // Teardown removes the banner from the frame and destroys the interstitial, clearing its
        // readiness.
        mopub.MoPubTeardown();
        assertEquals(0, frame.getChildCount());
        assertFalse(mopub.MoPubInterstitialAdReady());
    }
}
