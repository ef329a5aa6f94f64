/*
 * Stores the module's configuration and usage statistics in two private SharedPreferences files:
 * one holds settings, the other holds counters, session logs, the heartbeat and a mirrored timer.
 * Every public method is synchronized on the instance, and the private JSON helpers are called
 * only from inside those methods, so each read-modify-write of the daily map or the session list
 * runs under one lock. Daily records are keyed by DisciplineEngine.computeDayKey using the
 * configured reset hour, so each counting method reads the config first. Session start and
 * settlement both update the daily record and the timer mirror, and settlement also prepends a log
 * entry. The early-end and permanent-block paths write a force-lock timestamp into the config,
 * then settle any open mirrored session through the same settlement path.
 */
package io.github.drasavan.tiktokfocus.ipc

import android.content.Context
import android.content.SharedPreferences
import io.github.drasavan.tiktokfocus.core.logic.DisciplineEngine
import io.github.drasavan.tiktokfocus.core.model.AppLanguage
import io.github.drasavan.tiktokfocus.core.model.DailyUsageRecord
import io.github.drasavan.tiktokfocus.core.model.FloatingPillMode
import io.github.drasavan.tiktokfocus.core.model.HeartbeatInfo
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig
import io.github.drasavan.tiktokfocus.core.model.SessionLogEntry
import io.github.drasavan.tiktokfocus.core.model.TimerSnapshot
import io.github.drasavan.tiktokfocus.core.model.UsageSummary
import org.json.JSONArray
import org.json.JSONObject

/**
 * 本地存储
 *
 * 配置镜像（configPrefs）：开关状态、时长参数、宵禁参数等静态配置。
 * 统计存储（statsPrefs）：每日使用计数、会话日志、模块心跳信息、计时器镜像。
 *   使用 JSON 数组字符串（org.json）。
 */
class LocalStore(context: Context) {

    /**
     * Holds the application context rather than the one passed in, so the store does not keep a
     * caller's shorter-lived context alive.
     */
    private val appContext: Context = context.applicationContext

    /**
     * Settings file: written only by writeConfig in a single commit, and read key by key in
     * readConfig.
     */
    private val configPrefs: SharedPreferences =
        appContext.getSharedPreferences("tiktok_focus_prefs", Context.MODE_PRIVATE)

    /**
     * Statistics file: the daily JSON array, the session log JSON array, heartbeat fields, timer
     * mirror fields and the last-settled session start, each under a key from the companion
     * object.
     */
    private val statsPrefs: SharedPreferences =
        appContext.getSharedPreferences(STATS_PREFS_NAME, Context.MODE_PRIVATE)

    // ══════════════════════════════════════════════════════
    // 配置镜像
    // ══════════════════════════════════════════════════════

