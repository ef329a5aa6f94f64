/*
 * Pure decision rules that turn fragment, navigation and player flags into verdicts for a silencer
 * feature. Each function reads only its arguments, apart from PausedEngineTracker, which keeps
 * state. The tracker numbers play requests per engine, marks engines the silencer paused, and
 * hands them back newest request first. onPlaybackRequested must come before onSilencerPaused for
 * an engine, or the pause is not recorded.
 */
package io.github.drasavan.tiktokfocus.core.logic

import java.util.WeakHashMap

object TikTokFocusPolicy {

    data class SafFragmentState(
        val isMainRoot: Boolean,
        val isNonHomeSaf: Boolean,
        val isAdded: Boolean,
        val isHidden: Boolean,
        val isRemoving: Boolean,
        val isDetached: Boolean,
        val isAtLeastStarted: Boolean,
    ) {
        /**
         * True only for a non-home fragment that is added, shown, not being removed, not detached
         * and at least started.
         */
        val isActiveNonHomeSaf: Boolean
            get() = isNonHomeSaf && isAdded && !isHidden && !isRemoving && !isDetached && isAtLeastStarted
    }

    enum class AudioFocusAction {
        MUTE,
        UNMUTE,
        KEEP,
    }

    /**
     * Top NavBackStackEntry + FragmentManager 스냅샷을 종합해
     * “사용자가 관찰 중인 최상위 유효 SAF 목적지가 Home(true)인지 Non-Home(false)인지”를 결정한다.
     */
    fun resolveTopSafIsHome(
        navStackBottomToTop: List<SafFragmentState> = emptyList(),
        fragmentManagerSnapshots: List<SafFragmentState> = emptyList(),
        fallbackIsHome: Boolean,
    ): Boolean {
        // Picks the topmost entry that is not hidden, removing or detached; unlike
        // isActiveNonHomeSaf, added and started states are not checked here.
        val topEntry = navStackBottomToTop.lastOrNull { state ->
            !state.isHidden && !state.isRemoving && !state.isDetached
        }
        // A usable non-home top entry decides Non-Home before any FragmentManager snapshot is
        // read.
        if (topEntry != null && topEntry.isNonHomeSaf) return false

        // 활성 non-home SAF가 존재하면 Non-Home으로 판정
        if (fragmentManagerSnapshots.any { it.isActiveNonHomeSaf }) return false

        // Home root가 숨겨져 있고 보이는 root가 없으면 Non-Home으로 판정
        val rootHidden = fragmentManagerSnapshots.any {
            it.isMainRoot && it.isAdded && !it.isRemoving && !it.isDetached && it.isHidden
        }
        val rootVisible = fragmentManagerSnapshots.any {
            it.isMainRoot && it.isAdded && !it.isRemoving && !it.isDetached && !it.isHidden
        }

        // With a home top entry, only a hidden main root and no visible main root gives Non-Home;
        // one hidden root plus one shown root still gives Home.
        if (topEntry != null) {
            return if (rootHidden && !rootVisible) false else true
        }

        if (rootHidden && !rootVisible) return false
        // The fallback applies only when no nav entry qualifies and there are no snapshots;
        // snapshots that match no rule give Home.
        if (fragmentManagerSnapshots.isEmpty()) return fallbackIsHome
        return true
    }

    fun evaluateAudioFocus(
        isTarget: Boolean,
        isPlaying: Boolean,
        isSilencerEnabled: Boolean,
        isForegroundVisible: Boolean,
        isHomeSaf: Boolean,
        isExcludedFragment: Boolean,

        isEnabled: Boolean,
        isPausedBySilencer: Boolean,
        isMuted: Boolean,
    ): AudioFocusAction {
        // A non-target or stopped player is unmuted whatever the silencer settings are.
        if (!isTarget || !isPlaying) {
            return AudioFocusAction.UNMUTE
        }

        // KEEP leaves the mute state unchanged when the silencer is off, while the checks below
        // actively unmute.
        if (!isSilencerEnabled) return AudioFocusAction.KEEP
        if (!isForegroundVisible) return AudioFocusAction.UNMUTE
        if (!isHomeSaf) return AudioFocusAction.UNMUTE
        if (isExcludedFragment) return AudioFocusAction.UNMUTE
        if (!isEnabled) return AudioFocusAction.UNMUTE

        // A player that is both paused by the silencer and muted is unmuted instead of being muted
        // again.
        if (isPausedBySilencer && isMuted) return AudioFocusAction.UNMUTE

        return AudioFocusAction.MUTE
    }

