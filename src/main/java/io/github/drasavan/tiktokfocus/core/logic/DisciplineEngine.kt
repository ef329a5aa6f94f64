/*
 * Holds the timing and gating rules for browsing sessions. startSession builds a TimerSnapshot
 * that holds deadlines on both the wall clock and the elapsed clock, and the remaining-time
 * helpers read those deadlines back. settleSession closes a session and reports the minutes to
 * count, and evaluateGate turns the snapshot, config and today's usage into an Allow or Block
 * decision. startSession, settleSession and evaluateGate run sanitized() on the config first;
 * computeStreakDays does not. No state is kept between calls: callers pass in the current times,
 * and computeDayKey and currentMinuteOfDay derive calendar values from a timestamp.
 */
package io.github.drasavan.tiktokfocus.core.logic

import io.github.drasavan.tiktokfocus.core.model.BlockReason
import io.github.drasavan.tiktokfocus.core.model.DailyUsageRecord
import io.github.drasavan.tiktokfocus.core.model.GateDecision
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig
import io.github.drasavan.tiktokfocus.core.model.TimerSnapshot
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import kotlin.math.max

object DisciplineEngine {
    /**
     * Result of settleSession: the snapshot to store, the minutes to count as used, and whether
     * the session was cut short.
     */
    data class SessionSettlement(
        val updatedSnapshot: TimerSnapshot,
        val actualMinutes: Int,
        val endedEarly: Boolean,
    )

    /**
     * Caps the requested length at maxSessionMinutes and, with the daily limit on, at what is left
     * of the daily minutes, but never below 1. Example: daily max 60, browsed 50, session max 30
     * and planned 25 give min(30, max(1, 10)) = 10 minutes. Returns the new snapshot and the
     * minutes actually granted.
     */
    fun startSession(
        rawConfig: ModuleConfig,
        plannedMinutes: Int,
        todayUsage: DailyUsageRecord,
        nowWall: Long,
        nowElapsed: Long,
    ): Pair<TimerSnapshot, Int> {
        val config = rawConfig.sanitized()
        val maxMinutes = if (config.dailyLimitEnabled) {
            minOf(config.maxSessionMinutes, max(1, config.dailyMaxMinutes - todayUsage.browsedMinutes))
        } else {
            config.maxSessionMinutes
        }
        val minutes = plannedMinutes.coerceIn(1, maxMinutes)
        /**
         * Cooldown starts where browsing ends, and both deadlines come from the same start on each
         * clock. For 10 minutes of browsing and a 5-minute cooldown, browsing ends at start + 600
         * 000 ms and cooldown ends at start + 900 000 ms.
         */
        val snapshot = TimerSnapshot(
            sessionStartedWallMs = nowWall,
            sessionStartedElapsedMs = nowElapsed,
            browseUntilWallMs = nowWall + minutes * 60_000L,
            browseUntilElapsedMs = nowElapsed + minutes * 60_000L,
            cooldownUntilWallMs = nowWall + minutes * 60_000L + config.cooldownMinutes * 60_000L,
            cooldownUntilElapsedMs = nowElapsed + minutes * 60_000L + config.cooldownMinutes * 60_000L,
            plannedMinutes = minutes,
            settled = false,
        )
        return snapshot to minutes
    }

    /**
     * A non-positive wall deadline means no session, so the result is 0. Otherwise remaining time
     * is counted on both clocks and the smaller one wins, so moving the wall clock back cannot
     * stretch browsing. Example: 120 000 ms left by wall and 60 000 ms by elapsed gives 60 000.
     */
    fun browseRemainingMs(snapshot: TimerSnapshot, nowWall: Long, nowElapsed: Long): Long {
        if (snapshot.browseUntilWallMs <= 0L) return 0L
        val wallRemaining = (snapshot.browseUntilWallMs - nowWall).coerceAtLeast(0L)
        // The elapsed clock is ignored when it has no start value, reads less than at session
        // start, or has no deadline; then only wall time counts.
        if (snapshot.sessionStartedElapsedMs <= 0L || nowElapsed < snapshot.sessionStartedElapsedMs ||
            snapshot.browseUntilElapsedMs <= 0L
        ) {
            return wallRemaining
        }
        val elapsedRemaining = (snapshot.browseUntilElapsedMs - nowElapsed).coerceAtLeast(0L)
        return minOf(wallRemaining, elapsedRemaining)
    }

