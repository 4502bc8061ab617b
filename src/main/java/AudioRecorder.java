/*
 * Records microphone audio into an MPEG-4 file with AAC encoding in the app's private files
 * directory, using one MediaRecorder. AudioRecorderPrepare creates and configures the recorder,
 * AudioRecorderStart and AudioRecorderStop drive it, and AudioRecorderReset releases it. Each
 * public method returns 0 on success and 1 when it catches an exception, which it logs instead of
 * throwing. The wasUsed flag links Stop to the next Start, so a stopped recorder is reconfigured
 * for the same output path before it records again. Prepare must run before Start, because Start
 * returns 1 while no recorder exists.
 */
import android.media.MediaRecorder;
import android.util.Log;

import com.ideaworks3d.marmalade.LoaderAPI;

import java.io.IOException;

/**
 * The s3eAudioRecorder class provides native access for recording of mp4 audio on Android platforms.
 */
class AudioRecorder implements AudioRecorder_interface
{
    private static final String LOG_TAG = AudioRecorder.class.getSimpleName();
    private static final String LOG_TAG_ERROR =  LOG_TAG + "_Error";
    
    /**
     * Evaluated once, when the class is initialised, so a change to the config setting later has
     * no effect on logging.
     */
    private static final boolean DEBUG_MODE = checkDebugMode();
    
    private static boolean checkDebugMode()
    {
        // A one-element array serves as the out-parameter that s3eConfigGetString fills.
        String buildMode [] = new String[1];
        
        try
        {
            LoaderAPI.s3eConfigGetString("ApplicationSettings", "ApplicationMode", buildMode);
        }
        catch (Throwable ex)
        {
            Log.e(LOG_TAG_ERROR, "Failed to determine debug mode - " + ex);
            
            // If the lookup throws, debug mode is assumed, so detailed logging stays on.
            return true;
        }

        // The constant is on the left, so a missing setting (null) gives false instead of
        // throwing.
        return "Debug".equals(buildMode[0]);
    }
    
    private static void DEBUG(String str)
    {
        if (DEBUG_MODE)
        {
            Log.d(LOG_TAG, str);
        }
    }
    
    /**
     * Errors are always logged. The exception's text and stack trace are added only in debug mode.
     */
    private static void ERROR(String str, Throwable e)
    {
        if (DEBUG_MODE)
        {
            if (e != null)
            {
                Log.e(LOG_TAG_ERROR, str + " - " + e, e);
            }
            else
            {
               Log.e(LOG_TAG_ERROR, str);
            }
        }
        else
        {
            Log.e(LOG_TAG_ERROR, str);
        }
    }
    
    /**
     * Null means there is no prepared recorder: Start then returns 1, while Stop and Reset return
     * 0 and do nothing.
     */
    private MediaRecorder mRecorder = null;
    
    /**
     * Kept so that initAndPrepare can configure the recorder again with the same path after a
     * stop.
     */
    private String outputPath;
    
    // Output info in debug mode only
    private static final MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener()
    {
        @Override
        public void onInfo(MediaRecorder mediaRecorder, int what, int extra)
        {
           AudioRecorder.DEBUG("OnInfoListener.onInfo() : what=" + what + " extra=" + extra + " mediaRecorder=" + mediaRecorder);
        }
    };
    
    // Do output errors
    private static final MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener()
    {
        @Override
        public void onError(MediaRecorder mediaRecorder, int what, int extra)
        {
           AudioRecorder.ERROR("OnErrorListener.onError() : what=" + what + " extra=" + extra + " mediaRecorder=" + mediaRecorder, null);
        }
    };
    
    // This is required because setAudioSource() has to be called BEFORE prepare() ... but prepare() is called
    // when recording in paused AFTER stop() is called - this leads to an error.
    private boolean wasUsed = false;
    
    /**
     * Initialialise MediaRecorder
     */
    @Override
    public int AudioRecorderPrepare(String fileName)
    {
        DEBUG("AudioRecorderPrepare()");
        
        try
        {
            // Releases any recorder from an earlier Prepare and clears wasUsed before the new one
            // is built.
            AudioRecorderReset();
            
            // For example, fileName "take1.m4a" gives the files directory path followed by
            // "/take1.m4a".
            this.outputPath = LoaderAPI.getActivity().getFilesDir().getAbsolutePath() + '/' + fileName;
            
            mRecorder = new MediaRecorder();
            mRecorder.setOnErrorListener(errorListener);
            mRecorder.setOnInfoListener(infoListener);
            
            initAndPrepare();
            
            return 0;
        }
        catch (final Throwable e)
        {
           ERROR("AudioRecorderPrepare()", e);
        }
        
        return 1;
    }
    
    private void initAndPrepare() throws IllegalStateException
    {
        // Initialise
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // MediaRecorder needs this order: source, then format, then file, then encoder, all before
        // prepare().
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(this.outputPath);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        
        DEBUG("output filename: " + outputPath);
        
        try
        {
            // An IOException is only logged and not rethrown, so Prepare still returns 0. The
            // failure shows up only in a later call such as Start.
            mRecorder.prepare();
        }
        catch (final IOException e)
        {
            ERROR("initAndPrepare()", e);
        }
    }

    /**
     * Start a reset recording operation. 
     * Subsequent start operations will fail with this class instance.
     */
    @Override
    public int AudioRecorderReset()
    {
        try
        {
            DEBUG("AudioRecorderReset()");
            
            if(mRecorder != null)
            {
                try
                {
                    // A failure in release is logged at debug level only, so the field is still
                    // cleared.
                    mRecorder.release();
                }
                catch (final Throwable e)
                {
                    DEBUG("AudioRecorderReset() - " + e);
                }
                
                mRecorder = null;
                this.wasUsed = false;
            }
            
            return 0;
        }
        catch (final Throwable e)
        {
            ERROR("AudioRecorderReset()", e);
        }
        
        return 1;
    }
    
    /**
     *  Start recording to temporal file 
     */
    @Override
    public int AudioRecorderStart()
    {
        DEBUG("AudioRecorderStart()");
        
        try
        {
            if(mRecorder != null)
            { 
                
                // Example: Prepare, Start, Stop sets wasUsed, and the second Start runs
                // initAndPrepare before calling start().
                if(this.wasUsed)
                {
                    // We need to re-init and prepare
                    this.initAndPrepare();
                    // Cleared only after re-preparing succeeds. If initAndPrepare throws, the next
                    // Start tries again.
                    this.wasUsed = false;
                }
                
                mRecorder.start();

                return 0;
            }
        }
        catch (final Throwable e)
        {
            ERROR("AudioRecorderStart()", e);
        }
        
        return 1;
    }
    
    /**
     * Stop recording 
     */
    @Override
    public int AudioRecorderStop()
    {
        DEBUG("AudioRecorderStop()");
       
        try
        {
            if(mRecorder != null)
            {
                mRecorder.stop();
                // Set only when stop() returns normally. If stop() throws, the method returns 1
                // and wasUsed stays as it was.
                this.wasUsed = true;
            }
            
            return 0;
        }
        catch (final Throwable e)
        {
            ERROR("AudioRecorderStop()", e);
        }
        
        return 1;
    }
    
    /**
     * Audio conversion is not performed on Android; always reports success.
     */
    @Override
    public int AudioRecorderConvertAudio(String outpath)
    {
        DEBUG("AudioRecorderConvertAudio(\"" + outpath + "\")");
        
        // The outpath argument is only logged.
        return 0; 
    }

}
