/* Host stand-in: the target app's video engine, with the play, pause and volume calls the silencer makes. */
package com.ss.ttvideoengine

class TTVideoEngine {
    var volume = 1f
    var playing = false

    fun play() {
        playing = true
    }

    fun pause() {
        playing = false
    }

    fun setVolume(left: Float, right: Float) {
        volume = left
    }
}
