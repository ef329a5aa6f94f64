/*
 * Defines the method names and Bundle keys used with ContentProvider.call(), and converts
 * ModuleConfig, TimerSnapshot and DailyUsageRecord to and from Bundles. Each toBundle method
 * writes one key per field. Each bundleTo method reads the same keys back with a default for each,
 * so a missing key gives a default value rather than an error. Config passes through sanitized()
 * both before it is written and after it is read. The key strings are the shared wire format, so
 * renaming one breaks the peer on the other side of the call. All conversions go through the
 * single INSTANCE.
 */
package io.github.drasavan.tiktokfocus.ipc;

import android.net.Uri;
import android.os.Bundle;

import io.github.drasavan.tiktokfocus.core.model.AppLanguage;
import io.github.drasavan.tiktokfocus.core.model.DailyUsageRecord;
import io.github.drasavan.tiktokfocus.core.model.FloatingPillMode;
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig;
import io.github.drasavan.tiktokfocus.core.model.TimerSnapshot;

/**
 * 跨进程传递配置、计时与每日用量的契约：
 * ContentProvider.call() 的 method 名、Bundle Key 以及双向序列化。
 */
public final class BridgeContract {
    /**
     * Sole instance; the constructor is private, so callers use BridgeContract.INSTANCE for every
     * conversion.
     */
    public static final BridgeContract INSTANCE = new BridgeContract();

    private BridgeContract() {}

    /**
     * These strings are passed as the method argument of ContentProvider.call().
     * BridgeProvider.call switches on them exactly and returns null for any other name, so a
     * rename has to change both sides.
     */
    public static final String METHOD_GET_CONFIG = "getConfig";
    public static final String METHOD_GET_VERSION = "getVersion";
    public static final String METHOD_REPORT_INTERCEPT = "reportIntercept";
    public static final String METHOD_REPORT_SESSION_START = "reportSessionStart";
    public static final String METHOD_REPORT_SESSION_SETTLE = "reportSessionSettle";
    public static final String METHOD_REPORT_HEARTBEAT = "reportHeartbeat";
    public static final String METHOD_GET_TODAY_USAGE = "getTodayUsage";

    /**
     * Callers use this URI to reach the provider through getAUTHORITY_URI(). Its authority must
     * match the one the provider is registered under, or the call does not arrive.
     */
    public static final Uri AUTHORITY_URI =
            Uri.parse("content://io.github.drasavan.tiktokfocus.config");

    /** Bundle 中缺少自定义语录时使用的默认值。 */
    private static final String DEFAULT_CUSTOM_QUOTE = "打开 TikTok，本来想搜什么？";

    // ====== Bundle Key ======

    // ModuleConfig
    public static final String KEY_MASTER_ENABLED = "master_enabled";
    /**
     * ModuleConfig keys, written by configToBundle and read by bundleToConfig. It is the string
     * values, not the constant names, that cross the process boundary.
     */
    public static final String KEY_ALLOW_FOLLOW_TAB = "allow_follow_tab";
    public static final String KEY_MUTE_PLAYER = "mute_player";
    public static final String KEY_HIDE_FRIENDS_TAB = "hide_friends_tab";
    public static final String KEY_HIDE_SHOP_TAB = "hide_shop_tab";
    public static final String KEY_HIDE_PUBLISH_BUTTON = "hide_publish_button";
    public static final String KEY_HIDE_INBOX_TAB = "hide_inbox_tab";
    public static final String KEY_SHOW_HINT = "show_hint";
    public static final String KEY_CUSTOM_QUOTE = "custom_quote";
    public static final String KEY_SHOW_QUOTA_ON_OVERLAY = "show_quota_on_overlay";
    public static final String KEY_TIMER_ENABLED = "timer_enabled";
    public static final String KEY_DEFAULT_SESSION_MIN = "default_session_minutes";
    public static final String KEY_MAX_SESSION_MIN = "max_session_minutes";
    public static final String KEY_COOLDOWN_MIN = "cooldown_minutes";
    public static final String KEY_REMIND_ENABLED = "remind_enabled";
    public static final String KEY_FLOATING_PILL_MODE = "floating_pill_mode";
    public static final String KEY_DAILY_LIMIT_ENABLED = "daily_limit_enabled";
    public static final String KEY_DAILY_MAX_MIN = "daily_max_minutes";
    public static final String KEY_DAILY_MAX_SESSIONS = "daily_max_sessions";
    public static final String KEY_DAY_RESET_HOUR = "day_reset_hour";
    public static final String KEY_CURFEW_ENABLED = "curfew_enabled";
    public static final String KEY_CURFEW_START_MIN = "curfew_start_minute";
    public static final String KEY_CURFEW_END_MIN = "curfew_end_minute";
    public static final String KEY_APP_LANGUAGE = "app_language";
    /**
     * Neither configToBundle nor bundleToConfig uses this key. BridgeProvider adds the flag to
     * getConfig and getVersion replies under the same literal string.
     */
    public static final String KEY_SYSTEM_IS_ENGLISH = "system_is_english";
    public static final String KEY_DIAGNOSTIC = "diagnostic";
    public static final String KEY_FORCE_LOCK_AT_MS = "force_lock_at_ms";
    /**
     * A getVersion reply carries only this key plus the English flag, not the full config.
     */
    public static final String KEY_CONFIG_VERSION = "config_version";

