/*
 * The browsing session timer: each deadline on both the wall clock and the elapsed clock, the
 * planned minutes, and whether the session has been settled. The defaults are "no session".
 */
package io.github.drasavan.tiktokfocus.core.model

data class TimerSnapshot(
    val sessionStartedWallMs: Long = 0L,
    val sessionStartedElapsedMs: Long = 0L,
    val browseUntilWallMs: Long = 0L,
    val browseUntilElapsedMs: Long = 0L,
    val cooldownUntilWallMs: Long = 0L,
    val cooldownUntilElapsedMs: Long = 0L,
    val plannedMinutes: Int = 0,
    val settled: Boolean = true,
)