    @Synchronized
    fun readConfig(): ModuleConfig {
        // Every key has a default, so a fresh install yields a complete config. The result passes
        // through sanitized() before it is returned, so stored values are filtered the same way
        // writeConfig filters them before saving. The quote falls back to the same literal when
        // getString returns null.
        return ModuleConfig(
            masterEnabled = configPrefs.getBoolean("master_enabled", true),
            allowFollowTab = configPrefs.getBoolean("allow_follow_tab", false),
            mutePlayer = configPrefs.getBoolean("mute_player", true),
            hideFriendsTab = configPrefs.getBoolean("hide_friends_tab", false),
            hideShopTab = configPrefs.getBoolean("hide_shop_tab", false),
            hidePublishButton = configPrefs.getBoolean("hide_publish_button", false),
            hideInboxTab = configPrefs.getBoolean("hide_inbox_tab", false),
            showHint = configPrefs.getBoolean("show_hint", false),
            customQuote = configPrefs.getString(
                "custom_quote",
                "\u6253\u5f00 TikTok\uff0c\u672c\u6765\u60f3\u641c\u4ec0\u4e48\uff1f",
            ) ?: "\u6253\u5f00 TikTok\uff0c\u672c\u6765\u60f3\u641c\u4ec0\u4e48\uff1f",
            showQuotaOnOverlay = configPrefs.getBoolean("show_quota_on_overlay", true),
            timerEnabled = configPrefs.getBoolean("timer_enabled", true),
            defaultSessionMinutes = configPrefs.getInt(
                "default_session_minutes",
                15,
            ),
            maxSessionMinutes = configPrefs.getInt(
                "max_session_minutes",
                30,
            ),
            cooldownMinutes = configPrefs.getInt(
                "cooldown_minutes",
                120,
            ),
            remindEnabled = configPrefs.getBoolean("remind_enabled", true),
            floatingPillMode = FloatingPillMode.fromId(
                configPrefs.getString("floating_pill_mode", null),
            ),
            dailyLimitEnabled = configPrefs.getBoolean("daily_limit_enabled", false),
            dailyMaxMinutes = configPrefs.getInt(
                "daily_max_minutes",
                45,
            ),
            dailyMaxSessions = configPrefs.getInt(
                "daily_max_sessions",
                3,
            ),
            dayResetHour = configPrefs.getInt(
                "day_reset_hour",
                4,
            ),
            curfewEnabled = configPrefs.getBoolean("curfew_enabled", false),
            curfewStartMinute = configPrefs.getInt(
                "curfew_start_minute",
                1380,
            ),
            curfewEndMinute = configPrefs.getInt(
                "curfew_end_minute",
                420,
            ),
            language = AppLanguage.fromId(
                configPrefs.getString("app_language", null),
            ),
            diagnosticEnabled = configPrefs.getBoolean("diagnostic", false),
            forceLockRequestedAtMs = configPrefs.getLong("force_lock_at_ms", 0L),
            configVersion = configPrefs.getLong("config_version", 1L),
        ).sanitized()
    }

    /**
     * Reads only the version counter without building the full config; a missing key counts as
     * version 1.
     */
    @Synchronized
    fun readConfigVersion(): Long = configPrefs.getLong("config_version", 1L)

    @Synchronized
    fun writeConfig(updated: ModuleConfig): ModuleConfig {
        // The version comes from storage, not from the caller's object, so any configVersion on
        // updated is ignored. With stored version 5 the saved config gets 6, and a fresh install
        // (default 1) saves 2.
        val nextVersion = readConfigVersion() + 1L
        // Sanitizing before the copy makes the stored values and the returned object match
        // exactly, so callers should use the return value rather than their own argument.
        val persisted = updated.sanitized().copy(configVersion = nextVersion)
        // commit() writes synchronously and returns only after the write finishes, unlike the
        // apply() calls on the stats file; its boolean result is not checked.
        configPrefs.edit()
            .putBoolean("master_enabled", persisted.masterEnabled)
            .putBoolean("allow_follow_tab", persisted.allowFollowTab)
            .putBoolean("mute_player", persisted.mutePlayer)
            .putBoolean("hide_friends_tab", persisted.hideFriendsTab)
            .putBoolean("hide_shop_tab", persisted.hideShopTab)
            .putBoolean("hide_publish_button", persisted.hidePublishButton)
            .putBoolean("hide_inbox_tab", persisted.hideInboxTab)
            .putBoolean("show_hint", persisted.showHint)
            .putString("custom_quote", persisted.customQuote)
            .putBoolean("show_quota_on_overlay", persisted.showQuotaOnOverlay)
            .putBoolean("timer_enabled", persisted.timerEnabled)
            .putInt("default_session_minutes", persisted.defaultSessionMinutes)
            .putInt("max_session_minutes", persisted.maxSessionMinutes)
            .putInt("cooldown_minutes", persisted.cooldownMinutes)
            .putBoolean("remind_enabled", persisted.remindEnabled)
            .putString("floating_pill_mode", persisted.floatingPillMode.id)
            .putBoolean("daily_limit_enabled", persisted.dailyLimitEnabled)
            .putInt("daily_max_minutes", persisted.dailyMaxMinutes)
            .putInt("daily_max_sessions", persisted.dailyMaxSessions)
            .putInt("day_reset_hour", persisted.dayResetHour)
            .putBoolean("curfew_enabled", persisted.curfewEnabled)
            .putInt("curfew_start_minute", persisted.curfewStartMinute)
            .putInt("curfew_end_minute", persisted.curfewEndMinute)
            .putString("app_language", persisted.language.id)
            .putBoolean("diagnostic", persisted.diagnosticEnabled)
            .putLong("force_lock_at_ms", persisted.forceLockRequestedAtMs)
            .putLong("config_version", persisted.configVersion)
            .commit()
        // Returns the config as stored, including the new version and any sanitized values.
        return persisted
    }