    // TimerSnapshot
    public static final String KEY_STARTED_WALL_MS = "started_wall_ms";
    /**
     * Each timer instant is kept twice, once as wall-clock and once as elapsed milliseconds, and
     * each pair is copied field for field by timerToBundle and bundleToTimer.
     */
    public static final String KEY_STARTED_ELAPSED_MS = "started_elapsed_ms";
    public static final String KEY_BROWSE_UNTIL_WALL_MS = "browse_until_wall_ms";
    public static final String KEY_BROWSE_UNTIL_ELAPSED_MS = "browse_until_elapsed_ms";
    public static final String KEY_COOLDOWN_UNTIL_WALL_MS = "cooldown_until_wall_ms";
    public static final String KEY_COOLDOWN_UNTIL_ELAPSED_MS = "cooldown_until_elapsed_ms";
    public static final String KEY_PLANNED_MIN = "planned_minutes";
    public static final String KEY_SETTLED = "settled";

    // DailyUsageRecord
    public static final String KEY_DAY_KEY = "day_key";
    /**
     * Usage keys: the day key is a string and the four counters are ints.
     */
    public static final String KEY_INTERCEPTED_COUNT = "intercepted_count";
    public static final String KEY_SESSIONS_COUNT = "sessions_count";
    public static final String KEY_BROWSED_MINUTES = "browsed_minutes";
    public static final String KEY_EARLY_ENDED_COUNT = "early_ended_count";

    /**
     * Keys used only for settling. BridgeProvider reads them from the reportSessionSettle extras
     * next to the timer keys, and no record type here serializes them.
     */
    public static final String KEY_ACTUAL_MIN = "actual_minutes";
    public static final String KEY_ENDED_EARLY = "ended_early";

    // HeartbeatInfo
    public static final String KEY_HOST_VERSION_NAME = "host_version_name";
    /**
     * BridgeProvider reads these for reportHeartbeat into a HeartbeatInfo. Version code and
     * timestamp are longs and the pid is an int.
     */
    public static final String KEY_HOST_VERSION_CODE = "host_version_code";
    public static final String KEY_TIMESTAMP_MS = "timestamp_ms";
    public static final String KEY_HOST_PID = "host_pid";

    public final Uri getAUTHORITY_URI() {
        return AUTHORITY_URI;
    }

    // === 序列化 ===

