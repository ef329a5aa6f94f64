/*
 * Detects from Activity and Fragment lifecycle hooks when the host's main video feed is in front,
 * and keeps it blacked out and muted unless the discipline gate allows browsing. Fragment hooks
 * classify each fragment's root view and keep feed roots in a weak set and excluded roots in a
 * weak map. refreshAllTrackedRoots or applyDecisionToRoot then hides content and places the
 * overlay. Volatile state shared across hooks, above all the main activity, its foreground flag
 * and whether the home SAF is on top, feeds syncAudioFocusState. A browse session posts relock,
 * reminder and pill timers on the main handler, and settleAndRelock cancels them before settling
 * and relocking.
 */
package io.github.drasavan.tiktokfocus.hook

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.Toast

import de.robv.android.xposed.XC_MethodHook
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.XposedHelpers

import io.github.drasavan.tiktokfocus.XLog
import io.github.drasavan.tiktokfocus.core.logic.DisciplineEngine
import io.github.drasavan.tiktokfocus.core.logic.TikTokBottomBarMatcher
import io.github.drasavan.tiktokfocus.core.logic.TikTokFeedMatcher
import io.github.drasavan.tiktokfocus.core.logic.TikTokFocusPolicy
import io.github.drasavan.tiktokfocus.core.logic.TimeFormatter
import io.github.drasavan.tiktokfocus.core.model.BlockReason
import io.github.drasavan.tiktokfocus.core.model.FloatingPillMode
import io.github.drasavan.tiktokfocus.core.model.GateDecision
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig

import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.Collections
import java.util.IdentityHashMap
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * 通过 Activity 与 Fragment 生命周期 Hook 识别 feed 页面，并施加遮罩与静音.
 */