    // ══════════════════════════════════════════════════════
    // 计时器镜像
    // ══════════════════════════════════════════════════════

    @Synchronized
    fun readMirroredTimer(): TimerSnapshot = TimerSnapshot(
        sessionStartedWallMs = statsPrefs.getLong(KEY_TM_START_WALL, 0L),
        sessionStartedElapsedMs = statsPrefs.getLong(KEY_TM_START_MONO, 0L),
        browseUntilWallMs = statsPrefs.getLong(KEY_TM_BROWSE_WALL, 0L),
        browseUntilElapsedMs = statsPrefs.getLong(KEY_TM_BROWSE_MONO, 0L),
        cooldownUntilWallMs = statsPrefs.getLong(KEY_TM_CD_WALL, 0L),
        cooldownUntilElapsedMs = statsPrefs.getLong(KEY_TM_CD_MONO, 0L),
        plannedMinutes = statsPrefs.getInt(KEY_TM_PLANNED, 0),
        settled = statsPrefs.getBoolean(KEY_TM_SETTLED, true),
    )

    /**
     * Writes all eight timer fields in one editor. readMirroredTimer reads them back with 0 and
     * settled=true as defaults, so a never-written mirror reads as having no open session.
     */
    @Synchronized
    fun writeMirroredTimer(snapshot: TimerSnapshot) {
        // apply() queues the disk write but updates the in-memory preferences at once, so a
        // following readMirroredTimer in this process sees the new values.
        statsPrefs.edit()
            .putLong(KEY_TM_START_WALL, snapshot.sessionStartedWallMs)
            .putLong(KEY_TM_START_MONO, snapshot.sessionStartedElapsedMs)
            .putLong(KEY_TM_BROWSE_WALL, snapshot.browseUntilWallMs)
            .putLong(KEY_TM_BROWSE_MONO, snapshot.browseUntilElapsedMs)
            .putLong(KEY_TM_CD_WALL, snapshot.cooldownUntilWallMs)
            .putLong(KEY_TM_CD_MONO, snapshot.cooldownUntilElapsedMs)
            .putInt(KEY_TM_PLANNED, snapshot.plannedMinutes)
            .putBoolean(KEY_TM_SETTLED, snapshot.settled)
            .apply()
    }

    // ══════════════════════════════════════════════════════
    // 使用统计
    // ══════════════════════════════════════════════════════

    /** 读取今日使用记录（按 dayResetHour 对齐） */
    @Synchronized
    fun readTodayUsage(nowWallMs: Long = System.currentTimeMillis()): DailyUsageRecord {
        // The config is needed only for dayResetHour, which decides which day the given time falls
        // in.
        val config = readConfig()
        val dayKey = DisciplineEngine.computeDayKey(nowWallMs, config.dayResetHour)
        // A missing day yields an all-zero record that is not saved; only the counting methods
        // persist records.
        return loadDailyMap()[dayKey] ?: DailyUsageRecord(dayKey = dayKey)
    }

    /**
     * 读取最近 7 天使用摘要：从旧到新的每日记录 + 会话日志 + 模块心跳 + 连续天数。
     */
    @Synchronized
    fun readUsageSummary(nowWallMs: Long = System.currentTimeMillis()): UsageSummary {
        val config = readConfig()
        // The whole daily map is loaded once, and the seven keys are looked up in it.
        val recordMap = loadDailyMap()

        // Offsets 6 down to 0 give oldest first: offset 6 subtracts 518,400,000 ms (six 24-hour
        // steps) from now, and offset 0 is now itself, so the list holds seven keys ending with
        // today's.
        val weekKeys = (6 downTo 0).map { offset ->
            DisciplineEngine.computeDayKey(nowWallMs - offset * 86_400_000L, config.dayResetHour)
        }
        // Days with no stored record are filled with zero records, so last7Days always has exactly
        // seven entries.
        val weekRecords = weekKeys.map { key ->
            recordMap[key] ?: DailyUsageRecord(dayKey = key)
        }
        val todayRecord = weekRecords.last() // 最后一项恰为今日

        // weekRecords 已按日从旧到新；连续计算需要从新到旧
        val newestFirst = weekRecords.toList().asReversed()
        // toList() copies the records and asReversed() gives a newest-first view of that copy,
        // leaving weekRecords in oldest-first order.
        val streakDays = DisciplineEngine.computeStreakDays(newestFirst, config)

        // The session logs are the stored list (up to 20, newest first) and are not filtered to
        // the seven-day window.
        return UsageSummary(
            today = todayRecord,
            last7Days = weekRecords,
            sessionLogs = loadSessionLogs(),
            heartbeat = readHeartbeat(),
            streakDays = streakDays,
        )
    }

