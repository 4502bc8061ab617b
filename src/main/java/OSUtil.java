/**
 * A collection of native support methods for the Android platform
 */
class OSUtil
{
    /**
     * Get the launch URL, if any.
     */
    public void OSUtilGetLaunchURL()
    {
        // Not implemented on Android.
    }
}
