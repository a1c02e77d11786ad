package bluetooth.le.lib.bean.sim;

/**
 * Takes raw data that the box sends for the SIM.
 */
public interface DataHandler {
    void handleData(byte[] data);
}