    /** 读取模块最后心跳信息 */
    @Synchronized
    fun readHeartbeat(): HeartbeatInfo = HeartbeatInfo(
        hostVersionName = statsPrefs.getString(KEY_HB_VER_NAME, "") ?: "",
        hostVersionCode = statsPrefs.getLong(KEY_HB_VER_CODE, 0L),
        lastSeenWallMs = statsPrefs.getLong(KEY_HB_LAST_SEEN, 0L),
        processPid = statsPrefs.getInt(KEY_HB_PID, 0),
    )

    /** 写入模块心跳 */
    @Synchronized
    fun recordHeartbeat(info: HeartbeatInfo) {
        // Overwrites the previous heartbeat, so only the latest is kept; readHeartbeat returns an
        // empty name and zeros when none was ever written.
        statsPrefs.edit()
            .putString(KEY_HB_VER_NAME, info.hostVersionName)
            .putLong(KEY_HB_VER_CODE, info.hostVersionCode)
            .putLong(KEY_HB_LAST_SEEN, info.lastSeenWallMs)
            .putInt(KEY_HB_PID, info.processPid)
            .apply()
    }

    /** 记录一次拦截：累加 intercepted_count，返回累加后的今日记录 */
    @Synchronized
    fun recordIntercept(nowWallMs: Long): DailyUsageRecord {
        // Read-modify-write of the whole daily map (load, bump one counter, save); the instance
        // lock keeps two concurrent intercepts in this process from losing a count.
        val config = readConfig()
        val dayKey = DisciplineEngine.computeDayKey(nowWallMs, config.dayResetHour)
        val map = loadDailyMap()
        val current = map[dayKey] ?: DailyUsageRecord(dayKey = dayKey)
        val updated = current.copy(interceptedCount = current.interceptedCount + 1)
        map[dayKey] = updated
        // Saving also trims the map to the newest MAX_DAYS_KEPT keys.
        saveDailyMap(map)
        return updated
    }

