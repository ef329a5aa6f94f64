/*
 * Exercises DisciplineEngine as pure functions over a config, a timer snapshot and a day's usage,
 * fed explicit wall and monotonic times and a minute of the day, plus its calendar helpers and
 * TimeFormatter. Sessions are built with startSession, then settled or re-gated at later times,
 * and the asserted reasons show which rule wins when several apply.
 */
package io.github.drasavan.tiktokfocus.core.logic

import io.github.drasavan.tiktokfocus.core.model.BlockReason
import io.github.drasavan.tiktokfocus.core.model.DailyUsageRecord
import io.github.drasavan.tiktokfocus.core.model.GateDecision
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig
import io.github.drasavan.tiktokfocus.core.model.TimerSnapshot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.TimeZone

class DisciplineEngineTest {
    private val today = DailyUsageRecord(dayKey = "2026-12-24")
    private val wall = 1_000_000_000L
    private val mono = 50_000L

    private fun gate(config: ModuleConfig, snapshot: TimerSnapshot = TimerSnapshot(), usage: DailyUsageRecord = today, minute: Int = 600) =
        DisciplineEngine.evaluateGate(config, snapshot, usage, wall, mono, minute)

    private fun reason(decision: GateDecision) = (decision as GateDecision.Block).reason

    @Test
    fun gateFollowsTheRulesInOrder() {
        // With the master switch off the gate allows with 0 ms remaining and no timer, ahead of
        // the ready-to-browse block that the default config gives otherwise.
        assertEquals(GateDecision.Allow(0L, false), gate(ModuleConfig(masterEnabled = false)))
        assertEquals(BlockReason.TIMER_DISABLED, reason(gate(ModuleConfig(timerEnabled = false))))
        val ready = gate(ModuleConfig()) as GateDecision.Block
        assertEquals(BlockReason.READY_TO_BROWSE, ready.reason)
        assertEquals(30, ready.maxPickMinutes)
        val curfew = ModuleConfig(curfewEnabled = true)
        // Minute 30 is 00:30, inside the default window that wraps past midnight; at minute 600
        // (10:00) the same config falls through to the ready state.
        assertEquals(BlockReason.CURFEW, reason(gate(curfew, minute = 30)))
        assertEquals("23:00 - 07:00", (gate(curfew, minute = 30) as GateDecision.Block).curfewRangeText)
        assertEquals(BlockReason.READY_TO_BROWSE, reason(gate(curfew, minute = 600)))
        val daily = ModuleConfig(dailyLimitEnabled = true)
        assertEquals(BlockReason.DAILY_SESSIONS_EXCEEDED, reason(gate(daily, usage = today.copy(sessionsCount = 3))))
        assertEquals(BlockReason.DAILY_MINUTES_EXCEEDED, reason(gate(daily, usage = today.copy(browsedMinutes = 45))))
    }

    @Test
    fun sessionRunsThenCoolsDown() {
        val config = ModuleConfig(cooldownMinutes = 5)
        val (snapshot, minutes) = DisciplineEngine.startSession(config, 10, today, wall, mono)
        assertEquals(10, minutes)
        assertFalse(snapshot.settled)
        // Cooldown end is set at start: 10 browse minutes plus 5 cooldown minutes, 15 × 60_000 =
        // 900_000 ms after wall.
        assertEquals(wall + 900_000L, snapshot.cooldownUntilWallMs)
        val running = gate(config, snapshot) as GateDecision.Allow
        assertTrue(running.isFromTimer)
        assertEquals(600_000L, running.remainingMs)
        // Still running curfew does not cut a started session.
        assertTrue(gate(config.copy(curfewEnabled = true), snapshot, minute = 30) is GateDecision.Allow)
        // 700_000 ms on both clocks is past the 600_000 ms browse end, leaving 900_000 − 700_000 =
        // 200_000 ms of cooldown.
        val later = DisciplineEngine.evaluateGate(config, snapshot, today, wall + 700_000L, mono + 700_000L, 600)
        assertEquals(BlockReason.COOLDOWN, reason(later))
        assertEquals(200_000L, (later as GateDecision.Block).cooldownRemainingMs)
        // A permanent block wins over a running session.
        assertEquals(BlockReason.TIMER_DISABLED, reason(gate(config.copy(timerEnabled = false), snapshot)))
    }

