package bluetooth.le.lib.bean;

import bluetooth.le.lib.BleCommands;

public class KeyHolder {
    protected byte[] key;

    /**
     * create the key from a command template on first use, then copy 8 bytes of response data into it
     */
    public void setKey(byte[] data) {
        // The template is chosen only once, by whether the first data is empty; later calls never
        // change it.
        if (key == null) {
            if (data==null || data.length==0){
                key = BleCommands.CMD_F0F052_02_11.clone();
            }else {
                key = BleCommands.CMD_F0F053_02_10.clone();
            }
        }
        if (data!=null && data.length==8){
            System.arraycopy(data, 0, key, 9, data.length);
        }
    }

    /**
     * get key
     */
    public byte[] getKey() {
        return key;
    }
}