    /**
     * 结算会话：累加 browsed_minutes + early_ended_count，写入计时器镜像，
     * 并追加会话日志（最近 20 条）。`sessionStartedWallMs==0` 时日志以当前时间为开始时间。
     */
    @Synchronized
    fun recordSessionSettle(
        nowWallMs: Long,
        sessionStartedWallMs: Long,
        plannedMinutes: Int,
        actualMinutes: Int,
        endedEarly: Boolean,
        settledSnapshot: TimerSnapshot,
    ): DailyUsageRecord {
        val config = readConfig()
        // The day key uses the settlement time, so a session that crosses the reset hour is
        // counted on the day it ends.
        val dayKey = DisciplineEngine.computeDayKey(nowWallMs, config.dayResetHour)
        // 同一会话多次结算时只记一次（按会话开始时间去重）
        val lastSettledStart = statsPrefs.getLong(KEY_LAST_SETTLED_START_WALL, 0L)
        // When the start time is known and matches the last settled one, the call returns today's
        // record unchanged and writes neither the mirror nor a log entry. A start of 0 skips this
        // check, so every such call is counted.
        if (sessionStartedWallMs > 0L && sessionStartedWallMs == lastSettledStart) {
            return loadDailyMap()[dayKey] ?: DailyUsageRecord(dayKey = dayKey)
        }
        if (sessionStartedWallMs > 0L) {
            // Only the most recent settled start is remembered, so the check above catches a
            // repeat of the latest session only.
            statsPrefs.edit().putLong(KEY_LAST_SETTLED_START_WALL, sessionStartedWallMs).apply()
        }
        val map = loadDailyMap()
        val current = map[dayKey] ?: DailyUsageRecord(dayKey = dayKey)
        // Negative actual minutes add nothing to the daily total (actualMinutes -3 adds 0), while
        // the log entry below keeps the raw value.
        val updated = current.copy(
            browsedMinutes = current.browsedMinutes + actualMinutes.coerceAtLeast(0),
            earlyEndedCount = current.earlyEndedCount + if (endedEarly) 1 else 0,
        )
        map[dayKey] = updated
        saveDailyMap(map)
        // Calls the synchronized writeMirroredTimer while already holding the same monitor, which
        // works because JVM monitors are reentrant.
        writeMirroredTimer(settledSnapshot)

        val sessions = loadSessionLogs().toMutableList()
        val entry = SessionLogEntry(
            startedAtMs = if (sessionStartedWallMs > 0L) sessionStartedWallMs else nowWallMs,
            plannedMinutes = plannedMinutes,
            actualMinutes = actualMinutes,
            endedEarly = endedEarly,
        )
        sessions.add(0, entry) // 新的在前
        // With 20 stored entries, the new one goes to index 0 and take(20) drops the oldest one at
        // the end.
        saveSessionLogs(sessions.take(MAX_SESSION_LOGS))
        return updated
    }

    /** 开始会话：累加 sessions_count，写入计时器镜像 */
    @Synchronized
    fun recordSessionStart(nowWallMs: Long, snapshot: TimerSnapshot): DailyUsageRecord {
        // Counts a session start on the day of nowWallMs; unlike settlement, there is no duplicate
        // check, so each call adds one.
        val config = readConfig()
        val dayKey = DisciplineEngine.computeDayKey(nowWallMs, config.dayResetHour)
        val map = loadDailyMap()
        val current = map[dayKey] ?: DailyUsageRecord(dayKey = dayKey)
        val updated = current.copy(sessionsCount = current.sessionsCount + 1)
        map[dayKey] = updated
        saveDailyMap(map)
        // The mirror is written after the daily map, both with apply().
        writeMirroredTimer(snapshot)
        return updated
    }

    /**
     * 应用请求提前结束本次会话。
     * 写入 `force_lock_at_ms` 标记后立即结算本次会话，
     * 下次读 `readMirroredTimer()` 即为结算后快照。
     */
    @Synchronized
    fun requestEarlyEndFromApp(nowWallMs: Long, nowElapsedMs: Long): Pair<ModuleConfig, TimerSnapshot> {
        // Config and timer are read before any write, so settlement receives the snapshot that was
        // stored before the flag.
        val config = readConfig()
        val snapshot = readMirroredTimer()
        // The force-lock timestamp is written even when no session is open, and the write also
        // bumps configVersion.
        val flaggedConfig = writeConfig(config.copy(forceLockRequestedAtMs = nowWallMs))
        // Settlement uses the flagged config, so DisciplineEngine.settleSession sees the new
        // timestamp. If the mirror was already settled or has no start time, the snapshot comes
        // back unchanged.
        val settledSnapshot = settleMirroredSessionLocked(flaggedConfig, snapshot, nowWallMs, nowElapsedMs)
        return Pair(flaggedConfig, settledSnapshot)
    }

