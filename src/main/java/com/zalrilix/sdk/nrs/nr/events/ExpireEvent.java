package com.zalrilix.sdk.nrs.nr.events;

/**
 * Posted when an action's reply did not come in time; CmdHandler drops the task when isFinishTask.
 */
public class ExpireEvent {
    public int msgId;
    public boolean isFinishTask;
}
