package com.rentatro.kms.component.appmanager.timer;

import static org.junit.Assert.assertEquals;

import com.rentatro.kms.component.appmanager.appcontent.AppContentTimerSettings;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** The repeated timer behind the hourly app content poll, with timeouts of seconds. */
public class TimerHelperTest {
    private final AtomicInteger calls = new AtomicInteger();
    private volatile boolean released;

    /** Called by the timer as AppContentHelper's update() is. */
    public static class Target {
        final Runnable call;

        Target(Runnable call) {
            this.call = call;
        }

        void update() {
            call.run();
        }
    }

    private TimerHelper start(long timeoutInSeconds, Runnable call) throws Exception {
        HashMap<Object, Object> executeFunction = new HashMap<>();
        executeFunction.put("object", new Target(call));
        executeFunction.put("method", Target.class.getDeclaredMethod("update"));
        TimerHelper timer = new TimerHelper();
        timer.setConfigSettings(new AppContentTimerSettings.Builder()
                .setFetchTimeoutInSeconds(timeoutInSeconds)
                .setExecuteFunction(executeFunction)
                .setTimerRunType(TimerRunType.repeated)
                .build());
        return timer;
    }

    private void waitForCalls(int count) throws InterruptedException {
        for (int i = 0; i < 100 && calls.get() < count; i++) {
            Thread.sleep(100);
        }
        assertEquals(count, calls.get());
    }

    @Test
    public void aCallThatThrowsDoesNotStopTheTimer() throws Exception {
        start(1, () -> {
            if (calls.incrementAndGet() == 1) {
                throw new IllegalStateException("the first update fails");
            }
        });
        waitForCalls(2);
    }

    @Test
    public void aTempTimeoutSetDuringTheCallLeavesOneTimer() throws Exception {
        TimerHelper timer = start(3, () -> {
            calls.incrementAndGet();
            while (!released) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException ignored) {
                    // the call goes on, as a call that doesn't wait would
                }
            }
        });
        waitForCalls(1);

        timer.setTempFetchTimeoutInSeconds(2);
        Thread.sleep(100);
        released = true;
        // The temp run comes after 2 s, and the next after 3 s more; a second timer left by the
        // interrupted call would come 3 s after it ended.
        Thread.sleep(4000);
        assertEquals(2, calls.get());
    }
}
