package cn.com.melrevik.script;

public interface ApduHandler {

    public ApduHandler$ApduHandlerType getType();

    public void reset();

    public boolean buildRequest(byte[] apdu);

    public boolean isComplete();

    public boolean isSent();

    public byte[] handleResponse(byte[] response);
}
