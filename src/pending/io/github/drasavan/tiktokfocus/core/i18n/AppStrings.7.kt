/*
 * Holds, in one immutable value, every piece of user-facing text the app uses, from tab titles,
 * language options and home-screen status cards through rule settings, statistics, toasts, dialogs
 * and the mock screens of the host app. Most fields are plain strings with fixed wording. The
 * fields typed LocalizedText, LocalizedTextWithArg or ProgressHintText use types from the imported
 * text package, so how they produce their final text is defined there and not here. The isChinese
 * flag records which language a given instance represents, so switching the displayed language
 * means supplying a different AppStrings value rather than changing any field in place.
 */
package io.github.drasavan.tiktokfocus.core.i18n

import text.LocalizedText
import text.LocalizedTextWithArg
import text.ProgressHintText

/**
 * Every constructor parameter is a val with no default value. Building an AppStrings therefore
 * requires a value for each field, and adding a field means every place that constructs one must
 * supply it or compilation fails. As a data class it gets generated equals, hashCode, copy and
 * componentN functions over all of these properties. Two instances compare equal only when every
 * field matches, and copy can derive a variant with just a few fields changed. componentN follows
 * declaration order, so reordering fields changes destructuring and any positional constructor
 * call; named arguments avoid that dependency. The trailing comma after the last parameter lets
 * new fields be appended without editing the previous line.
 */
