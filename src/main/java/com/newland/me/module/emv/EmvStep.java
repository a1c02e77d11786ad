package com.newland.me.module.emv;

import java.util.Arrays;
import java.util.List;

/** Steps of an EMV transaction. */
public enum EmvStep {
    INIT,
    CARD_DETECTED,
    CARD_READ,
    APP_SELECTED,
    AWAIT_CONFIRM,
    ONLINE_RESULT,
    SECOND_ISSUANCE_READY,
    SECOND_ISSUANCE_RUNNING,
    FINISHED;

    /** Card detection, reading, application selection, then the confirmation of the result. */
    public static List<EmvStep> defaultSteps() {
        return Arrays.asList(CARD_DETECTED, CARD_READ, APP_SELECTED, AWAIT_CONFIRM);
    }

    /** The step after this one in the list (the first for INIT), or null after the last. */
    public EmvStep nextStep(List<EmvStep> steps) {
        int i = steps.indexOf(this);
        if (this == INIT) {
            return steps.isEmpty() ? null : steps.get(0);
        }
        return i < 0 || i + 1 >= steps.size() ? null : steps.get(i + 1);
    }
}