    fun shouldResumeOnMasterDisabled(
        isEnabled: Boolean,
        currentPlayerExists: Boolean,
        isPausedBySilencer: Boolean,
        isHomeSafVisibleInHierarchy: Boolean,
        isForegroundInteractive: Boolean,
        hasBlockingDialog: Boolean,
    ): Boolean =
        isEnabled && !currentPlayerExists && isPausedBySilencer &&
            isHomeSafVisibleInHierarchy && isForegroundInteractive && !hasBlockingDialog

    fun shouldTrackExcludedCandidate(
        isForegroundVisible: Boolean,
        isForegroundInteractive: Boolean,
        isExcludedFragment: Boolean,
        isSilencerEnabled: Boolean,
    ): Boolean =
        !isForegroundVisible && !isForegroundInteractive && isExcludedFragment && isSilencerEnabled

    fun isForegroundSafCandidate(
        isHidden: Boolean,
        isRemoving: Boolean,
    ): Boolean = !isHidden && !isRemoving

    /**
     * The width must be at most 22% of the height, truncated and at least 1; 200x1000 gives a
     * limit of 220, so true, 300x1000 false, and 10x3 gives a limit of 1, so false.
     */
    fun isBottomBarSizedContainer(widthPx: Int, heightPx: Int): Boolean {
        if (widthPx <= 0 || heightPx <= 0) return false
        return widthPx <= (heightPx * 0.22f).toInt().coerceAtLeast(1)
    }

    fun shouldEnsureBottomBarVisible(
        isTarget: Boolean,
        isBottomNavInteractiveTarget: Boolean,
        isBottomBarHidden: Boolean,
        isForegroundSafFragment: Boolean,
        hasActiveNonHomeSafFragment: Boolean,
        isSilencerEnabled: Boolean,
    ): Boolean =
        isTarget &&
            isBottomNavInteractiveTarget &&
            isBottomBarHidden &&
            isForegroundSafFragment &&
            !hasActiveNonHomeSafFragment &&
            isSilencerEnabled

    /**
     * Example: an excluded fragment on Home with the foreground not visible gives false; the same
     * case with a visible foreground gives true.
     */
    fun shouldExcludedFragmentUnmute(
        stillAttached: Boolean,
        alreadyResumed: Boolean,
        excludeSafOnly: Boolean,
        isExcludedFragment: Boolean,
        currentSafIsHome: Boolean,
        isForegroundVisible: Boolean,
    ): Boolean =
        !stillAttached && !alreadyResumed && excludeSafOnly &&
            (!(isExcludedFragment && currentSafIsHome) || isForegroundVisible)

    /**
     * 엔진별로 seq 번호를 부여해 “최신 play 요청 순서”를 기록하고,
     * 원하는 재생 상태와 무음 처리로 인한 일시정지 상태를 추적한다.
     */
    class PausedEngineTracker {
        // The counter only grows, so a later play request always gets a higher number.
        private var seq = 0L
        // Weak keys drop an engine's entry once it is garbage-collected, even without onReleased.
        private val wantedPlayOrder = WeakHashMap<Any, Long>()
        private val pausedBySilencerOrder = WeakHashMap<Any, Long>()

        fun onPlaybackRequested(engine: Any) {
            // A new request gets a fresh number and clears any silencer pause mark, so the engine
            // is no longer queued for resume.
            seq++
            wantedPlayOrder[engine] = seq
            pausedBySilencerOrder.remove(engine)
        }

        fun onSilencerPaused(engine: Any): Boolean {
            // An engine with no recorded request gives false and nothing changes; otherwise the
            // pause keeps the request's number, so resume order follows request order.
            val order = wantedPlayOrder[engine] ?: return false
            pausedBySilencerOrder[engine] = order
            return true
        }

        fun drainEnginesToResume(): List<Any> {
            if (pausedBySilencerOrder.isEmpty()) return emptyList()
            // Newest request first: numbers 3 and 7 give the engine with 7, then the one with 3.
            // The map is then cleared, so a second call returns empty.
            return pausedBySilencerOrder.entries
                .sortedByDescending { it.value }
                .map { it.key }
                .also { pausedBySilencerOrder.clear() }
        }

        // True only for an engine that wants to play and is not yet marked, so no engine is marked
        // twice.
        fun shouldSilencerPause(engine: Any): Boolean =
            wantedPlayOrder.containsKey(engine) && !pausedBySilencerOrder.containsKey(engine)

        fun isAlreadyPausedBySilencer(engine: Any): Boolean =
            pausedBySilencerOrder.containsKey(engine)

        fun onReleased(engine: Any) {
            wantedPlayOrder.remove(engine)
            pausedBySilencerOrder.remove(engine)
        }

        fun onHostPausedOrStopped(engine: Any) {
            wantedPlayOrder.remove(engine)
            pausedBySilencerOrder.remove(engine)
        }

        fun pausedCount(): Int = pausedBySilencerOrder.size
    }
}
