/*
 * Exercises the touch calibration activity under Robolectric by passing touch input through system
 * properties: touch.events names a file of "x y state" lines, touch.calibration names where
 * results are written, and touch.interval delays each read. launch writes the touches, builds the
 * activity, may wait for its reader thread, and then drains the main looper before the assertions
 * run. Each test then checks marker visibility, the saved file, broadcasts and whether the
 * activity is finishing.
 */
package android.TouchCalibrate;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AclasTouchCalibrateActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The file appears only when calibration is saved, so exists() tells whether saving happened.
     */
    private File saved;
    private ActivityController<AclasTouchCalibrateActivity> app;

    /** Launches the app on these touches and, with wait, lets its reader end. */
    private AclasTouchCalibrateActivity launch(String touches, boolean wait) throws Exception {
        File events = tmp.newFile();
        Files.writeString(events.toPath(), touches);
        saved = new File(tmp.getRoot(), "calibration");
        // Set before setup(), which runs create, start and resume, so the reader sees these paths
        // from its first read.
        System.setProperty("touch.events", events.getPath());
        System.setProperty("touch.calibration", saved.getPath());
        app = Robolectric.buildActivity(AclasTouchCalibrateActivity.class).setup();
        // Waits up to 90 s for the thread held in the private field "reader" to end; without wait,
        // the reader may still be running when assertions start.
        if (wait) ((Thread) ReflectionHelpers.getField(app.get(), "reader")).join(90_000);
        // Runs the tasks queued on the main thread so the views show the reader's final updates.
        shadowOf(Looper.getMainLooper()).idle();
        return app.get();
    }

    private static void assertMarkers(AclasTouchCalibrateActivity a, int topLeft, int bottomRight) {
        assertEquals(topLeft, a.findViewById(R.id.imageView_top_left).getVisibility());
        assertEquals(bottomRight, a.findViewById(R.id.imageView_buttom_right).getVisibility());
    }

    @Test
    public void opensFullScreenWithTopLeftMarkerAndStartsReaderOnce() throws Exception {
        AclasTouchCalibrateActivity a = launch("", false);
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertMarkers(a, VISIBLE, INVISIBLE);
        assertEquals("com.android.action.HIDE_STATUS_BAR",
                shadowOf(a.getApplication()).getBroadcastIntents().get(0).getAction());
        // Calls onResume a second time; the test passes only if the activity does not start the
        // same reader thread again.
        app.pause().resume(); // starting the reader thread again would throw
        assertFalse(a.isFinishing());
    }

    @Test
    public void calibratesFromTwoCornersThenCloses() throws Exception {
        // The first press at 10 20 sets the top-left corner and the later presses at 11 21 and 12
        // 22 are not used; after the release, 300 400 sets the bottom-right corner, giving the
        // saved bounds 10, 20, 300, 400.
        AclasTouchCalibrateActivity a = launch("10 20 1\n11 21 1\n12 22 1\n12 22 0\n300 400 1\n", true);
        assertEquals("xmin=10\nymin=20\nxmax=300\nymax=400\n", Files.readString(saved.toPath()));
        assertMarkers(a, INVISIBLE, INVISIBLE);
        assertEquals("Please reboot system!!", ((TextView) a.findViewById(R.id.textView1)).getText().toString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void readFailureStopsWithoutSaving() throws Exception {
        // After the first corner, the second read reaches the end of input, so the bottom-right
        // marker stays up and nothing is written.
        AclasTouchCalibrateActivity a = launch("10 20 1\n", true);
        assertMarkers(a, INVISIBLE, VISIBLE);
        assertFalse(saved.exists());
        assertFalse(a.isFinishing());
    }

    @Test
    public void leavingShowsNoStatusBarAndClosingStopsReader() throws Exception {
        // A 500 ms delay per touch keeps the reader in progress until destroy(); the property is
        // cleared afterwards so it does not carry over to other tests.
        System.setProperty("touch.interval", "500");
        AclasTouchCalibrateActivity a = launch("10 20 1\n10 20 0\n300 400 1\n", false);
        app.pause().stop().destroy();
        System.clearProperty("touch.interval");
        // Only the broadcast sent at start is present, so leaving sends nothing.
        assertEquals(1, shadowOf(a.getApplication()).getBroadcastIntents().size());
        ((Thread) ReflectionHelpers.getField(a, "reader")).join(5_000);
        assertFalse(saved.exists());
    }
}
