/*
 * The last sign of life the hooks sent from the target app.
 */
package io.github.drasavan.tiktokfocus.core.model

data class HeartbeatInfo(
    val hostVersionName: String,
    val hostVersionCode: Long,
    val lastSeenWallMs: Long,
    val processPid: Int,
)
