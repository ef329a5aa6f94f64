/*
 * DisciplineEngine.evaluateGate's answer: let the feed through, or block it for a reason with the
 * figures the overlay shows.
 */
package io.github.drasavan.tiktokfocus.core.model

sealed class GateDecision {
    /** isFromTimer is true while a started session's browse window runs. */
    data class Allow(val remainingMs: Long, val isFromTimer: Boolean) : GateDecision()

    data class Block(
        val reason: BlockReason,
        val cooldownRemainingMs: Long,
        val maxPickMinutes: Int,
        val curfewRangeText: String?,
        val browsedMinutes: Int,
        val dailyMaxMinutes: Int,
        val sessionsCount: Int,
        val dailyMaxSessions: Int,
        val interceptedCount: Int,
    ) : GateDecision()
}
