/*
 * Classifies integer statuses: only the nine listed values count as known, and any other value,
 * including 0, returns false.
 */
package bluetooth.le.lib.bean;

/**
 * Status codes that are treated as known errors
 */
@SuppressWarnings("WeakerAccess")
public abstract class StatusCodes {

    public static boolean isKnownStatus(final int status) {
        switch(status){
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 13:
            case 15:
            case 133:
            case 257:
                return true;
            default:
                return false;
        }
    }

}
