/*
 * Runs a translucent full-screen secure keyboard whose drawing and key logic live in a native
 * session. onCreate reads the launch extras, builds a layout anchored to the bottom that holds two
 * GLSurfaceViews, and creates the session through SAKbdJniLib. The views' renderers pass each
 * surface and frame callback to that session. Touches on the input view go to the session, and its
 * status code decides vibration, a warning toast, closing, and the status broadcast to the same
 * package. The back key, a tap above the keyboard area, status 1, or a "close" broadcast can each
 * close it, and the shared canClose flag lets only the first one act.
 */
package com.sa.isecurity.plugin;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Bundle;
import android.os.Debug;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SAKbdActivity extends Activity {
	// jni wrapper
	
	SAKbdJniLib nativeLib;
	/**
	 * Fetched again on each qualifying ACTION_DOWN rather than once.
	 */
	Vibrator vibrator;
	/**
	 * Read from the "kbdVibrator" extra; enables an 80 ms vibration on touch-down.
	 */
	boolean vibrateOnTouch;
	Context appContext;

	// broadcast

	String sakbdActionPrefix = "SAKBD.ACTION_EDIT.HANDLE";
	/**
	 * Incoming commands use sakbdActionPrefix and outgoing status uses this prefix, each followed
	 * by "_" and the native handle, so separate sessions get separate actions.
	 */
	private String saetActionPrefix = "SAET.ACTION_EDIT.HANDLE";
	
	private String maskString; // mask string
	private short softKbdType; // soft keyboard type
	/**
	 * 0 selects a translucent keyboard surface drawn on top with a light dim; any other value
	 * gives a darker dim and popDrawFrame(true).
	 */
	short softKbdView2;
	private int screenWidth;
    int screenHeight ;
    /**
     * Pixel height derived from screen height and orientation; it sizes popView, the keyboard
     * strip and the outside-tap margin.
     */
    int keyboardHeight;
     /**
      * Also passed to the native surfaceChanged call.
      */
     int orientation;           // 1 - portrait, 0 - landscape

	private final short kbdModeOne = 1;
	private final short kbdModeTwo = 2;
	
	/**
	 * The edit layout's id matters because the keyboard layout is placed ABOVE it.
	 */
	private final int rootViewId = 0x10001;
	private final int softKbdViewId = rootViewId + 1;
	private final int editViewId = softKbdViewId + 1;
	
	/**
	 * Cleared by whichever close path runs first, so later paths neither broadcast nor call finish
	 * again.
	 */
	boolean canClose = true;
	
	private RelativeLayout rootLayout;
    private RelativeLayout editLayout;
	private GLSurfaceView popView;
	
	private RelativeLayout softKbdLayout;
	private GLSurfaceView softKbdView;
	private SAKbdReceiver receiver;
	
	public class SAKbdReceiver extends BroadcastReceiver{
		final SAKbdActivity owner;
		public SAKbdReceiver(SAKbdActivity owner) {
			this.owner = owner;
		}

		int receivedHandle;
		String command;
		String closeCommand = "close";		
	
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilt on each call from the current handle, the same string that onStart registers
			// in the filter.
			String receiveAction = owner.sakbdActionPrefix+"_"+owner.nativeLib.handle;
			
			String action = intent.getAction();
			if (action.equals(receiveAction)) {
				receivedHandle = intent.getIntExtra("SAKbdHandle", -1);
				// Checks the handle extra as well as the action; a missing extra yields -1, which
				// matches only a session whose handle is -1.
				if (receivedHandle == owner.nativeLib.getHandle()) {
					command = intent.getStringExtra("SAKbdCommand");
					// Only the exact "close" command is acted on and other commands are ignored.
					if (command.compareTo(closeCommand) == 0 && canClose) {
						// Flag 0 with zero coordinates, as for the back key, but unlike the back
						// key no CloseInfo status broadcast follows.
						broadcastCloseEvent(0, 0, 0);
						owner.finish();
						canClose = false;
					}
				}
			}
			
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView for the window feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appContext = this.getApplicationContext(); 

		initRootLayout();
		setContentView(rootLayout);
		
		// readExtras must run before both init calls, which read orientation, keyboardHeight and
		// the two type extras. initRootLayout comes first because initSoftKbd recolors rootLayout.
		readExtras();
		
		// Creates nativeLib, which the renderers, listeners and onStart all use.
		initEditView();

		initSoftKbd();
		
		//touch event for layout
		LayoutParams editParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		LayoutParams softPanelParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Stacks the keyboard directly on top of the input layout, which sits at the parent's
		// bottom.
		softPanelParams.addRule(RelativeLayout.ABOVE,editViewId);
		//add the inputview into the rootlayout
		rootLayout.addView(editLayout, editParams);
		//add the soft keyboard into the rootlayout
		rootLayout.addView(softKbdLayout, softPanelParams);
		//set the listener for layout
		rootLayout.setOnTouchListener(rootTouchListener);
		popView.setOnTouchListener(popTouchListener);	
		// poll the native content length
		pollContentLength();
	}
	
	private void initRootLayout() {
		rootLayout = new RelativeLayout(this);
		rootLayout.setId(rootViewId);
		rootLayout.setGravity(Gravity.BOTTOM);
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
	}

	private void readExtras() {
		Bundle bundle = this.getIntent().getExtras();
		this.maskString = bundle.getString("maskStr");
		this.vibrateOnTouch = bundle.getBoolean("kbdVibrator");
		this.softKbdView2 = bundle.getShort("softkbdView");
		this.softKbdType = bundle.getShort("softkbdType");
		
		DisplayMetrics dm = new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(dm);
	    screenWidth = dm.widthPixels;
	    screenHeight = dm.heightPixels;
	    
	    // Portrait only when width is strictly less than height; a square screen counts as
	    // landscape.
	    if (screenWidth < screenHeight) {
	    	orientation = 1;
	    	// Integer division happens first: 1920 / 10 = 192, times 4 = 768 px, and a height of
	    	// 1925 also gives 768.
	    	keyboardHeight = (int)(screenHeight / 10 * 4);
	    } else {
	    	orientation = 0;
	    	// Landscape example: 1080 / 8 = 135, times 4 = 540 px.
	    	keyboardHeight = (int)(screenHeight / 8 * 4);
	    }
	    
	}

	private void initSoftKbd() {
		softKbdLayout = new RelativeLayout(this);
		
		softKbdLayout.setId(softKbdViewId);
		if (softKbdView2 == 0) {
			softKbdLayout.setBackgroundColor(Color.TRANSPARENT);			
		}
		
		RelativeLayout shapeLayout = new RelativeLayout(this);
		// The keyboard surface lives in a strip a quarter of keyboardHeight tall, e.g. 768 / 4 =
		// 192 px.
		RelativeLayout.LayoutParams shapeParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(keyboardHeight / 4));
		softKbdLayout.addView(shapeLayout, shapeParams);
		// A 10 px grey line along the strip's bottom, added only when both extras are 0.
		if (softKbdView2 == 0 && softKbdType == 0) {
			LinearLayout shape = new LinearLayout(this);
			shape.setBackgroundColor(Color.rgb(212, 215, 218));
			RelativeLayout.LayoutParams shapeParams2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 10);
			shapeParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			shapeLayout.addView(shape, shapeParams2);
		}

		// Alpha 10 gives a nearly clear dim and 120 a visible one.
		if (softKbdView2 == 0) {
			rootLayout.setBackgroundColor(Color.argb(10, 0, 0, 0));
		} else {
		    rootLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));
		}
		
		softKbdView = new GLSurfaceView(this);
		if (softKbdView2 == 0) {
			// Transparency needs an 8-bit alpha channel and a translucent holder format; the
			// config chooser must be set before setRenderer.
			softKbdView.setZOrderOnTop(true);
			softKbdView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			softKbdView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}

		// Starts this view's GL thread; its callbacks use nativeLib, which initEditView already
		// created.
		softKbdView.setRenderer(softKbdRenderer);
		RelativeLayout.LayoutParams softKbdParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		softKbdParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		shapeLayout.addView(softKbdView, softKbdParams);
	}

	private void initEditView() {

		editLayout = new RelativeLayout(this);
		editLayout.setId(editViewId);
		editLayout.setBackgroundColor(Color.TRANSPARENT);
		
		// This name keys the native session and is echoed back in close broadcasts.
		String key = this.getIntent().getExtras().getString("saEditTextName");
		nativeLib = new SAKbdJniLib(key);
	
		// In landscape a nonzero keyboard type is forced to 0, but only here at creation;
		// onConfigurationChanged does not repeat it.
		if (orientation == 0 && softKbdType != 0) {
			nativeLib.setKeyboardType((short) 0);
		}
  	
		popView = new GLSurfaceView(this);
		popView.setBackgroundDrawable(null);
		popView.setRenderer(popRenderer);
	
		// The input view is screenWidth by keyboardHeight, e.g. 1080 by 768 on a 1080 by 1920
		// portrait screen.
		editLayout.addView(popView, screenWidth, keyboardHeight);

		//create the broadcast receiver
		receiver = new SAKbdReceiver(this);
	}
	
	/*
	 * touch listeners
	 */
	private OnTouchListener rootTouchListener = new OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				// Integer division, then widened: 768 / 5 = 153.0.
				float margin = (float)(keyboardHeight / 5);
				// Closes when the lift is at or above screenHeight minus keyboardHeight minus
				// margin: 1920 - 768 - 153 = 999, so y = 999 closes and y = 1000 does not.
				if (!(event.getY() > (screenHeight - keyboardHeight - margin)) && canClose) {
					finish();
					// Flag 1 marks an outside tap and carries its coordinates.
					broadcastCloseEvent(1, event.getX(), event.getY());
					broadcastStatus(1);
					canClose = false;
				}					
			}	
			// Every root touch is consumed, whether or not it closed.
			return true;
		}		
	};
	
	private OnTouchListener popTouchListener = new OnTouchListener(){
		public boolean onTouch(View v, MotionEvent event) {
			
			// Other actions such as cancel skip the native call and go straight to polling.
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_MOVE)				
			{
				// The native call happens before the edge filter, so touches at the left or top
				// edge still reach the session.
				int status = nativeLib.touchPosition(event.getAction(),event.getX(), event.getY());
				// Touches within 0.1 px of the left or top edge stop here, with no vibration,
				// close or broadcast.
				if (event.getY() < 0.1 || event.getX() < 0.1) {
					return true;
				}

				// Vibrates only on touch-down and only when the session did not return -1.
				if (vibrateOnTouch && status != -1) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
						vibrator.vibrate(80);
					}
				}
				// -1 makes the touch count as handled, with nothing broadcast.
				if (status == -1) {
					return true;
				} else if (status == 1 && canClose) {
					// shutdown screen
					broadcastCloseEvent(0, 0, 0);
					finish();
					canClose = false;
				}
				// This status shows a warning toast and then still broadcasts as UpdateInfo.
				if (status == (int)0x80001) {
					Toast.makeText(appContext, "提醒：安全输入键盘正被监控！", Toast.LENGTH_SHORT).show();	
				}
				broadcastStatus(status);
			}
			pollContentLength();
			// Returns false so the touch is not marked consumed.
			return false;
		}
	};

	/*
	 * renderers
	 */
	private Renderer popRenderer = new Renderer() {

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			// popView's renderer drives the non-"pop" native calls, while softKbdView's renderer
			// uses the "pop" ones.
			nativeLib.surfaceCreated();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// Passes the orientation current when the surface changes, as updated by
			// onConfigurationChanged.
			nativeLib.surfaceChanged(width, height,orientation);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			nativeLib.drawFrame();
		}
	};
	
	private Renderer softKbdRenderer = new Renderer() {
		
		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			nativeLib.popSurfaceChanged(width, height);
		}
		
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			nativeLib.popSurfaceCreated();
		}
	
		@Override
		public void onDrawFrame(GL10 gl) {
			// The flag passed is simply whether softKbdView2 is nonzero.
			if (softKbdView2 == 0) {
				nativeLib.popDrawFrame(false);
			} else {
				nativeLib.popDrawFrame(true);
			}
		}
	};

	
	/*the following are events handler*/

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Repeats the height rules of readExtras. Landscape always uses the darker 120 dim and
		// forces the keyboard layout visible, whatever softKbdView2 is.
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    screenWidth = dm.widthPixels;
	    screenHeight = dm.heightPixels;
	    keyboardHeight = 0;		
		if (screenWidth < screenHeight) {
			orientation  = 1;
			keyboardHeight = (int)(screenHeight / 10 * 4);
			if (softKbdView2 == 0) {
				rootLayout.setBackgroundColor(Color.argb(10, 0, 0, 0));
			} else {
				rootLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));
			}
		} else {
			orientation = 0;
			softKbdLayout.setVisibility(View.VISIBLE);						
			rootLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));
			keyboardHeight = (int)(screenHeight / 8 * 4);
		}
		// These new params carry no placement rules and replace popView's old ones; the keyboard
		// strip height is not recomputed.
		RelativeLayout.LayoutParams editViewParam=new RelativeLayout.LayoutParams(screenWidth, keyboardHeight);
        popView.setLayoutParams(editViewParam);	
	}

	@Override
	public void onStart() {
		super.onStart();
		
		IntentFilter filter = new IntentFilter();
		// Must equal the action string that the receiver rebuilds in onReceive.
		filter.addAction(sakbdActionPrefix+"_"+nativeLib.handle);
		this.registerReceiver(receiver, filter);
		// Shows a long toast at the top center while a debugger is attached.
		if (android.os.Debug.isDebuggerConnected()) {
			Toast toast = Toast.makeText(getApplicationContext(), "提醒：检测到测试器！",
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only popView's GL thread is paused here and resumed in onResume; softKbdView is not.
		popView.onPause();
	}

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy, pairing with the registration in onStart.
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		popView.onResume();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so all key-downs are consumed; only the first back press
		// closes.
		if (keyCode == KeyEvent.KEYCODE_BACK && canClose) {
			// shutdown screen
			broadcastCloseEvent(0, 0, 0);
			broadcastStatus(1);
			canClose = false;
			finish();
		}
		return true;
	}

	final void pollContentLength() {
		for (int i = 0; i < nativeLib.getContentLength(); i++) {
			
		}
	}	
	
	/**
	 * Status 1 maps to CloseInfo, 2 to OpenInfo and any other value, including native codes, to
	 * UpdateInfo. setPackage limits delivery to this app.
	 */
	final void broadcastStatus(int command){
		Intent intent=new Intent();
        intent.setAction(saetActionPrefix+"_"+nativeLib.handle);
        intent.setPackage(getPackageName());
        
        intent.putExtra("SAKbdHandle", nativeLib.handle);
        if (command== 1) {
        	intent.putExtra("SAKbdInfo","CloseInfo");
		}
        else if( command == 2)
        {
        	intent.putExtra("SAKbdInfo","OpenInfo");
        }
        else {
			intent.putExtra("SAKbdInfo","UpdateInfo");
		}
        
        this.sendBroadcast(intent);
	}
	
	/**
	 * Uses one fixed action for all sessions and names the session by nativeLib.name. The flag is
	 * sent as a decimal string and the coordinates as floats.
	 */
	final void broadcastCloseEvent(int flag, float x, float y) {
		Intent intent=new Intent();
        intent.setAction("com.sa.isecurity.plugin.sakbd");
        intent.setPackage(getPackageName());
 	    
        intent.putExtra("SAKbdName", nativeLib.name);    
        intent.putExtra("SAKbdInfo","CloseInfo");
        intent.putExtra("SAKbdFlag", String.format("%d", flag));
        intent.putExtra("SAKbdEventX", x);
        intent.putExtra("SAKbdEventY", y);
        this.sendBroadcast(intent);
	}
	
}
