/*
 * Acts the engine's part in one Robolectric run and prints each result. It builds a LoaderActivity
 * and gives it contacts, an installed app, a telephony id and an ANDROID_ID, then drives
 * ApplicationManager, AudioRecorder, EmailDialogBox, Identity and MoPub in turn. The static
 * helpers type, addContact and installApp are shared with the other test classes to set up the
 * same device. Dialogs are closed by clicking or dismissing and then idling the main looper, so
 * posted callbacks run before the next print.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The engine's part, once: builds the loader, sets up the device, creates each extension class
 * as the native side would and calls each of its methods. Run with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
    @Test
    public void run()
    {
        // LoaderAPI.s3eConfigGetString reads the system property named group + "." + name. This
        // makes the ApplicationSettings ApplicationMode lookup return Debug.
        System.setProperty("ApplicationSettings.ApplicationMode", "Debug");
        // onCreate stores the activity in LoaderActivity.m_Activity, which LoaderAPI.getActivity()
        // returns, and creates m_FrameLayout, which the banner is later read from.
        LoaderActivity activity = Robolectric.buildActivity(LoaderActivity.class).setup().get();

        // The device: two contacts, an installed app with a launcher activity, a telephony id.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        addContact(activity, "Ann Lee", "ann@example.com");
        addContact(activity, "Bob Stone", "bstone@example.org");
        installApp(activity, "com.example.notes");
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");

        ApplicationManager apps = new ApplicationManager();
        System.out.println("isApplicationInstalled(com.example.notes): " + apps.ApplicationManager_isApplicationInstalled("com.example.notes")
                + ", (com.example.absent): " + apps.ApplicationManager_isApplicationInstalled("com.example.absent"));
        // getNextStartedActivity is null when nothing started, so this line throws unless
        // openApplication launched the app.
        System.out.println("openApplication(com.example.notes): " + apps.ApplicationManager_openApplication("com.example.notes")
                + ", started " + shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());

        AudioRecorder recorder = new AudioRecorder();
        System.out.println("record clip.mp4: prepare " + recorder.AudioRecorderPrepare("clip.mp4") + ", start " + recorder.AudioRecorderStart()
                + ", stop " + recorder.AudioRecorderStop());
        // Starts again after stop with no new prepare; AudioRecorderTest expects 0 here.
        System.out.println("record again: start " + recorder.AudioRecorderStart() + ", stop " + recorder.AudioRecorderStop());
        // After reset there is no recorder, so AudioRecorderTest expects start to give 1 while
        // stop still gives 0.
        System.out.println("reset " + recorder.AudioRecorderReset() + ", then start " + recorder.AudioRecorderStart() + ", stop " + recorder.AudioRecorderStop());
        System.out.println("convertAudio: " + recorder.AudioRecorderConvertAudio("clip.m4a"));

        EmailDialogBox box = new EmailDialogBox()
        {
            @Override
            public void NativeEmailDialogBoxOK(String text)
            {
                System.out.println("NativeEmailDialogBoxOK(" + text + ")");
            }

            @Override
            public void NativeEmailDialogBoxCancel()
            {
                System.out.println("NativeEmailDialogBoxCancel()");
            }
        };
        box.EmailDialogBox("Your email");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        AutoCompleteTextView field = (AutoCompleteTextView) shadowOf(dialog).getView();
        // With these contacts only Bob Stone's name begins with Bo.
        type(field, "Bo");
        System.out.println("dialog '" + shadowOf(dialog).getTitle() + "', 'Bo' suggests " + field.getAdapter().getCount()
                + ", ignoreFocusLoss " + activity.getIgnoreFocusLoss());
        field.showDropDown();
        field.onCommitCompletion(new CompletionInfo(0, 0, null)); // picks the first suggestion
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second dialog is opened only to be cancelled, so the printed flag shows
        // ignoreFocusLoss after a cancel.
        box.EmailDialogBox("Your email");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("dismissed, ignoreFocusLoss " + activity.getIgnoreFocusLoss());

        // This is set after the telephony id, so Identity sees both ids. IdentityTest expects
        // GetPGID to prefer this ANDROID_ID while no generated id is saved.
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Identity identity = new Identity();
        System.out.println("GetPGID: " + identity.GetPGID() + ", GetPGIDForKey(game): " + identity.GetPGIDForKey("game"));
        System.out.println("GenerateUUID: " + identity.GenerateUUID());
        System.out.println("GetSerialNumber: " + identity.GetSerialNumber());
        System.out.println("GetVersionNumber: " + identity.GetVersionNumber());
        System.out.println("GetHardwareUDID: " + identity.GetHardwareUDID() + ", GetODIN: " + identity.GetODIN());

        MoPub mopub = new MoPub()
        {
            @Override
            public void NativeMoPubInterstitialAdDismissed()
            {
                System.out.println("NativeMoPubInterstitialAdDismissed()");
            }
        };
        mopub.MoPubSetup();
        mopub.MoPubBannerAdInit("banner-unit", 0, 0);
        FrameLayout frame = activity.m_FrameLayout;
        // The gravity prints as the int Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, which is 80 |
        // 1 = 81.
        System.out.println("banner: " + frame.getChildCount() + " in the frame, gravity " + ((FrameLayout.LayoutParams) frame.getChildAt(0).getLayoutParams()).gravity);
        mopub.MoPubBannerAdRefresh();
        mopub.MoPubBannerAdSetAutorefreshEnabled(false);
        mopub.MoPubBannerAdHide();
        // View.INVISIBLE prints as 4 here, and View.VISIBLE as 0 on the next print.
        System.out.println("hidden: visibility " + frame.getChildAt(0).getVisibility());
        mopub.MoPubBannerAdShow();
        System.out.println("shown: visibility " + frame.getChildAt(0).getVisibility());
        // The banner's destroy removes it from its parent, so the frame count drops to 0.
        mopub.MoPubBannerAdDestroy();
        System.out.println("destroyed: " + frame.getChildCount() + " in the frame");
        mopub.MoPubInterstitialAdInit("interstitial-unit");
        System.out.println("interstitial ready before load: " + mopub.MoPubInterstitialAdReady());
        mopub.MoPubInterstitialAdLoadAndShow();
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        // The ad's message is "Ad " plus the unit id, giving "Ad interstitial-unit".
        System.out.println("load and show: '" + shadowOf(ad).getMessage() + "' showing " + ad.isShowing());
        ad.dismiss();
        // Idling runs the dismiss listener, which clears readiness and reaches
        // NativeMoPubInterstitialAdDismissed.
        shadowOf(Looper.getMainLooper()).idle();
        mopub.MoPubTeardown();
        System.out.println("teardown: ready " + mopub.MoPubInterstitialAdReady());
    }

    /** Types into the field and waits for its suggestions. */
    static void type(AutoCompleteTextView field, String text)
    {
        field.setText(text);
        // Autocomplete filtering runs on a looper other than main and posts its results back to
        // main. Every looper is therefore idled, then the main looper once more to deliver them.
        for (Looper looper : ShadowLooper.getAllLoopers())
        {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void addContact(LoaderActivity activity, String name, String address)
    {
        ContentValues values = new ContentValues();
        // These keys are the display_name and data1 column names of ContactsProvider's table.
        values.put(ContactsContract.Data.DISPLAY_NAME, name);
        values.put(Email.DATA, address);
        activity.getContentResolver().insert(Email.CONTENT_URI, values);
    }

    static void installApp(LoaderActivity activity, String packageName)
    {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        packages.installPackage(info);
        // A MAIN/LAUNCHER filter on packageName + ".Main" is what lets a launch intent resolve; a
        // package without it is installed but cannot be opened.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        packages.addIntentFilterForActivity(main, launcher);
    }
}
