/*
 * Holds every user setting of the focus module as one immutable value whose defaults come from the
 * companion constants. Callers change settings through copy() and can pass the result through
 * sanitized() to clamp numbers into range before use. The companion also holds shared identifiers:
 * the preferences name, the provider authority, the log tag and the two target app packages, plus
 * the quick durations and reminder timings.
 */
package io.github.drasavan.tiktokfocus.core.model

/**
 * The fields are all vals, so a change always yields a new instance; forceLockRequestedAtMs starts
 * at 0 and configVersion at 1.
 */
data class ModuleConfig(
    val masterEnabled: Boolean = DEFAULT_MASTER_ENABLED,
    val allowFollowTab: Boolean = DEFAULT_ALLOW_FOLLOW_TAB,
    val mutePlayer: Boolean = DEFAULT_MUTE_PLAYER,
    val hideFriendsTab: Boolean = DEFAULT_HIDE_FRIENDS_TAB,
    val hideShopTab: Boolean = DEFAULT_HIDE_SHOP_TAB,
    val hidePublishButton: Boolean = DEFAULT_HIDE_PUBLISH_BUTTON,
    val hideInboxTab: Boolean = DEFAULT_HIDE_INBOX_TAB,
    val showHint: Boolean = DEFAULT_SHOW_HINT,
    val customQuote: String = DEFAULT_QUOTE,
    val showQuotaOnOverlay: Boolean = DEFAULT_SHOW_QUOTA_ON_OVERLAY,
    val timerEnabled: Boolean = DEFAULT_TIMER_ENABLED,
    val defaultSessionMinutes: Int = DEFAULT_SESSION_MIN,
    val maxSessionMinutes: Int = DEFAULT_MAX_SESSION_MIN,
    val cooldownMinutes: Int = DEFAULT_COOLDOWN_MIN,
    val remindEnabled: Boolean = DEFAULT_REMIND_ENABLED,
    val floatingPillMode: FloatingPillMode = FloatingPillMode.LAST_MINUTE,
    val dailyLimitEnabled: Boolean = DEFAULT_DAILY_LIMIT_ENABLED,
    val dailyMaxMinutes: Int = DEFAULT_DAILY_MAX_MIN,
    val dailyMaxSessions: Int = DEFAULT_DAILY_MAX_SESSIONS,
    val dayResetHour: Int = DEFAULT_DAY_RESET_HOUR,
    val curfewEnabled: Boolean = DEFAULT_CURFEW_ENABLED,
    val curfewStartMinute: Int = DEFAULT_CURFEW_START_MIN,
    val curfewEndMinute: Int = DEFAULT_CURFEW_END_MIN,
    val language: AppLanguage = AppLanguage.SYSTEM,
    val diagnosticEnabled: Boolean = DEFAULT_DIAGNOSTIC,
    val forceLockRequestedAtMs: Long = 0L,
    val configVersion: Long = 1L,
) {
    // Computed on each read, so it can never disagree with timerEnabled after copy(); turning the
    // timer off makes this true.
    val permanentBlockMode: Boolean get() = !timerEnabled

    // Clamps every numeric setting into its allowed range and falls back to the default quote when blank.
    fun sanitized(): ModuleConfig {
        // The maximum is clamped first because it bounds the default session: with max 3 and
        // default 15, max becomes 5 and default becomes 5.
        val maxMinutes = maxSessionMinutes.coerceIn(5, 180)
        // Booleans, enums, forceLockRequestedAtMs and configVersion pass through unchanged.
        return copy(
            customQuote = customQuote.trim().ifEmpty { DEFAULT_QUOTE },
            defaultSessionMinutes = defaultSessionMinutes.coerceIn(1, maxMinutes),
            maxSessionMinutes = maxMinutes,
            cooldownMinutes = cooldownMinutes.coerceIn(0, 24 * 60),
            dailyMaxMinutes = dailyMaxMinutes.coerceIn(5, 12 * 60),
            dailyMaxSessions = dailyMaxSessions.coerceIn(1, 30),
            dayResetHour = dayResetHour.coerceIn(0, 23),
            curfewStartMinute = curfewStartMinute.coerceIn(0, 23 * 60 + 59),
            curfewEndMinute = curfewEndMinute.coerceIn(0, 23 * 60 + 59),
        )
    }

    companion object {
        const val PREFS_NAME = "tiktok_focus_prefs"
        const val PRIMARY_TARGET_PACKAGE = "com.zhiliaoapp.musically"
        const val SECONDARY_TARGET_PACKAGE = "com.ss.android.ugc.trill"
        /**
         * Primary package comes first in the list.
         */
        val TARGET_PACKAGES = listOf(PRIMARY_TARGET_PACKAGE, SECONDARY_TARGET_PACKAGE)

        const val LOG_TAG = "TikTokFocus"

        const val DEFAULT_ALLOW_FOLLOW_TAB = false
        const val DEFAULT_MUTE_PLAYER = true
        const val DEFAULT_HIDE_FRIENDS_TAB = false
        const val DEFAULT_HIDE_SHOP_TAB = false
        const val DEFAULT_HIDE_PUBLISH_BUTTON = false
        const val DEFAULT_HIDE_INBOX_TAB = false
        const val DEFAULT_SHOW_HINT = false
        const val DEFAULT_SHOW_QUOTA_ON_OVERLAY = true
        const val DEFAULT_TIMER_ENABLED = true
        const val DEFAULT_SESSION_MIN = 15
        const val DEFAULT_MAX_SESSION_MIN = 30
        const val DEFAULT_COOLDOWN_MIN = 120
        const val DEFAULT_REMIND_ENABLED = true
        const val DEFAULT_DAILY_LIMIT_ENABLED = false
        const val DEFAULT_DAILY_MAX_MIN = 45
        const val DEFAULT_DAILY_MAX_SESSIONS = 3
        const val DEFAULT_DAY_RESET_HOUR = 4
        const val DEFAULT_CURFEW_ENABLED = false
        /**
         * 23 * 60 = 1380, so the default start is after the default end of 420.
         */
        const val DEFAULT_CURFEW_START_MIN = 23 * 60
        const val DEFAULT_CURFEW_END_MIN = 7 * 60
        const val DEFAULT_DIAGNOSTIC = false
        const val DEFAULT_MASTER_ENABLED = true
        const val PROVIDER_AUTHORITY = "io.github.drasavan.tiktokfocus.config"

        const val DEFAULT_QUOTE = "打开 TikTok，本来想搜什么？"

        val QUICK_DURATIONS_MIN = listOf(5, 10, 15)
        /**
         * Minutes are listed in descending order: 10, then 5, then 2.
         */
        val REMINDER_MINUTES = listOf(10, 5, 2)
        /**
         * Both values are in seconds: 60 for the pill and 30 for the final warning.
         */
        const val LAST_MINUTE_PILL_SECONDS = 60
        const val FINAL_WARNING_SECONDS = 30
    }
}
