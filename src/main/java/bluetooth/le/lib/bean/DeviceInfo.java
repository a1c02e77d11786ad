/*
 * Plain holder for one box's identity, serial, firmware version and battery.
 */
package bluetooth.le.lib.bean;

public class DeviceInfo {
    public String mac;
    public String mtsn;
    public byte[] mtsnByte;
    public String name;
    public int battery = 0;
    public int cos;
}
