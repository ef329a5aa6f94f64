/*
 * Mutes a host app's media playback through Xposed hooks at three layers: a native player's static
 * methods keyed by a long handle, a video engine's instance methods, and android.media.AudioTrack.
 * install registers hooks that record live handles, engines and tracks in shared collections and
 * rewrite volume or mute arguments while muted is true. setMuted then walks those collections to
 * force silence or restore full volume, at most once per 500 ms unless the state changes or force
 * is set. Engines paused by the silencer are reported to a tracker so resumePausedEngines can
 * restart one after unmuting. handleLock guards the handle state, engineLock the engine state, and
 * the track set locks on itself.
 */
package io.github.drasavan.tiktokfocus.hook

import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.XposedHelpers
import io.github.drasavan.tiktokfocus.XLog
import io.github.drasavan.tiktokfocus.core.logic.TikTokFocusPolicy
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.Collections
import java.util.WeakHashMap

/**
 * install must run with the host class loader before setMuted can act on anything; until then the
 * collections are empty and the reflected method fields are null, so setMuted only stores the
 * flag.
 */
class TikTokAudioSilencer {

    /**
     * handleLock guards activeTtHandles and savedAudioVolumes; engineLock guards engines and
     * pausedTracker.
     */
    private val handleLock = Any()
    private val engineLock = Any()


    /**
     * Hook callbacks on any host thread read this without a lock, so volatile makes a new value
     * visible to them at once; only setMuted writes it.
     */
    @Volatile
    var muted: Boolean = false
        private set

    /**
     * elapsedRealtime of the last full sweep, a monotonic clock, so wall-clock changes cannot
     * stretch or skip the throttle window.
     */
    @Volatile private var lastEnforceMono = 0L


    /**
     * Native handles seen entering _prepare or _start and not yet released; zero is never added.
     */
    private val activeTtHandles = HashSet<Long>()

    /**
     * Per handle, the last positive volume the host passed to _setAudioVolume while muted; it is
     * used once on unmute, or dropped on release.
     */
    private val savedAudioVolumes = HashMap<Long, Float>()


