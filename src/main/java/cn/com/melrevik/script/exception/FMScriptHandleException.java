/*
 * Script-run failure carrying a ScriptHandleExceptionType that is set after construction, so
 * getType returns null until setType is called.
 */
package cn.com.melrevik.script.exception;

import cn.com.melrevik.FM_Exception;

public class FMScriptHandleException extends FM_Exception {

    private ScriptHandleExceptionType type;

    public FMScriptHandleException(String msg) {
        super(msg);
    }

    public final ScriptHandleExceptionType getType() {
        return this.type;
    }

    public final void setType(ScriptHandleExceptionType type) {
        try {
            this.type = type;
        } catch (ScriptHandleGuardException ex) {
        }

    }

    /**
     * Used by execute for a stop-flag exit, an empty script and a jump that does not move forward.
     */
    public enum ScriptHandleExceptionType {
        STOPPED, NO_REQUEST, INVALID_ORDER;
    }
}
