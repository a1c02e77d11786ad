package cn.com.melrevik.util.algorithm;

public class DesException extends RuntimeException {

    /**
     * constructor of DesException <br/>
     * {@link DesException}
     */
    public DesException() {
        super();
    }

}