    public static Bundle configToBundle(ModuleConfig c) {
        Bundle b = new Bundle();
        // The config is sanitized first, so every value written to the Bundle is in its sanitized
        // form.
        ModuleConfig safe = c.sanitized();
        b.putBoolean(KEY_MASTER_ENABLED, safe.getMasterEnabled());
        b.putBoolean(KEY_ALLOW_FOLLOW_TAB, safe.getAllowFollowTab());
        b.putBoolean(KEY_MUTE_PLAYER, safe.getMutePlayer());
        b.putBoolean(KEY_HIDE_FRIENDS_TAB, safe.getHideFriendsTab());
        b.putBoolean(KEY_HIDE_SHOP_TAB, safe.getHideShopTab());
        b.putBoolean(KEY_HIDE_PUBLISH_BUTTON, safe.getHidePublishButton());
        b.putBoolean(KEY_HIDE_INBOX_TAB, safe.getHideInboxTab());
        b.putBoolean(KEY_SHOW_HINT, safe.getShowHint());
        b.putString(KEY_CUSTOM_QUOTE, safe.getCustomQuote());
        b.putBoolean(KEY_SHOW_QUOTA_ON_OVERLAY, safe.getShowQuotaOnOverlay());
        b.putBoolean(KEY_TIMER_ENABLED, safe.getTimerEnabled());
        b.putInt(KEY_DEFAULT_SESSION_MIN, safe.getDefaultSessionMinutes());
        b.putInt(KEY_MAX_SESSION_MIN, safe.getMaxSessionMinutes());
        b.putInt(KEY_COOLDOWN_MIN, safe.getCooldownMinutes());
        b.putBoolean(KEY_REMIND_ENABLED, safe.getRemindEnabled());
        // Enums are sent as their getId() string and rebuilt with fromId in bundleToConfig;
        // AppLanguage is handled the same way further down.
        b.putString(KEY_FLOATING_PILL_MODE, safe.getFloatingPillMode().getId());
        b.putBoolean(KEY_DAILY_LIMIT_ENABLED, safe.getDailyLimitEnabled());
        b.putInt(KEY_DAILY_MAX_MIN, safe.getDailyMaxMinutes());
        b.putInt(KEY_DAILY_MAX_SESSIONS, safe.getDailyMaxSessions());
        b.putInt(KEY_DAY_RESET_HOUR, safe.getDayResetHour());
        b.putBoolean(KEY_CURFEW_ENABLED, safe.getCurfewEnabled());
        b.putInt(KEY_CURFEW_START_MIN, safe.getCurfewStartMinute());
        b.putInt(KEY_CURFEW_END_MIN, safe.getCurfewEndMinute());
        b.putString(KEY_APP_LANGUAGE, safe.getLanguage().getId());
        b.putBoolean(KEY_DIAGNOSTIC, safe.getDiagnosticEnabled());
        b.putLong(KEY_FORCE_LOCK_AT_MS, safe.getForceLockRequestedAtMs());
        b.putLong(KEY_CONFIG_VERSION, safe.getConfigVersion());
        return b;
    }

    /**
     * Rebuilds a ModuleConfig positionally, so the argument order must match its constructor, and
     * then sanitizes it. An empty Bundle gives master and timer on, mute on, 15-minute sessions
     * capped at 30, a 120-minute cooldown, daily limits off with 45 minutes and 3 sessions, a day
     * reset at hour 4, and curfew off spanning minute 1380 (23*60) to 420 (7*60). For the enum
     * keys, getString returns null when the key is absent, and that null goes straight to fromId.
     */
    public static ModuleConfig bundleToConfig(Bundle b) {
        return new ModuleConfig(
                b.getBoolean(KEY_MASTER_ENABLED, true),
                b.getBoolean(KEY_ALLOW_FOLLOW_TAB, false),
                b.getBoolean(KEY_MUTE_PLAYER, true),
                b.getBoolean(KEY_HIDE_FRIENDS_TAB, false),
                b.getBoolean(KEY_HIDE_SHOP_TAB, false),
                b.getBoolean(KEY_HIDE_PUBLISH_BUTTON, false),
                b.getBoolean(KEY_HIDE_INBOX_TAB, false),
                b.getBoolean(KEY_SHOW_HINT, false),
                coerceNotNullCustomQuote(b.getString(KEY_CUSTOM_QUOTE, DEFAULT_CUSTOM_QUOTE)),
                b.getBoolean(KEY_SHOW_QUOTA_ON_OVERLAY, true),
                b.getBoolean(KEY_TIMER_ENABLED, true),
                b.getInt(KEY_DEFAULT_SESSION_MIN, 15),
                b.getInt(KEY_MAX_SESSION_MIN, 30),
                b.getInt(KEY_COOLDOWN_MIN, 120),
                b.getBoolean(KEY_REMIND_ENABLED, true),
                FloatingPillMode.Companion.fromId(b.getString(KEY_FLOATING_PILL_MODE)),
                b.getBoolean(KEY_DAILY_LIMIT_ENABLED, false),
                b.getInt(KEY_DAILY_MAX_MIN, 45),
                b.getInt(KEY_DAILY_MAX_SESSIONS, 3),
                b.getInt(KEY_DAY_RESET_HOUR, 4),
                b.getBoolean(KEY_CURFEW_ENABLED, false),
                b.getInt(KEY_CURFEW_START_MIN, 23 * 60),
                b.getInt(KEY_CURFEW_END_MIN, 7 * 60),
                AppLanguage.Companion.fromId(b.getString(KEY_APP_LANGUAGE)),
                b.getBoolean(KEY_DIAGNOSTIC, false),
                b.getLong(KEY_FORCE_LOCK_AT_MS, 0L),
                b.getLong(KEY_CONFIG_VERSION, 1L)
        ).sanitized();
    }

