package cn.com.melrevik.tsm.business.exception;

import cn.com.melrevik.FM_Exception;

public class BusinessException extends FM_Exception{

    private ErrorMessage errorMessage;

    /**
     * Constructs an instance of <code>BusinessException</code> with the specified detail
     * message.
     *
     * @param msg the detail message.
     */
    public BusinessException(String msg) {
        super(msg);
    }

    /**
     * Constructs an instance of <code>BusinessException</code> with the specified detail
     * message.
     *
     * @param msg the detail message.
     * @param errorMessage 错误信息
     */
    public BusinessException(String msg , ErrorMessage errorMessage) {
        super(msg);
        this.errorMessage = errorMessage;
    }

    /**
     * @return the errorMessage
     */
    public final ErrorMessage getErrorMessage() {
        return errorMessage;
    }
    
}
