package android.TouchCalibrate;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device: getInputEvent's native library and the touch panel it reads. Each
 * getInputEvent reads touches, "x y state" a line, from the file -Dtouch.events names, one every
 * -Dtouch.interval ms (default 0), and saves the calibration to the file -Dtouch.calibration names.
 */
@Implements(getInputEvent.class)
public class ShadowGetInputEvent {
    private BufferedReader touches;

    /** Null at the end, on a line it can't read, or with no file: a failed read. */
    @Implementation
    protected int[] getTouchCoordinate() {
        try {
            Thread.sleep(Long.getLong("touch.interval", 0));
            if (touches == null) touches = new BufferedReader(new FileReader(System.getProperty("touch.events")));
            String[] report = touches.readLine().trim().split("\\s+");
            return new int[] {Integer.parseInt(report[0]), Integer.parseInt(report[1]), Integer.parseInt(report[2])};
        } catch (IOException | InterruptedException | RuntimeException e) {
            return null;
        }
    }

    @Implementation
    protected int savecoordinate(int xmin, int ymin, int xmax, int ymax) {
        try (FileWriter out = new FileWriter(System.getProperty("touch.calibration"))) {
            out.write("xmin=" + xmin + "\nymin=" + ymin + "\nxmax=" + xmax + "\nymax=" + ymax + "\n");
            return 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }
}