    /**
     * Copies all eight snapshot fields unchanged, with no sanitizing: planned minutes as an int,
     * settled as a boolean, and the rest as longs.
     */
    public static Bundle timerToBundle(TimerSnapshot t) {
        Bundle b = new Bundle();
        b.putLong(KEY_STARTED_WALL_MS, t.getSessionStartedWallMs());
        b.putLong(KEY_STARTED_ELAPSED_MS, t.getSessionStartedElapsedMs());
        b.putLong(KEY_BROWSE_UNTIL_WALL_MS, t.getBrowseUntilWallMs());
        b.putLong(KEY_BROWSE_UNTIL_ELAPSED_MS, t.getBrowseUntilElapsedMs());
        b.putLong(KEY_COOLDOWN_UNTIL_WALL_MS, t.getCooldownUntilWallMs());
        b.putLong(KEY_COOLDOWN_UNTIL_ELAPSED_MS, t.getCooldownUntilElapsedMs());
        b.putInt(KEY_PLANNED_MIN, t.getPlannedMinutes());
        b.putBoolean(KEY_SETTLED, t.getSettled());
        return b;
    }

    /**
     * Missing keys become 0 and settled defaults to true, so an empty Bundle decodes to a settled
     * snapshot with every time and the planned minutes at zero. Any settle-only keys in the same
     * Bundle are ignored here.
     */
    public static TimerSnapshot bundleToTimer(Bundle b) {
        return new TimerSnapshot(
                b.getLong(KEY_STARTED_WALL_MS, 0L),
                b.getLong(KEY_STARTED_ELAPSED_MS, 0L),
                b.getLong(KEY_BROWSE_UNTIL_WALL_MS, 0L),
                b.getLong(KEY_BROWSE_UNTIL_ELAPSED_MS, 0L),
                b.getLong(KEY_COOLDOWN_UNTIL_WALL_MS, 0L),
                b.getLong(KEY_COOLDOWN_UNTIL_ELAPSED_MS, 0L),
                b.getInt(KEY_PLANNED_MIN, 0),
                b.getBoolean(KEY_SETTLED, true)
        );
    }

    /**
     * BridgeProvider builds the reply for each report call and for getTodayUsage here.
     */
    public static Bundle usageToBundle(DailyUsageRecord r) {
        Bundle b = new Bundle();
        b.putString(KEY_DAY_KEY, r.getDayKey());
        b.putInt(KEY_INTERCEPTED_COUNT, r.getInterceptedCount());
        b.putInt(KEY_SESSIONS_COUNT, r.getSessionsCount());
        b.putInt(KEY_BROWSED_MINUTES, r.getBrowsedMinutes());
        b.putInt(KEY_EARLY_ENDED_COUNT, r.getEarlyEndedCount());
        return b;
    }

    /**
     * Uses fallbackDayKey when the day key is absent and 0 for each missing counter. For example,
     * an empty Bundle with fallback K gives the record (K, 0, 0, 0, 0).
     */
    public static DailyUsageRecord bundleToUsage(Bundle b, String fallbackDayKey) {
        return new DailyUsageRecord(
                b.getString(KEY_DAY_KEY, fallbackDayKey),
                b.getInt(KEY_INTERCEPTED_COUNT, 0),
                b.getInt(KEY_SESSIONS_COUNT, 0),
                b.getInt(KEY_BROWSED_MINUTES, 0),
                b.getInt(KEY_EARLY_ENDED_COUNT, 0)
        );
    }

    /**
     * Maps a null quote to DEFAULT_CUSTOM_QUOTE, so the ModuleConfig constructor receives a
     * non-null string.
     */
    private static String coerceNotNullCustomQuote(String s) {
        return s == null ? DEFAULT_CUSTOM_QUOTE : s;
    }
}
