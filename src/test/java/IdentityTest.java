/*
 * Checks which identifier Identity returns for a device's ANDROID_ID and telephony id. A generated
 * id must be saved in shared preferences and then win over both. Each test builds its own activity
 * before setting ids.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IdentityTest
{
    private LoaderActivity activity;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(LoaderActivity.class).setup().get();
    }

    /**
     * Writes ANDROID_ID through Settings.System under the Secure key name and sets the telephony
     * device id; either may be null.
     */
    private void device(String androidId, String deviceId)
    {
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId(deviceId);
    }

    @Test
    public void pgidPrefersTheAndroidIdThenTheTelephonyId()
    {
        device("a1b2c3d4e5f60718", "356938035643809");
        assertEquals("a1b2c3d4e5f60718", new Identity().GetPGID());

        // With this ANDROID_ID the telephony id is returned instead, here through GetPGIDForKey.
        device("9774d56d682e549c", "356938035643809");
        assertEquals("356938035643809", new Identity().GetPGIDForKey("game"));
    }

    @Test
    public void pgidIsGeneratedSavedAndKeptWhenTheDeviceHasNoId()
    {
        device(null, null);
        String generated = new Identity().GetPGID();
        // With neither id the result is "ff" plus 32 lowercase hex digits, 34 characters, stored
        // under GeneratedUDID in the GeneratedID preferences.
        assertTrue(generated, generated.matches("ff[0-9a-f]{32}"));
        assertEquals(generated, activity.getSharedPreferences("GeneratedID", Context.MODE_PRIVATE).getString("GeneratedUDID", null));

        device("a1b2c3d4e5f60718", "356938035643809");
        // Once saved, the generated id is returned even after the device gains both ids.
        assertEquals(generated, new Identity().GetPGID());
    }

    @Test
    public void generateUuidGivesNew32LowercaseHexCharacters()
    {
        Identity identity = new Identity();
        String uuid = identity.GenerateUUID();
        assertTrue(uuid, uuid.matches("[0-9a-f]{32}"));
        // Two calls on one Identity must give different values.
        assertNotEquals(uuid, identity.GenerateUUID());
    }

    @Test
    public void deviceAndAppNumbers()
    {
        device(null, "356938035643809");
        Identity identity = new Identity();
        assertEquals(Build.SERIAL, identity.GetSerialNumber());
        // The version is expected to be "1.0", the hardware id the telephony id, and GetODIN null.
        assertEquals("1.0", identity.GetVersionNumber());
        assertEquals("356938035643809", identity.GetHardwareUDID());
        assertNull(identity.GetODIN());
    }
}
