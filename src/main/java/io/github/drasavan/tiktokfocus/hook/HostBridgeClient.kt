/*
 * Keeps the hooked host process's copy of the module state (config, timer snapshot and today's
 * usage) and exchanges it with the module through ContentResolver.call on
 * BridgeContract.AUTHORITY_URI. attachContext must run first: until it sets appContext every
 * bridge call returns early. On attach it loads the persisted timer, forces a full config pull and
 * sends a first heartbeat. Callers then poll refreshConfigIfNeeded, which checks a cheap version
 * number before pulling the full config and adds a throttled heartbeat; session start and settle
 * write the timer to host SharedPreferences and report it. Every IPC is wrapped in runCatching, so
 * a failure leaves the previous cached values in place.
 */
package io.github.drasavan.tiktokfocus.hook

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import io.github.drasavan.tiktokfocus.XLog
import io.github.drasavan.tiktokfocus.core.i18n.AppStrings
import io.github.drasavan.tiktokfocus.core.logic.DisciplineEngine
import io.github.drasavan.tiktokfocus.core.model.AppLanguage
import io.github.drasavan.tiktokfocus.core.model.DailyUsageRecord
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig
import io.github.drasavan.tiktokfocus.core.model.TimerSnapshot
import io.github.drasavan.tiktokfocus.ipc.BridgeContract
import java.util.Locale

internal object HostBridgeClient {
    /**
     * Preferences file in the host app's own data; loadTimerFromHostPrefs and
     * persistTimerToHostPrefs must use the same file and the same short keys.
     */
    private const val HOST_TIMER_PREFS = "tiktok_focus_timer_v1"
    // 节流间隔：心跳、拦截上报与配置版本轮询
    private const val HEARTBEAT_INTERVAL_MS = 15_000L
    private const val INTERCEPT_THROTTLE_MS = 3_000L
    private const val VERSION_POLL_INTERVAL_MS = 1_500L
    /**
     * Key constants used by both the load and the persist path; the other keys are inline literals
     * that must also match on both sides.
     */
    private const val K_SETTLED = "st"

    private const val K_BROWSE_WALL = "bw"
    /**
     * Set once, under the lock in attachContext, to the application context; null means not
     * attached, and every bridge call then returns without doing anything.
     */
    @Volatile
    var appContext: Context? = null
        private set

    /**
     * Defaults until the first successful getConfig reply, after which it is replaced as a whole.
     */
    @Volatile
    var config: ModuleConfig = ModuleConfig()
        private set

    @Volatile
    var timerSnapshot: TimerSnapshot = TimerSnapshot()
        private set

    @Volatile
    var todayUsage: DailyUsageRecord = DailyUsageRecord(dayKey = "")
        private set

    /**
     * Stamps from elapsedRealtime, so changes to the wall clock do not disturb throttling; zero
     * lets the first call pass once uptime exceeds the interval.
     */
    @Volatile private var lastHeartbeatMono = 0L
    @Volatile private var lastInterceptReportMono = 0L
    @Volatile private var lastVersionPollMono = 0L
    // 模块侧系统语言是否为英文（尚未获知时为 null）
    @Volatile private var moduleSystemIsEnglish: Boolean? = null
    /**
     * Set before the read, so a failed read is not retried.
     */
    @Volatile private var timerLoadedFromDisk = false

    /**
     * A missing file yields all zeros with settled = true, meaning no session is in progress.
     */
    private fun loadTimerFromHostPrefs(ctx: Context) {
        if (timerLoadedFromDisk) return
        timerLoadedFromDisk = true
        runCatching {
            val p: SharedPreferences = ctx.getSharedPreferences(HOST_TIMER_PREFS, 0)
            timerSnapshot = TimerSnapshot(
                sessionStartedWallMs = p.getLong("sw", 0L),
                sessionStartedElapsedMs = p.getLong("sm", 0L),
                browseUntilWallMs = p.getLong(K_BROWSE_WALL, 0L),
                browseUntilElapsedMs = p.getLong("bm", 0L),
                cooldownUntilWallMs = p.getLong("cw", 0L),
                cooldownUntilElapsedMs = p.getLong("cm", 0L),
                plannedMinutes = p.getInt("pm", 0),
                settled = p.getBoolean(K_SETTLED, true),
            )
        }
    }

    /**
     * An explicit language wins; SYSTEM prefers the module's reported system language and falls
     * back to the host locale only while that is still unknown.
     */
    fun resolveStrings(language: AppLanguage = config.language): AppStrings =
        when (language) {
            AppLanguage.ZH -> AppStrings.ZH
            AppLanguage.EN -> AppStrings.EN
            AppLanguage.SYSTEM -> {
                // 优先用模块侧缓存的系统语言；未知时回退到宿主系统 Locale
                val english = moduleSystemIsEnglish ?: AppLanguage.SYSTEM.resolveIsEnglish(systemLocale())
                if (english) AppStrings.EN else AppStrings.ZH
            }
        }

