/*
 * Checks LocalStore against fresh instances on the same Robolectric context, so each assertion
 * after a write is about persisted state: config normalisation on write, the session lifecycle
 * from start through forced settlement into usage, logs and the summary, and the early-end and
 * heartbeat records.
 */
package io.github.drasavan.tiktokfocus.ipc

import android.app.Application
import org.robolectric.RuntimeEnvironment
import io.github.drasavan.tiktokfocus.core.logic.DisciplineEngine
import io.github.drasavan.tiktokfocus.core.model.AppLanguage
import io.github.drasavan.tiktokfocus.core.model.FloatingPillMode
import io.github.drasavan.tiktokfocus.core.model.HeartbeatInfo
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalStoreTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun settingsSurviveANewStore() {
        val saved = LocalStore(context).writeConfig(
            ModuleConfig(
                mutePlayer = false, hideShopTab = true, customQuote = "  ", cooldownMinutes = 9999,
                floatingPillMode = FloatingPillMode.ALWAYS, language = AppLanguage.EN, diagnosticEnabled = true,
            ),
        )
        // Writing returns the stored form, here at configVersion 2, and that form, not the input,
        // is what a later read equals.
        assertEquals(2L, saved.configVersion)
        val read = LocalStore(context).readConfig()
        assertEquals(saved, read)
        // A blank quote is stored as the default, and 9999 cooldown minutes are cut to 24 × 60 =
        // 1440.
        assertEquals(ModuleConfig.DEFAULT_QUOTE, read.customQuote)
        assertEquals(24 * 60, read.cooldownMinutes)
        assertEquals(FloatingPillMode.ALWAYS, read.floatingPillMode)
        assertEquals(AppLanguage.EN, read.language)
    }

    @Test
    fun sessionsAreCountedLoggedAndSettledOnce() {
        val store = LocalStore(context)
        val now = System.currentTimeMillis()
        // Monotonic time 1_000 here and 121_000 at settle pair with now and now + 120_000, so both
        // clocks see 120 s, recorded below as 2 browsed minutes.
        val (snapshot, _) = DisciplineEngine.startSession(store.readConfig(), 10, store.readTodayUsage(now), now, 1_000L)
        assertEquals(1, store.recordSessionStart(now, snapshot).sessionsCount)
        store.recordIntercept(now)
        // Turning the timer off with a session open settles it as ended early.
        val (config, settled) = store.writeConfigAndSettleIfPermanent(
            store.readConfig().copy(timerEnabled = false), now + 120_000L, 121_000L,
        )
        assertTrue(config.permanentBlockMode)
        // The force-lock stamp is the wall time passed to the write.
        assertEquals(now + 120_000L, config.forceLockRequestedAtMs)
        assertTrue(settled.settled)
        val again = LocalStore(context)
        assertEquals(settled, again.readMirroredTimer())
        val summary = again.readUsageSummary(now + 120_000L)
        assertEquals(7, summary.last7Days.size)
        assertEquals(1, summary.today.interceptedCount)
        assertEquals(2, summary.today.browsedMinutes)
        assertEquals(1, summary.today.earlyEndedCount)
        assertEquals(1, summary.sessionLogs.size)
        assertTrue(summary.sessionLogs[0].endedEarly)
        // The same session settled again is not counted twice.
        again.recordSessionSettle(now + 200_000L, snapshot.sessionStartedWallMs, 10, 3, true, settled)
        assertEquals(2, again.readTodayUsage(now + 120_000L).browsedMinutes)
        again.clearStats()
        assertEquals(0, again.readUsageSummary(now).sessionLogs.size)
    }

    @Test
    fun earlyEndAndHeartbeat() {
        val store = LocalStore(context)
        // An early end from the app also stamps the force lock and settles the timer, but unlike
        // turning the timer off it leaves permanentBlockMode false.
        val (config, ended) = store.requestEarlyEndFromApp(5_000L, 6_000L)
        assertEquals(5_000L, config.forceLockRequestedAtMs)
        assertTrue(ended.settled)
        assertFalse(store.readConfig().permanentBlockMode)
        store.recordHeartbeat(HeartbeatInfo("34.1.2", 340102L, 7_000L, 42))
        assertEquals(HeartbeatInfo("34.1.2", 340102L, 7_000L, 42), LocalStore(context).readHeartbeat())
    }
}