    /**
     * Weak keys let the host's engines be collected even if no release hook fires for them.
     */
    private val engines: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())


    /**
     * Only touched under engineLock; it decides which engines the silencer paused versus the host.
     */
    private val pausedTracker = TikTokFocusPolicy.PausedEngineTracker()
    /**
     * Per-thread flag that is true while silenceEngine itself calls pause on this thread.
     */
    private val silencerCallingPause = ThreadLocal<Boolean>()


    /**
     * Locked on itself in the hooks and in snapshotTracks.
     */
    private val audioTracks: MutableSet<android.media.AudioTrack> =
        Collections.newSetFromMap(WeakHashMap())


    /**
     * Resolved once in installTtPlayerNativeHooks; each stays null if the class or the exact
     * signature is absent, and every ?.invoke on it then does nothing.
     */
    @Volatile private var ttSetIntValueMethod: Method? = null
    @Volatile private var ttSetVolumeMethod: Method? = null
    @Volatile private var ttSetAudioVolumeMethod: Method? = null


    /**
     * Chosen by shape, not by name: the first non-static void method taking two floats.
     */
    @Volatile private var engineSetVolumeMethod: Method? = null

    /**
     * Each installer catches its own failures, so a missing class in one layer leaves the other
     * layers hooked.
     */
    fun install(classLoader: ClassLoader) {
        installTtPlayerNativeHooks(classLoader)
        installTtVideoEngineHooks(classLoader)
        installAudioTrackHooks()
    }

    /**
     * Returns at once while muted, so paused engines stay paused. The snapshot is taken under
     * engineLock, and the lock is released before calling into engines, whose hooks take it again.
     */
    fun resumePausedEngines() {

        if (muted) return
        val snapshot = synchronized(engineLock) { pausedTracker.drainEnginesToResume() }
        for (engine in snapshot) {
            var released = false
            try {
                // If isReleased is missing or throws, the engine is treated as live.
                released = XposedHelpers.callMethod(engine, "isReleased") == true
            } catch (_: Throwable) {}
            if (released) continue
            // Volume is restored before playback so the engine does not restart silent.
            unsilenceEngine(engine)

            // play is tried first and start is the fallback; if both throw, the loop goes on to
            // the next engine.
            var started = false
            try {
                XposedHelpers.callMethod(engine, "play")
                started = true
            } catch (_: Throwable) {}
            if (!started) {
                try {
                    XposedHelpers.callMethod(engine, "start")
                    started = true
                } catch (_: Throwable) {}
            }

            // Only one engine is resumed; a failed resume moves on to the next one.
            if (started) break
        }
    }

    /**
     * Example: muted is already true and a call arrives 200 ms after the last sweep without force,
     * so it returns after storing the flag; at 600 ms it sweeps again. A real change of state
     * always sweeps.
     */
    fun setMuted(muted: Boolean, force: Boolean = false) {
        val changed = this.muted != muted
        // The flag is written before the throttle check, so hooks see the new state even when the
        // sweep is skipped.
        this.muted = muted
        val now = android.os.SystemClock.elapsedRealtime()
        if (!changed && !force && now - lastEnforceMono < ENFORCE_THROTTLE_MS) {
            return
        }
        lastEnforceMono = now
        if (muted) {
            // On a fresh mute, every engine not already paused by the silencer gets paused; on a
            // repeated sweep the tracker's shouldSilencerPause decides.
            enforceMuteAll(refreshPlaybackPause = changed)
        } else {
            restoreAll()
        }
    }

    /**
     * Native handles go first under handleLock, then engines, then tracks. Engines and tracks are
     * walked from copies, so hooks adding entries meanwhile do not disturb the loops.
     */
    private fun enforceMuteAll(refreshPlaybackPause: Boolean) {

        synchronized(handleLock) {
            for (h in activeTtHandles) applyNativeMuteLocked(h, true)
        }

        for (engine in snapshotEngines()) {
            // The decision is made under engineLock, but silenceEngine runs outside it because it
            // calls into the engine.
            val pauseNow = synchronized(engineLock) {
                if (refreshPlaybackPause) !pausedTracker.isAlreadyPausedBySilencer(engine)
                else pausedTracker.shouldSilencerPause(engine)
            }
            silenceEngine(engine, pauseNow)
        }

        for (track in snapshotTracks()) {
            applyTrackVolume(track, 0f)
        }
    }

    /**
     * Engines and tracks are set to full volume 1f rather than their earlier levels, and no paused
     * engine is resumed here; resumePausedEngines does that.
     */
    private fun restoreAll() {
        synchronized(handleLock) {
            for (h in activeTtHandles) applyNativeMuteLocked(h, false)
        }
        for (engine in snapshotEngines()) unsilenceEngine(engine)
        for (track in snapshotTracks()) applyTrackVolume(track, 1f)
    }



    /**
     * Caller must hold handleLock because savedAudioVolumes is read. Mute sets option 12 and both
     * channel volumes to zero. Unmute also puts back a saved _setAudioVolume value once, and only
     * if it is above zero. The argument hooks on these same methods either pass these values
     * unchanged (muted false) or zero them, which is the same value.
     */
    private fun applyNativeMuteLocked(handle: Long, mute: Boolean) {
        if (handle == 0L) return
        // Int option 12 is the native player's mute flag.
        try {
            ttSetIntValueMethod?.invoke(null, handle, HookAnchors.TT_PLAYER_OPTION_IS_MUTE, if (mute) 1 else 0)
        } catch (_: Throwable) {}
        val volume = if (mute) 0f else 1f
        try {
            ttSetVolumeMethod?.invoke(null, handle, volume, volume)
        } catch (_: Throwable) {}
        if (!mute) {
            savedAudioVolumes.remove(handle)?.let { saved ->
                if (saved > 0f) {
                    try { ttSetAudioVolumeMethod?.invoke(null, handle, saved) } catch (_: Throwable) {}
                }
            }
        }
    }



    /**
     * Every constructed or played track is recorded, and while muted its volume is set to zero
     * both before and after play.
     */
    private fun installAudioTrackHooks() {
        try {
            val trackClass = android.media.AudioTrack::class.java
            XposedBridge.hookAllConstructors(trackClass, object : XC_MethodHook() {
                override fun afterHookedMethod(param: MethodHookParam) {
                    val track = param.thisObject as? android.media.AudioTrack ?: return
                    synchronized(audioTracks) { audioTracks.add(track) }
                    if (muted) applyTrackVolume(track, 0f)
                }
            })
            XposedBridge.hookAllMethods(trackClass, "play", object : XC_MethodHook() {
                override fun beforeHookedMethod(param: MethodHookParam) {
                    val track = param.thisObject as? android.media.AudioTrack ?: return
                    synchronized(audioTracks) { audioTracks.add(track) }
                    if (muted) applyTrackVolume(track, 0f)
                }
                override fun afterHookedMethod(param: MethodHookParam) {
                    val track = param.thisObject as? android.media.AudioTrack ?: return
                    if (muted) applyTrackVolume(track, 0f)
                }
            })

            // While muted, every Float argument to either setter becomes 0f; when unmuted, calls
            // pass through, so applyTrackVolume(track, 1f) in restoreAll takes effect.
            for (name in listOf("setVolume", "setStereoVolume")) {
                try {
                    XposedBridge.hookAllMethods(trackClass, name, object : XC_MethodHook() {
                        override fun beforeHookedMethod(param: MethodHookParam) {
                            if (!muted) return
                            val args = param.args ?: return
                            for (i in args.indices) {
                                if (args[i] is Float) args[i] = 0f
                            }
                        }
                    })
                } catch (_: Throwable) {}
            }
            XLog.i("已挂 AudioTrack 静音兜底钩子")
        } catch (t: Throwable) {
            XLog.e("挂载 AudioTrack Hook 失败", t)
        }
    }

    /**
     * Uninitialized tracks are skipped. setVolume(float) is tried first; if it throws,
     * setStereoVolume gets the same value for both channels, and any further failure is ignored.
     */
    private fun applyTrackVolume(track: android.media.AudioTrack, volume: Float) {
        try {
            if (track.state == android.media.AudioTrack.STATE_UNINITIALIZED) return
            try {
                XposedHelpers.callMethod(track, "setVolume", volume)
            } catch (_: Throwable) {
                XposedHelpers.callMethod(track, "setStereoVolume", volume, volume)
            }
        } catch (_: Throwable) {}
    }



    /**
     * If the class is absent, the method returns early and only the engine and AudioTrack layers
     * act. The three methods are matched by exact primitive signatures: (long, int, int), (long,
     * float, float) and (long, float).
     */
    private fun installTtPlayerNativeHooks(loader: ClassLoader) {
        val ttPlayer = XposedHelpers.findClassIfExists(
            "com.ss.ttm.player.TTPlayer", loader
        )
        if (ttPlayer == null) {
            XLog.d("未找到 TTPlayer 类（将由 TTVideoEngine 与 AudioTrack 兜底）")
            return
        }
        try {
            ttSetIntValueMethod = ttPlayer.declaredMethods.firstOrNull { m ->
                m.name == "_setIntValue" && m.parameterTypes.contentEquals(
                    arrayOf(Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                )
            }?.apply { isAccessible = true }

            ttSetVolumeMethod = ttPlayer.declaredMethods.firstOrNull { m ->
                m.name == "_setVolume" && m.parameterTypes.contentEquals(
                    arrayOf(Long::class.javaPrimitiveType!!, Float::class.javaPrimitiveType!!, Float::class.javaPrimitiveType!!)
                )
            }?.apply { isAccessible = true }

            ttSetAudioVolumeMethod = ttPlayer.declaredMethods.firstOrNull { m ->
                m.name == "_setAudioVolume" && m.parameterTypes.contentEquals(
                    arrayOf(Long::class.javaPrimitiveType!!, Float::class.javaPrimitiveType!!)
                )
            }?.apply { isAccessible = true }


            // The first argument is taken as the handle. Before the call it is recorded and muted.
            // After the call it is muted again only if still recorded, so a handle released
            // meanwhile is left alone.
            for (name in listOf("_prepare", "_start")) {
                try {
                    XposedBridge.hookAllMethods(ttPlayer, name, object : XC_MethodHook() {
                        override fun beforeHookedMethod(param: MethodHookParam) {
                            val h = param.args?.firstOrNull() as? Long ?: return
                            if (h == 0L) return
                            synchronized(handleLock) {
                                activeTtHandles.add(h)
                                if (muted) applyNativeMuteLocked(h, true)
                            }
                        }
                        override fun afterHookedMethod(param: MethodHookParam) {
                            if (!muted) return
                            val h = param.args?.firstOrNull() as? Long ?: return
                            if (h == 0L) return
                            synchronized(handleLock) {
                                if (h !in activeTtHandles) return
                                if (muted) applyNativeMuteLocked(h, true)
                            }
                        }
                    })
                } catch (_: Throwable) {}
            }
            // Dropping the handle and its saved volume keeps restoreAll and later sweeps from
            // touching it.
            for (name in listOf("_release", "_close", "_prevClose")) {
                try {
                    XposedBridge.hookAllMethods(ttPlayer, name, object : XC_MethodHook() {
                        override fun beforeHookedMethod(param: MethodHookParam) {
                            val h = param.args?.firstOrNull() as? Long ?: return
                            synchronized(handleLock) {
                                activeTtHandles.remove(h)
                                savedAudioVolumes.remove(h)
                            }
                        }
                    })
                } catch (_: Throwable) {}
            }


            // While muted, a host write of 0 to option 12 becomes 1; other keys and values pass.
            // Example: (h, 12, 0) becomes (h, 12, 1), while (h, 12, 1) stays unchanged.
            try {
                XposedBridge.hookAllMethods(ttPlayer, "_setIntValue", object : XC_MethodHook() {
                    override fun beforeHookedMethod(param: MethodHookParam) {
                        if (!muted) return
                        val args = param.args ?: return
                        if (args.size >= 3 && args[1] == HookAnchors.TT_PLAYER_OPTION_IS_MUTE && args[2] == 0) {
                            args[2] = 1
                        }
                    }
                })
            } catch (_: Throwable) {}
            try {
                // The host's arrays are changed in place, pairing entries up to the shorter
                // length. Example: keys [3, 12] with values [5, 0] become values [5, 1].
                XposedBridge.hookAllMethods(ttPlayer, "_setIntValueArray", object : XC_MethodHook() {
                    override fun beforeHookedMethod(param: MethodHookParam) {
                        if (!muted) return
                        val args = param.args ?: return
                        if (args.size >= 3) {
                            val keys = args[1] as? IntArray ?: return
                            val values = args[2] as? IntArray ?: return
                            val n = minOf(keys.size, values.size)
                            for (i in 0 until n) {
                                if (keys[i] == HookAnchors.TT_PLAYER_OPTION_IS_MUTE && values[i] == 0) values[i] = 1
                            }
                        }
                    }
                })
            } catch (_: Throwable) {}

            try {
                // Index 0 is the handle, so only the float arguments after it are zeroed.
                XposedBridge.hookAllMethods(ttPlayer, "_setVolume", object : XC_MethodHook() {
                    override fun beforeHookedMethod(param: MethodHookParam) {
                        if (!muted) return
                        val args = param.args ?: return
                        for (i in 1 until args.size) {
                            if (args[i] is Float) args[i] = 0f
                        }
                    }
                })
            } catch (_: Throwable) {}
            try {
                // A later positive call replaces the earlier saved value. A zero, a negative value
                // or a zero handle is not saved, but the argument is still zeroed.
                XposedBridge.hookAllMethods(ttPlayer, "_setAudioVolume", object : XC_MethodHook() {
                    override fun beforeHookedMethod(param: MethodHookParam) {
                        if (!muted) return
                        val args = param.args ?: return
                        if (args.size >= 2) {
                            val h = args[0] as? Long ?: 0L
                            val saved = args[1] as? Float ?: return
                            // Remember the requested volume so it can be restored on unmute.
                            if (h != 0L && saved > 0f) {
                                synchronized(handleLock) { savedAudioVolumes[h] = saved }
                            }
                            args[1] = 0f
                        }
                    }
                })
            } catch (_: Throwable) {}

            XLog.i("已挂 TTPlayer Native JNI 静音钩子（零冷启动漏音 + 直播/短视频全覆盖）")
        } catch (t: Throwable) {
            XLog.e("挂载 TTPlayer Native Hook 失败（已降级至上层兜底）", t)
        }
    }



    private fun installTtVideoEngineHooks(loader: ClassLoader) {
        val engine = XposedHelpers.findClassIfExists(
            "com.ss.ttvideoengine.TTVideoEngine", loader
        )
        if (engine == null) {
            XLog.d("未找到 TTVideoEngine 类（跳过）")
            return
        }
        try {

            // If no method matches, engine volume calls do nothing and only the mute setters and
            // pausing act on engines.
            engineSetVolumeMethod = engine.declaredMethods.firstOrNull { m ->
                !Modifier.isStatic(m.modifiers) && m.returnType == Void.TYPE &&
                    m.parameterTypes.contentEquals(
                        arrayOf(Float::class.javaPrimitiveType!!, Float::class.javaPrimitiveType!!)
                    )
            }?.apply { isAccessible = true }

            engineSetVolumeMethod?.let { m ->
                try {
                    // Both float arguments become zero while muted, so unsilenceEngine's 1f only
                    // lands once muted is false.
                    XposedBridge.hookMethod(m, object : XC_MethodHook() {
                        override fun beforeHookedMethod(param: MethodHookParam) {
                            if (!muted) return
                            val args = param.args ?: return
                            if (args.size >= 2) {
                                args[0] = 0f
                                args[1] = 0f
                            }
                        }
                    })
                } catch (_: Throwable) {}
            }

            try {
                // A new engine is recorded and, if muted, silenced without pausing.
                XposedBridge.hookAllConstructors(engine, object : XC_MethodHook() {
                    override fun afterHookedMethod(param: MethodHookParam) {
                        val inst = param.thisObject ?: return
                        synchronized(engineLock) { engines.add(inst) }
                        if (muted) silenceEngine(inst, pause = false)
                    }
                })
            } catch (_: Throwable) {}

            // Any capture method registers its engine. For playback-start methods, the tracker is
            // told before the call, and while muted the engine is paused after the call; other
            // capture methods get only volume zeroing.
            for (name in HookAnchors.TT_VIDEO_ENGINE_CAPTURE_METHODS) {
                val isPlaybackStart = name in HookAnchors.TT_VIDEO_ENGINE_PLAYBACK_START_METHODS
                try {
                    XposedBridge.hookAllMethods(engine, name, object : XC_MethodHook() {
                        override fun beforeHookedMethod(param: MethodHookParam) {
                            val inst = param.thisObject ?: return
                            synchronized(engineLock) {
                                engines.add(inst)
                                if (isPlaybackStart) pausedTracker.onPlaybackRequested(inst)
                            }
                            if (muted) silenceEngine(inst, pause = false)
                        }
                        override fun afterHookedMethod(param: MethodHookParam) {
                            val inst = param.thisObject ?: return
                            if (muted) silenceEngine(inst, pause = isPlaybackStart)
                        }
                    })
                } catch (_: Throwable) {}
            }

            try {
                // Host pauses are reported to the tracker, so the tracker can tell them from
                // pauses made by silenceEngine.
                XposedBridge.hookAllMethods(engine, "pause", object : XC_MethodHook() {
                    override fun beforeHookedMethod(param: MethodHookParam) {
                        // Pauses issued by silenceEngine itself are not host pauses.
                        if (silencerCallingPause.get() == true) return
                        val inst = param.thisObject ?: return
                        synchronized(engineLock) { pausedTracker.onHostPausedOrStopped(inst) }
                    }
                })
            } catch (_: Throwable) {}
            // Stop methods are reported to the tracker the same way as host pauses.
            for (name in HookAnchors.TT_VIDEO_ENGINE_STOP_METHODS) {
                try {
                    XposedBridge.hookAllMethods(engine, name, object : XC_MethodHook() {
                        override fun beforeHookedMethod(param: MethodHookParam) {
                            val inst = param.thisObject ?: return
                            synchronized(engineLock) { pausedTracker.onHostPausedOrStopped(inst) }
                        }
                    })
                } catch (_: Throwable) {}
            }
            // Released engines leave both the set and the tracker, so later sweeps and resumes
            // skip them.
            for (name in HookAnchors.TT_VIDEO_ENGINE_RELEASE_METHODS) {
                try {
                    XposedBridge.hookAllMethods(engine, name, object : XC_MethodHook() {
                        override fun beforeHookedMethod(param: MethodHookParam) {
                            val inst = param.thisObject ?: return
                            synchronized(engineLock) {
                                engines.remove(inst)
                                pausedTracker.onReleased(inst)
                            }
                        }
                    })
                } catch (_: Throwable) {}
            }

            // While muted, a false first argument becomes true; a host unmute passes only when not
            // muted.
            for (name in listOf("setIsMute", "setMute", "setMuted")) {
                try {
                    XposedBridge.hookAllMethods(engine, name, object : XC_MethodHook() {
                        override fun beforeHookedMethod(param: MethodHookParam) {
                            if (!muted) return
                            val args = param.args ?: return
                            if (args.isNotEmpty() && args[0] is Boolean && args[0] == false) {
                                args[0] = true
                            }
                        }
                    })
                } catch (_: Throwable) {}
            }
            XLog.i("已挂 TTVideoEngine 静音钩子 volMethod=${engineSetVolumeMethod?.name ?: "none"}")
        } catch (t: Throwable) {
            XLog.e("挂载 TTVideoEngine Hook 失败", t)
        }
    }

    /**
     * Volume is always zeroed; pause happens only when asked. The earlier flag value is kept so a
     * nested call on the same thread leaves it true. The flag is restored whether pause throws or
     * not, and the tracker hears only about a pause that did not throw.
     */
    private fun silenceEngine(engine: Any, pause: Boolean) {
        try {
            engineSetVolumeMethod?.invoke(engine, 0f, 0f)
        } catch (_: Throwable) {}
        if (!pause) return
        val reentryGuard = silencerCallingPause.get() == true
        silencerCallingPause.set(true)
        try {
            XposedHelpers.callMethod(engine, "pause")
        } catch (_: Throwable) {
            if (reentryGuard) silencerCallingPause.set(true) else silencerCallingPause.remove()
            return
        }
        if (reentryGuard) silencerCallingPause.set(true) else silencerCallingPause.remove()
        synchronized(engineLock) { pausedTracker.onSilencerPaused(engine) }
    }

    /**
     * Sets full volume 1f rather than any earlier host volume.
     */
    private fun unsilenceEngine(engine: Any) {
        try {
            engineSetVolumeMethod?.invoke(engine, 1f, 1f)
        } catch (_: Throwable) {}
    }

    /**
     * Copies under the matching lock; if copying throws, the sweep skips that layer.
     */
    private fun snapshotEngines(): List<Any> = try {
        synchronized(engineLock) { engines.toList() }
    } catch (_: Throwable) { emptyList() }

    private fun snapshotTracks(): List<android.media.AudioTrack> = try {
        synchronized(audioTracks) { audioTracks.toList() }
    } catch (_: Throwable) { emptyList() }

    companion object {
        /**
         * Minimum gap between repeated sweeps when the state is unchanged and force is false.
         */
        private const val ENFORCE_THROTTLE_MS = 500L
    }
}