    /**
     * The unsynchronized check is a fast path; the recheck under the lock makes sure only one
     * caller initializes.
     */
    fun attachContext(context: Context?) {
        if (context == null || appContext != null) return
        // Keeps the application context rather than an Activity, so no Activity is held by this
        // object.
        val ctx = context.applicationContext ?: context
        synchronized(this) {
            if (appContext != null) return
            // Runs before appContext is published, so a thread that sees a non-null context also
            // sees the loaded timer; the two calls after it need appContext already set.
            loadTimerFromHostPrefs(ctx)
            appContext = ctx
            refreshConfigIfNeeded(forceReload = true)
            reportHeartbeatIfDue(force = true)
        }
    }

    /**
     * 返回 true 表示配置已变化，或跟随系统语言时模块侧系统语言已变化。
     * 稳态按 [VERSION_POLL_INTERVAL_MS] 限频轮询配置版本，版本不变则不拉取完整配置。
     *
     * forceReload：跳过版本比对直接拉取完整配置，失败时记录日志；
     * bypassThrottle：仅跳过限频。
     */
    fun refreshConfigIfNeeded(forceReload: Boolean = false, bypassThrottle: Boolean = false): Boolean {
        val ctx = appContext ?: return false
        val now = SystemClock.elapsedRealtime()
        // Throttling applies only once a version has been loaded. Example: after a poll at t=0, a
        // call at 1000 ms returns false and a call at 2000 ms proceeds; before any config loads,
        // every call goes to the module.
        if (!forceReload && !bypassThrottle &&
            lastLoadedVersion >= 0 &&
            now - lastVersionPollMono < VERSION_POLL_INTERVAL_MS
        ) {
            return false
        }
        // Stamped before the IPC, so failing polls are throttled too.
        lastVersionPollMono = now
        // The heartbeat rides on polling but keeps its own 15 s throttle.
        reportHeartbeatIfDue(force = false)
        return runCatching refreshBody@{
            // A null previous value means the first answer is not treated as a language change.
            val langBefore = moduleSystemIsEnglish
            if (!forceReload && lastLoadedVersion >= 0) {
                val vBundle = ctx.contentResolver.call(
                    BridgeContract.AUTHORITY_URI,
                    "getVersion",
                    null,
                    null,
                )
                if (vBundle != null && vBundle.containsKey("system_is_english")) {
                    moduleSystemIsEnglish = vBundle.getBoolean("system_is_english")
                }
                val langChanged = config.language == AppLanguage.SYSTEM &&
                    langBefore != null && langBefore != moduleSystemIsEnglish
                // A null reply or missing key gives -1, which cannot equal a loaded version
                // (always >= 0 here), so it forces a full pull.
                val v = vBundle?.getLong("config_version", -1L) ?: -1L
                // The version is unchanged, so config and usage are left as they are and only the
                // language-change flag is returned.
                if (v == lastLoadedVersion) return@refreshBody langChanged
            }
            val bundle = ctx.contentResolver.call(
                BridgeContract.AUTHORITY_URI,
                "getConfig",
                null,
                null,
            ) ?: return@refreshBody false
            if (bundle.containsKey("system_is_english")) {
                moduleSystemIsEnglish = bundle.getBoolean("system_is_english")
            }
            val newConfig = BridgeContract.bundleToConfig(bundle)
            // Compared before overwriting, so the log below fires only on real changes.
            val changed = newConfig != config || newConfig.configVersion != lastLoadedVersion
            config = newConfig
            lastLoadedVersion = newConfig.configVersion
            // Usage is fetched after config is replaced, so the day key uses the new dayResetHour.
            refreshTodayUsageLocked(ctx)
            if (changed) {
                XLog.i(
                    "配置同步完成 ver=${newConfig.configVersion} master=${newConfig.masterEnabled} " +
                        "perm=${newConfig.permanentBlockMode} follow=${newConfig.allowFollowTab} " +
                        "hideBottom=${newConfig.hideFriendsTab}/${newConfig.hideShopTab}/" +
                        "${newConfig.hidePublishButton}/${newConfig.hideInboxTab}",
                )
            }
            changed
        }.onFailure { e ->
            if (forceReload) XLog.d("拉取配置失败（将使用默认配置）: ${e.message}")
        }.getOrElse { false }
    }

    /**
     * -1 means no config has loaded yet, which disables the poll throttle and the version
     * shortcut.
     */
    @Volatile private var lastLoadedVersion = -1L

