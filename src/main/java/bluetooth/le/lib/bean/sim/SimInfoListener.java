package bluetooth.le.lib.bean.sim;

/**
 * Receives the fields of a SIM info reply as SimResponseParser reads them, then the end of loading.
 */
public interface SimInfoListener {
    void onSimLoaded(Boolean loaded);

    void setImsi(byte[] imsi);

    void setImsiString(String imsi);

    void setSmsp(String smsp);

    void setMsisdn(String msisdn);
}
