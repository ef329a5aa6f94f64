package io.github.drasavan.tiktokfocus.core.i18n

import formatters.LocalizedText
import formatters.LocalizedTextWithArg
import formatters.ProgressHintText

// Localized UI text. Entries that take values are held as formatters.
data class AppStrings(
    private val isEnglish: Boolean,

    // ---- Top bar ----
    private val topBarTitles: List<String>,

    // ---- Navigation ----
    private val navFocus: String,
    private val navRules: String,
    private val navInsights: String,

    // ---- Language ----
    private val languageTitle: String,
    private val languageSubtitle: String,
    private val languageSystem: String,
    private val languageZh: String,
    private val languageEn: String,

    // ---- Misc ----
    private val notDetected: String,

    // ---- Focus ----
    private val moduleActiveTitle: LocalizedText,
    private val moduleWaitingTitle: String,
    private val moduleActiveSubtitle: String,
    private val moduleWaitingSubtitle: LocalizedText,
    private val masterCardTitle: String,
    private val masterActiveDesc: String,
    private val masterPausedDesc: String,
    private val statePaused: String,
    private val stateBrowsing: LocalizedText,
    private val stateCooldown: LocalizedText,
    private val stateCurfew: LocalizedText,
    private val stateDailyQuotaExhausted: String,
    private val stateHardcore: String,
    private val stateDefaultRule: LocalizedTextWithArg,
    private val stateDefaultRuleNoCooldown: LocalizedText,
    private val endEarlyAction: String,

    // ---- Overview stats ----
    private val todayOverviewTitle: String,
    private val streakChip: LocalizedText,
    private val metricIntercepted: String,
    private val metricSessions: String,
    private val metricBrowsed: String,
    private val unitCount: String,
    private val unitCountOf: LocalizedText,
    private val unitMin: String,
    private val unitMinOf: LocalizedText,
    private val dailyLimitProgressHint: ProgressHintText,
    private val openHostButton: String,
    private val editRulesButton: String,

    // ---- Browse cooldown section ----
    private val sectionBrowseCooldownTitle: String,
    private val sectionBrowseCooldownSubtitle: String,
    private val togglePermanentBlockTitle: String,
    private val togglePermanentBlockSubtitle: String,
    private val defaultDurationTitle: String,
    private val defaultDurationSubtitle: String,
    private val minutesLabel: LocalizedText,
    private val maxCustomDurationLabel: String,
    private val cooldownAfterBrowseLabel: String,
    private val presetOff: String,

    // ---- Floating Pill ----
    private val floatingPillTitle: String,
    private val pillModeLabel: LocalizedText,
    private val pillModeSubtitle: LocalizedText,
    private val toggleRemindTitle: String,
    private val toggleRemindSubtitle: String,

    // ---- Daily limit section ----
    private val sectionDailyLimitTitle: String,
    private val sectionDailyLimitSubtitle: String,
    private val toggleDailyLimitTitle: String,
    private val toggleDailyLimitSubtitle: String,
    private val dailyMaxMinutesLabel: String,
    private val dailyMaxSessionsLabel: String,
    private val sessionsCountLabel: LocalizedText,
    private val dailyResetHourLabel: String,

    // ---- Curfew section ----
    private val sectionCurfewTitle: String,
    private val sectionCurfewSubtitle: String,
    private val toggleCurfewTitle: String,
    private val toggleCurfewSubtitle: String,
    private val curfewStartBtn: LocalizedText,
    private val curfewEndBtn: LocalizedText,
    private val curfewWindowHint: String,
    private val curfewDialogStartTitle: String,
    private val curfewDialogEndTitle: String,
    private val hourLabel: LocalizedText,
    private val minuteLabel: LocalizedText,

    // ---- Bottom bar customization ----
    private val sectionBottomBarTitle: String,
    private val sectionBottomBarSubtitle: String,
    private val toggleHideFriendsTitle: String,
    private val toggleHideFriendsSubtitle: String,
    private val toggleHideShopTitle: String,
    private val toggleHideShopSubtitle: String,
    private val toggleHidePublishTitle: String,
    private val toggleHidePublishSubtitle: String,
    private val toggleHideInboxTitle: String,
    private val toggleHideInboxSubtitle: String,

    // ---- Overlay section ----
    private val sectionOverlayTitle: String,
    private val sectionOverlaySubtitle: String,
    private val toggleAllowFollowTitle: String,
    private val toggleAllowFollowSubtitle: String,
    private val toggleMuteTitle: String,
    private val toggleMuteSubtitle: String,
    private val toggleShowHintTitle: String,
    private val toggleShowHintSubtitle: String,
    private val customQuoteLabel: String,
    private val applyAction: String,
    private val toggleShowQuotaTitle: String,
    private val toggleShowQuotaSubtitle: String,
    private val defaultQuote: String,

    // ---- Weekly trend ----
    private val sectionWeeklyTrendTitle: String,
    private val sectionWeeklyTrendSubtitle: LocalizedTextWithArg,
    private val todayShort: String,

    // ---- Recent sessions ----
    private val sectionRecentSessionsTitle: String,
    private val sectionRecentSessionsSubtitle: String,
    private val noRecentSessions: String,
    private val sessionDetail: LocalizedTextWithArg,
    private val endedEarlyTag: String,

    // ---- App entry ----
    private val sectionAppEntryTitle: String,
    private val sectionAppEntrySubtitle: String,
    private val toggleHideLauncherTitle: String,
    private val toggleHideLauncherSubtitle: String,
    private val toggleDiagnosticTitle: String,
    private val toggleDiagnosticSubtitle: String,
    private val diagnosticCmdHint: String,

    // ---- Info ----
    private val infoModuleVersion: String,
    private val infoConfigSyncVersion: String,
    private val infoHostVersion: String,

    // ---- Stats ----
    private val clearStatsButton: String,
    private val clearStatsDialogTitle: String,
    private val clearStatsDialogBody: String,
    private val clearStatsConfirm: String,

    // ---- Generic ----
    private val confirmAction: String,
    private val cancelAction: String,
    private val toastEarlyEndFromApp: String,
    private val overlayTitle: String,
)