    @Test
    fun startIsCappedByTheDailyMinutesLeft() {
        val config = ModuleConfig(dailyLimitEnabled = true, dailyMaxMinutes = 60)
        // A 60 minute cap with 50 already used leaves 10, so a request for 25 is cut to 10.
        val (_, minutes) = DisciplineEngine.startSession(config, 25, today.copy(browsedMinutes = 50), wall, mono)
        assertEquals(10, minutes)
    }

    @Test
    fun settlementCountsUsedMinutes() {
        val config = ModuleConfig(cooldownMinutes = 5)
        val (snapshot, _) = DisciplineEngine.startSession(config, 10, today, wall, mono)
        // Ending early at 95 s counts 2 minutes, and the cooldown restarts from the end time: wall
        // + 95_000 + 5 × 60_000.
        val early = DisciplineEngine.settleSession(config, snapshot, wall + 95_000L, mono + 95_000L, true)
        assertEquals(2, early.actualMinutes)
        assertTrue(early.updatedSnapshot.settled)
        assertEquals(wall + 95_000L + 300_000L, early.updatedSnapshot.cooldownUntilWallMs)
        // 10 s of use counts as 0 minutes; a settle not marked early counts the planned 10 even at
        // the start instant.
        assertEquals(0, DisciplineEngine.settleSession(config, snapshot, wall + 10_000L, mono + 10_000L, true).actualMinutes)
        assertEquals(10, DisciplineEngine.settleSession(config, snapshot, wall, mono, false).actualMinutes)
    }

    @Test
    fun clocksDisagreeingGiveTheSaferAnswer() {
        // At wall 1 and monotonic 10 the two clocks leave 120_000 and 60_000 ms: browsing takes
        // the shorter and cooldown the longer, so here the disagreement shortens browsing and
        // lengthens cooldown.
        val snapshot = TimerSnapshot(1L, 10L, 120_001L, 60_010L, 120_001L, 60_010L, 1, false)
        assertEquals(60_000L, DisciplineEngine.browseRemainingMs(snapshot, 1L, 10L))
        assertEquals(120_000L, DisciplineEngine.cooldownRemainingMs(snapshot, 1L, 10L))
    }

    @Test
    fun calendarHelpers() {
        // 1380 to 420 is 23:00 to 07:00 across midnight; 420 itself is outside, so the end is
        // exclusive, and an equal start and end is an empty window.
        assertTrue(DisciplineEngine.isInCurfew(30, 1380, 420))
        assertFalse(DisciplineEngine.isInCurfew(420, 1380, 420))
        assertFalse(DisciplineEngine.isInCurfew(5, 60, 60))
        val utc = TimeZone.getTimeZone("UTC")
        // 2026-12-10 03:30 UTC belongs to the 9th with a 4 o'clock rollover.
        val t = 1_796_873_400_000L
        assertEquals("2026-12-09", DisciplineEngine.computeDayKey(t, 4, utc))
        assertEquals(210, DisciplineEngine.currentMinuteOfDay(t, utc))
        val records = listOf(DailyUsageRecord("d0"), DailyUsageRecord("d1", sessionsCount = 1, browsedMinutes = 20),
            DailyUsageRecord("d2", sessionsCount = 1, browsedMinutes = 25), DailyUsageRecord("d3", sessionsCount = 1, browsedMinutes = 40))
        // Records with 0, 20, 25 and 40 browsed minutes give a streak of 2 under the default
        // config.
        assertEquals(2, DisciplineEngine.computeStreakDays(records, ModuleConfig()))
    }

    @Test
    fun timeFormatter() {
        assertEquals("23:59", TimeFormatter.formatClockMinute(-1))
        assertEquals("02:05", TimeFormatter.formatCountdown(125_000L))
        // 3_724_001 ms is 1 h 2 min 4.001 s, shown as 1:02:05, so a leftover fraction rounds up;
        // negatives clamp to 00:00.
        assertEquals("1:02:05", TimeFormatter.formatCountdown(3_724_001L))
        assertEquals("00:00", TimeFormatter.formatCountdown(-5L))
        assertEquals("1 小时 30 分钟", TimeFormatter.formatDurationZh(90))
        assertEquals("无冷静期", TimeFormatter.formatDurationZh(0))
    }
}
