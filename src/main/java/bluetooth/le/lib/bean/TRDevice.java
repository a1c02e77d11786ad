/*
 * Read-only view over a BoxDevice. getAuthErr and getAuthRslt create its authenticator on first
 * use if none exists yet.
 */
package bluetooth.le.lib.bean;

public class TRDevice {

    private BoxDevice mDevice;

    public TRDevice(BoxDevice device) {
        mDevice = device;
    }

    public int getAuthErr() {
        return mDevice.getAuthTarget().getErrorCode();
    }

    public byte[] getAuthRslt() {
        return mDevice.getAuthTarget().getAuthBytes();
    }

    public DeviceInfo getDeviceInfo(){
        return mDevice.getDeviceInfo();
    }

    public SimInfo getSimInfo(){
        return mDevice.getSimInfo();
    }
}
