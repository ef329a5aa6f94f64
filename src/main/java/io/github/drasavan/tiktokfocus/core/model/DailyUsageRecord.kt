/*
 * One day's usage counters, keyed by DisciplineEngine.computeDayKey.
 */
package io.github.drasavan.tiktokfocus.core.model

data class DailyUsageRecord(
    val dayKey: String,
    val interceptedCount: Int = 0,
    val sessionsCount: Int = 0,
    val browsedMinutes: Int = 0,
    val earlyEndedCount: Int = 0,
)