    /**
     * Uses the same fallback rules as browseRemainingMs, but the larger clock wins, so cooldown
     * lasts until both clocks agree it is over. Example: 120 000 ms by wall and 60 000 ms by
     * elapsed gives 120 000.
     */
    fun cooldownRemainingMs(snapshot: TimerSnapshot, nowWall: Long, nowElapsed: Long): Long {
        if (snapshot.cooldownUntilWallMs <= 0L) return 0L
        val wallRemaining = (snapshot.cooldownUntilWallMs - nowWall).coerceAtLeast(0L)
        if (snapshot.sessionStartedElapsedMs <= 0L || nowElapsed < snapshot.sessionStartedElapsedMs ||
            snapshot.cooldownUntilElapsedMs <= 0L
        ) {
            return wallRemaining
        }
        val elapsedRemaining = (snapshot.cooldownUntilElapsedMs - nowElapsed).coerceAtLeast(0L)
        return maxOf(wallRemaining, elapsedRemaining)
    }

    /**
     * Measures how long the session ran. It prefers the elapsed clock, then the wall clock, and
     * uses the planned length when neither start is known.
     */
    fun settleSession(
        rawConfig: ModuleConfig,
        snapshot: TimerSnapshot,
        nowWall: Long,
        nowElapsed: Long,
        endedEarly: Boolean,
    ): SessionSettlement {
        val config = rawConfig.sanitized()
        val usedElapsed = snapshot.sessionStartedElapsedMs > 0L && nowElapsed >= snapshot.sessionStartedElapsedMs
        val usedMs = when {
            usedElapsed -> (nowElapsed - snapshot.sessionStartedElapsedMs).coerceAtLeast(0L)
            snapshot.sessionStartedWallMs > 0L -> (nowWall - snapshot.sessionStartedWallMs).coerceAtLeast(0L)
            else -> snapshot.plannedMinutes * 60_000L
        }
        // Early ends under 15 s count as 0 minutes. Longer ones round to the nearest minute and
        // clamp to 1..plannedMinutes: 95 000 ms gives (95 000 + 30 000) / 60 000 = 2, and 20 000
        // ms gives 0, which is raised to 1. A session that ran out counts its full plan.
        val actualMinutes = if (endedEarly) {
            if (usedMs < 15_000L) {
                0
            } else {
                (((usedMs + 30_000L) / 60_000L).toInt()).coerceIn(1, max(1, snapshot.plannedMinutes))
            }
        } else {
            snapshot.plannedMinutes.coerceAtLeast(1)
        }
        val cooldownMs = config.cooldownMinutes * 60_000L
        // Ending early moves the browse deadline to now and restarts the cooldown from now.
        // Elapsed deadlines are written as 0 when the elapsed clock was not usable, which makes
        // the remaining-time helpers fall back to wall time. Otherwise the deadlines from
        // startSession stay unchanged.
        val updated = if (endedEarly) {
            snapshot.copy(
                settled = true,
                browseUntilWallMs = nowWall,
                browseUntilElapsedMs = if (usedElapsed) nowElapsed else 0L,
                cooldownUntilWallMs = nowWall + cooldownMs,
                cooldownUntilElapsedMs = if (usedElapsed) nowElapsed + cooldownMs else 0L,
            )
        } else {
            snapshot.copy(settled = true)
        }
        return SessionSettlement(updated, actualMinutes, endedEarly)
    }

