/*
 * Enumerates READY_TO_BROWSE plus five blocking reasons; getEntries returns the list built once
 * from values().
 */
package io.github.drasavan.tiktokfocus.core.model;

import r1.v_2;

import x1.a_2;

public enum BlockReason {
    READY_TO_BROWSE,
    TIMER_DISABLED,
    COOLDOWN,
    CURFEW,
    DAILY_MINUTES_EXCEEDED,
    DAILY_SESSIONS_EXCEEDED;

    private static final a_2 $ENTRIES = v_2.n(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
