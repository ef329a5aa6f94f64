/*
 * Runs HostBridgeClient in a Robolectric application against LocalStore: a config written by the
 * store shows up in the client after attachContext, and the client's intercept and session-start
 * reports change both its cached today usage and what a fresh LocalStore reads.
 */
package io.github.drasavan.tiktokfocus.hook

import android.app.Application
import io.github.drasavan.tiktokfocus.core.model.AppLanguage
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig
import io.github.drasavan.tiktokfocus.core.model.TimerSnapshot
import io.github.drasavan.tiktokfocus.ipc.LocalStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HostBridgeClientTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun clientReadsAndReportsThroughTheProvider() {
        val saved = LocalStore(context).writeConfig(
            ModuleConfig(masterEnabled = false, cooldownMinutes = 45, language = AppLanguage.EN),
        )
        HostBridgeClient.attachContext(context)
        assertEquals(saved, HostBridgeClient.config)
        assertFalse(HostBridgeClient.config.masterEnabled)

        // Moving the shadow clock 5 s ahead makes one report due; the immediate second call must
        // not count again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        HostBridgeClient.reportInterceptIfDue()
        HostBridgeClient.reportInterceptIfDue()
        assertEquals(1, HostBridgeClient.todayUsage.interceptedCount)
        assertEquals(1, LocalStore(context).readTodayUsage().interceptedCount)

        val now = System.currentTimeMillis()
        val snapshot = TimerSnapshot(sessionStartedWallMs = now, browseUntilWallMs = now + 600_000L, plannedMinutes = 10, settled = false)
        // Starting a session both counts it in today's usage and mirrors the snapshot, which a new
        // store reads with its 10 planned minutes.
        HostBridgeClient.saveTimerOnSessionStart(snapshot)
        assertEquals(1, HostBridgeClient.todayUsage.sessionsCount)
        assertEquals(10, LocalStore(context).readMirroredTimer().plannedMinutes)
    }
}