    /**
     * Checks run in a fixed order and the first match wins: master switch off, permanent block,
     * running browse window, curfew, session count, daily minutes, cooldown, and finally
     * READY_TO_BROWSE. Because a running window is checked before curfew and the daily limits, a
     * started session runs to its end even if curfew begins meanwhile.
     */
    fun evaluateGate(
        rawConfig: ModuleConfig,
        snapshot: TimerSnapshot,
        todayUsage: DailyUsageRecord,
        nowWall: Long,
        nowElapsed: Long,
        minuteOfDay: Int,
    ): GateDecision {
        val config = rawConfig.sanitized()
        if (!config.masterEnabled) {
            return GateDecision.Allow(remainingMs = 0L, isFromTimer = false)
        }
        // In every Block below, both limits are reported as 0 when the daily limit is off.
        val dailyMax = if (config.dailyLimitEnabled) config.dailyMaxMinutes else 0
        val sessionMax = if (config.dailyLimitEnabled) config.dailyMaxSessions else 0
        if (config.permanentBlockMode) {
            return GateDecision.Block(
                reason = BlockReason.TIMER_DISABLED,
                cooldownRemainingMs = 0L,
                maxPickMinutes = 0,
                curfewRangeText = null,
                browsedMinutes = todayUsage.browsedMinutes,
                dailyMaxMinutes = dailyMax,
                sessionsCount = todayUsage.sessionsCount,
                dailyMaxSessions = sessionMax,
                interceptedCount = todayUsage.interceptedCount,
            )
        }

        val activeRemaining = browseRemainingMs(snapshot, nowWall, nowElapsed)
        if (activeRemaining > 0L) {
            return GateDecision.Allow(remainingMs = activeRemaining, isFromTimer = true)
        }

        val cooldownRemaining = cooldownRemainingMs(snapshot, nowWall, nowElapsed)
        // Built on every call, but used only in the curfew block.
        val curfewRange = "${TimeFormatter.formatClockMinute(config.curfewStartMinute)} - ${TimeFormatter.formatClockMinute(config.curfewEndMinute)}"
        if (config.curfewEnabled && isInCurfew(minuteOfDay, config.curfewStartMinute, config.curfewEndMinute)) {
            return GateDecision.Block(
                reason = BlockReason.CURFEW,
                cooldownRemainingMs = 0L,
                maxPickMinutes = 0,
                curfewRangeText = curfewRange,
                browsedMinutes = todayUsage.browsedMinutes,
                dailyMaxMinutes = dailyMax,
                sessionsCount = todayUsage.sessionsCount,
                dailyMaxSessions = sessionMax,
                interceptedCount = todayUsage.interceptedCount,
            )
        }

        if (config.dailyLimitEnabled && todayUsage.sessionsCount >= config.dailyMaxSessions) {
            return GateDecision.Block(
                reason = BlockReason.DAILY_SESSIONS_EXCEEDED,
                cooldownRemainingMs = 0L,
                maxPickMinutes = 0,
                curfewRangeText = null,
                browsedMinutes = todayUsage.browsedMinutes,
                dailyMaxMinutes = dailyMax,
                sessionsCount = todayUsage.sessionsCount,
                dailyMaxSessions = sessionMax,
                interceptedCount = todayUsage.interceptedCount,
            )
        }

        if (config.dailyLimitEnabled && todayUsage.browsedMinutes >= config.dailyMaxMinutes) {
            return GateDecision.Block(
                reason = BlockReason.DAILY_MINUTES_EXCEEDED,
                cooldownRemainingMs = 0L,
                maxPickMinutes = 0,
                curfewRangeText = null,
                browsedMinutes = todayUsage.browsedMinutes,
                dailyMaxMinutes = dailyMax,
                sessionsCount = todayUsage.sessionsCount,
                dailyMaxSessions = sessionMax,
                interceptedCount = todayUsage.interceptedCount,
            )
        }

        // Cooldown is checked after curfew and the daily limits, so those reasons win, and only
        // this branch reports a non-zero cooldownRemainingMs.
        if (cooldownRemaining > 0L) {
            return GateDecision.Block(
                reason = BlockReason.COOLDOWN,
                cooldownRemainingMs = cooldownRemaining,
                maxPickMinutes = 0,
                curfewRangeText = null,
                browsedMinutes = todayUsage.browsedMinutes,
                dailyMaxMinutes = dailyMax,
                sessionsCount = todayUsage.sessionsCount,
                dailyMaxSessions = sessionMax,
                interceptedCount = todayUsage.interceptedCount,
            )
        }

        // Uses the same cap as startSession, so the largest pickable length matches what
        // startSession will grant.
        val remainingDaily = if (config.dailyLimitEnabled) {
            minOf(config.maxSessionMinutes, max(1, config.dailyMaxMinutes - todayUsage.browsedMinutes))
        } else {
            config.maxSessionMinutes
        }
        return GateDecision.Block(
            reason = BlockReason.READY_TO_BROWSE,
            cooldownRemainingMs = 0L,
            maxPickMinutes = remainingDaily,
            curfewRangeText = null,
            browsedMinutes = todayUsage.browsedMinutes,
            dailyMaxMinutes = dailyMax,
            sessionsCount = todayUsage.sessionsCount,
            dailyMaxSessions = sessionMax,
            interceptedCount = todayUsage.interceptedCount,
        )
    }