    /**
     * 写入配置并触发相应的就地执行。
     * - 若新开启"彻底拦截"且当前有未结算的会话 → 写入强制锁定标记并立即结算
     * - 否则仅写入配置
     */
    @Synchronized
    fun writeConfigAndSettleIfPermanent(
        updated: ModuleConfig,
        nowWallMs: Long,
        nowElapsedMs: Long,
    ): Pair<ModuleConfig, TimerSnapshot> {
        // The stored config is compared with the incoming one to detect the permanent-block
        // transition.
        val current = readConfig()
        val snapshot = readMirroredTimer()

        // Settles only on a false-to-true change of permanentBlockMode while a mirrored session is
        // open. Re-saving a config that already had it on, or turning it on with no session,
        // writes the config alone.
        val shouldSettleNow = updated.permanentBlockMode &&
                !current.permanentBlockMode &&
                !snapshot.settled &&
                snapshot.sessionStartedWallMs > 0L

        return if (shouldSettleNow) {
            // The flag is set on the caller's config before writeConfig, so sanitizing and the
            // version bump apply to the flagged copy.
            val configWithFlag = updated.copy(forceLockRequestedAtMs = nowWallMs)
            val savedConfig = writeConfig(configWithFlag)
            val settledSnapshot = settleMirroredSessionLocked(savedConfig, snapshot, nowWallMs, nowElapsedMs)
            Pair(savedConfig, settledSnapshot)
        } else {
            val savedConfig = writeConfig(updated)
            // Returns the snapshot read before the write, since nothing changes the timer on this
            // path.
            Pair(savedConfig, snapshot)
        }
    }

    /**
     * 清空统计：删除全部每日记录与会话日志。
     */
    @Synchronized
    fun clearStats() {
        // Removes only the daily records and the session log; the timer mirror, the heartbeat and
        // the last-settled start marker stay.
        statsPrefs.edit()
            .remove(KEY_DAILY_JSON)
            .remove(KEY_SESSIONS_JSON)
            .apply()
    }

    // ── 内部辅助 ──────────────────────────────────────────

    private fun loadDailyMap(): MutableMap<String, DailyUsageRecord> {
        val map = mutableMapOf<String, DailyUsageRecord>()
        // Missing stored JSON yields an empty mutable map, which callers fill and save.
        val json = statsPrefs.getString(KEY_DAILY_JSON, null) ?: return map
        try {
            val arr = JSONArray(json)
            for (i in 0 until arr.length()) {
                // Non-object array entries and objects without a non-empty "d" are skipped;
                // missing counters read as 0.
                val obj = arr.optJSONObject(i) ?: continue
                val dayKey = obj.optString("d", "")
                if (dayKey.isEmpty()) continue
                // If two entries share a day key, the later one in the array replaces the earlier.
                map[dayKey] = DailyUsageRecord(
                    dayKey = dayKey,
                    interceptedCount = obj.optInt("i", 0),
                    sessionsCount = obj.optInt("s", 0),
                    browsedMinutes = obj.optInt("m", 0),
                    earlyEndedCount = obj.optInt("e", 0),
                )
            }
        } catch (e: Throwable) {
            // JSON 解析失败 → 保留已解析部分（宽容降级）
        }
        // A parse error keeps whatever was read before it, and the next save writes only that part
        // back as the whole array.
        return map
    }

    private fun saveDailyMap(map: Map<String, DailyUsageRecord>) {
        // 只保留最近 MAX_DAYS_KEPT 天，避免存储膨胀
        val sorted = map.values.sortedByDescending { it.dayKey }.take(MAX_DAYS_KEPT)
        val arr = JSONArray()
        for (r in sorted) {
            arr.put(
                JSONObject()
                    .put("d", r.dayKey)
                    .put("i", r.interceptedCount)
                    .put("s", r.sessionsCount)
                    .put("m", r.browsedMinutes)
                    .put("e", r.earlyEndedCount)
            )
        }
        // Rewrites the whole array as one string on every save.
        statsPrefs.edit().putString(KEY_DAILY_JSON, arr.toString()).apply()
    }

    private fun loadSessionLogs(): List<SessionLogEntry> {
        // Returns entries in stored order, which recordSessionSettle keeps newest first.
        val json = statsPrefs.getString(KEY_SESSIONS_JSON, null) ?: return emptyList()
        val result = mutableListOf<SessionLogEntry>()
        try {
            val arr = JSONArray(json)
            for (i in 0 until arr.length()) {
                // Non-object entries are skipped; missing fields default to 0 or false.
                val obj = arr.optJSONObject(i) ?: continue
                result.add(
                    SessionLogEntry(
                        startedAtMs = obj.optLong("t", 0L),
                        plannedMinutes = obj.optInt("p", 0),
                        actualMinutes = obj.optInt("a", 0),
                        endedEarly = obj.optBoolean("e", false),
                    )
                )
            }
        } catch (e: Throwable) {
            // 宽容降级
        }
        return result
    }

