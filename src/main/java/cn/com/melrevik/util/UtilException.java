package cn.com.melrevik.util;

public class UtilException extends RuntimeException {

    /**
     * constructor of UtilException <br/>
     * {@link UtilException}
     */
    public UtilException() {
        super();
    }

}