    /**
     * The window includes its start minute and excludes its end. Equal bounds mean no curfew, and
     * a start after the end wraps past midnight. Example: 23:00 to 07:00 is start 1380 and end
     * 420, so minute 30 is inside and minute 600 is not. Bounds outside 0..1439 are clamped.
     */
    fun isInCurfew(minuteOfDay: Int, startMinute: Int, endMinute: Int): Boolean {
        // 归一化到 [0, 1440)
        val current = (minuteOfDay % 1440 + 1440) % 1440
        val start = startMinute.coerceIn(0, 1439)
        val end = endMinute.coerceIn(0, 1439)
        return when {
            start == end -> false
            start < end -> current in start until end
            else -> current >= start || current < end
        }
    }

    /** Whole minutes from minuteOfDay to the curfew's end, past midnight when it wraps. */
    fun minutesUntilCurfewEnd(minuteOfDay: Int, endMinute: Int): Int = Math.floorMod(endMinute - minuteOfDay, 1440)

    /**
     * Subtracts the rollover hour before reading the date, so times before that hour belong to the
     * previous day. With rollover 4, 03:30 on the 10th reads as 23:30 on the 9th and gives the
     * 9th's key. Locale.US keeps the digits ASCII.
     */
    fun computeDayKey(nowMillis: Long, dayRolloverHour: Int, timeZone: TimeZone = TimeZone.getDefault()): String {
        val shiftedHour = dayRolloverHour.coerceIn(0, 23)
        val calendar = Calendar.getInstance(timeZone)
        calendar.timeInMillis = nowMillis - shiftedHour * 60L * 60L * 1000L
        return String.format(
            Locale.US,
            "%04d-%02d-%02d",
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH) + 1,
            calendar.get(Calendar.DAY_OF_MONTH),
        )
    }

    /**
     * Reads hour and minute in the given zone, giving 0..1439; 13:45 gives 825.
     */
    fun currentMinuteOfDay(nowMillis: Long, timeZone: TimeZone = TimeZone.getDefault()): Int {
        val calendar = Calendar.getInstance(timeZone)
        calendar.timeInMillis = nowMillis
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)
    }

    /**
     * Counts back from the newest record while each active day stays within the cap, which is 30
     * minutes when the daily limit is off. Inactive days (no interceptions and no sessions) are
     * skipped before the streak starts and end it afterwards. Example with cap 30: inactive, 20,
     * 25, then 40 minutes gives 2.
     */
    fun computeStreakDays(recordsNewestFirst: List<DailyUsageRecord>, config: ModuleConfig): Int {
        val cap = if (config.dailyLimitEnabled) config.dailyMaxMinutes else 30
        var streak = 0
        for (record in recordsNewestFirst) {
            if (record.interceptedCount <= 0 && record.sessionsCount <= 0) {
                // 无活动的日子：连续天数开始前跳过，开始后中断
                if (streak == 0) continue
                break
            }
            if (record.browsedMinutes <= cap) streak++ else break
        }
        return streak
    }

    /**
     * 将提前结束的时刻限定在会话区间内，返回 (墙钟时间, elapsed 时间)。
     */
    fun anchorEarlyEndTime(
        snapshot: TimerSnapshot,
        liveAnchorWallMs: Long,
        wallNow: Long,
        elapsedNow: Long,
    ): Pair<Long, Long> {
        // Clamps the wall anchor between the session start and now. The upper bound is raised to
        // the start, so the range never inverts when now reads earlier than the start. A
        // non-positive anchor is treated as absent, and now is used instead.
        val clampedWallAnchor = if (liveAnchorWallMs > 0) {
            liveAnchorWallMs.coerceIn(
                snapshot.sessionStartedWallMs.coerceAtLeast(0L),
                wallNow.coerceAtLeast(snapshot.sessionStartedWallMs.coerceAtLeast(0L)),
            )
        } else {
            wallNow
        }
        // Derives the elapsed time by adding the anchor's wall offset from the session start to
        // the elapsed start, clamped into start..elapsedNow. Example: wall start 1 000 000,
        // elapsed start 50 000, anchor 1 090 000 and elapsedNow 200 000 give 140 000. Without a
        // usable elapsed start or wall start, the result stays elapsedNow.
        val elapsedNowSafe = when {
            snapshot.sessionStartedElapsedMs <= 0L -> elapsedNow
            elapsedNow < snapshot.sessionStartedElapsedMs -> elapsedNow
            snapshot.sessionStartedWallMs > 0L -> (
                snapshot.sessionStartedElapsedMs +
                    (clampedWallAnchor - snapshot.sessionStartedWallMs).coerceAtLeast(0L)
                ).coerceIn(snapshot.sessionStartedElapsedMs, elapsedNow)
            else -> elapsedNow
        }
        return clampedWallAnchor to elapsedNowSafe
    }
}
