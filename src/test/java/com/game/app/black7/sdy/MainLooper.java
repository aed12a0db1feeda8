package com.game.app.black7.sdy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Lets the tests wait for work that other threads post to the main thread.
 */
public final class MainLooper {

    /** Runs the main looper's tasks until the condition holds, for ten seconds at most. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
