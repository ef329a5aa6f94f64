/*
 * What the settings screen shows of usage: today, the last seven days oldest first, the session
 * log newest first, the heartbeat and the streak.
 */
package io.github.drasavan.tiktokfocus.core.model

data class UsageSummary(
    val today: DailyUsageRecord,
    val last7Days: List<DailyUsageRecord>,
    val sessionLogs: List<SessionLogEntry>,
    val heartbeat: HeartbeatInfo,
    val streakDays: Int,
)
