/*
 * Wraps one native keyboard session. The constructor asks the native library for a handle keyed by
 * the given name, and each public method passes that handle first to its matching private native
 * method. handle and name are the only state kept. The static initializer loads the library when
 * the class is initialized, so it runs before the constructor's first native call.
 */
package com.sa.isecurity.plugin;

public class SAKbdJniLib {
	
	  /**
	   * Stays -1 until createNativeSession returns. It is public and mutable, and the activity
	   * reads it directly to build broadcast actions.
	   */
	  public int handle = -1;
	  /**
	   * Set only after the session exists; the activity sends it in close broadcasts.
	   */
	  public String name = null;
	  public SAKbdJniLib(String name) {
	   handle = this.createNativeSession(name);
	   this.name = name;
	  }

	  /**
	   * Leaves handle unchanged after the native session is destroyed.
	   */
	  public final void destroySession() {
	   destroyNativeSession(handle);
	  }

	  public final void surfaceCreated(){
	   setNativeSurfaceCreated(handle);
	  }

	  public final void drawFrame() {
	   setNativeDrawFrame(handle);
	  }

	  /**
	   * The activity passes its orientation as v, 1 for portrait and 0 for landscape.
	   */
	  public final void surfaceChanged(int w, int h, int v) {
	   setNativeSurfaceChanged(handle, w, h, v);
	  }

	  public final void popSurfaceCreated() {
	   setNativePopSurfaceCreated(handle);
	  }

	  /**
	   * The activity passes true when its softKbdView2 extra is nonzero.
	   */
	  public final void popDrawFrame(boolean view) {
	   setNativePopDrawFrame(handle, view);
	  }

	  public final void popSurfaceChanged(int w, int h) {
	   setNativePopSurfaceChanged(handle, w, h);
	  }

	  /**
	   * Returns the native status; the activity reads -1 as an ignored touch and 1 as a close
	   * request.
	   */
	  public final int touchPosition(int action, float x, float y) {
	   return setNativeTouchPos(handle, action, x, y);
	  }

	  /**
	   * Returns the native result unchanged.
	   */
	  public final boolean applyAppPublicKey(String modulus) {
	   return setNativePublicKeyAppModulus( handle,  modulus);
	  }

	  public final boolean applyPublicKey(String modulus) {
	   return setNativePublicKeyModulus(handle, modulus);
	  }

	  public final void setAcceptedInput(String input) {
	   setNativeAccepts(handle, input);
	  }

	  public final void setMinLength(short len) {
	   setNativeMinLength(handle, len);
	  }

	  public final void setMaxLength(short len) {
	   setNativeMaxLength(handle, len);
	  }

	  public final void setRandomKeyboard(boolean enabled) {
	   setNativeKbdRandom(handle, enabled);
	  }

	  /**
	   * Returned as a short, straight from the native side.
	   */
	  public final short getContentLength() {
	   return getNativeContentLen(handle);
	  }

	  /**
	   * Always passes null as the second native argument.
	   */
	  public final String getContent() {
	   return getNativeContent(handle, null);
	  }

	  public final int clearPlaintext() {
	   return clearNativePlaintext(handle);
	  }

	  /**
	   * Returns the same value as the public handle field.
	   */
	  public final int getHandle() {
	   return handle;
	  }

	  public final void setContentType(int ctype) {
	   setNativeContentType(handle, ctype);
	  }

	  public final void setKeyboardType(short type) {
	   setNativeKbdType(handle, type);
	  }

	  public final void setKeyboardStyle(short style) {
	   setNativeKbdStyle(handle, style);
	  }

	  public final void setKeyboardMode(short mode) {
	   setNativeKbdMode(handle, mode);
	  }

	  /**
	   * Calls setNativeMode, a separate native call from setNativeKbdMode, with mode 0.
	   */
	  public final void resetMode() {
	   setNativeMode(handle, (short) 0);
	  }
	    
	    private native int createNativeSession(String key);

	    private native void destroyNativeSession(int key);

	    private native void setNativeSurfaceCreated(int key);

	    private native void setNativeDrawFrame(int key);

	    private native void setNativeSurfaceChanged(int key, int w, int h, int v);

	    private native void setNativePopSurfaceCreated(int key);

	    private native void setNativePopDrawFrame(int key, boolean popView);

	    private native void setNativePopSurfaceChanged(int key, int w, int h);

	    private native int setNativeTouchPos(int key, int action, float x, float y);

	    private native boolean setNativePublicKeyAppModulus(int key, String value);
	    private native boolean setNativePublicKeyModulus(int key, String value);
	    private native void setNativeAccepts(int key, String value);
	    private native void setNativeMinLength(int key, short minLength);
	    private native void setNativeMaxLength(int key, short maxLength);
	    private native void setNativeKbdRandom(int key, boolean random);
	    private native short getNativeContentLen(int key);
	    private native String getNativeContent(int key, String value);
	    private native int clearNativePlaintext(int key);
	    private native void setNativeContentType(int key, int type);
	    private native void setNativeKbdType(int key, short type);
	    private native void setNativeKbdStyle(int key, short style);
	    private native void setNativeKbdMode(int key, short mode);
	    private native void setNativeMode(int key, short kbdMode);
	    
	    static {
	        // Throws UnsatisfiedLinkError during class initialization if the library cannot be
	        // loaded.
	        System.loadLibrary("iSecurityFENVETIX");
	    }
}
