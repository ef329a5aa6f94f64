/*
 * Enumerates READY_TO_BROWSE plus five blocking reasons; getEntries returns the list built once
 * from values().
 */
package io.github.drasavan.tiktokfocus.core.model;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

public enum BlockReason {
    READY_TO_BROWSE,
    TIMER_DISABLED,
    COOLDOWN,
    CURFEW,
    DAILY_MINUTES_EXCEEDED,
    DAILY_SESSIONS_EXCEEDED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
