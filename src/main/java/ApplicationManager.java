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
     * Determine whether Android platform contains app with package name packageName
     */
    public boolean ApplicationManager_isApplicationInstalled(String packageName)
    {
        boolean ret = false;
        // Flag 0 asks for no extra metadata. The whole list is scanned with an exact,
        // case-sensitive match, and a null name never matches.
        List<ApplicationInfo> packages = LoaderAPI.getActivity().getApplicationContext().getPackageManager().getInstalledApplications(0);
        
        for(ApplicationInfo p : packages)
        {
            if(p.packageName.equals(packageName))
            {
                ret = true;
                break;
            }
        }
        
        return ret;
    }
    
    /*
     * Open up the app specified by packageName
     */
    public int ApplicationManager_openApplication(String packageName)
    {
        // Returns 0 without launching when the package is absent or has no launcher activity,
        // and 1 once startActivity has been called.
        if(!ApplicationManager_isApplicationInstalled(packageName))
        {
            return 0;
        }
        
        Context context = LoaderAPI.getActivity().getApplicationContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if(intent == null)
        {
            return 0;
        }
        context.startActivity(intent);
        return 1;
    }

}
