package bluetooth.le.lib.bean.sim;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands SIM events from the box on to the app's event bus; a null event carries nothing and is
 * not posted.
 */
public final class SimEventDispatcher {

    public static void dispatch(Object event) {
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    private SimEventDispatcher() {
    }
}
