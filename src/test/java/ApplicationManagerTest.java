/*
 * Checks ApplicationManager against a package manager holding one app, com.example.notes, which
 * has a launcher activity. Lookups must match the package name exactly. Opening must start that
 * app's launch intent only when the package is installed and has a launcher activity. Each test
 * builds a fresh LoaderActivity and reads started activities from its application's shadow.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApplicationManagerTest
{
    private LoaderActivity activity;
    private final ApplicationManager apps = new ApplicationManager();

    @Before
    public void setUp()
    {
        // installApp writes into this activity's package manager, so the activity has to exist
        // first.
        activity = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        Example.installApp(activity, "com.example.notes");
    }

    @Test
    public void isApplicationInstalledMatchesExactlyAndCaseSensitively()
    {
        assertTrue(apps.ApplicationManager_isApplicationInstalled("com.example.notes"));
        // A different letter case or a shorter prefix of an installed name counts as not
        // installed, and null gives false rather than an exception.
        assertFalse(apps.ApplicationManager_isApplicationInstalled("com.example.Notes"));
        assertFalse(apps.ApplicationManager_isApplicationInstalled("com.example.note"));
        assertFalse(apps.ApplicationManager_isApplicationInstalled(null));
    }

    @Test
    public void openApplicationStartsTheLaunchIntentOnlyWhenInstalled()
    {
        // An absent package returns 0 and starts nothing, so the next started activity is still
        // null.
        assertEquals(0, apps.ApplicationManager_openApplication("com.example.absent"));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        assertEquals(1, apps.ApplicationManager_openApplication("com.example.notes"));
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        // installApp names the launcher activity packageName + ".Main", so this class name shows
        // the intent came from the launcher filter.
        assertEquals("com.example.notes.Main", started.getComponent().getClassName());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void openApplicationWithoutALauncherActivityReturnsZero()
    {
        // This package is installed with no activity or intent filter, so it is found but has no
        // launch intent and cannot be opened.
        PackageInfo service = new PackageInfo();
        service.packageName = "com.example.service";
        shadowOf(activity.getPackageManager()).installPackage(service);

        assertTrue(apps.ApplicationManager_isApplicationInstalled("com.example.service"));
        assertEquals(0, apps.ApplicationManager_openApplication("com.example.service"));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}
