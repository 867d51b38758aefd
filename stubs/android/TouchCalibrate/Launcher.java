/*
 * Runs the activity in-process under Robolectric, unlike Android's launcher, which starts it by
 * intent, then polls every 100 ms, printing each screen change until the activity finishes or its
 * reader thread stops.
 */
package android.TouchCalibrate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The start: stands in for Android's launcher, with Robolectric as the host. See the README. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    private String screen;

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        Activity app = Robolectric.setupActivity(AclasTouchCalibrateActivity.class);
        Thread reader = ReflectionHelpers.getField(app, "reader");
        for (boolean running = true; running; Thread.sleep(100)) {
            running = !app.isFinishing() && reader.isAlive();
            shadowOf(Looper.getMainLooper()).idle();
            String now = "screen: top-left " + app.findViewById(R.id.imageView_top_left).isShown()
                    + ", bottom-right " + app.findViewById(R.id.imageView_buttom_right).isShown()
                    + ", text \"" + ((TextView) app.findViewById(R.id.textView1)).getText() + "\"";
            if (!now.equals(screen)) System.out.println(screen = now);
        }
        System.out.println(app.isFinishing() ? "activity finished" : "reader stopped");
        for (Intent sent : shadowOf(app.getApplication()).getBroadcastIntents()) {
            System.out.println("broadcast: " + sent.getAction());
        }
    }
}
