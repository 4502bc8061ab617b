/**
 * Calling register_signal_handlers has no effect; no handlers are installed.
 */
class SignalHandler
{
    public void register_signal_handlers()
    {
        // Not implemented on Android.
    }
}
