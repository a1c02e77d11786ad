/*
 * Defines an action bound to one message id, with executed and finished flags that dispatchers
 * read and reset, and defaults of always executable with no timeout.
 */
package com.zalrilix.sdk.nrs.nr.action;

import com.zalrilix.sdk.log.LogUtil;
import com.zalrilix.sdk.nrs.nr.controller.MessageSender;

public abstract class BaseAction {

	protected boolean finished = false;

	/**
	 * Set by ActionDispatcher after handle returns; cleared by reset.
	 */
	public boolean executed = false;

	public void reset() {
		this.finished = false;
		this.executed = false;
	}

	public void setFinished(Boolean isFinished) {
		this.finished = isFinished;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean canExecute() {
		return true;
	}

	/**
	 * A negative value means dispatch schedules no expiry timer.
	 */
	public int getTimeout() {
		return -1;
	}

	/**
	 * Logs the finished flag but returns true whatever it holds; the result becomes
	 * ExpireEvent.isFinishTask.
	 */
	public boolean checkFinishTask()
	{
		boolean isFinishTask = finished;
		LogUtil.i("absaction", "isFinishTask=" + isFinishTask);
		return true;
	}

	public abstract int getMsgId();

	public abstract ActionContext handle(byte[] data, MessageSender sender,
                                         ActionContext currentContext);
}