    /**
     * Sends host version name and code, pid and wall time; the reply is ignored. force skips the
     * 15 s throttle.
     */
    private fun reportHeartbeatIfDue(force: Boolean) {
        val ctx = appContext ?: return
        val now = SystemClock.elapsedRealtime()
        if (!force && now - lastHeartbeatMono < HEARTBEAT_INTERVAL_MS) return
        lastHeartbeatMono = now
        runCatching {
            val pi = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
            val versionName = pi.versionName ?: ""
            // longVersionCode exists from API 28; older devices read the int versionCode.
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                pi.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                pi.versionCode.toLong()
            }
            val extras = Bundle().apply {
                putString("host_version_name", versionName)
                putLong("host_version_code", versionCode)
                putInt("host_pid", Process.myPid())
                putLong("timestamp_ms", System.currentTimeMillis())
            }
            ctx.contentResolver.call(
                BridgeContract.AUTHORITY_URI,
                "reportHeartbeat",
                null,
                extras,
            )
        }
    }

    /** 上报一次拦截（按 [INTERCEPT_THROTTLE_MS] 节流）并刷新今日用量。 */
    fun reportInterceptIfDue() {
        val ctx = appContext ?: return
        val now = SystemClock.elapsedRealtime()
        // Calls inside 3 s of the last report are dropped, not queued.
        if (now - lastInterceptReportMono < INTERCEPT_THROTTLE_MS) return
        lastInterceptReportMono = now
        runCatching {
            val bundle = ctx.contentResolver.call(
                BridgeContract.AUTHORITY_URI,
                "reportIntercept",
                null,
                null,
            )
            // The reply carries updated usage, tagged with the day key for the current time under
            // the configured reset hour.
            if (bundle != null) {
                todayUsage = BridgeContract.bundleToUsage(
                    bundle,
                    DisciplineEngine.computeDayKey(System.currentTimeMillis(), config.dayResetHour),
                )
            }
        }
    }

    /**
     * Memory first, then disk, then module, so hooks see the new session even if the IPC fails or
     * no context is attached.
     */
    fun saveTimerOnSessionStart(snapshot: TimerSnapshot) {
        timerSnapshot = snapshot
        val ctx = appContext ?: return
        persistTimerToHostPrefs(ctx, snapshot)
        runCatching {
            val bundle = ctx.contentResolver.call(
                BridgeContract.AUTHORITY_URI,
                "reportSessionStart",
                null,
                BridgeContract.timerToBundle(snapshot),
            )
            if (bundle != null) {
                todayUsage = BridgeContract.bundleToUsage(
                    bundle,
                    DisciplineEngine.computeDayKey(System.currentTimeMillis(), config.dayResetHour),
                )
            }
        }
    }

    fun saveTimerOnSessionSettle(
        snapshot: TimerSnapshot,
        startedWallMs: Long,
        plannedMinutes: Int,
        actualMinutes: Int,
        endedEarly: Boolean,
    ) {
        timerSnapshot = snapshot
        val ctx = appContext ?: return
        persistTimerToHostPrefs(ctx, snapshot)
        runCatching {
            // Settlement details are added to the same timer bundle that session start sends.
            val extras = BridgeContract.timerToBundle(snapshot).apply {
                putLong("started_wall_ms", startedWallMs)
                putInt("planned_minutes", plannedMinutes)
                putInt("actual_minutes", actualMinutes)
                putBoolean("ended_early", endedEarly)
            }
            val bundle = ctx.contentResolver.call(
                BridgeContract.AUTHORITY_URI,
                "reportSessionSettle",
                null,
                extras,
            )
            if (bundle != null) {
                todayUsage = BridgeContract.bundleToUsage(
                    bundle,
                    DisciplineEngine.computeDayKey(System.currentTimeMillis(), config.dayResetHour),
                )
            }
        }
    }

    /** 将计时快照写入宿主侧 SharedPreferences */
    private fun persistTimerToHostPrefs(ctx: Context, snapshot: TimerSnapshot) {
        runCatching {
            ctx.getSharedPreferences(HOST_TIMER_PREFS, 0).edit()
                .putLong("sw", snapshot.sessionStartedWallMs)
                .putLong("sm", snapshot.sessionStartedElapsedMs)
                .putLong(K_BROWSE_WALL, snapshot.browseUntilWallMs)
                .putLong("bm", snapshot.browseUntilElapsedMs)
                .putLong("cw", snapshot.cooldownUntilWallMs)
                .putLong("cm", snapshot.cooldownUntilElapsedMs)
                .putInt("pm", snapshot.plannedMinutes)
                .putBoolean(K_SETTLED, snapshot.settled)
                .apply()
        }
    }

    private fun refreshTodayUsageLocked(ctx: Context) {
        runCatching {
            val bundle = ctx.contentResolver.call(
                BridgeContract.AUTHORITY_URI,
                "getTodayUsage",
                null,
                null,
            ) ?: return
            todayUsage = BridgeContract.bundleToUsage(
                bundle,
                DisciplineEngine.computeDayKey(System.currentTimeMillis(), config.dayResetHour),
            )
        }
    }

    /**
     * Resources.getSystem reflects the device configuration rather than any per-app override; it
     * falls back to the default locale if the list is empty or the lookup throws.
     */
    fun systemLocale(): Locale =
        runCatching {
            val list = Resources.getSystem().configuration.locales
            if (!list.isEmpty) list[0] ?: Locale.getDefault() else Locale.getDefault()
        }.getOrElse { Locale.getDefault() }
}
