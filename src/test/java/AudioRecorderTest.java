/*
 * Drives AudioRecorder through prepare, start, stop, reset and convert, and inspects the
 * MediaRecorder it holds through its Robolectric shadow. Prepare must set microphone input, MPEG-4
 * with AAC, and an output file under the activity's files directory. Start returns 1 when there is
 * no recorder, and a stopped recorder can be started again with its first configuration.
 */
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;

import com.ideaworks3d.marmalade.LoaderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest
{
    private LoaderActivity activity;
    private final AudioRecorder recorder = new AudioRecorder();

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(LoaderActivity.class).setup().get();
    }

    /**
     * Reads the private field mRecorder by reflection, so renaming that field breaks these tests.
     * Each call returns whichever recorder is current, and that changes after every Prepare.
     */
    private MediaRecorder mediaRecorder() throws Exception
    {
        java.lang.reflect.Field field = AudioRecorder.class.getDeclaredField("mRecorder");
        field.setAccessible(true);
        return (MediaRecorder) field.get(recorder);
    }

    @Test
    public void recordsFromTheMicAsMpeg4AacToFilesDirAndAgainAfterStop() throws Exception
    {
        assertEquals(0, recorder.AudioRecorderPrepare("clip.mp4"));
        ShadowMediaRecorder shadow = shadowOf(mediaRecorder());
        assertEquals(activity.getFilesDir().getAbsolutePath() + "/clip.mp4", shadow.getOutputPath());
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertEquals(MediaRecorder.OutputFormat.MPEG_4, shadow.getOutputFormat());
        assertEquals(MediaRecorder.AudioEncoder.AAC, shadow.getAudioEncoder());

        assertEquals(0, recorder.AudioRecorderStart());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        assertEquals(0, recorder.AudioRecorderStop());

        // A stopped recorder is unconfigured; Start has to set it up again.
        mediaRecorder().setOutputFile("elsewhere.mp4");
        assertEquals(0, recorder.AudioRecorderStart());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        // The path is clip.mp4 again although elsewhere.mp4 was set after the stop, so Start
        // reapplied the prepared file. The shadow was taken before stopping, so the same
        // MediaRecorder object was reused.
        assertEquals(activity.getFilesDir().getAbsolutePath() + "/clip.mp4", shadow.getOutputPath());
    }

    @Test
    public void startFailsWithoutARecorderWhileStopSucceeds() throws Exception
    {
        // Before any Prepare, Start fails with 1 while Stop still returns 0.
        assertEquals(1, recorder.AudioRecorderStart());
        assertEquals(0, recorder.AudioRecorderStop());

        recorder.AudioRecorderPrepare("clip.mp4");
        ShadowMediaRecorder first = shadowOf(mediaRecorder());
        // A second Prepare releases the recorder made by the first before replacing it.
        recorder.AudioRecorderPrepare("clip.mp4");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, first.getState());

        ShadowMediaRecorder second = shadowOf(mediaRecorder());
        // Reset releases the current recorder, after which Start fails again as if Prepare had
        // never run.
        assertEquals(0, recorder.AudioRecorderReset());
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, second.getState());
        assertEquals(1, recorder.AudioRecorderStart());
        assertEquals(0, recorder.AudioRecorderStop());
    }

    @Test
    public void convertAudioOnlyReportsSuccess()
    {
        assertEquals(0, recorder.AudioRecorderConvertAudio("clip.m4a"));
    }
}
