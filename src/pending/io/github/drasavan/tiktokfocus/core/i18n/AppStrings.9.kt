/*
 * Supplies user-facing text for a single language, fixed for each instance by the private
 * isEnglish flag. formatDuration turns a minute count into display text: it formats English inline
 * and hands every non-English case to TimeFormatter.formatDurationZh. The remaining members are
 * labels, titles and captions grouped by name prefix. Some are typed String and others use types
 * imported from C1.
 */
package io.github.drasavan.tiktokfocus.core.i18n

import C1.c_2
import C1.e_2
import C1.f_2
import io.github.drasavan.tiktokfocus.core.logic.TimeFormatter

/**
 * The constructor is private, so code outside the class cannot pass the language flag directly.
 * isEnglish is the only state, and within this class only formatDuration reads it.
 */
class AppStrings private constructor(
    private val isEnglish: Boolean,
) {
    fun formatDuration(minutes: Int): String = if (isEnglish) {
        // Minute-precision throughout, auto-promoting across the 60-min boundary so
        // 5 / 60 / 65 / 120 read as "5 min / 1h / 1h 5m / 2h" — never "1h 0m"/"2h 0m".
        when {
            // This branch has to come first because 0 % 60 is 0. Without it, zero would fall into
            // the next branch and read "0h", and -60 would read "-1h". A negative value such as
            // -30 is also caught here instead of reaching the else branch.
            minutes <= 0 -> "No cooldown"
            // This check sits before the over-60 branch so that exact hours such as 120 give "2h".
            // A value of exactly 60 lands here as "1h".
            minutes % 60 == 0 -> "${minutes / 60}h"
            // Integer division and remainder split the count into hours and minutes. For example,
            // 65 gives 65 / 60 = 1 and 65 % 60 = 5, so the result is "1h 5m".
            minutes > 60 -> "${minutes / 60}h ${minutes % 60}m"
            else -> "$minutes min"
        }
    } else {
        // For non-English output, TimeFormatter decides the text entirely, including the zero and
        // negative cases.
        TimeFormatter.formatDurationZh(minutes)
    }
    /**
     * The members below share name prefixes such as nav, language, section, overlay, picker, pill,
     * earlyEnd and mock. Members with the same prefix are declared next to each other, so a new
     * string belongs beside its prefix group.
     */
    val navFocus: String
    val navRules: String
    val navInsights: String
    val languageTitle: String
    val languageSubtitle: String
    val languageSystem: String
    val languageZh: String
    val languageEn: String
    val notDetected: String
    val moduleActiveTitle: c_2
    val moduleWaitingTitle: String
    val moduleActiveSubtitle: String
    val moduleWaitingSubtitle: c_2
    val masterCardTitle: String
    val masterActiveDesc: String
    val masterPausedDesc: String
    val stateBrowsing: c_2
    val stateCooldown: c_2
    val endEarlyAction: String
    val metricIntercepted: String
    val metricSessions: String
    val metricBrowsed: String
    val dailyLimitProgressHint: f_2
    val openHostButton: String
    val editRulesButton: String
    val sectionBrowseCooldownTitle: String
    val sectionBrowseCooldownSubtitle: String
    val defaultDurationTitle: String
    val defaultDurationSubtitle: String
    val minutesLabel: c_2
    val maxCustomDurationLabel: String
    val cooldownAfterBrowseLabel: String
    val presetOff: String
    val floatingPillTitle: String
    val pillModeLabel: c_2
    val pillModeSubtitle: c_2
    val sectionDailyLimitTitle: String
    val sectionDailyLimitSubtitle: String
    val dailyMaxMinutesLabel: String
    val dailyMaxSessionsLabel: String
    val sessionsCountLabel: c_2
    val dailyResetHourLabel: String
    val sectionCurfewTitle: String
    val sectionCurfewSubtitle: String
    val curfewStartBtn: c_2
    val curfewEndBtn: c_2
    val curfewWindowHint: String
    val curfewDialogStartTitle: String
    val curfewDialogEndTitle: String
    val hourLabel: c_2
    val minuteLabel: c_2
    val sectionBottomBarTitle: String
    val sectionBottomBarSubtitle: String
    val sectionOverlayTitle: String
    val sectionOverlaySubtitle: String
    val customQuoteLabel: String
    val applyAction: String
    val defaultQuote: String
    val sectionWeeklyTrendTitle: String
    val sectionWeeklyTrendSubtitle: e_2
    val sectionRecentSessionsTitle: String
    val sectionRecentSessionsSubtitle: String
    val noRecentSessions: String
    val sessionDetail: e_2
    val endedEarlyTag: String
    val sectionAppEntryTitle: String
    val sectionAppEntrySubtitle: String
    val diagnosticCmdHint: String
    val infoModuleVersion: String
    val infoConfigSyncVersion: String
    val infoHostVersion: String
    val clearStatsButton: String
    val clearStatsDialogTitle: String
    val clearStatsDialogBody: String
    val clearStatsConfirm: String
    val confirmAction: String
    val cancelAction: String
    val overlayTitle: String
    val overlayFooterHint: String
    val badgeFocus: String
    val badgeHardcore: String
    val badgeCooldown: String
    val badgeCurfew: String
    val badgeQuotaFull: String
    val overlayBrowseButton: String
    val overlayBrowseCaptionWithCooldown: e_2
    val overlayBrowseCaptionNoCooldown: c_2
    val overlayCooldownButton: c_2
    val overlayCooldownCaption: String
    val overlayCurfewButton: c_2
    val overlayCurfewCaption: String
    val overlayDailyMinButton: String
    val overlayDailyMinCaption: c_2
    val overlayDailySessButton: String
    val overlayDailySessCaption: e_2
    val overlayStatIntercepted: c_2
    val overlayStatBrowsedOf: e_2
    val overlayStatBrowsed: c_2
    val pickerTitle: String
    val pickerSubtitle: e_2
    val pickerQuickChip: c_2
    val pickerCustomChip: String
    val pickerCustomUnit: String
    val pickerCancel: String
    val pickerStart: String
    val pillFinalCountdown: c_2
    val pillLastMinute: c_2
    val pillBrowsing: c_2
    val earlyEndDialogTitle: String
    val earlyEndDialogBodyWithCooldown: c_2
    val earlyEndDialogBodyNoCooldown: String
    val earlyEndKeepBrowsing: String
    val earlyEndLockNow: String
    val mockTopFollowing: String
    val mockTopForYou: String
    val mockTopSearch: String
    val mockNavHome: String
    val mockNavFriends: String
    val mockNavShop: String
    val mockNavInbox: String
    val mockNavProfile: String
}
