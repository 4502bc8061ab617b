/**
 * Interface to the AudioRecorder class
 */
public interface AudioRecorder_interface
{
    /**
     * The Android implementation returns 0 for success and 1 for a caught failure.
     */
    public int AudioRecorderPrepare(String fileName);
    public int AudioRecorderReset();
    public int AudioRecorderStart();
    public int AudioRecorderStop();
    public int AudioRecorderConvertAudio(String outputPath);
}
