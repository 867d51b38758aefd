/*
 * Loads the AclasTouchCalibrate native library at class initialization to back both native calls.
 */
package android.TouchCalibrate;

public class getInputEvent {  
    public native int[] getTouchCoordinate();  
    public native int savecoordinate(int xmin ,int ymin ,int xmax ,int ymax );
    static{  
        System.loadLibrary("AclasTouchCalibrate");  
    }  
}
