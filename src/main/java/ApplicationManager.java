import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.ideaworks3d.marmalade.LoaderAPI;

import java.util.List;

/**
 * The ApplicationManager class provides native access for checking and opening
 * installed third-party applications on Android platforms.
 */
class ApplicationManager
{
    /**
     * Determine whether Android platform contains app with package name str2UTF8
     */
    public boolean ApplicationManager_isApplicationInstalled(String str2UTF8)
    {
        boolean ret = false;
        // Flag 0 asks for no extra metadata. The whole list is scanned with an exact,
        // case-sensitive match, and a null name never matches.
        List<ApplicationInfo> packages = LoaderAPI.getActivity().getApplicationContext().getPackageManager().getInstalledApplications(0);
        
        for(ApplicationInfo p : packages)
        {
            if(p.packageName.equals(str2UTF8))
            {
                ret = true;
                break;
            }
        }
        
        return ret;
    }
    
    /*
     * Open up the app specified by str2UTF8
     */
    public int ApplicationManager_openApplication(String str2UTF8)
    {
        // Returns 0 without launching when the package is absent or has no launcher activity,
        // and 1 once startActivity has been called.
        if(!ApplicationManager_isApplicationInstalled(str2UTF8))
        {
            return 0;
        }
        
        Context context = LoaderAPI.getActivity().getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(str2UTF8);
        if(intent == null)
        {
            return 0;
        }
        context.startActivity(intent);
        return 1;
    }

}