data class AppStrings(
    val isChinese: Boolean,

    // ── Top-level tabs ──
    val topBarTitles: List<String>,
    val navFocus: String,
    val navRules: String,
    val navInsights: String,

    // ── Language switcher ──
    val languageTitle: String,
    val languageSubtitle: String,
    val languageSystem: String,
    val languageZh: String,
    val languageEn: String,

    // ── Module presence ──
    val notDetected: String,

    // ── Home: master status card ──
    val moduleActiveTitle: LocalizedText,
    val moduleWaitingTitle: String,
    val moduleActiveSubtitle: String,
    val moduleWaitingSubtitle: LocalizedText,
    val masterCardTitle: String,
    val masterActiveDesc: String,
    val masterPausedDesc: String,

    // ── State captions ──
    val statePaused: String,
    val stateBrowsing: LocalizedText,
    val stateCooldown: LocalizedText,
    val stateCurfew: LocalizedText,
    val stateDailyQuotaExhausted: String,
    val stateHardcore: String,
    val stateDefaultRule: LocalizedTextWithArg,
    val stateDefaultRuleNoCooldown: LocalizedText,

    // ── Home: control row ──
    val endEarlyAction: String,

    // ── Home: today overview card ──
    val todayOverviewTitle: String,
    val streakChip: LocalizedText,
    val metricIntercepted: String,
    val metricSessions: String,
    val metricBrowsed: String,
    val unitCount: String,
    val unitCountOf: LocalizedText,
    val unitMin: String,
    val unitMinOf: LocalizedText,
    val dailyLimitProgressHint: ProgressHintText,

    // ── Navigation buttons ──
    val openHostButton: String,
    val editRulesButton: String,

    // ── Config: Browse cooldown ──
    val sectionBrowseCooldownTitle: String,
    val sectionBrowseCooldownSubtitle: String,
    val togglePermanentBlockTitle: String,
    val togglePermanentBlockSubtitle: String,
    val defaultDurationTitle: String,
    val defaultDurationSubtitle: String,
    val minutesLabel: LocalizedText,
    val maxCustomDurationLabel: String,
    val cooldownAfterBrowseLabel: String,
    val presetOff: String,

    // ── Config: Floating pill ──
    val floatingPillTitle: String,
    val pillModeLabel: LocalizedText,
    val pillModeSubtitle: LocalizedText,
    val toggleRemindTitle: String,
    val toggleRemindSubtitle: String,

    // ── Config: Daily limit ──
    val sectionDailyLimitTitle: String,
    val sectionDailyLimitSubtitle: String,
    val toggleDailyLimitTitle: String,
    val toggleDailyLimitSubtitle: String,
    val dailyMaxMinutesLabel: String,
    val dailyMaxSessionsLabel: String,
    val sessionsCountLabel: LocalizedText,
    val dailyResetHourLabel: String,

    // ── Config: Curfew ──
    val sectionCurfewTitle: String,
    val sectionCurfewSubtitle: String,
    val toggleCurfewTitle: String,
    val toggleCurfewSubtitle: String,
    val curfewStartBtn: LocalizedText,
    val curfewEndBtn: LocalizedText,
    val curfewWindowHint: String,
    val curfewDialogStartTitle: String,
    val curfewDialogEndTitle: String,
    val hourLabel: LocalizedText,
    val minuteLabel: LocalizedText,

    // ── Config: Bottom-bar trim ──
    val sectionBottomBarTitle: String,
    val sectionBottomBarSubtitle: String,
    val toggleHideFriendsTitle: String,
    val toggleHideFriendsSubtitle: String,
    val toggleHideShopTitle: String,
    val toggleHideShopSubtitle: String,
    val toggleHidePublishTitle: String,
    val toggleHidePublishSubtitle: String,
    val toggleHideInboxTitle: String,
    val toggleHideInboxSubtitle: String,

    // ── Config: Overlay ──
    val sectionOverlayTitle: String,
    val sectionOverlaySubtitle: String,
    val toggleAllowFollowTitle: String,
    val toggleAllowFollowSubtitle: String,
    val toggleMuteTitle: String,
    val toggleMuteSubtitle: String,
    val toggleShowHintTitle: String,
    val toggleShowHintSubtitle: String,
    val customQuoteLabel: String,
    val applyAction: String,
    val toggleShowQuotaTitle: String,
    val toggleShowQuotaSubtitle: String,
    val defaultQuote: String,

    // ── Stats: weekly trend ──
    val sectionWeeklyTrendTitle: String,
    val sectionWeeklyTrendSubtitle: LocalizedTextWithArg,
    val todayShort: String,

    // ── Stats: recent sessions ──
    val sectionRecentSessionsTitle: String,
    val sectionRecentSessionsSubtitle: String,
    val noRecentSessions: String,
    val sessionDetail: LocalizedTextWithArg,
    val endedEarlyTag: String,

    // ── Config: App entry ──
    val sectionAppEntryTitle: String,
    val sectionAppEntrySubtitle: String,
    val toggleHideLauncherTitle: String,
    val toggleHideLauncherSubtitle: String,
    val toggleDiagnosticTitle: String,
    val toggleDiagnosticSubtitle: String,
    val diagnosticCmdHint: String,

    // ── Config: Info ──
    val infoModuleVersion: String,
    val infoConfigSyncVersion: String,
    val infoHostVersion: String,
    val clearStatsButton: String,
    val clearStatsDialogTitle: String,
    val clearStatsDialogBody: String,
    val clearStatsConfirm: String,
    val confirmAction: String,
    val cancelAction: String,

    // ── Toasts ──
    val toastEarlyEndFromApp: String,
    val toastLauncherHidden: String,
    val toastLauncherRestored: String,
    val toastStatsCleared: String,
    val toastHostNotFound: String,

    // ── Mock TikTok interceptor ──
    val overlayTitle: String,
    val overlayFooterHint: String,
    val badgeFocus: String,
    val badgeHardcore: String,
    val badgeCooldown: String,
    val badgeCurfew: String,
    val badgeQuotaFull: String,
    val overlayBrowseButton: String,
    val overlayBrowseCaptionWithCooldown: LocalizedTextWithArg,
    val overlayBrowseCaptionNoCooldown: LocalizedText,
    val overlayCooldownButton: LocalizedText,
    val overlayCooldownCaption: String,
    val overlayCurfewButton: LocalizedText,
    val overlayCurfewCaption: String,
    val overlayDailyMinButton: String,
    val overlayDailyMinCaption: LocalizedText,
    val overlayDailySessButton: String,
    val overlayDailySessCaption: LocalizedTextWithArg,
    val overlayStatIntercepted: LocalizedText,
    val overlayStatBrowsedOf: LocalizedTextWithArg,
    val overlayStatBrowsed: LocalizedText,
    val toastCooldownWait: LocalizedText,
    val toastCurfewActive: LocalizedText,
    val toastDailyMinFull: String,
    val toastDailySessFull: String,
    val toastDialogFailed: String,

    // ── Mock TikTok duration picker ──
    val pickerTitle: String,
    val pickerSubtitle: LocalizedTextWithArg,
    // Quick-pick chips
    val pickerQuickChip: LocalizedText,
    val pickerCustomChip: String,
    val pickerCustomUnit: String,
    val pickerCancel: String,
    val pickerStart: String,

    // ── Mock TikTok floating pill ──
    val pillFinalCountdown: LocalizedText,
    val pillLastMinute: LocalizedText,
    val pillBrowsing: LocalizedText,

    // ── Early-end dialog ──
    val earlyEndDialogTitle: String,
    val earlyEndDialogBodyWithCooldown: LocalizedText,
    val earlyEndDialogBodyNoCooldown: String,
    val earlyEndKeepBrowsing: String,
    val earlyEndLockNow: String,

    // ── Browse start toasts ──
    val toastBrowseStartWithCooldown: LocalizedTextWithArg,
    val toastBrowseStartNoCooldown: LocalizedText,
    val toastBrowseEndedEarly: String,
    val toastBrowseRemainingMin: LocalizedText,

    // ── Mock TikTok main screen labels ──
    val mockTopFollowing: String,
    val mockTopForYou: String,
    val mockTopSearch: String,
    val mockNavHome: String,
    val mockNavFriends: String,
    val mockNavShop: String,
    val mockNavInbox: String,
    val mockNavProfile: String,
)
