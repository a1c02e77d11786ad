package com.fenvetix.core.schedule;

import java.io.Serializable;

/**
 * 时间调度执行者.
 */
public abstract class ScheduleExecutor implements Serializable {

}
