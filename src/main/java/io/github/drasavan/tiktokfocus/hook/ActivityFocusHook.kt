/*
 * Runs after a hooked Activity method and keeps the feed guard in step with which Activity is in
 * front. Non-main Activities force the audio unmuted and remove the floating pill. For the main
 * host Activity it refreshes config without throttling, then runs the guard's lock, settle and
 * bottom-bar steps now and again in a posted task. Any exception is logged and swallowed so the
 * hook never breaks the host.
 */
package io.github.drasavan.tiktokfocus.hook

import android.app.Activity
import de.robv.android.xposed.XC_MethodHook
import io.github.drasavan.tiktokfocus.XLog
import io.github.drasavan.tiktokfocus.core.logic.TikTokFeedMatcher
import java.lang.ref.WeakReference

internal class ActivityFocusHook(private val guard: TikTokFeedGuard) : XC_MethodHook() {
    override fun afterHookedMethod(param: MethodHookParam) {
        try {
            val activity = param.thisObject as? Activity ?: return
            // Every hooked Activity can attach the bridge; only the first one takes effect.
            HostBridgeClient.attachContext(activity)
            val mainHost = TikTokFeedMatcher.isMainHostActivityName(activity.javaClass.name)
            guard.isMainActivityForeground = mainHost
            if (!mainHost) {
                guard.audioSilencer.setMuted(false, force = true)
                guard.overlayRenderer.removeFloatingPill()
                return
            }
            // A weak reference, so the guard does not keep a finished Activity alive.
            guard.mainActivityRef = WeakReference(activity)
            guard.lastTopSafIsHome = guard.resolveLiveTopSafIsHome(activity)
            // 回到前台时绕过限频拉一次配置
            HostBridgeClient.refreshConfigIfNeeded(bypassThrottle = true)
            // 套用"立即强制锁"请求
            guard.applyForceLockIfRequested()
            guard.settleIfExpiredUnsettled()
            // 冷启动底栏延迟兜底，并按当前 Activity 同步底栏
            guard.bottomBarGuard.flushColdBootTabDelayIfNeeded()
            guard.bottomBarGuard.syncForActivity(activity)
            // Posted so the sync repeats after the current main-thread message, once the view tree
            // has had a chance to settle.
            activity.window?.decorView?.post(FeedActivityRunnable(guard, activity, 1))
            guard.refreshAllTrackedRoots(force = true)
        } catch (t: Throwable) {
            XLog.e("Activity#onResume 焦点同步异常（已忽略）", t)
        }
    }

    companion object {
        @JvmStatic
        fun syncActivityFocus(guard: TikTokFeedGuard, activity: Activity) {
            guard.bottomBarGuard.flushColdBootTabDelayIfNeeded()
            guard.bottomBarGuard.syncForActivity(activity)
            guard.syncAudioFocusState(muteOnExit = false)
        }
    }
}