class TikTokFeedGuard(
    internal val audioSilencer: TikTokAudioSilencer,
    internal val bottomBarGuard: TikTokBottomBarGuard,
) {

    /**
     * Weakly held set of the root views classified as feeds and given a layout keeper by
     * attachKeeper. refreshAllTrackedRoots, startBrowseSession and isFollowingFeedCurrentlyVisible
     * iterate a copy taken under its lock. Roots drop out on detachKeeper or once nothing else
     * holds them.
     */
    private val feedRoots = Collections.newSetFromMap(WeakHashMap<ViewGroup, Boolean>())
    /**
     * Root views of fragments classified as excluded, each mapped to a weak reference to its
     * fragment. hasVisibleExcludedRootOnScreen uses them to decide that the feed is covered, and
     * removeExcludedRoot also prunes entries whose fragment has been collected.
     */
    private val excludedRoots = WeakHashMap<ViewGroup, WeakReference<Any>>()

    /** 已启动且未销毁的非首页 SAF，作为判断顶层 SAF 的补充信号. */
    private val startedNonHomeSafs = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    /**
     * First fragment base class found by installFragmentHooks. isFragmentInstance checks against
     * it and falls back to a superclass name walk only while it is still null.
     */
    @Volatile
    private var fragmentBaseClass: Class<*>? = null

    /**
     * The host's main activity as last recorded by a hook. It is held weakly so a destroyed
     * activity can be collected, and it is used whenever a fragment reports no owning activity.
     */
    @Volatile
    internal var mainActivityRef: WeakReference<Activity>? = null

    /**
     * Cached answer to whether the top SAF is the home page. It starts true so the feed is treated
     * as in front until a non-home SAF shows up. Paths that have an activity refresh it through
     * resolveLiveTopSafIsHome; otherwise it serves as the fallback value.
     */
    @Volatile
    internal var lastTopSafIsHome: Boolean = true

    /** 前台焦点语义：主 Activity 是否处于 STARTED 以上. */
    @Volatile
    internal var isMainActivityForeground: Boolean = false

    /** 最近一次应用的配置版本号，用于感知配置变化. */
    @Volatile
    private var lastAppliedConfigVersion: Long = -1

    /** 上一次应用配置时的模块启用态；用于识别由开启变为关闭的边沿. */
    @Volatile
    private var lastMasterEnabled: Boolean = true

    /** 最近一次成为当前可见的 feed 根容器. */
    @Volatile
    private var activeFeedRootRef: WeakReference<ViewGroup>? = null

    /** 遮罩与倒计时胶囊的渲染器. */
    internal val overlayRenderer: TikTokOverlayRenderer by lazy {
        // Created on first use. Its callbacks route overlay actions back into this class, so
        // starting or ending a browse session and the immediate re-evaluation all go through this
        // class's own session and gate logic.
        TikTokOverlayRenderer(
            resolveBottomNavTop = { bottomBarGuard.getVisibleBottomNavTopOnScreen() },
            onStartBrowse = { minutes, ctx -> startBrowseSession(minutes, ctx) },
            onEndBrowse = { ctx -> endBrowseEarly(ctx) },
            onEvaluateNow = { evaluateNow() },
        )
    }

    /**
     * Bound to the main looper, so the relock, reminder, pill ticker and post-swipe audio
     * runnables all run on the UI thread, where views may be touched.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Posted to fire when the browse window ends. It settles the session without marking it as
     * forced and reapplies the block.
     */
    private val reblackRunnable = Runnable { settleAndRelock(forceEnd = false) }
    /**
     * Reminder toasts posted by ensureBrowseTimersScheduled, kept so that cancelScheduledTimers
     * can remove each of them.
     */
    private val reminderCallbacks = mutableListOf<Runnable>()
    /**
     * browseUntilWallMs of the session whose timers are currently posted. Zero means none are
     * posted, and a matching value lets ensureBrowseTimersScheduled skip rescheduling.
     */
    private var scheduledForBrowseUntil: Long = 0L
    /**
     * Self-reposting ticker for the floating countdown pill. It stops itself when the module is
     * off or in permanent block mode, and on expiry it hands over to settleAndRelock, which
     * removes any pending tick. While running it reposts every second when the pill is shown or at
     * most 65 s remain, and every 5 s otherwise. For example, with 120 s left in LAST_MINUTE mode
     * the pill is hidden and the next tick comes after 5 s.
     */
    private val pillTickerRunnable: Runnable = object : Runnable {
        override fun run() {
            val config = HostBridgeClient.config
            if (!config.masterEnabled || config.permanentBlockMode) {
                cancelScheduledTimers()
                overlayRenderer.removeFloatingPill()
                return
            }
            val now = System.currentTimeMillis()
            val nowMono = SystemClock.elapsedRealtime()
            val snapshot = HostBridgeClient.timerSnapshot
            // Remaining time is derived from the stored timer snapshot using both the wall clock
            // and the monotonic clock read just above.
            val remaining = DisciplineEngine.browseRemainingMs(
                snapshot = snapshot,
                nowWall = now,
                nowElapsed = nowMono,
            )
            if (remaining <= 0L) {
                settleAndRelock(forceEnd = false)
                return
            }
            val inLastMinute = remaining <= 60_000L
            val inLast30Sec = remaining <= 30_000L
            val activity = mainActivityRef?.get()
            // Re-resolves the top SAF from the live activity when one is held and stores the
            // result, so the other paths see the same answer.
            val liveSaf = if (activity != null) resolveLiveTopSafIsHome(activity) else lastTopSafIsHome
            lastTopSafIsHome = liveSaf
            val inCurrentTab = bottomBarGuard.isCurrentTabFeedContainer(activity)
            // The pill appears only while the main activity is in front, the home SAF is on top,
            // the current tab holds the feed and no excluded root covers the screen. Even then the
            // configured pill mode has the last word.
            val shouldShow = isMainActivityForeground &&
                liveSaf &&
                inCurrentTab &&
                !hasVisibleExcludedRootOnScreen() &&
                when (config.floatingPillMode) {
                    FloatingPillMode.ALWAYS -> true
                    FloatingPillMode.LAST_MINUTE -> inLastMinute
                    FloatingPillMode.OFF -> false
                }
            if (shouldShow) {
                overlayRenderer.showOrUpdateFloatingPill(
                    activity = mainActivityRef?.get(),
                    remainingMs = remaining,
                    isLast30Sec = inLast30Sec,
                )
            } else {
                overlayRenderer.removeFloatingPill()
            }
            // The 65 s threshold sits a little above the 60 s LAST_MINUTE window, so the ticker is
            // already at a one-second pace when the pill becomes due.
            val delay = if (shouldShow || remaining <= 65_000L) 1_000L else 5_000L
            mainHandler.postDelayed(this, delay)
        }
    }

    /**
     * Field on the SAF root scene that holds its fragment, found by scanning a scene's fields. Its
     * resolved flag is set only on success, so the scan repeats on later scenes until a field is
     * found.
     */
    @Volatile
    private var rootSceneFragmentField: Field? = null

    @Volatile
    private var rootSceneFragmentFieldResolved: Boolean = false

    /**
     * Lookup result for the fragment manager's list getter. The resolved flag is set before the
     * lookup, so one attempt is made against the first manager class seen, and a miss stays cached
     * as null.
     */
    @Volatile
    private var fmGetFragmentsMethod: Method? = null

    @Volatile
    private var fmGetFragmentsResolved: Boolean = false

    /**
     * Fields used to read the added-fragments list from the manager's mFragmentStore when no
     * getter works. Like the getter, they are resolved once and the attempt is not repeated.
     */
    @Volatile
    private var fmStoreField: Field? = null

    @Volatile
    private var fmStoreAddedListField: Field? = null

    @Volatile
    private var fmStoreResolved: Boolean = false

    /**
     * For each wrapper class, the field holding a SAF root scene. OptionalField lets a miss be
     * cached too, since ConcurrentHashMap cannot store null values.
     */
    private val wrapperSceneRootFieldCache =
        ConcurrentHashMap<Class<*>, OptionalField>()

    /**
     * For each "class#method" key, the zero-argument method found on the activity's class chain.
     * Misses are stored as an empty OptionalMethod for the same reason.
     */
    private val activityMethodCache = ConcurrentHashMap<String, OptionalMethod>()

    class OptionalField(val field: Field?)

    class OptionalMethod(val method: Method?)

    /**
     * Installs the activity hooks first and the fragment hooks second. Each install step catches
     * its own failures, so a missing class or method leaves the other hooks in place.
     */
    fun install(classLoader: ClassLoader) {
        installActivityFocusHooks()
        installFragmentHooks(classLoader)
    }

    private fun installActivityFocusHooks() {
        // Hooks are placed on the framework Activity class, so they fire for every activity in the
        // process. Each callback filters down to the host's main activity by class name.
        try {
            XposedBridge.hookAllMethods(
                Activity::class.java,
                "onCreate",
                object : XC_MethodHook() {
                    // Runs before onCreate, so this state is in place before any fragment of the
                    // new activity starts. It attaches the bridge context, applies a pending force
                    // lock, settles an expired session, assumes the home SAF is on top and syncs
                    // audio with muteOnExit set.
                    override fun beforeHookedMethod(param: MethodHookParam) {
                        try {
                            val activity = param.thisObject as? Activity ?: return
                            if (!TikTokFeedMatcher.isMainHostActivityName(activity.javaClass.name)) return
                            HostBridgeClient.attachContext(activity)
                            applyForceLockIfRequested()
                            settleIfExpiredUnsettled()
                            isMainActivityForeground = true
                            lastTopSafIsHome = true
                            mainActivityRef = WeakReference(activity)
                            syncAudioFocusState(muteOnExit = true)
                        } catch (_: Throwable) {
                        }
                    }
                },
            )
            XposedBridge.hookAllMethods(
                Activity::class.java,
                "onStart",
                object : XC_MethodHook() {
                    override fun afterHookedMethod(param: MethodHookParam) {
                        try {
                            val activity = param.thisObject as? Activity ?: return
                            // Another host activity has started, so the feed is treated as being
                            // in the background: audio is unmuted and the pill is removed.
                            if (!TikTokFeedMatcher.isMainHostActivityName(activity.javaClass.name)) {
                                isMainActivityForeground = false
                                audioSilencer.setMuted(false, force = true)
                                overlayRenderer.removeFloatingPill()
                                return
                            }
                            HostBridgeClient.attachContext(activity)
                            applyForceLockIfRequested()
                            settleIfExpiredUnsettled()
                            isMainActivityForeground = true
                            mainActivityRef = WeakReference(activity)
                            // Unlike onCreate, onStart reads the real top SAF, because returning
                            // to the activity may land on a non-home page.
                            lastTopSafIsHome = resolveLiveTopSafIsHome(activity)
                            syncAudioFocusState(muteOnExit = false)
                        } catch (_: Throwable) {
                        }
                    }
                },
            )
            XposedBridge.hookAllMethods(
                Activity::class.java,
                "onResume",
                object : XC_MethodHook() {
                    override fun afterHookedMethod(param: MethodHookParam) {
                        try {
                            val activity = param.thisObject as? Activity ?: return
                            if (!TikTokFeedMatcher.isMainHostActivityName(activity.javaClass.name)) {
                                isMainActivityForeground = false
                                audioSilencer.setMuted(false, force = true)
                                overlayRenderer.removeFloatingPill()
                                return
                            }
                            HostBridgeClient.attachContext(activity)
                            // The config refresh runs first, so the force-lock and expiry checks
                            // below read the newest config. The bottom bar is resynced only when
                            // the config actually changed.
                            val configChanged = HostBridgeClient.refreshConfigIfNeeded()
                            applyForceLockIfRequested()
                            settleIfExpiredUnsettled()
                            if (configChanged) {
                                bottomBarGuard.syncForActivity(activity)
                            }
                            isMainActivityForeground = true
                            mainActivityRef = WeakReference(activity)
                            lastTopSafIsHome = resolveLiveTopSafIsHome(activity)
                            syncAudioFocusState(muteOnExit = false)
                        } catch (_: Throwable) {
                        }
                    }
                },
            )
            XposedBridge.hookAllMethods(
                Activity::class.java,
                "onStop",
                object : XC_MethodHook() {
                    // Runs before onStop. It marks the feed as not in front and drops the pill, so
                    // later ticks or layout passes stop showing it.
                    override fun beforeHookedMethod(param: MethodHookParam) {
                        try {
                            val activity = param.thisObject as? Activity ?: return
                            if (!TikTokFeedMatcher.isMainHostActivityName(activity.javaClass.name)) return
                            // 只处理当前记录的主 Activity
                            if (mainActivityRef?.get() != null && mainActivityRef?.get() !== activity) return
                            isMainActivityForeground = false
                            overlayRenderer.removeFloatingPill()
                        } catch (_: Throwable) {
                        }
                    }
                },
            )
            XposedBridge.hookAllMethods(Activity::class.java, "onResume", ActivityFocusHook(this))
            XLog.i("已挂 Activity 统一焦点与热同步 Hook: onCreate / onStart / onResume / onStop")
        } catch (t: Throwable) {
            XLog.e("挂载 Activity 焦点 Hook 失败", t)
        }
    }

    private fun installFragmentHooks(classLoader: ClassLoader) {
        // Every base class present in the host gets the same set of hooks, and the first one found
        // becomes fragmentBaseClass.
        for (name in HookAnchors.FRAGMENT_BASE_CLASSES) {
            val clazz = XposedHelpers.findClassIfExists(name, classLoader) ?: continue
            if (fragmentBaseClass == null) {
                fragmentBaseClass = clazz
            }
            // Each generic lifecycle method in the anchor list is routed to onFragmentLifecycle
            // together with its name. Only "onResume" counts as the fragment appearing.
            for (method in HookAnchors.FRAGMENT_LIFECYCLE_METHODS) {
                try {
                    XposedBridge.hookAllMethods(
                        clazz,
                        method,
                        object : XC_MethodHook() {
                            override fun afterHookedMethod(param: MethodHookParam) {
                                try {
                                    onFragmentLifecycle(param.thisObject, method)
                                } catch (t: Throwable) {
                                    XLog.e("Fragment 回调异常（已忽略）", t)
                                }
                            }
                        },
                    )
                    XLog.i("已挂 Fragment Hook: $name#$method")
                } catch (t: Throwable) {
                    XLog.e("挂载 $name#$method 失败", t)
                }
            }
            // onStart is hooked separately so that a non-home SAF is recorded as started even
            // before it resumes.
            try {
                XposedBridge.hookAllMethods(
                    clazz,
                    "onStart",
                    object : XC_MethodHook() {
                        override fun afterHookedMethod(param: MethodHookParam) {
                            try {
                                onFragmentStart(param.thisObject)
                            } catch (_: Throwable) {
                            }
                        }
                    },
                )
                XLog.i("已挂 Fragment Hook: $name#onStart")
            } catch (t: Throwable) {
                XLog.d("挂载 $name#onStart 失败: ${t.message}")
            }
            // Teardown hooks pass along whether the call was onDestroyView. This lets
            // onFragmentTeardown drop a SAF from the started set even while the main activity is
            // in the background.
            for (teardownMethod in HookAnchors.FRAGMENT_TEARDOWN_METHODS) {
                try {
                    val isDestroyView = teardownMethod == "onDestroyView"
                    XposedBridge.hookAllMethods(
                        clazz,
                        teardownMethod,
                        object : XC_MethodHook() {
                            override fun afterHookedMethod(param: MethodHookParam) {
                                try {
                                    onFragmentTeardown(param.thisObject, isDestroyView)
                                } catch (_: Throwable) {
                                }
                            }
                        },
                    )
                    XLog.i("已挂 Fragment Hook: $name#$teardownMethod")
                } catch (t: Throwable) {
                    XLog.d("挂载 $name#$teardownMethod 失败: ${t.message}")
                }
            }
            try {
                XposedBridge.hookAllMethods(
                    clazz,
                    "onHiddenChanged",
                    object : XC_MethodHook() {
                        override fun afterHookedMethod(param: MethodHookParam) {
                            try {
                                // onHiddenChanged receives a hidden flag, so it is inverted to
                                // shown before forwarding. A missing or non-Boolean argument skips
                                // the call.
                                val hidden = param.args?.firstOrNull() as? Boolean ?: return
                                onFragmentVisibilityChanged(param.thisObject, !hidden, "onHiddenChanged")
                            } catch (_: Throwable) {
                            }
                        }
                    },
                )
                XLog.i("已挂 Fragment Hook: $name#onHiddenChanged")
            } catch (t: Throwable) {
                XLog.d("挂载 $name#onHiddenChanged 失败: ${t.message}")
            }
            try {
                XposedBridge.hookAllMethods(
                    clazz,
                    "setUserVisibleHint",
                    object : XC_MethodHook() {
                        override fun afterHookedMethod(param: MethodHookParam) {
                            try {
                                val visible = param.args?.firstOrNull() as? Boolean ?: return
                                onFragmentVisibilityChanged(param.thisObject, visible, "setUserVisibleHint")
                            } catch (_: Throwable) {
                            }
                        }
                    },
                )
                XLog.i("已挂 Fragment Hook: $name#setUserVisibleHint")
            } catch (t: Throwable) {
                XLog.d("挂载 $name#setUserVisibleHint 失败: ${t.message}")
            }
        }
    }

    /**
     * Central handler for the generic lifecycle hooks. It first updates the top-SAF state, then
     * attaches the context, refreshes the config and filters out fragments of other activities.
     * Finally it classifies the fragment's root view as feed, excluded or neither and applies the
     * gate. The order matters because classification and decisions read lastTopSafIsHome and the
     * fresh config.
     */
    private fun onFragmentLifecycle(fragment: Any?, method: String) {
        if (fragment == null) return
        val isAppeared = method == "onResume"
        val className = fragment.javaClass.name
        val ownerActivity = fragmentActivityOf(fragment)
        val isNonHomeSaf = isNonHomeSafFragment(fragment)
        val isMainRoot = TikTokFeedMatcher.isMainRootFragmentName(className)
        val isHidden = isFragmentHiddenIncludingAncestors(fragment)
        val isRemovingOrDetached = isFragmentRemovingOrDetached(fragment)
        val isHiddenOrRemoving = isHidden || isRemovingOrDetached

        if (isAppeared) {
            // A non-home SAF that resumes while visible and attached is taken as covering the
            // feed. It is recorded as started, the home flag goes false, and audio and the pill
            // are released.
            if (isNonHomeSaf) {
                if (TikTokFocusPolicy.isForegroundSafCandidate(isHidden, isRemovingOrDetached)) {
                    synchronized(startedNonHomeSafs) { startedNonHomeSafs.add(fragment) }
                    lastTopSafIsHome = false
                    audioSilencer.setMuted(false, force = true)
                    overlayRenderer.removeFloatingPill()
                }
            } else if (isMainRoot) {
                // For the main root, the live answer is kept only when neither the root nor any of
                // its ancestors is hidden, removing or detached. Otherwise the home page is
                // treated as not on top.
                val activity = ownerActivity ?: mainActivityRef?.get()
                val live = resolveLiveTopSafIsHome(activity)
                lastTopSafIsHome = if (isHiddenOrRemoving) false else live
            }
        }

        val rootView = fragmentViewOf(fragment) as? ViewGroup
        // Without a view there is nothing to classify. A main root that resumes while visible
        // still triggers a forced refresh, so the gate is reapplied to the roots already tracked.
        if (rootView == null) {
            if (isAppeared && isMainRoot && !isHiddenOrRemoving) {
                HostBridgeClient.refreshConfigIfNeeded()
                applyForceLockIfRequested()
                settleIfExpiredUnsettled()
                refreshAllTrackedRoots(force = true)
            }
            return
        }

        HostBridgeClient.attachContext(rootView.context)
        val configChanged = HostBridgeClient.refreshConfigIfNeeded()
        applyForceLockIfRequested()
        settleIfExpiredUnsettled()
        // Fragments hosted by any other activity never get the overlay; when one appears, audio is
        // unmuted and the pill is removed.
        if (ownerActivity != null && !TikTokFeedMatcher.isMainHostActivityName(ownerActivity.javaClass.name)) {
            if (isAppeared) {
                audioSilencer.setMuted(false, force = true)
                overlayRenderer.removeFloatingPill()
            }
            return
        }
        if (ownerActivity != null) {
            mainActivityRef = WeakReference(ownerActivity)
            // The bottom bar is resynced when a fragment that is not a non-home SAF appears, or
            // when the config changed.
            if ((isAppeared && !isNonHomeSaf) || configChanged) {
                bottomBarGuard.syncForActivity(ownerActivity)
            }
        }

        // An appearing non-home SAF is only dumped for diagnostics, as Excluded, and never gets an
        // overlay.
        if (isAppeared && isNonHomeSaf) {
            val parent = parentFragmentOf(fragment)
            DiagnosticCollector.maybeDump(
                rootView,
                className,
                parent?.javaClass?.name,
                method,
                TikTokFeedMatcher.MatchResult.Excluded,
            )
            return
        }
        // Even without a reported change, a config version that differs from the last applied one
        // means the roots were never updated for it, so they are refreshed here. A refresh in the
        // onResume hook is one such case: it updates the config but not the roots.
        if (!configChanged) {
            val cfg = HostBridgeClient.config
            if (cfg.configVersion != lastAppliedConfigVersion) {
                refreshAllTrackedRoots()
                bottomBarGuard.syncTracked()
            }
        } else {
            refreshAllTrackedRoots()
            bottomBarGuard.syncTracked()
        }

        // The home container itself is never overlaid. While it is visible, a pending cold-boot
        // tab delay is flushed now and again on the next frame, the second time together with a
        // bottom bar sync. On resume, every root is refreshed and a delayed audio sync is queued.
        if (TikTokFeedMatcher.isHomeContainerName(className)) {
            if (!isHiddenOrRemoving) {
                bottomBarGuard.flushColdBootTabDelayIfNeeded()
                rootView.post {
                    bottomBarGuard.flushColdBootTabDelayIfNeeded()
                    bottomBarGuard.syncForActivity(ownerActivity ?: mainActivityRef?.get())
                }
                if (isAppeared) {
                    refreshAllTrackedRoots(force = true)
                    schedulePostSwipeAudioSync()
                }
            }
            return
        }

        val parent = parentFragmentOf(fragment)
        val parentName = parent?.javaClass?.name
        val parentIsHomeContainer = hasHomeContainerAncestor(parent)
        // The third argument to classify is false at this call. A non-feed fragment counts as a
        // catch-all feed if it sits under a home container, is not on the deny list, and its view
        // tree holds a view whose simple class name contains a video marker keyword.
        var result = TikTokFeedMatcher.classify(className, parentIsHomeContainer, false)
        if (result is TikTokFeedMatcher.MatchResult.NonFeed &&
            parentIsHomeContainer &&
            !TikTokFeedMatcher.isContainerDenied(className) &&
            treeHasVideoMarker(rootView, 0)
        ) {
            result = TikTokFeedMatcher.MatchResult.Feed(
                feedKey = "feed_catchall",
                label = "Video Feed",
            )
        }
        DiagnosticCollector.maybeDump(rootView, className, parentName, method, result)

        when (result) {
            is TikTokFeedMatcher.MatchResult.Feed -> {
                try {
                    // Tag KEY_FEED_KEY stores the feed key and KEY_IS_FOLLOW_FEED the follow-feed
                    // flag. The layout keeper, refreshAllTrackedRoots and
                    // isFollowingFeedCurrentlyVisible read the follow flag back from the view.
                    rootView.setTag(HookAnchors.KEY_FEED_KEY, result.feedKey)
                    rootView.setTag(HookAnchors.KEY_IS_FOLLOW_FEED, result.isFollowFeed)
                } catch (_: Throwable) {
                }
                // Only a resumed, visible fragment whose user-visible hint holds at every ancestor
                // becomes the active feed root. Only such a fragment is treated as currently
                // visible when the decision is applied.
                val followAllowsCurrentFeedUnmute =
                    isAppeared &&
                        !isHiddenOrRemoving &&
                        fragmentUserVisibleHintOf(fragment)
                if (followAllowsCurrentFeedUnmute) {
                    activeFeedRootRef = WeakReference(rootView)
                }
                attachKeeper(rootView)
                applyDecisionToRoot(rootView, result.isFollowFeed, followAllowsCurrentFeedUnmute, result.label, className)
            }
            is TikTokFeedMatcher.MatchResult.Excluded -> {
                // Excluded fragments are handled here only on resume. The forced-lock variant is
                // reserved for setUserVisibleHint calls.
                if (isAppeared) {
                    handleExcludedFragmentVisible(fragment, rootView, ownerActivity, forceLockIfDeviceIso = false)
                }
            }
            is TikTokFeedMatcher.MatchResult.NonFeed -> {
            }
        }
    }

    /**
     * Handles onHiddenChanged and setUserVisibleHint. It branches on non-home SAFs, home
     * containers and classified child fragments. It recomputes the top SAF and queues a delayed
     * audio sync wherever the visible page may still be settling.
     */
    private fun onFragmentVisibilityChanged(fragment: Any?, shownOrVisible: Boolean, method: String) {
        if (fragment == null) return
        val ownerActivity = fragmentActivityOf(fragment)
        if (ownerActivity != null && !TikTokFeedMatcher.isMainHostActivityName(ownerActivity.javaClass.name)) {
            if (shownOrVisible) {
                audioSilencer.setMuted(false, force = true)
            }
            return
        }
        val className = fragment.javaClass.name
        val isNonHomeSaf = isNonHomeSafFragment(fragment)
        // A SAF being shown covers the feed, but it joins the started set only if it is at least
        // started, so a hint on a fragment that is not running stays out. A SAF being hidden while
        // the main activity is in front triggers a fresh top-SAF resolve that leaves it out. All
        // roots are refreshed if home is back on top; otherwise audio is only resynced.
        if (isNonHomeSaf) {
            if (shownOrVisible) {
                if (TikTokFocusPolicy.isForegroundSafCandidate(
                        isFragmentHiddenIncludingAncestors(fragment),
                        isFragmentRemovingOrDetached(fragment),
                    )
                ) {
                    if (isFragmentAtLeastStarted(fragment)) {
                        synchronized(startedNonHomeSafs) { startedNonHomeSafs.add(fragment) }
                    }
                    lastTopSafIsHome = false
                    audioSilencer.setMuted(false, force = true)
                    overlayRenderer.removeFloatingPill()
                }
            } else if (isMainActivityForeground) {
                val activity = ownerActivity ?: mainActivityRef?.get()
                val liveSaf = resolveLiveTopSafIsHome(activity, excludeFragment = fragment)
                lastTopSafIsHome = liveSaf
                if (liveSaf) {
                    refreshAllTrackedRoots(force = true)
                } else {
                    syncAudioFocusState(muteOnExit = true)
                }
            }
            return
        }

        // For a home container, hiding resyncs audio and stops. Showing reloads the config,
        // applies a force lock and expiry, refreshes every root and queues an audio sync.
        if (TikTokFeedMatcher.isHomeContainerName(className)) {
            if (!shownOrVisible) {
                syncAudioFocusState(muteOnExit = true)
                return
            }
            if (TikTokFeedMatcher.isMainRootFragmentName(className)) {
                val activity = ownerActivity ?: mainActivityRef?.get()
                lastTopSafIsHome = resolveLiveTopSafIsHome(activity)
            }
            val configChanged = HostBridgeClient.refreshConfigIfNeeded()
            applyForceLockIfRequested()
            settleIfExpiredUnsettled()
            refreshAllTrackedRoots(force = true)
            schedulePostSwipeAudioSync()
            if (configChanged) {
                bottomBarGuard.syncTracked()
            }
            return
        }

        val rootView = fragmentViewOf(fragment) as? ViewGroup
        val parent = parentFragmentOf(fragment)
        val parentIsHomeContainer = hasHomeContainerAncestor(parent)
        // The video-marker catch-all is not applied here. A fragment that reached the feed class
        // only through it in onFragmentLifecycle therefore classifies as NonFeed on visibility
        // changes.
        val result = TikTokFeedMatcher.classify(className, parentIsHomeContainer, false)
        when (result) {
            is TikTokFeedMatcher.MatchResult.Excluded -> {
                if (!shownOrVisible) {
                    removeExcludedRoot(rootView, fragment)
                    if (isMainActivityForeground) {
                        // Only onHiddenChanged resyncs right away, but both methods queue the
                        // delayed sync that runs after the page settles.
                        if (method == "onHiddenChanged") {
                            syncAudioFocusState(muteOnExit = true)
                        }
                        schedulePostSwipeAudioSync()
                    }
                } else {
                    handleExcludedFragmentVisible(
                        fragment,
                        rootView,
                        ownerActivity,
                        forceLockIfDeviceIso = method == "setUserVisibleHint",
                    )
                }
            }
            is TikTokFeedMatcher.MatchResult.Feed -> {
                // Hiding a feed matters only if it was the active root. In that case a delayed
                // sync reads the new state afterwards.
                if (!shownOrVisible) {
                    if (rootView != null) {
                        if (activeFeedRootRef?.get() === rootView) {
                            schedulePostSwipeAudioSync()
                        }
                    }
                    return
                }
                // Showing a feed makes it the active root and applies the decision with the root
                // marked as currently visible. The decision is then re-checked after the debounce
                // delay.
                if (rootView != null) {
                    activeFeedRootRef = WeakReference(rootView)
                    try {
                        rootView.setTag(HookAnchors.KEY_FEED_KEY, result.feedKey)
                        rootView.setTag(HookAnchors.KEY_IS_FOLLOW_FEED, result.isFollowFeed)
                    } catch (_: Throwable) {
                    }
                    attachKeeper(rootView)
                    applyDecisionToRoot(rootView, result.isFollowFeed, true, result.label, className)
                    schedulePostSwipeAudioSync()
                }
            }
            is TikTokFeedMatcher.MatchResult.NonFeed -> {
                // Non-feed fragments are dumped for diagnostics only when diagnostics are enabled,
                // the fragment is being shown and a view exists.
                if (shownOrVisible &&
                    HostBridgeClient.config.diagnosticEnabled &&
                    rootView != null
                ) {
                    val parent = parentFragmentOf(fragment)
                    DiagnosticCollector.maybeDump(rootView, className, parent?.javaClass?.name, method, result)
                }
            }
        }
    }

    /**
     * Records a non-home SAF of the main activity as started even when it is hidden.
     * resolveLiveTopSafIsHome can then fall back on this set when neither the scene list nor a
     * fragment manager can be read. Audio is released only if the SAF is a foreground candidate.
     */
    private fun onFragmentStart(fragment: Any?) {
        if (fragment == null) return
        val ownerActivity = fragmentActivityOf(fragment)
        if (ownerActivity != null && !TikTokFeedMatcher.isMainHostActivityName(ownerActivity.javaClass.name)) {
            audioSilencer.setMuted(false, force = true)
            overlayRenderer.removeFloatingPill()
            return
        }
        if (!isNonHomeSafFragment(fragment)) return
        synchronized(startedNonHomeSafs) { startedNonHomeSafs.add(fragment) }
        if (TikTokFocusPolicy.isForegroundSafCandidate(
                isFragmentHiddenIncludingAncestors(fragment),
                isFragmentRemovingOrDetached(fragment),
            )
        ) {
            lastTopSafIsHome = false
            audioSilencer.setMuted(false, force = true)
            overlayRenderer.removeFloatingPill()
        }
    }

    /**
     * A non-home SAF that is leaving is dropped from the started set on onDestroyView, or on any
     * teardown while the main activity is in front. The top SAF is then re-resolved without it: a
     * return to home refreshes all roots, and a change to non-home resyncs audio. Other fragments
     * leave the excluded map, and on onDestroyView their root loses its layout keeper; audio is
     * resynced if an excluded root was removed while in front.
     */
    private fun onFragmentTeardown(fragment: Any?, isDestroyView: Boolean) {
        if (fragment == null) return
        if (isNonHomeSafFragment(fragment)) {
            val activity = fragmentActivityOf(fragment) ?: mainActivityRef?.get()
            if (activity != null && !TikTokFeedMatcher.isMainHostActivityName(activity.javaClass.name)) return
            if (isDestroyView || isMainActivityForeground) {
                synchronized(startedNonHomeSafs) { startedNonHomeSafs.remove(fragment) }
            }
            if (!isMainActivityForeground) return
            val liveSaf = resolveLiveTopSafIsHome(activity, excludeFragment = fragment)
            val changed = lastTopSafIsHome != liveSaf
            lastTopSafIsHome = liveSaf
            if (liveSaf) {
                refreshAllTrackedRoots(force = true)
            } else if (changed) {
                syncAudioFocusState(muteOnExit = true)
            }
            return
        }
        val rootView = fragmentViewOf(fragment) as? ViewGroup
        if (isDestroyView && rootView != null) detachKeeper(rootView, fragmentActivityOf(fragment))
        if (removeExcludedRoot(rootView, fragment) && isMainActivityForeground) {
            syncAudioFocusState(muteOnExit = true)
        }
    }

    /**
     * Fragment accessors call methods by name through reflection, so they work for whichever
     * fragment class the host uses. Any failure gives null.
     */
    private fun fragmentActivityOf(fragment: Any): Activity? {
        return try {
            XposedHelpers.callMethod(fragment, "getActivity") as? Activity
        } catch (_: Throwable) {
            null
        }
    }

    private fun fragmentViewOf(fragment: Any): View? {
        return try {
            XposedHelpers.callMethod(fragment, "getView") as? View
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Looks up a zero-argument declared method on the activity class or up to 15 superclasses and
     * caches the hit or miss per class name and method, then invokes it. A failure while invoking
     * returns null instead of throwing.
     */
    private fun invokeCachedActivityMethod(activity: Activity, methodName: String): Any? {
        val key = "${activity.javaClass.name}#$methodName"
        val method = activityMethodCache
            .getOrPut(key) {
                var current: Class<*>? = activity.javaClass
                var depth = 0
                var resolved: Method? = null
                while (current != null && current != Any::class.java && depth < 16) {
                    depth++
                    try {
                        val m = current.getDeclaredMethod(methodName)
                        m.isAccessible = true
                        resolved = m
                        break
                    } catch (_: Throwable) {
                        current = current.superclass
                    }
                }
                OptionalMethod(resolved)
            }
            .method ?: return null
        return try {
            method.invoke(activity)
        } catch (_: Throwable) {
            null
        }
    }

    private fun parentFragmentOf(fragment: Any): Any? {
        return try {
            XposedHelpers.callMethod(fragment, "getParentFragment")
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Walks up to 16 fragments up the parent chain. One hidden ancestor makes the fragment count
     * as hidden, and an unreadable flag counts as not hidden.
     */
    private fun isFragmentHiddenIncludingAncestors(fragment: Any?): Boolean {
        var current = fragment
        var depth = 0
        while (current != null && depth < 16) {
            depth++
            val hidden = try {
                XposedHelpers.callMethod(current, "isHidden") as? Boolean ?: false
            } catch (_: Throwable) {
                false
            }
            if (hidden) return true
            current = parentFragmentOf(current)
        }
        return false
    }

    /**
     * Uses the same parent walk. isAdded defaults to true, so a flag that cannot be read never
     * marks the fragment as removed.
     */
    private fun isFragmentRemovingOrDetached(fragment: Any?): Boolean {
        var current = fragment
        var depth = 0
        while (current != null && depth < 16) {
            depth++
            if (fragmentBooleanOf(current, "isRemoving", default = false) ||
                fragmentBooleanOf(current, "isDetached", default = false) ||
                !fragmentBooleanOf(current, "isAdded", default = true)
            ) {
                return true
            }
            current = parentFragmentOf(current)
        }
        return false
    }

    /**
     * Returns false as soon as any fragment in the chain reports a false user-visible hint. Hints
     * that cannot be read count as visible.
     */
    private fun fragmentUserVisibleHintOf(fragment: Any?): Boolean {
        var current = fragment
        var depth = 0
        while (current != null && depth < 16) {
            depth++
            val visible = try {
                XposedHelpers.callMethod(current, "getUserVisibleHint") as? Boolean ?: true
            } catch (_: Throwable) {
                true
            }
            if (!visible) return false
            current = parentFragmentOf(current)
        }
        return true
    }

    /**
     * Tries isResumed first, then the string form of the lifecycle state: STARTED or RESUMED pass,
     * and any other named state fails. When no state can be read, it falls back to membership in
     * startedNonHomeSafs or to isVisible.
     */
    private fun isFragmentAtLeastStarted(fragment: Any): Boolean {
        if (try {
                XposedHelpers.callMethod(fragment, "isResumed") as? Boolean ?: false
            } catch (_: Throwable) {
                false
            }
        ) {
            return true
        }
        val lifecycleState = try {
            val lifecycle = XposedHelpers.callMethod(fragment, "getLifecycle")
            val state = lifecycle?.let { XposedHelpers.callMethod(it, "getCurrentState") }
            state?.toString()
        } catch (_: Throwable) {
            null
        }
        return when (lifecycleState) {
            "STARTED", "RESUMED" -> true
            null -> synchronized(startedNonHomeSafs) { fragment in startedNonHomeSafs } ||
                (try {
                    XposedHelpers.callMethod(fragment, "isVisible") as? Boolean ?: false
                } catch (_: Throwable) {
                    false
                })
            else -> false
        }
    }

    /**
     * 判断是否为非首页 SAF Fragment.
     *
     * @see HookAnchors.SAF_FRAGMENT_BASE_CLASSES
     */
    private fun isNonHomeSafFragment(fragment: Any?): Boolean {
        // The main root is never a non-home SAF, even if it shares a base class with one.
        // Otherwise the fragment matches if it has an exact SAF root name, or if a superclass up
        // to ten levels up is listed among the SAF base classes. The walk stops at the AndroidX
        // Fragment class or at Object.
        if (fragment == null) return false
        val name = fragment.javaClass.name
        if (TikTokFeedMatcher.isMainRootFragmentName(name)) return false
        if (TikTokFeedMatcher.isNonHomeSafRootName(name)) return true
        var cls: Class<*>? = fragment.javaClass.superclass
        var depth = 0
        while (cls != null && depth < 10) {
            depth++
            val superName = cls.name
            if (HookAnchors.SAF_FRAGMENT_BASE_CLASSES.contains(superName)) return true
            if (superName == "androidx.fragment.app.Fragment" || superName == "java.lang.Object") {
                break
            }
            cls = cls.superclass
        }
        return false
    }

    /**
     * Checks up to 16 fragments, starting with the given one itself and moving up through its
     * parents, for a home container class name.
     */
    private fun hasHomeContainerAncestor(fragment: Any?): Boolean {
        var current = fragment
        var depth = 0
        while (current != null && depth < 16) {
            depth++
            if (TikTokFeedMatcher.isHomeContainerName(current.javaClass.name)) return true
            current = parentFragmentOf(current)
        }
        return false
    }

    /**
     * Registers the root in feedRoots and attaches one global-layout listener per root. Tag
     * KEY_KEEPER holds the listener, and its presence blocks a second attach. Since layout passes
     * follow view changes, the listener reapplies the gate and audio state without waiting for
     * another lifecycle event.
     */
    private fun attachKeeper(rootView: ViewGroup) {
        try {
            synchronized(feedRoots) { feedRoots.add(rootView) }
        } catch (_: Throwable) {
        }
        try {
            if (rootView.getTag(HookAnchors.KEY_KEEPER) != null) return
            val vto = rootView.viewTreeObserver ?: return
            val listener = ViewTreeObserver.OnGlobalLayoutListener {
                try {
                    val config = HostBridgeClient.config
                    val activeContentRoot = overlayRenderer.resolveOverlayHost(rootView)
                    // The follow flag comes from the view tag, so a root tagged as a follow feed
                    // stays uncovered while the follow tab is allowed.
                    val followTabAllows = rootView.getTag(HookAnchors.KEY_IS_FOLLOW_FEED) == true
                    if (!config.masterEnabled || (followTabAllows && config.allowFollowTab)) {
                        overlayRenderer.removeOverlay(rootView)
                        restoreHostContent(rootView, activeContentRoot)
                        // Audio is re-evaluated only while muted, and only when the follow feed
                        // really dominates the screen. This keeps frequent layout passes from
                        // issuing needless unmute calls.
                        if (followTabAllows &&
                            config.allowFollowTab &&
                            audioSilencer.muted &&
                            rootView.isShown &&
                            rootView.hasWindowFocus() &&
                            lastTopSafIsHome &&
                            isFollowingFeedCurrentlyVisible()
                        ) {
                            syncAudioFocusState(muteOnExit = false)
                        }
                        return@OnGlobalLayoutListener
                    }
                    val decision = evaluateNow()
                    when (decision) {
                        is GateDecision.Allow -> {
                            overlayRenderer.removeOverlay(rootView)
                            restoreHostContent(rootView, activeContentRoot)
                            // Timers are scheduled only when the allow decision comes from a
                            // running browse session.
                            if (decision.isFromTimer) ensureBrowseTimersScheduled()
                        }
                        is GateDecision.Block -> {
                            hideHostContent(rootView, activeContentRoot)
                            overlayRenderer.ensureOverlay(rootView, config, decision)
                            // A width of zero counts as visible because the root has not been
                            // measured yet. A measured root must show at least a quarter of the
                            // screen width, as visibleWidthOnScreen requires.
                            if (rootView.isShown &&
                                rootView.hasWindowFocus() &&
                                lastTopSafIsHome &&
                                (rootView.width <= 0 || visibleWidthOnScreen(rootView) > 0)
                            ) {
                                syncAudioFocusState(muteOnExit = false)
                            }
                        }
                    }
                } catch (_: Throwable) {
                }
            }
            vto.addOnGlobalLayoutListener(listener)
            rootView.setTag(HookAnchors.KEY_KEEPER, listener)
        } catch (t: Throwable) {
            XLog.e("挂载 O(1) keeper 失败", t)
        }
    }

    /**
     * Undoes attachKeeper when the root's fragment destroys its view. The listener sits on the
     * window's observer once the root was attached, so it is removed there and from the root's own.
     */
    private fun detachKeeper(rootView: ViewGroup, activity: Activity?) {
        try {
            synchronized(feedRoots) { feedRoots.remove(rootView) }
            val listener =
                rootView.getTag(HookAnchors.KEY_KEEPER) as? ViewTreeObserver.OnGlobalLayoutListener ?: return
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
            rootView.setTag(HookAnchors.KEY_KEEPER, null)
        } catch (_: Throwable) {
        }
    }

    /**
     * The copy is taken under the set's lock, so callers can iterate while hooks add roots.
     */
    private fun snapshotRoots(): List<ViewGroup> {
        return try {
            synchronized(feedRoots) { feedRoots.toList() }
        } catch (_: Throwable) {
            emptyList()
        }
    }

    /**
     * Applies the current gate to every tracked root and records the config version and master
     * flag as applied. In permanent block mode an unsettled session is force-settled first, which
     * re-enters this method; otherwise timers and the pill are cleared. Each root is then either
     * uncovered or hidden and overlaid, and the pill ticker restarts for a timer-based allow.
     * Audio is resynced with muteOnExit equal to force, and paused engines are resumed when the
     * policy says so.
     */
    internal fun refreshAllTrackedRoots(force: Boolean = false) {
        val config = HostBridgeClient.config
        val hadPriorSnapshot = lastAppliedConfigVersion >= 0
        val previousMaster = lastMasterEnabled
        lastMasterEnabled = config.masterEnabled
        lastAppliedConfigVersion = config.configVersion
        // True when a config was applied before and the module was enabled at that time. It is
        // passed along with the current master flag, so the policy can see the enabled-to-disabled
        // edge. The first call, with the version still at -1, never counts.
        val coercedEnabledRise = hadPriorSnapshot && previousMaster

        if (config.masterEnabled && config.permanentBlockMode) {
            val timerSnapshot = HostBridgeClient.timerSnapshot
            if (!timerSnapshot.settled && timerSnapshot.browseUntilWallMs > 0L) {
                // The force-lock timestamp is used as the interruption time only if it falls after
                // the session start. Otherwise settlement uses the real clocks.
                val forcedAt = config.forceLockRequestedAtMs.takeIf { it > timerSnapshot.sessionStartedWallMs }
                // settleAndRelock calls back into this method, so returning here avoids a second
                // pass with the snapshot from before settlement.
                settleAndRelock(forceEnd = true, forcedInterruptionAtMs = forcedAt)
                return
            }
            cancelScheduledTimers()
            overlayRenderer.removeFloatingPill()
        }
        val evaluated = evaluateNow()
        for (root in snapshotRoots()) {
            try {
                val activeContentRoot = overlayRenderer.resolveOverlayHost(root)
                val followTabAllows = root.getTag(HookAnchors.KEY_IS_FOLLOW_FEED) == true
                if (!config.masterEnabled || (followTabAllows && config.allowFollowTab)) {
                    overlayRenderer.removeOverlay(root)
                    restoreHostContent(root, activeContentRoot)
                    continue
                }
                when (evaluated) {
                    is GateDecision.Allow -> {
                        overlayRenderer.removeOverlay(root)
                        restoreHostContent(root, activeContentRoot)
                    }
                    is GateDecision.Block -> {
                        hideHostContent(root, activeContentRoot)
                        overlayRenderer.ensureOverlay(root, config, evaluated)
                    }
                }
            } catch (_: Throwable) {
            }
        }
        if (config.masterEnabled && !config.permanentBlockMode && evaluated is GateDecision.Allow && evaluated.isFromTimer) {
            ensureBrowseTimersScheduled()
            // Removing before posting keeps a second ticker chain from running alongside the
            // first.
            mainHandler.removeCallbacks(pillTickerRunnable)
            mainHandler.post(pillTickerRunnable)
        } else {
            overlayRenderer.removeFloatingPill()
        }
        syncAudioFocusState(muteOnExit = force)
        val currentActivity = mainActivityRef?.get()
        if (TikTokFocusPolicy.shouldResumeOnMasterDisabled(
                coercedEnabledRise,
                config.masterEnabled,
                isMainActivityForeground,
                lastTopSafIsHome,
                bottomBarGuard.isCurrentTabFeedContainer(currentActivity),
                hasVisibleExcludedRootOnScreen(),
            )
        ) {
            audioSilencer.resumePausedEngines()
        }
    }

    /**
     * Debounces the audio sync. Each call restarts a 260 ms delay, so a burst of visibility events
     * results in one sync after the last of them.
     */
    private fun schedulePostSwipeAudioSync() {
        try {
            mainHandler.removeCallbacks(postSwipeAudioSyncRunnable)
            mainHandler.postDelayed(postSwipeAudioSyncRunnable, 260L)
        } catch (_: Throwable) {
        }
    }

    /**
     * Applies the gate to one root. When the module is off or a follow feed is allowed, the root
     * is uncovered, and audio is resynced if it is visible. Otherwise an allow uncovers the root,
     * unmuting it when visible and scheduling timers for a session. A block hides its content and
     * places the overlay, and resyncs audio when the root is visible or the activity is in front;
     * a visible block also reports an interception.
     */
    private fun applyDecisionToRoot(
        rootView: ViewGroup,
        isFollowFeed: Boolean,
        isCurrentlyVisible: Boolean,
        feedLabel: String? = null,
        fragmentClassName: String? = null,
    ) {
        val config = HostBridgeClient.config
        val activeContentRoot = overlayRenderer.resolveOverlayHost(rootView)
        val followTabAllows = isFollowFeed && config.allowFollowTab
        if (!config.masterEnabled || followTabAllows) {
            overlayRenderer.removeOverlay(rootView)
            restoreHostContent(rootView, activeContentRoot)
            if (!config.masterEnabled) {
                overlayRenderer.removeFloatingPill()
            }
            if (isCurrentlyVisible) {
                syncAudioFocusState(muteOnExit = true)
            }
            return
        }
        when (val decision = evaluateNow()) {
            is GateDecision.Allow -> {
                overlayRenderer.removeOverlay(rootView)
                restoreHostContent(rootView, activeContentRoot)
                if (isCurrentlyVisible) {
                    audioSilencer.setMuted(false, force = true)
                }
                if (decision.isFromTimer) {
                    ensureBrowseTimersScheduled()
                } else {
                    overlayRenderer.removeFloatingPill()
                }
            }
            is GateDecision.Block -> {
                overlayRenderer.removeFloatingPill()
                hideHostContent(rootView, activeContentRoot)
                overlayRenderer.ensureOverlay(rootView, config, decision)
                // A blocked root resyncs audio when the main activity is in front even if this
                // root is not the visible one. muteOnExit is set only for a visible root.
                if (isCurrentlyVisible || isMainActivityForeground) {
                    bottomBarGuard.flushColdBootTabDelayIfNeeded()
                    syncAudioFocusState(muteOnExit = isCurrentlyVisible)
                }
                if (isCurrentlyVisible) {
                    HostBridgeClient.reportInterceptIfDue()
                    if (config.diagnosticEnabled && feedLabel != null) {
                        XLog.i("已屏蔽 feed=$feedLabel reason=${decision.reason} frag=$fragmentClassName")
                    }
                }
            }
        }
    }

    /**
     * Reads wall time, monotonic time and the minute of the day together, so the gate judges a
     * single instant against the bridge's config, timer and today's usage.
     */
    private fun evaluateNow(): GateDecision {
        val nowMs = System.currentTimeMillis()
        val nowMono = SystemClock.elapsedRealtime()
        val today = DisciplineEngine.currentMinuteOfDay(nowMs)
        val config = HostBridgeClient.config
        return DisciplineEngine.evaluateGate(
            rawConfig = config,
            snapshot = HostBridgeClient.timerSnapshot,
            todayUsage = HostBridgeClient.todayUsage,
            nowWall = nowMs,
            nowElapsed = nowMono,
            minuteOfDay = today,
        )
    }

    /**
     * Posts the relock at the end of the browse window, one reminder per configured minute mark,
     * and the pill ticker. A matching scheduledForBrowseUntil skips the whole step, so layout
     * passes can call this freely. An already expired window settles and relocks right away
     * instead.
     */
    private fun ensureBrowseTimersScheduled() {
        val snapshot = HostBridgeClient.timerSnapshot
        val until = snapshot.browseUntilWallMs
        if (until <= 0L || scheduledForBrowseUntil == until) return
        scheduledForBrowseUntil = until
        val nowMs = System.currentTimeMillis()
        val nowMono = SystemClock.elapsedRealtime()
        val remaining = DisciplineEngine.browseRemainingMs(snapshot, nowMs, nowMono)
        if (remaining <= 0L) {
            settleAndRelock(forceEnd = false)
            return
        }
        // cancelScheduledTimers zeroes scheduledForBrowseUntil, so it is set again right after.
        cancelScheduledTimers()
        scheduledForBrowseUntil = until
        try {
            mainHandler.postDelayed(reblackRunnable, remaining)
            val hostConfig = HostBridgeClient.config
            if (hostConfig.remindEnabled) {
                for (min in ModuleConfig.REMINDER_MINUTES) {
                    // Each reminder fires when that many minutes remain. With 10 minutes left, the
                    // 5-minute reminder is posted 300000 ms out. The 10-minute mark gives 0 ms,
                    // which falls within the 10 s cutoff, so it is skipped.
                    val elapsedSinceStart = min * 60_000L
                    val until2 = remaining - elapsedSinceStart
                    if (until2 <= 10_000L) continue
                    val min0 = min
                    val r = Runnable {
                        val s = HostBridgeClient.resolveStrings(HostBridgeClient.config.language)
                        val msg = s.toastBrowseRemainingMin(min0)
                        toastCurrent(msg)
                    }
                    reminderCallbacks += r
                    mainHandler.postDelayed(r, until2)
                }
            }
            mainHandler.post(pillTickerRunnable)
        } catch (_: Throwable) {
        }
    }

    /**
     * Settles a session that has run past its end, without relocking or cancelling timers. The
     * screen update is left to the caller's later refresh.
     */
    internal fun settleIfExpiredUnsettled() {
        val snapshot = HostBridgeClient.timerSnapshot
        if (snapshot.settled) return
        if (snapshot.browseUntilWallMs <= 0L) return
        val nowMs = System.currentTimeMillis()
        val nowMono = SystemClock.elapsedRealtime()
        val remaining = DisciplineEngine.browseRemainingMs(snapshot, nowMs, nowMono)
        if (remaining <= 0L) {
            val settlement = DisciplineEngine.settleSession(
                rawConfig = HostBridgeClient.config,
                snapshot = snapshot,
                nowWall = nowMs,
                nowElapsed = nowMono,
                endedEarly = false,
            )
            HostBridgeClient.saveTimerOnSessionSettle(
                snapshot = settlement.updatedSnapshot,
                startedWallMs = snapshot.sessionStartedWallMs,
                plannedMinutes = snapshot.plannedMinutes,
                actualMinutes = settlement.actualMinutes,
                endedEarly = false,
            )
        }
    }

    /**
     * Cancels every timer and the pill, settles an open session, and then refreshes every root
     * with force so the overlay and muting come back.
     */
    private fun settleAndRelock(forceEnd: Boolean, forcedInterruptionAtMs: Long? = null) {
        cancelScheduledTimers()
        overlayRenderer.removeFloatingPill()
        val snapshot = HostBridgeClient.timerSnapshot
        if (!snapshot.settled && snapshot.browseUntilWallMs > 0L) {
            val realNowMs = System.currentTimeMillis()
            val realNowMono = SystemClock.elapsedRealtime()
            // With a forced end and a positive interruption time, both clock values come from
            // anchorEarlyEndTime for that time; otherwise the current clocks are used.
            val (wallNow, monoNow) =
                if (forceEnd && forcedInterruptionAtMs != null && forcedInterruptionAtMs > 0L) {
                    DisciplineEngine.anchorEarlyEndTime(
                        snapshot = snapshot,
                        liveAnchorWallMs = forcedInterruptionAtMs,
                        wallNow = realNowMs,
                        elapsedNow = realNowMono,
                    )
                } else {
                    realNowMs to realNowMono
                }
            val settlement = DisciplineEngine.settleSession(
                rawConfig = HostBridgeClient.config,
                snapshot = snapshot,
                nowWall = wallNow,
                nowElapsed = monoNow,
                endedEarly = forceEnd,
            )
            HostBridgeClient.saveTimerOnSessionSettle(
                snapshot = settlement.updatedSnapshot,
                startedWallMs = snapshot.sessionStartedWallMs,
                plannedMinutes = snapshot.plannedMinutes,
                actualMinutes = settlement.actualMinutes,
                endedEarly = forceEnd,
            )
        }
        refreshAllTrackedRoots(force = true)
    }

    /**
     * Called from the overlay. It refreshes the config together with the timer and handles a
     * pending force lock or expiry. A session starts only when the gate blocks with
     * READY_TO_BROWSE; any other outcome refreshes the roots and toasts the blocking reason.
     */
    private fun startBrowseSession(minutes: Int, context: Context) {
        HostBridgeClient.refreshConfigIfNeeded(forceReload = true)
        applyForceLockIfRequested()
        settleIfExpiredUnsettled()
        val config = HostBridgeClient.config
        val strings = HostBridgeClient.resolveStrings(config.language)
        val decision = evaluateNow()
        if (config.masterEnabled &&
            decision is GateDecision.Block &&
            decision.reason == BlockReason.READY_TO_BROWSE
        ) {
            val nowMs = System.currentTimeMillis()
            val nowMono = SystemClock.elapsedRealtime()
            val (startedSnapshot, grantedMinutes) = DisciplineEngine.startSession(
                config,
                minutes,
                HostBridgeClient.todayUsage,
                nowMs,
                nowMono,
            )
            HostBridgeClient.saveTimerOnSessionStart(startedSnapshot)
            // Roots are uncovered directly instead of through refreshAllTrackedRoots, and then
            // audio is unmuted and paused engines are resumed.
            for (root in snapshotRoots()) {
                val activeContentRoot = overlayRenderer.resolveOverlayHost(root)
                overlayRenderer.removeOverlay(root)
                restoreHostContent(root, activeContentRoot)
            }
            audioSilencer.setMuted(false, force = true)
            audioSilencer.resumePausedEngines()
            // Cleared so ensureBrowseTimersScheduled posts timers even if the new session ends at
            // the same wall time as an earlier one.
            scheduledForBrowseUntil = 0L
            ensureBrowseTimersScheduled()
            // The start toast reports the minutes the engine granted, which may differ from the
            // minutes the user requested.
            toast(
                context,
                if (config.cooldownMinutes > 0) {
                    strings.toastBrowseStartWithCooldown(grantedMinutes, config.cooldownMinutes)
                } else {
                    strings.toastBrowseStartNoCooldown(grantedMinutes)
                },
            )
            XLog.i("放风开始: $grantedMinutes 分钟，冷静期 ${config.cooldownMinutes} 分钟")
            return
        }
        refreshAllTrackedRoots(force = true)
        if (decision is GateDecision.Block) {
            when (decision.reason) {
                BlockReason.COOLDOWN -> toast(
                    context,
                    strings.toastCooldownWait((decision.cooldownRemainingMs + 59_999L) / 60_000L),
                )
                // The curfew toast gives the time to the curfew's end. Blocks for any other
                // reason produce no toast.
                BlockReason.CURFEW -> toast(
                    context,
                    strings.toastCurfewActive(strings.formatDuration(DisciplineEngine.minutesUntilCurfewEnd(
                        DisciplineEngine.currentMinuteOfDay(System.currentTimeMillis()), config.curfewEndMinute))),
                )
                BlockReason.DAILY_MINUTES_EXCEEDED -> toast(context, strings.toastDailyMinFull)
                BlockReason.DAILY_SESSIONS_EXCEEDED -> toast(context, strings.toastDailySessFull)
                else -> Unit
            }
        }
    }

    /**
     * No interruption time is passed, so the settlement uses the current clocks.
     */
    private fun endBrowseEarly(context: Context) {
        settleAndRelock(forceEnd = true)
        val s = HostBridgeClient.resolveStrings(HostBridgeClient.config.language)
        toast(context, s.toastBrowseEndedEarly)
        XLog.i("用户提前结束放风")
    }

    /**
     * Target of schedulePostSwipeAudioSync. It runs with muteOnExit false.
     */
    private val postSwipeAudioSyncRunnable = Runnable { syncAudioFocusState(muteOnExit = false) }

    /**
     * Depth-first search, down to 48 levels, for a view whose simple class name contains one of
     * the video marker keywords. Children that cannot be read are skipped.
     */
    private fun treeHasVideoMarker(view: View, depth: Int): Boolean {
        if (depth > HookAnchors.MAX_TREE_DEPTH) return false
        val typeName = view.javaClass.simpleName
        for (marker in TikTokFeedMatcher.VIDEO_MARKER_KEYWORDS) {
            if (typeName.contains(marker)) return true
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = try {
                    view.getChildAt(i)
                } catch (_: Throwable) {
                    null
                } ?: continue
                if (treeHasVideoMarker(child, depth + 1)) return true
            }
        }
        return false
    }

    /**
     * 按当前焦点与门禁决定静音或解除静音，并在需要时保证底栏可见.
     */
    internal fun syncAudioFocusState(muteOnExit: Boolean) {
        // The foreground state decides the inputs. In front, the top SAF and current tab are read
        // live and the SAF cache is updated. In the background, the cached SAF answer is used and
        // the tab check counts as passing.
        val config = HostBridgeClient.config
        val activity = mainActivityRef?.get()
        val liveSaf = if (isMainActivityForeground && activity != null) {
            resolveLiveTopSafIsHome(activity)
        } else {
            lastTopSafIsHome
        }
        if (isMainActivityForeground) {
            lastTopSafIsHome = liveSaf
        }
        val inCurrentTab = if (isMainActivityForeground) {
            bottomBarGuard.isCurrentTabFeedContainer(activity)
        } else {
            true
        }
        // An excluded root hides the feed only when everything else says the feed would be in
        // front.
        val feedHidden = isMainActivityForeground && liveSaf && inCurrentTab && hasVisibleExcludedRootOnScreen()
        // The gate is evaluated only when the feed is in front and uncovered; in every other case
        // the value is false.
        val isLockedNow = if (config.masterEnabled && isMainActivityForeground && liveSaf && inCurrentTab && !feedHidden) {
            evaluateNow() is GateDecision.Block
        } else {
            false
        }
        // Matters only while locked: the follow tab counts as unlocked when it is allowed and the
        // follow feed dominates the screen.
        val followTabUnlocked = isLockedNow &&
            config.allowFollowTab &&
            isFollowingFeedCurrentlyVisible()
        when (TikTokFocusPolicy.evaluateAudioFocus(
            isTarget = config.masterEnabled,
            isPlaying = config.mutePlayer,
            isSilencerEnabled = isMainActivityForeground,
            isForegroundVisible = liveSaf,
            isHomeSaf = inCurrentTab,
            isExcludedFragment = feedHidden,
            isEnabled = isLockedNow,
            isPausedBySilencer = config.allowFollowTab,
            isMuted = followTabUnlocked,
        )) {
            TikTokFocusPolicy.AudioFocusAction.MUTE -> audioSilencer.setMuted(true, force = muteOnExit)
            TikTokFocusPolicy.AudioFocusAction.UNMUTE -> audioSilencer.setMuted(false, force = muteOnExit)
            TikTokFocusPolicy.AudioFocusAction.KEEP -> Unit
        }
        // Separately from the audio action, the policy may require the bottom bar to stay visible
        // while the feed is blocked.
        if (TikTokFocusPolicy.shouldEnsureBottomBarVisible(
                config.masterEnabled,
                isMainActivityForeground,
                liveSaf,
                inCurrentTab,
                feedHidden,
                isLockedNow,
            )
        ) {
            bottomBarGuard.ensureBottomBarVisibleWhileBlocked(activity)
        }
    }

    /** 判断当前屏幕上占主导的是否为跟随 feed. */
    private fun isFollowingFeedCurrentlyVisible(): Boolean {
        // Keeps the widest visible follow root and the widest visible other root; widths under a
        // quarter of the screen count as zero. The active root's follow flag is passed only while
        // that root is still attached, and as null otherwise.
        var maxVisibleFollow = 0
        var maxVisibleOther = 0
        for (root in snapshotRoots()) {
            val visibleWidth = visibleWidthOnScreen(root)
            if (visibleWidth <= 0) continue
            if (root.getTag(HookAnchors.KEY_IS_FOLLOW_FEED) == true) {
                if (visibleWidth > maxVisibleFollow) maxVisibleFollow = visibleWidth
            } else {
                if (visibleWidth > maxVisibleOther) maxVisibleOther = visibleWidth
            }
        }
        val activeRoot = activeFeedRootRef?.get()?.takeIf { it.isAttachedToWindow }
        val activeIsFollow: Boolean? = activeRoot?.let { it.getTag(HookAnchors.KEY_IS_FOLLOW_FEED) == true }
        return TikTokFeedMatcher.shouldTreatFollowingAsFocused(
            maxVisibleFollow,
            maxVisibleOther,
            activeIsFollow,
        )
    }

    private fun toast(context: Context, msg: String) {
        try {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        } catch (_: Throwable) {
        }
    }

    /**
     * Prefers the main activity and falls back to the bridge's application context. With neither
     * available, nothing is shown.
     */
    private fun toastCurrent(msg: String) {
        val activity = mainActivityRef?.get()
        val ctx = activity ?: HostBridgeClient.appContext ?: return
        toast(ctx, msg)
    }

    /**
     * Removes the relock, the pill ticker and every reminder, and zeroes scheduledForBrowseUntil
     * so the next ensureBrowseTimersScheduled posts everything afresh.
     */
    private fun cancelScheduledTimers() {
        scheduledForBrowseUntil = 0L
        try {
            mainHandler.removeCallbacks(reblackRunnable)
            mainHandler.removeCallbacks(pillTickerRunnable)
            for (r in reminderCallbacks) mainHandler.removeCallbacks(r)
            reminderCallbacks.clear()
        } catch (_: Throwable) {
        }
    }

    /**
     * Entries are copied under the lock and checked outside it. A root counts when it is attached
     * and shown, its fragment (if still alive) is visible at every level, and it covers at least
     * half the screen width and a quarter of its height. A collected fragment leaves only the view
     * checks.
     */
    private fun hasVisibleExcludedRootOnScreen(): Boolean {
        val roots = synchronized(excludedRoots) {
            excludedRoots.entries.map { it.key to it.value.get() }
        }
        for ((root, fragment) in roots) {
            if (!root.isAttachedToWindow || !root.isShown) continue
            if (fragment != null &&
                (
                    isFragmentHiddenIncludingAncestors(fragment) ||
                        isFragmentRemovingOrDetached(fragment) ||
                        !fragmentUserVisibleHintOf(fragment)
                    )
            ) {
                continue
            }
            if (isViewVisiblyOccupyingScreen(root)) return true
        }
        return false
    }

    /**
     * 记录或移除被排除的根容器，并按策略决定是否解除静音；布局未就绪时在下一帧再判定一次.
     */
    private fun handleExcludedFragmentVisible(
        fragment: Any,
        rootView: ViewGroup?,
        ownerActivity: Activity?,
        forceLockIfDeviceIso: Boolean,
    ) {
        // Tracks the root as an excluded candidate, or drops it, as the policy decides, and
        // unmutes if the policy says the excluded page is in front. Otherwise, if the fragment is
        // visible but its root is not laid out or has no size, or the caller asked for the forced
        // lock, the check is repeated on the next frame with fresh state.
        val activity = ownerActivity ?: mainActivityRef?.get()
        val liveSaf = if (activity != null) resolveLiveTopSafIsHome(activity) else lastTopSafIsHome
        lastTopSafIsHome = liveSaf
        val inCurrentTab = bottomBarGuard.isCurrentTabFeedContainer(activity)
        val isHidden = isFragmentHiddenIncludingAncestors(fragment)
        val isRemovingOrDetached = isFragmentRemovingOrDetached(fragment)
        val userVisible = fragmentUserVisibleHintOf(fragment)
        val rootStillOccupiesScreen = rootView?.let { isViewVisiblyOccupyingScreen(it) } ?: false
        if (rootView != null) {
            if (TikTokFocusPolicy.shouldTrackExcludedCandidate(isHidden, isRemovingOrDetached, liveSaf, inCurrentTab)) {
                synchronized(excludedRoots) { excludedRoots[rootView] = WeakReference(fragment) }
            } else {
                synchronized(excludedRoots) { excludedRoots.remove(rootView) }
            }
        }
        if (TikTokFocusPolicy.shouldExcludedFragmentUnmute(
                isHidden,
                isRemovingOrDetached,
                userVisible,
                liveSaf,
                inCurrentTab,
                rootStillOccupiesScreen,
            )
        ) {
            audioSilencer.setMuted(false, force = true)
            overlayRenderer.removeFloatingPill()
            return
        }
        if (!isHidden &&
            !isRemovingOrDetached &&
            userVisible &&
            rootView != null &&
            rootView.visibility == View.VISIBLE &&
            (
                !rootView.isLaidOut ||
                    rootView.width <= 0 ||
                    rootView.height <= 0 ||
                    forceLockIfDeviceIso
                )
        ) {
            // Weak references keep the posted check from holding the fragment, view or activity
            // alive. The check stops if the fragment or root is gone or the root has detached, and
            // a lost activity falls back to the main activity.
            val fragmentRef = WeakReference(fragment)
            val rootRef = WeakReference(rootView)
            val activityRef = WeakReference(activity)
            rootView.post {
                try {
                    val lateFragment = fragmentRef.get() ?: return@post
                    val lateRoot = rootRef.get() ?: return@post
                    if (!lateRoot.isAttachedToWindow) return@post
                    val lateActivity = activityRef.get() ?: mainActivityRef?.get()
                    val lateLiveSaf =
                        if (lateActivity != null) resolveLiveTopSafIsHome(lateActivity) else lastTopSafIsHome
                    lastTopSafIsHome = lateLiveSaf
                    val lateInCurrentTab = bottomBarGuard.isCurrentTabFeedContainer(lateActivity)
                    val lateHidden = isFragmentHiddenIncludingAncestors(lateFragment)
                    val lateRemoving = isFragmentRemovingOrDetached(lateFragment)
                    val lateVisible = fragmentUserVisibleHintOf(lateFragment)
                    val lateRootVisible = isViewVisiblyOccupyingScreen(lateRoot)
                    if (TikTokFocusPolicy.shouldExcludedFragmentUnmute(
                            lateHidden,
                            lateRemoving,
                            lateVisible,
                            lateLiveSaf,
                            lateInCurrentTab,
                            lateRootVisible,
                        )
                    ) {
                        // The late path resyncs through the focus policy instead of unmuting
                        // directly, so the gate and tab state are weighed again.
                        syncAudioFocusState(muteOnExit = true)
                    }
                } catch (_: Throwable) {
                }
            }
            // With the forced-lock flag, the delayed audio sync is queued as well.
            if (forceLockIfDeviceIso) {
                schedulePostSwipeAudioSync()
            }
        }
    }

    /**
     * For example, on a 1080 x 2400 root a view needs a clipped visible rect of at least 540 x 600
     * px. The root view's size is used, and display metrics only when the root reports zero.
     */
    private fun isViewVisiblyOccupyingScreen(view: View): Boolean {
        if (!view.isAttachedToWindow || !view.isShown || view.width <= 0 || view.height <= 0) return false
        return try {
            val rect = Rect()
            if (!view.getGlobalVisibleRect(rect)) return false
            val metrics = view.resources.displayMetrics
            val screenW = view.rootView?.width?.takeIf { it > 0 } ?: metrics.widthPixels
            val screenH = view.rootView?.height?.takeIf { it > 0 } ?: metrics.heightPixels
            val minWidth = (screenW * 0.50f).toInt().coerceAtLeast(1)
            val minHeight = (screenH * 0.25f).toInt().coerceAtLeast(1)
            rect.intersect(0, 0, screenW, screenH) &&
                rect.width() >= minWidth &&
                rect.height() >= minHeight
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * 隐藏宿主内容与视频表面，并打上标记以便之后恢复.
     */
    private fun hideHostContent(container: ViewGroup, activeContentRoot: ViewGroup) {
        // Only children that were VISIBLE get marker tag KEY_HIDDEN_BY_MODULE, so restoring never reveals a
        // view the host had hidden itself. Overlay views, marked by their string tag, are skipped.
        // LinearLayout children are set GONE and the others INVISIBLE.
        val hiddenVisibility = if (activeContentRoot is LinearLayout) View.GONE else View.INVISIBLE
        for (i in 0 until activeContentRoot.childCount) {
            val child = activeContentRoot.getChildAt(i) ?: continue
            if (child.tag == "tiktok_focus_overlay") continue
            if (child.visibility == View.VISIBLE) {
                child.setTag(HookAnchors.KEY_HIDDEN_BY_MODULE, true)
                child.visibility = hiddenVisibility
            }
            maybeDisableRefreshLayout(child)
        }
        // When the overlay host is not the container, the container's other children are hidden
        // too and its own refresh layout is disabled. Every SurfaceView and TextureView below the
        // container is then hidden as well.
        if (activeContentRoot !== container) {
            maybeDisableRefreshLayout(container)
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i) ?: continue
                if (child === activeContentRoot || child.tag == "tiktok_focus_overlay") continue
                if (child.visibility == View.VISIBLE) {
                    child.setTag(HookAnchors.KEY_HIDDEN_BY_MODULE, true)
                    child.visibility = View.INVISIBLE
                }
            }
        }
        hideSurfacesInTree(container, 0)
    }

    /**
     * Hides each visible SurfaceView or TextureView down to 48 levels, marking it for restore. It
     * never descends into a surface or an overlay subtree.
     */
    private fun hideSurfacesInTree(view: View, depth: Int) {
        if (depth > HookAnchors.MAX_TREE_DEPTH) return
        if (view.tag == "tiktok_focus_overlay") return
        if (view is SurfaceView || view is TextureView) {
            if (view.visibility == View.VISIBLE) {
                try {
                    view.setTag(HookAnchors.KEY_HIDDEN_BY_MODULE, true)
                    view.visibility = View.INVISIBLE
                } catch (_: Throwable) {
                }
            }
            return
        }
        if (view !is ViewGroup) return
        for (i in 0 until view.childCount) {
            val child = try {
                view.getChildAt(i)
            } catch (_: Throwable) {
                null
            } ?: continue
            hideSurfacesInTree(child, depth + 1)
        }
    }

    /**
     * Matches class names case-insensitively on "swiperefresh" or "refreshlayout". Only enabled
     * views are disabled, and they are marked with tag KEY_DISABLED_REFRESH so they can be restored.
     */
    private fun maybeDisableRefreshLayout(view: View) {
        val className = view.javaClass.name.lowercase()
        if ((className.contains("swiperefresh") || className.contains("refreshlayout")) && view.isEnabled) {
            try {
                view.setTag(HookAnchors.KEY_DISABLED_REFRESH, true)
                view.isEnabled = false
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Restores the whole container tree and, if it is a separate view, the overlay host's tree.
     * Views without the markers are left as they are.
     */
    private fun restoreHostContent(container: ViewGroup, activeContentRoot: ViewGroup) {
        restoreMarkedViewsInTree(container, 0)
        if (activeContentRoot !== container) {
            restoreMarkedViewsInTree(activeContentRoot, 0)
        }
    }

    /**
     * Each marker is cleared before the view is restored, so a repeated restore changes nothing.
     * Overlay subtrees are not entered.
     */
    private fun restoreMarkedViewsInTree(view: View, depth: Int) {
        if (depth > HookAnchors.MAX_TREE_DEPTH) return
        if (view.tag == "tiktok_focus_overlay") return
        try {
            if (view.getTag(HookAnchors.KEY_HIDDEN_BY_MODULE) == true) {
                view.setTag(HookAnchors.KEY_HIDDEN_BY_MODULE, null)
                if (view.visibility != View.VISIBLE) view.visibility = View.VISIBLE
            }
            if (view.getTag(HookAnchors.KEY_DISABLED_REFRESH) == true) {
                view.setTag(HookAnchors.KEY_DISABLED_REFRESH, null)
                if (!view.isEnabled) view.isEnabled = true
            }
        } catch (_: Throwable) {
        }
        if (view !is ViewGroup) return
        for (i in 0 until view.childCount) {
            val child = try {
                view.getChildAt(i)
            } catch (_: Throwable) {
                null
            } ?: continue
            restoreMarkedViewsInTree(child, depth + 1)
        }
    }

    /**
     * For example, with a root 1080 px wide the cutoff is 270 px: a clipped visible width of 269
     * px returns 0, and 270 px returns 270.
     */
    private fun visibleWidthOnScreen(view: View): Int {
        val rect = visibleRectOnScreen(view) ?: return 0
        val metrics = view.resources.displayMetrics
        val screenW = view.rootView?.width?.takeIf { it > 0 } ?: metrics.widthPixels
        val minVisible = (screenW * 0.25f).toInt().coerceAtLeast(1)
        return when {
            rect.width() < minVisible -> 0
            else -> rect.width()
        }
    }

    /**
     * Returns null when the view is detached, hidden, unmeasured, not visible or outside the root
     * bounds. Otherwise it returns the global visible rect clipped to the root or display size.
     */
    private fun visibleRectOnScreen(view: View): Rect? {
        if (!view.isAttachedToWindow || !view.isShown || view.width <= 0 || view.height <= 0) return null
        return try {
            val screenW: Int
            val screenH: Int
            val rect = Rect()
            if (!view.getGlobalVisibleRect(rect)) return null
            val metrics = view.resources.displayMetrics
            screenW = view.rootView?.width?.takeIf { it > 0 } ?: metrics.widthPixels
            screenH = view.rootView?.height?.takeIf { it > 0 } ?: metrics.heightPixels
            if (!rect.intersect(0, 0, screenW, screenH)) return null
            rect
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * 依据 NavigationScene 与 FragmentManager 的快照判断当前顶层 SAF 是否为首页.
     */
    internal fun resolveLiveTopSafIsHome(activity: Activity?, excludeFragment: Any? = null): Boolean {
        // The scene list decides first: if its last entry that is not hidden, removing or detached
        // is a non-home SAF, home is not on top.
        val safRootScenes = collectNavSceneSnapshots(activity, excludeFragment)
        val top = safRootScenes.lastOrNull { !it.isHidden && !it.isRemoving && !it.isDetached }
        if (top != null && top.isNonHomeSaf) return false

        val managerSnapshots = ArrayList<TikTokFocusPolicy.SafFragmentState>()
        val seen = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
        val readFromManager = collectFragmentManagerSnapshots(
            activity = activity,
            excludeFragment = excludeFragment,
            seen = seen,
            snapshots = managerSnapshots,
        )
        // The started set is consulted only when neither the scenes nor any fragment manager could
        // be read, and each of its members is assumed to be started.
        if (safRootScenes.isEmpty() && !readFromManager) {
            val extraStarted: List<Any>
            synchronized(startedNonHomeSafs) {
                extraStarted = startedNonHomeSafs.toList()
            }
            for (fragment in extraStarted) {
                if (fragment === excludeFragment) continue
                if (seen.add(fragment)) {
                    managerSnapshots += buildSafSnapshot(fragment, assumeStarted = true)
                }
            }
        }

        // The fallback is true whenever a fragment is excluded, because the callers pass one only
        // when that SAF is hiding or leaving. Otherwise the cached answer is kept.
        return TikTokFocusPolicy.resolveTopSafIsHome(
            navStackBottomToTop = safRootScenes,
            fragmentManagerSnapshots = managerSnapshots,
            fallbackIsHome = excludeFragment != null || lastTopSafIsHome,
        )
    }

    /**
     * 读取 NavigationScene 的 SceneList 为 SAF 快照；SceneList 不可读时退回 getCurrentSafFragment.
     */
    private fun collectNavSceneSnapshots(
        activity: Activity?,
        excludeFragment: Any?,
    ): List<TikTokFocusPolicy.SafFragmentState> {
        // A destroyed or finishing activity yields an empty list.
        if (activity == null || activity.isDestroyed || activity.isFinishing) return emptyList()
        val out = ArrayList<TikTokFocusPolicy.SafFragmentState>()
        val seen = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
        val scene = invokeCachedActivityMethod(activity, "getNavigationScene")
        // Records that a non-empty scene list was obtained. The getCurrentSafFragment fallback is
        // then skipped even if no fragment could be pulled from the list.
        var read = false
        if (scene != null) {
            val scenes = (try {
                XposedHelpers.callMethod(scene, "getSceneList")
            } catch (_: Throwable) {
                null
            }) as? List<*>
            if (!scenes.isNullOrEmpty()) {
                read = true
                for (item in scenes) {
                    val entry = item ?: continue
                    // Wrapped entries are unwrapped to the root scene before its fragment is
                    // extracted. Entries that yield neither are skipped.
                    val fragment = extractFragmentFromSafRootScene(unwrapSafRootScene(entry) ?: continue)
                        ?: continue
                    if (fragment === excludeFragment) continue
                    if (seen.add(fragment)) {
                        out += buildSafSnapshot(fragment, assumeStarted = false, safRoot = true)
                    }
                }
            }
        }
        // 兜底：SceneList 不可用或为空时读取 getCurrentSafFragment
        if (out.isEmpty() && !read) {
            val top = invokeCachedActivityMethod(activity, "getCurrentSafFragment")
            if (top != null && top !== excludeFragment && isFragmentInstance(top)) {
                out += buildSafSnapshot(top, assumeStarted = false, safRoot = true)
            }
        }
        return out
    }

    /**
     * Builds the policy's state record. A scene-root fragment that is not home and not on the
     * container deny list counts as non-home even without a SAF base class. The started flag is
     * forced for fragments taken from the started set.
     */
    private fun buildSafSnapshot(
        fragment: Any,
        assumeStarted: Boolean,
        safRoot: Boolean = false,
    ): TikTokFocusPolicy.SafFragmentState {
        val className = fragment.javaClass.name
        val isHome = TikTokFeedMatcher.isMainRootFragmentName(className)
        val extraNonHome = !isHome && (
            isNonHomeSafFragment(fragment) ||
                (safRoot && !TikTokFeedMatcher.isContainerDenied(className))
            )
        return TikTokFocusPolicy.SafFragmentState(
            isMainRoot = isHome,
            isNonHomeSaf = extraNonHome,
            isAdded = fragmentBooleanOf(fragment, "isAdded", default = true),
            isHidden = isFragmentHiddenIncludingAncestors(fragment),
            isRemoving = fragmentBooleanOf(fragment, "isRemoving", default = false),
            isDetached = fragmentBooleanOf(fragment, "isDetached", default = false),
            isAtLeastStarted = assumeStarted || isFragmentAtLeastStarted(fragment),
        )
    }

    /**
     * 从 Activity 的 FragmentManager 中收集首页根与非首页 SAF 的快照；读到任一 Fragment 列表时返回 true.
     */
    private fun collectFragmentManagerSnapshots(
        activity: Activity?,
        excludeFragment: Any?,
        seen: MutableSet<Any>,
        snapshots: MutableList<TikTokFocusPolicy.SafFragmentState>,
    ): Boolean {
        // Reads both manager getters, skips a getter that returns an instance already seen, and
        // walks each fragment list. Returns true when any list was read, even if it produced no
        // snapshots.
        if (activity == null || activity.isDestroyed || activity.isFinishing) return false
        var readAny = false
        val seenManagers = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
        val methodNames = listOf("getOriginSupportFragmentManager", "getSupportFragmentManager")
        for (methodName in methodNames) {
            val manager = invokeCachedActivityMethod(activity, methodName) ?: continue
            if (!seenManagers.add(manager)) continue
            val fragments = fragmentListOf(manager) ?: continue
            readAny = true
            collectSafFromFragmentList(
                fragments = fragments,
                excludeFragment = excludeFragment,
                seen = seen,
                snapshots = snapshots,
                depth = 0,
            )
        }
        return readAny
    }

    /**
     * Records home roots and non-home SAFs. It descends into child managers only for fragments
     * that are added and not hidden, removing or detached, down to four nested levels below the
     * top list. The shared seen set keeps any fragment from being recorded twice.
     */
    private fun collectSafFromFragmentList(
        fragments: List<*>,
        excludeFragment: Any?,
        seen: MutableSet<Any>,
        snapshots: MutableList<TikTokFocusPolicy.SafFragmentState>,
        depth: Int,
    ) {
        if (depth > 4) return
        for (item in fragments) {
            val fragment = item ?: continue
            if (fragment === excludeFragment || !seen.add(fragment)) continue
            val className = fragment.javaClass.name
            val isHome = TikTokFeedMatcher.isMainRootFragmentName(className)
            val extraNonHome = !isHome && isNonHomeSafFragment(fragment)
            // 只为首页根与非首页 SAF 记录快照
            if (isHome || extraNonHome) {
                snapshots += buildSafSnapshot(fragment, assumeStarted = false)
            }

            // 仅在可见且未移除时递归子 FragmentManager
            val hidden = fragmentBooleanOf(fragment, "isHidden", default = false)
            val removing = fragmentBooleanOf(fragment, "isRemoving", default = false)
            val detached = fragmentBooleanOf(fragment, "isDetached", default = false)
            val added = fragmentBooleanOf(fragment, "isAdded", default = true)
            if (!added || hidden || removing || detached) continue

            val cfm = try {
                XposedHelpers.callMethod(fragment, "getChildFragmentManager")
            } catch (_: Throwable) {
                null
            }
            val child = cfm?.let { fragmentListOf(it) }
            if (!child.isNullOrEmpty()) {
                collectSafFromFragmentList(
                    fragments = child,
                    excludeFragment = excludeFragment,
                    seen = seen,
                    snapshots = snapshots,
                    depth = depth + 1,
                )
            }
        }
    }

    /** 反射读取 FragmentManager 中的 Fragment 列表，取不到时读取 mFragmentStore. */
    private fun fragmentListOf(fragmentManager: Any): List<*>? {
        // The getter is resolved against the first manager class passed here and reused for each
        // later manager. A missing getter or a failed call falls back to reading the store.
        if (!fmGetFragmentsResolved) {
            fmGetFragmentsResolved = true
            fmGetFragmentsMethod = resolveFragmentManagerGetFragments(fragmentManager.javaClass)
        }
        val method = fmGetFragmentsMethod
        val viaGetter = if (method != null) {
            try {
                method.invoke(fragmentManager) as? List<*>
            } catch (_: Throwable) {
                null
            }
        } else {
            null
        }
        return viaGetter ?: readFragmentsFromStore(fragmentManager)
    }

    /**
     * Searches up to 8 classes up the chain. It prefers a non-static declared getFragments that
     * returns a List type. Otherwise it takes a single non-static, non-abstract, non-synthetic,
     * non-bridge method with no arguments whose return type is exactly List. When there are zero
     * or several such candidates, it moves on to the superclass.
     */
    private fun resolveFragmentManagerGetFragments(start: Class<*>?): Method? {
        var cls: Class<*>? = start
        var depth = 0
        while (cls != null && cls != Any::class.java && depth < 8) {
            depth++
            try {
                val declared = cls.getDeclaredMethod("getFragments")
                if (!Modifier.isStatic(declared.modifiers) &&
                    List::class.java.isAssignableFrom(declared.returnType)
                ) {
                    return declared.apply { isAccessible = true }
                }
            } catch (_: Throwable) {
            }
            val candidates = cls.declaredMethods.filter { m ->
                !Modifier.isStatic(m.modifiers) &&
                    !Modifier.isAbstract(m.modifiers) &&
                    !m.isSynthetic &&
                    !m.isBridge &&
                    m.parameterTypes.isEmpty() &&
                    m.returnType == List::class.java
            }
            if (candidates.size == 1) {
                return candidates[0].apply { isAccessible = true }
            }
            cls = cls.superclass
        }
        return null
    }

    /**
     * Resolves once: it finds mFragmentStore on the manager's class chain, then the first
     * non-static ArrayList-typed field on the store's class. Each read copies the list while
     * holding the list's own monitor.
     */
    private fun readFragmentsFromStore(fragmentManager: Any): List<*>? {
        if (!fmStoreResolved) {
            fmStoreResolved = true
            var cls: Class<*>? = fragmentManager.javaClass
            var depth = 0
            while (cls != null && cls != Any::class.java && depth < 8) {
                depth++
                try {
                    val store = cls.getDeclaredField("mFragmentStore").apply { isAccessible = true }
                    fmStoreField = store
                    val storeValue = store.get(fragmentManager)
                    if (storeValue != null) {
                        fmStoreAddedListField = storeValue.javaClass.declaredFields
                            .firstOrNull { field ->
                                !Modifier.isStatic(field.modifiers) &&
                                    ArrayList::class.java.isAssignableFrom(field.type)
                            }
                            ?.apply { isAccessible = true }
                    }
                    break
                } catch (_: Throwable) {
                    cls = cls.superclass
                }
            }
        }
        val store = fmStoreField ?: return null
        val addedField = fmStoreAddedListField ?: return null
        return try {
            val storeValue = store.get(fragmentManager) ?: return null
            val added = addedField.get(storeValue) as? List<*> ?: return null
            synchronized(added) { ArrayList(added) }
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Once a fragment base class is known, the check is a plain instance test against it. Before
     * that, a name walk through up to 12 classes looks for the AndroidX Fragment class.
     */
    private fun isFragmentInstance(obj: Any): Boolean {
        fragmentBaseClass?.let { return it.isInstance(obj) }
        var cls: Class<*>? = obj.javaClass
        var depth = 0
        while (cls != null && depth < 12) {
            depth++
            if (cls.name == "androidx.fragment.app.Fragment") return true
            cls = cls.superclass
        }
        return false
    }

    /**
     * 从包装 Scene 中取出 SAFFragmentRootScene；字段按包装类缓存.
     */
    private fun unwrapSafRootScene(item: Any): Any? {
        // An item that is already the root-scene class is returned unchanged. Otherwise the first
        // non-static field of that type on the item's class chain (up to 8 classes) is cached per
        // class and read. A miss or a failed read gives null.
        return if (item.javaClass.name == "com.ss.android.ugc.aweme.SAFFragmentRootScene") {
            item
        } else {
            val fld = wrapperSceneRootFieldCache.getOrPut(item.javaClass) {
                var cls: Class<*>? = item.javaClass
                var depth = 0
                var found: Field? = null
                while (cls != null && cls != Any::class.java && depth < 8) {
                    depth++
                    for (field in cls.declaredFields) {
                        if (Modifier.isStatic(field.modifiers)) continue
                        if (field.type.name == "com.ss.android.ugc.aweme.SAFFragmentRootScene") {
                            found = field
                            break
                        }
                    }
                    if (found != null) {
                        try {
                            found.isAccessible = true
                        } catch (_: Throwable) {
                        }
                        break
                    }
                    cls = cls.superclass
                }
                OptionalField(found)
            }.field
            runCatching { fld?.get(item) }.getOrNull()
        }
    }

    /**
     * Tries the cached field first and keeps its value only if it is a fragment. Until a field is
     * found, the scene's own declared fields are scanned for one that holds a fragment, and the
     * first hit is cached for all scenes. If both fail, the scene's fragment manager list is
     * searched for a home root or a non-home SAF, falling back to its first fragment.
     */
    private fun extractFragmentFromSafRootScene(sceneObj: Any): Any? {
        rootSceneFragmentField?.let { f ->
            try {
                val value = f.get(sceneObj)
                if (value != null && isFragmentInstance(value)) return value
            } catch (_: Throwable) {
            }
        }
        if (!rootSceneFragmentFieldResolved) {
            var locatedField: Field? = null
            try {
                for (field in sceneObj.javaClass.declaredFields) {
                    if (Modifier.isStatic(field.modifiers)) continue
                    if (field.type.isPrimitive) continue
                    try {
                        field.isAccessible = true
                        val value = field.get(sceneObj)
                        if (value != null && isFragmentInstance(value)) {
                            locatedField = field
                            break
                        }
                    } catch (_: Throwable) {
                    }
                }
            } catch (_: Throwable) {
            }
            if (locatedField != null) {
                rootSceneFragmentField = locatedField
                rootSceneFragmentFieldResolved = true
                return try {
                    locatedField.get(sceneObj)
                } catch (_: Throwable) {
                    null
                }
            }
        }
        val fm = try {
            XposedHelpers.callMethod(sceneObj, "getFragmentManager")
        } catch (_: Throwable) {
            null
        } ?: return null
        val fragments = fragmentListOf(fm) ?: return null
        var firstChild: Any? = null
        for (frag in fragments) {
            if (frag == null || !isFragmentInstance(frag)) continue
            val name = frag.javaClass.name
            if (TikTokFeedMatcher.isMainRootFragmentName(name) || isNonHomeSafFragment(frag)) {
                return frag
            }
            if (firstChild == null) firstChild = frag
        }
        return firstChild
    }

    /**
     * Calls a boolean getter by name. A missing method, an exception or a non-Boolean result gives
     * the default.
     */
    private fun fragmentBooleanOf(fragment: Any, methodName: String, default: Boolean): Boolean {
        return try {
            XposedHelpers.callMethod(fragment, methodName) as? Boolean ?: default
        } catch (_: Throwable) {
            default
        }
    }

    /**
     * Removes the root's entry and, when a fragment is given, every entry tracking that fragment
     * plus entries whose fragment has been collected. Returns true only if the root's entry or an
     * entry for this fragment was removed; pruning collected entries alone returns false.
     */
    private fun removeExcludedRoot(rootView: ViewGroup?, fragment: Any?): Boolean {
        var removed = false
        synchronized(excludedRoots) {
            if (rootView != null && excludedRoots.remove(rootView) != null) {
                removed = true
            }
            if (fragment != null) {
                val iterator = excludedRoots.entries.iterator()
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    val tracked = entry.value.get()
                    if (tracked == null || tracked === fragment) {
                        iterator.remove()
                        if (tracked === fragment) removed = true
                    }
                }
            }
        }
        return removed
    }

    /** 底栏切换 tab：非 feed tab 解除静音；feed tab 重新应用门禁. */
    fun onBottomTabChanged(tabTag: String) {
        // On a feed tab, excluded roots are cleared so excluded pages tracked before the switch
        // cannot keep the feed counted as covered. The config, force lock and expiry are then
        // rechecked and every root is refreshed.
        val currentTabFeed = TikTokBottomBarMatcher.isFeedBottomTabTag(tabTag)
        if (!currentTabFeed) {
            audioSilencer.setMuted(false, force = true)
            overlayRenderer.removeFloatingPill()
            return
        }

        synchronized(excludedRoots) { excludedRoots.clear() }
        val configChanged = HostBridgeClient.refreshConfigIfNeeded()
        applyForceLockIfRequested()
        settleIfExpiredUnsettled()
        // The version comparison is made before refreshAllTrackedRoots, which records the new
        // version as applied.
        val configVersionChanged = configChanged || HostBridgeClient.config.configVersion != lastAppliedConfigVersion
        refreshAllTrackedRoots(force = true)
        if (configVersionChanged) bottomBarGuard.syncTracked()
    }

    /**
     * Acts when the config carries a force-lock request newer than the start of an unsettled
     * session. The end counts as forced when there is no end time or the request came before it.
     * For example, with start 1000 and end 5000, a request at 3000 force-ends the session anchored
     * at 3000. A request at 6000 settles it unforced, using the current clocks.
     */
    internal fun applyForceLockIfRequested() {
        val snapshot = HostBridgeClient.timerSnapshot
        val config = HostBridgeClient.config
        val requestedAt = config.forceLockRequestedAtMs
        if (
            !snapshot.settled &&
            snapshot.sessionStartedWallMs > 0L &&
            requestedAt > snapshot.sessionStartedWallMs
        ) {
            val interruptedBeforeNaturalEnd =
                snapshot.browseUntilWallMs <= 0L || requestedAt < snapshot.browseUntilWallMs
            settleAndRelock(
                forceEnd = interruptedBeforeNaturalEnd,
                forcedInterruptionAtMs = requestedAt,
            )
            XLog.i("收到模块主页提前结束信号，已立即恢复纯黑遮罩")
        }
    }

    /** Static routes for the Java adapters in this package (runnables, suppliers, the tab callback). */
    companion object {
        @JvmStatic
        fun endBrowseEarlyFor(guard: TikTokFeedGuard, context: Context): Any = guard.endBrowseEarly(context)

        @JvmStatic
        fun syncBottomBarForActivity(guard: TikTokFeedGuard, activity: Activity) =
            guard.bottomBarGuard.syncForActivity(activity)

        @JvmStatic
        fun runPostSwipeAudioSync(guard: TikTokFeedGuard) = guard.syncAudioFocusState(muteOnExit = false)

        @JvmStatic
        fun relockAfterReblack(guard: TikTokFeedGuard) = guard.settleAndRelock(forceEnd = false)

        @JvmStatic
        fun getVisibleBottomNavTop(guard: TikTokFeedGuard) = guard.bottomBarGuard.getVisibleBottomNavTopOnScreen()

        @JvmStatic
        fun createOverlayRenderer(guard: TikTokFeedGuard) = guard.overlayRenderer

        @JvmStatic
        fun evaluateNowFor(guard: TikTokFeedGuard) = guard.evaluateNow()

        @JvmStatic
        fun createMainHandler() = Handler(Looper.getMainLooper())

        @JvmStatic
        fun showBrowseRemainingMinutes(guard: TikTokFeedGuard, minutes: Int) =
            guard.toastCurrent(HostBridgeClient.resolveStrings(HostBridgeClient.config.language).toastBrowseRemainingMin(minutes))
    }
}
