/*
 * Settings TimerHelper reads on each run: the object-and-method map to call, the regular and
 * one-off timeouts, and whether to repeat.
 */
package com.rentatro.kms.component.appmanager.timer;

import java.util.HashMap;

public interface TimerConfigSettings {

    HashMap<Object, Object> getExecuteFunction();
    long getFetchTimeoutInSeconds();
    long getTempFetchTimeoutInSeconds();
    long getFetchTimeoutDiff();
    void setTempFetchTimeoutInSeconds(long tempFetchTimeoutInSeconds);
    TimerRunType getTimerRunType();
}
