/*
 * Picks whether TimerHelper stops after one call or schedules the next wait.
 */
package com.rentatro.kms.component.appmanager.timer;

public enum TimerRunType {
    once, repeated
}