    /**
     * Writes the list as given; trimming to MAX_SESSION_LOGS is done by the caller.
     */
    private fun saveSessionLogs(logs: List<SessionLogEntry>) {
        val arr = JSONArray()
        for (s in logs) {
            arr.put(
                JSONObject()
                    .put("t", s.startedAtMs)
                    .put("p", s.plannedMinutes)
                    .put("a", s.actualMinutes)
                    .put("e", s.endedEarly)
            )
        }
        statsPrefs.edit().putString(KEY_SESSIONS_JSON, arr.toString()).apply()
    }

    /**
     * 若镜像中有未结算的会话则立即结算；仍有剩余浏览时长时记为提前结束。
     */
    private fun settleMirroredSessionLocked(
        config: ModuleConfig,
        snapshot: TimerSnapshot,
        nowWallMs: Long,
        nowElapsedMs: Long,
    ): TimerSnapshot {
        // Only an unsettled mirror with a recorded start is settled; otherwise the input snapshot
        // is returned as is.
        if (!snapshot.settled && snapshot.sessionStartedWallMs > 0L) {
            val remaining = DisciplineEngine.browseRemainingMs(snapshot, nowWallMs, nowElapsedMs)
            // Any browse time left at the given wall and elapsed times counts as ending early; a
            // remaining time of 0 or less means the planned time ran out.
            val endedEarly = remaining > 0L
            val settlement = DisciplineEngine.settleSession(
                config,
                snapshot,
                nowWallMs,
                nowElapsedMs,
                endedEarly,
            )
            // Routes through recordSessionSettle, so counters, mirror and log are updated exactly
            // as in a normal settlement, including its duplicate-start check. Callers reach this
            // only from synchronized methods.
            recordSessionSettle(
                nowWallMs = nowWallMs,
                sessionStartedWallMs = snapshot.sessionStartedWallMs,
                plannedMinutes = snapshot.plannedMinutes,
                actualMinutes = settlement.actualMinutes,
                endedEarly = endedEarly,
                settledSnapshot = settlement.updatedSnapshot,
            )
            // Returns the same snapshot that was passed to recordSessionSettle.
            return settlement.updatedSnapshot
        }
        return snapshot
    }

    /**
     * Key names for the stats file; the config file's keys are inline literals in readConfig and
     * writeConfig.
     */
    companion object {
        private const val STATS_PREFS_NAME = "tiktok_focus_stats"
        /**
         * Number of day records that saveDailyMap keeps.
         */
        private const val MAX_DAYS_KEPT = 30
        /**
         * Number of session log entries kept after each settlement.
         */
        private const val MAX_SESSION_LOGS = 20

        /**
         * Start wall time of the last settled session, which recordSessionSettle checks to skip
         * repeats.
         */
        private const val KEY_LAST_SETTLED_START_WALL = "last_settled_start_wall"

        // 每日统计 JSON 数组
        private const val KEY_DAILY_JSON = "daily_json"
        /**
         * JSON array of session log objects with fields t, p, a and e.
         */
        private const val KEY_SESSIONS_JSON = "sessions_json"

        // 模块心跳
        private const val KEY_HB_VER_NAME = "hb_ver_name"
        private const val KEY_HB_VER_CODE = "hb_ver_code"
        private const val KEY_HB_LAST_SEEN = "hb_last_seen"
        private const val KEY_HB_PID = "hb_pid"

        // 计时器镜像键（前缀 tm_）
        private const val KEY_TM_START_WALL = "tm_start_wall"
        /**
         * Each timer moment is stored twice, as wall-clock time and as elapsed time, matching the
         * paired fields of TimerSnapshot.
         */
        private const val KEY_TM_START_MONO = "tm_start_mono"
        private const val KEY_TM_BROWSE_WALL = "tm_browse_wall"
        private const val KEY_TM_BROWSE_MONO = "tm_browse_mono"
        private const val KEY_TM_CD_WALL = "tm_cd_wall"
        private const val KEY_TM_CD_MONO = "tm_cd_mono"
        private const val KEY_TM_PLANNED = "tm_planned"
        private const val KEY_TM_SETTLED = "tm_settled"
    }
}
