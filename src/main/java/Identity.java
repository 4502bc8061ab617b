import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ideaworks3d.marmalade.LoaderAPI;

import java.util.UUID;

/**
 * The Identity class provides native access for getting unique identifiers on the Android platform.
 */
public class Identity
{
    private final SharedPreferences settings;

    public Identity()
    {
        this.settings = LoaderAPI.getActivity().getApplicationContext().getSharedPreferences("GeneratedID", Context.MODE_PRIVATE);
    }

    /**
     * Same as GetUDID().
     */
    public String GetPGID()
    {
        return GetUDID();
    }

    /**
     * Same as GetUDID(); the key is ignored.
     */
    public String GetPGIDForKey(String keyName)
    {
        return GetUDID();
    }

    public String GenerateUUID()
    {
        UUID uuid = UUID.randomUUID();
        String uidstr = uuid.toString();
        // UUID.toString() is lowercase hex with hyphens, so this leaves 32 hex characters.
        uidstr = uidstr.replaceAll("[^0-9a-f]","");
        return uidstr;
    }

    /**
     * Returns a unique identifier for the current device: the saved generated UDID, else the Android ID,
     * else the hardware UDID, else a newly generated one.
     */
    private String GetUDID()
    {
        // A saved generated ID always wins, which keeps the value stable once one has been
        // generated. The Android and hardware IDs are read fresh each time and are never stored.
        String UDID = getSavedUDID();

        if (!isGoodUDID(UDID))
        {
            UDID = this.getAndroidID();
            if (isGoodUDID(UDID))
                return UDID;

            UDID = this.GetHardwareUDID();
            if (isGoodUDID(UDID))
                return UDID;

            // Reached only when every other source is null or rejected. The new value is persisted
            // for later calls.
            UDID = this.getGeneratedUDID();
        }

        return UDID;
    }

    /**
     * Returns the ODIN (open device identification number); always null on Android.
     */
    public String GetODIN()
    {
        return null;
    }

    /**
     * Returns the SERIAL Number for the current device on platforms where supported, else null.
     */
    public String GetSerialNumber()
    {
        // Check if Serial is supported
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
        {
            // Build.SERIAL exists from API level 9.
            return Build.SERIAL;
        }

        // serial was not included in this version of the SDK
        return null;
    }

    /**
     * Returns the Version Number for the current application
     */
    public String GetVersionNumber()
    {
        String version = null;

        try
        {
            Context context = LoaderAPI.getActivity().getApplicationContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // Stays null if the package lookup throws.
            version = info.versionName;
        }
        catch (Throwable ignore)
        {}

        return version;
    }

    /**
     * Returns the Hardware UDID for the current device on platforms where supported, else null.
     */
    public String GetHardwareUDID() {
        String UDID = null;
        final TelephonyManager tm = (TelephonyManager) LoaderAPI.getActivity().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null)
        {
            UDID = tm.getDeviceId();
        }

        return UDID;
    }


    /**
     * Determines whether a Udid is a known bad value
     */
    private boolean isGoodUDID(String UDID)
    {
        // Reject a known non-unique Android ID value
        if ((UDID != null) && UDID.equals("9774d56d682e549c"))
        {
            UDID = null;
        }

        return UDID != null;
    }

    /**
     * Gets the AndroidID for the current device on platforms where supported, else null.
     */
    private String getAndroidID()
    {
        return Settings.System.getString(LoaderAPI.getActivity().getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Creates a random Udid with ff in the front as a guaranteed way to know it's generated.
     */
    private String getGeneratedUDID()
    {
        //We generate a UDID and store it in preferences to be used for that application.
        String UDID = "ff" + UUID.randomUUID().toString().replace("-", "");

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("GeneratedUDID", UDID);
        // commit() writes synchronously, so the ID is stored before it is returned.
        editor.commit();
        return UDID;
    }

    /**
     * Gets the saved generated UDID if it's been saved to storage.
     */
    private String getSavedUDID()
    {
        return settings.getString("GeneratedUDID", null);
    }
}
