/*
 * One settled browsing session in the session log.
 */
package io.github.drasavan.tiktokfocus.core.model

data class SessionLogEntry(
    val startedAtMs: Long,
    val plannedMinutes: Int,
    val actualMinutes: Int,
    val endedEarly: Boolean,
)
