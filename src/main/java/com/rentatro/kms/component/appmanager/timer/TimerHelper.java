/*
 * Calls a reflected method after a timeout on a background thread, and for repeated timers starts
 * a new wait after each call. setConfigSettings must run first, since mThread is null until it
 * starts the first run. Each run sleeps for the temp timeout if it is positive, else the regular
 * one, then calls the method. Then, under the helper's monitor, it clears the temp timeout and
 * reschedules; setTempFetchTimeoutInSeconds takes the same monitor, so the two never interleave.
 */
package com.rentatro.kms.component.appmanager.timer;

import java.lang.reflect.Method;

public class TimerHelper {

    /**
     * Thread of the current run; a run that finds itself replaced stops without rescheduling.
     */
    private Thread mThread;
    private long mStartTimer;
    private long mEndTimer;
    private long mDiff;

    private TimerConfigSettings mTimerConfigSettings;

    /**
     * Replaces the pending wait with a one-off timeout. Interrupting the sleeping thread throws
     * InterruptedException there, so that run ends in its catch without invoking the function. A
     * run that is invoking the function instead ends after it, since it is no longer mThread.
     */
    public synchronized void setTempFetchTimeoutInSeconds(long tempTimeoutInSeconds) {
        mEndTimer = System.currentTimeMillis();
        mThread.interrupt();
        long waitTimer = tempTimeoutInSeconds;
        // A negative value becomes 0, and a stored temp of 0 makes the next run use the regular
        // timeout, so -5 just restarts the regular period from now.
        if (tempTimeoutInSeconds < 0) {
            waitTimer = 0;
        }
        mDiff = 0;
        mTimerConfigSettings.setTempFetchTimeoutInSeconds(waitTimer);
        this.startTimer();
    }
    private long getCurrentDiff() {
        // Every caller of startTimer zeroes mDiff first, so this returns 0 unless another thread
        // set mDiff in between.
        if (mDiff == 0) {
            return 0;
        }
        return mEndTimer - mStartTimer;
    }
    private void startTimer() {
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long diffTime = getCurrentDiff();
                    mDiff = 0;
                    long tempSeconds = mTimerConfigSettings.getFetchTimeoutDiff();
                    // mDiff is 0 here, so the loop is skipped and the check after it sets mDiff to
                    // the whole timeout; e.g. temp 0 and regular 30 give a 30-second wait.
                    if (mTimerConfigSettings.getTempFetchTimeoutInSeconds() > 0) {
                        while (mDiff >= mTimerConfigSettings.getTempFetchTimeoutInSeconds()) {
                            mDiff = mDiff % mTimerConfigSettings.getTempFetchTimeoutInSeconds();
                        }
                        if (mDiff == 0) {
                            mDiff = mTimerConfigSettings.getTempFetchTimeoutInSeconds();
                        }
                    } else {
                        while (mDiff >= mTimerConfigSettings.getFetchTimeoutInSeconds()) {
                            mDiff = mDiff % mTimerConfigSettings.getFetchTimeoutInSeconds();
                        }
                        if (mDiff == 0) {
                            mDiff = mTimerConfigSettings.getFetchTimeoutInSeconds();
                        }
                    }
                    mStartTimer = System.currentTimeMillis();
                    Thread.sleep((mDiff * 1000) + diffTime);


                    // Without both keys nothing is called, but the run still reschedules; the
                    // method is given no arguments.
                    if (mTimerConfigSettings.getExecuteFunction() != null && mTimerConfigSettings.getExecuteFunction().containsKey("object") && mTimerConfigSettings.getExecuteFunction().containsKey("method")) {
                        Object obj = mTimerConfigSettings.getExecuteFunction().get("object");
                        Method method = (Method) mTimerConfigSettings.getExecuteFunction().get("method");
                        if (method != null) {
                            method.setAccessible(true);
                            // An exception from the call is only printed, so a repeated timer
                            // still reschedules.
                            try {
                                method.invoke(obj);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                    synchronized (TimerHelper.this) {
                        // A newer run replaced this one during the call; it owns the timer and
                        // its temp timeout now.
                        if (mThread != Thread.currentThread()) {
                            return;
                        }
                        mEndTimer = System.currentTimeMillis();
                        mDiff = 0;
                        // The temp timeout thus covers one wait only.
                        if (mTimerConfigSettings.getTempFetchTimeoutInSeconds() > 0) {
                            mTimerConfigSettings.setTempFetchTimeoutInSeconds(0);
                        }
                        if (mTimerConfigSettings.getTimerRunType() == TimerRunType.repeated) {
                            startTimer();
                        }
                    }
                } catch (Exception ex) {
                    // Reached on interruption by setTempFetchTimeoutInSeconds and on any other
                    // exception; this run then starts no further run.
                    ex.printStackTrace();
                }
            }
        });
        mThread.start();
    }

    public void setConfigSettings(TimerConfigSettings timerConfigSettings) {
        mStartTimer = 0;
        mEndTimer = 0;
        mDiff = 0;
        mTimerConfigSettings = timerConfigSettings;
        startTimer();
    }

}
