/*
 * Runs a full-screen, two-point touch calibration. The top-left marker is shown first. A
 * background thread reads touch samples through the native getInputEvent wrapper, records one
 * press for each corner and passes both corners to savecoordinate. That thread may not change
 * views, so it posts messages to gui_show, which swaps or hides the markers and shows the reboot
 * notice. onCreate builds the views, the wrapper and the thread, onResume starts the thread, and
 * onDestroy stops it.
 */
package android.TouchCalibrate;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class AclasTouchCalibrateActivity extends Activity {
    ImageView imgv_top_left;
    ImageView imgv_buttom_right;
    private getInputEvent Touch;
    private ReaderThread reader;
      final String tag = "ArmTouch";
    private TextView showtext;
    public static final int VISIBLE = View.VISIBLE;
    private static final int INVISIBLE = View.INVISIBLE;
    /**
     * Drives the reader's state machine, which only moves forward: top press, then top release,
     * then bottom press.
     */
    private int status = CALIBRATE_STATUS.WAIT_TOP_DOWN;
    
    private interface CALIBRATE_STATUS{
    	int WAIT_TOP_DOWN = 0x0;
    	int WAIT_TOP_UP = 0x1;
    	int WAIT_BUTTOM_DOWN= 0x2;
    }
    
    private interface MSG_TYPE{
    	int MSG_SHOW_SECOND = 0x1;
    	int MSG_SHOW_NONE= 0x2;
    	int MSG_SHOW_WARNNING= 0x3;
    }
    
    private static  int top_x;
    private static  int top_y;
    private static  int buttom_x;
    private static  int buttom_y;
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may change the
     * views the reader thread cannot touch.
     */
    Handler gui_show = new Handler(){
    	
		 @Override
		 public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 switch(msg.what)
			 {
			 case MSG_TYPE.MSG_SHOW_SECOND:
				 imgv_top_left.setVisibility(INVISIBLE);
				 imgv_buttom_right.setVisibility(VISIBLE);
				 break;
			 case MSG_TYPE.MSG_SHOW_NONE:
				 imgv_top_left.setVisibility(INVISIBLE);
				 imgv_buttom_right.setVisibility(INVISIBLE);
				 break;
			 case MSG_TYPE.MSG_SHOW_WARNNING:
				 showtext.setText("Please reboot system!!");
			 }
		 }
	 };
	 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        
        setContentView(R.layout.main);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            sendBroadcast(new Intent("com.android.action.HIDE_STATUS_BAR"));
        }
        imgv_top_left = findViewById(R.id.imageView_top_left);
	 	imgv_buttom_right = findViewById(R.id.imageView_buttom_right);
	 	showtext =findViewById(R.id.textView1);
	 	imgv_top_left.setVisibility(VISIBLE);
		imgv_buttom_right.setVisibility(INVISIBLE);
		// The thread is only created here, and runflag stays false until onResume calls start.
		Touch = new getInputEvent();
		reader = new ReaderThread();
      }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	// a thread can only be started once; later resumes must not restart it
    	if (reader.getState() == Thread.State.NEW)
    		reader.start();
    }
    
    @Override
	protected void onStop() {
        super.onStop();
    	// Shows the status bar again only on API 14 and 15, a narrower range than the hide in
    	// onCreate, which covers API 14 and up.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            sendBroadcast(new Intent("com.android.action.DISPLAY_STATUS_BAR"));
        }
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // closing stops the reader and its wait
        reader.runflag = false;
        reader.interrupt();
    }
     
     // reads touch events and walks through the two-corner calibration
     class ReaderThread extends Thread {
    	 /**
    	  * Starts false, so run exits at once unless the overridden start was used. It is cleared
    	  * after saving or by onDestroy.
    	  */
    	 boolean runflag = false;
    	 @Override
    	public void run() {
    		super.run();
    		
    		while(runflag){
    			// The third element is read as a press flag, 1 for down and 0 for up; the first
    			// two are the x and y position.
    			int tmp[] = Touch.getTouchCoordinate();
    			// If onDestroy cleared the flag while this read was outstanding, the sample is
    			// dropped rather than advancing the calibration.
    			if(!runflag)
    				break;
    			if(tmp != null)
    			{
    				Log.d(tag, "get coordinate = [" + tmp[0] + "] [" + tmp[1] + "] [" + tmp[2] +"]");
    			}
    			else{
    				// A null read ends the thread for good, nothing is saved, and onResume will
    				// not restart it.
    				Log.d(tag, "get coordinate err");
    				break;
    			}
    			
    			switch(status){
    			case CALIBRATE_STATUS.WAIT_TOP_DOWN:
    				if(tmp[2] == 0x1)
    				{
    					Message msg = gui_show.obtainMessage(MSG_TYPE.MSG_SHOW_SECOND);
    					gui_show.sendMessage(msg);
    					top_x = tmp[0];
    					top_y = tmp[1];
    					Log.d(tag, "x = " + top_x + ", top_y = " + top_y);
    					status = CALIBRATE_STATUS.WAIT_TOP_UP;
    				}
    				break;
    			case CALIBRATE_STATUS.WAIT_TOP_UP:
    				// Waiting for the release keeps the same top-left press from also being taken
    				// as the bottom-right corner.
    				if(tmp[2] == 0x0)
    					status = CALIBRATE_STATUS.WAIT_BUTTOM_DOWN;
    				break;
    			case CALIBRATE_STATUS.WAIT_BUTTOM_DOWN:
    				if(tmp[2] == 0x1)
    				{
    					Message msg = gui_show.obtainMessage(MSG_TYPE.MSG_SHOW_NONE);
    					gui_show.sendMessage(msg);
    					buttom_x = tmp[0];
    					buttom_y = tmp[1];
    					Log.d(tag, "xmin=" + top_x + "\nymin=" + top_y + "\nxmax=" + buttom_x
								+ "\nymax=" +buttom_y);
    					Touch.savecoordinate(top_x, top_y, buttom_x, buttom_y);
    					// Ends the loop after this sample, but the sleep and finish below still
    					// run.
    					runflag = false;
    					msg = gui_show.obtainMessage(MSG_TYPE.MSG_SHOW_WARNNING);
    					gui_show.sendMessage(msg);
    					try {
							// Holds the reboot notice for 60000 ms (1 × 60 × 1000). An interrupt
							// from onDestroy ends the wait early, and finish then closes the
							// activity.
							sleep(1*60*1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
    					finish();
    				}
    				break;
    			}
    		}
    	}
    	@Override
    	public synchronized void start()
    	{
    		// Set before super.start so the new thread sees true when run reaches its loop.
    		runflag = true;
    		super.start();
    	}
     }
}
