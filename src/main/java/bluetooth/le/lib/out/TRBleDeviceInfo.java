/*
 * Mutable public-field holder; the Boolean flags start false, and the other fields start null or
 * zero.
 */
package bluetooth.le.lib.out;

public class TRBleDeviceInfo {
    public byte Battery;
    public String Name;
    public String NickName;
    public String ProductType;
    public String ServiceId;
    public Boolean isConnected = Boolean.valueOf(false);
    public Boolean isActive = Boolean.valueOf(false);
}
