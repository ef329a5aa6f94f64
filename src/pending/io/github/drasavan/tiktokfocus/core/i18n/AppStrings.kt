/*
 * Holds every user-facing text of the app in one immutable bundle per display language, across the
 * settings screens, the in-host overlay, toasts and the mock preview. Callers get a bundle through
 * the companion's factory, which resolves the chosen AppLanguage against a Locale and hands back
 * one of two shared instances. No state changes after construction, so a bundle can be passed
 * around and reused freely. Entries whose text depends on runtime values are typed c_2, e_2 or f_2
 * rather than String.
 */
package io.github.drasavan.tiktokfocus.core.i18n

import C1.c_2
import C1.e_2
import C1.f_2
import io.github.drasavan.tiktokfocus.core.model.AppLanguage
import java.util.Locale

/**
 * The constructor is private, so only code inside this class can create a bundle; everyone else
 * must go through the companion. Each parameter is one text entry, stored as a private field and
 * grouped by the screen area named in the comments above each group. Plain String entries are
 * fixed text. Entries typed c_2, e_2 or f_2 carry their own type and cannot be used where a String
 * is expected. The isEnglish flag keeps the language the bundle was built for, next to the texts
 * themselves. Adding a new text means adding a parameter here and supplying a value for it in both
 * the ZH and the EN bundle.
 */
class AppStrings private constructor(
    private val isEnglish: Boolean,
    // 页面标题
    private val topBarTitles: List<String>,
    private val navFocus: String,
    private val navRules: String,
    private val navInsights: String,
    // 语言设置
    private val languageTitle: String,
    private val languageSubtitle: String,
    private val languageSystem: String,
    private val languageZh: String,
    private val languageEn: String,
    private val notDetected: String,
    // 状态卡片
    private val moduleActiveTitle: c_2,
    private val moduleWaitingTitle: String,
    private val moduleActiveSubtitle: String,
    private val moduleWaitingSubtitle: c_2,
    private val masterCardTitle: String,
    private val masterActiveDesc: String,
    private val masterPausedDesc: String,
    private val statePaused: String,
    private val stateBrowsing: c_2,
    private val stateCooldown: c_2,
    private val stateCurfew: c_2,
    private val stateDailyQuotaExhausted: String,
    private val stateHardcore: String,
    private val stateDefaultRule: e_2,
    private val stateDefaultRuleNoCooldown: c_2,
    private val endEarlyAction: String,
    private val todayOverviewTitle: String,
    private val streakChip: c_2,
    private val metricIntercepted: String,
    private val metricSessions: String,
    private val metricBrowsed: String,
    private val unitCount: String,
    private val unitCountOf: c_2,
    private val unitMin: String,
    private val unitMinOf: c_2,
    private val dailyLimitProgressHint: f_2,
    private val openHostButton: String,
    private val editRulesButton: String,
    // 聚焦节奏
    private val sectionBrowseCooldownTitle: String,
    private val sectionBrowseCooldownSubtitle: String,
    private val togglePermanentBlockTitle: String,
    private val togglePermanentBlockSubtitle: String,
    private val defaultDurationTitle: String,
    private val defaultDurationSubtitle: String,
    private val minutesLabel: c_2,
    private val maxCustomDurationLabel: String,
    private val cooldownAfterBrowseLabel: String,
    private val presetOff: String,
    private val floatingPillTitle: String,
    private val pillModeLabel: c_2,
    private val pillModeSubtitle: c_2,
    private val toggleRemindTitle: String,
    private val toggleRemindSubtitle: String,
    private val sectionDailyLimitTitle: String,
    private val sectionDailyLimitSubtitle: String,
    private val toggleDailyLimitTitle: String,
    private val toggleDailyLimitSubtitle: String,
    private val dailyMaxMinutesLabel: String,
    private val dailyMaxSessionsLabel: String,
    private val sessionsCountLabel: c_2,
    private val dailyResetHourLabel: String,
    private val sectionCurfewTitle: String,
    private val sectionCurfewSubtitle: String,
    private val toggleCurfewTitle: String,
    private val toggleCurfewSubtitle: String,
    private val curfewStartBtn: c_2,
    private val curfewEndBtn: c_2,
    private val curfewWindowHint: String,
    private val curfewDialogStartTitle: String,
    private val curfewDialogEndTitle: String,
    private val hourLabel: c_2,
    private val minuteLabel: c_2,
    // 清爽界面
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
    // 节奏总览
    private val sectionWeeklyTrendTitle: String,
    private val sectionWeeklyTrendSubtitle: e_2,
    private val todayShort: String,
    private val sectionRecentSessionsTitle: String,
    private val sectionRecentSessionsSubtitle: String,
    private val noRecentSessions: String,
    private val sessionDetail: e_2,
    private val endedEarlyTag: String,
    // 应用入口
    private val sectionAppEntryTitle: String,
    private val sectionAppEntrySubtitle: String,
    private val toggleHideLauncherTitle: String,
    private val toggleHideLauncherSubtitle: String,
    private val toggleDiagnosticTitle: String,
    private val toggleDiagnosticSubtitle: String,
    private val diagnosticCmdHint: String,
    private val infoModuleVersion: String,
    private val infoConfigSyncVersion: String,
    private val infoHostVersion: String,
    private val clearStatsButton: String,
    private val clearStatsDialogTitle: String,
    private val clearStatsDialogBody: String,
    private val clearStatsConfirm: String,
    private val confirmAction: String,
    private val cancelAction: String,
    // Toast 文案
    private val toastEarlyEndFromApp: String,
    private val toastLauncherHidden: String,
    private val toastLauncherRestored: String,
    private val toastStatsCleared: String,
    private val toastHostNotFound: String,
    // Overlay 选择器
    private val overlayTitle: String,
    private val overlayFooterHint: String,
    private val badgeFocus: String,
    private val badgeHardcore: String,
    private val badgeCooldown: String,
    private val badgeCurfew: String,
    private val badgeQuotaFull: String,
    private val overlayBrowseButton: String,
    private val overlayBrowseCaptionWithCooldown: e_2,
    private val overlayBrowseCaptionNoCooldown: c_2,
    private val overlayCooldownButton: c_2,
    private val overlayCooldownCaption: String,
    private val overlayCurfewButton: c_2,
    private val overlayCurfewCaption: String,
    private val overlayDailyMinButton: String,
    private val overlayDailyMinCaption: c_2,
    private val overlayDailySessButton: String,
    private val overlayDailySessCaption: e_2,
    private val overlayStatIntercepted: c_2,
    private val overlayStatBrowsedOf: e_2,
    private val overlayStatBrowsed: c_2,
    private val toastCooldownWait: c_2,
    private val toastCurfewActive: c_2,
    private val toastDailyMinFull: String,
    private val toastDailySessFull: String,
    private val toastDialogFailed: String,
    private val pickerTitle: String,
    private val pickerSubtitle: e_2,
    private val pickerQuickChip: c_2,
    private val pickerCustomChip: String,
    private val pickerCustomUnit: String,
    private val pickerCancel: String,
    private val pickerStart: String,
    private val pillFinalCountdown: c_2,
    private val pillLastMinute: c_2,
    private val pillBrowsing: c_2,
    private val earlyEndDialogTitle: String,
    private val earlyEndDialogBodyWithCooldown: c_2,
    private val earlyEndDialogBodyNoCooldown: String,
    private val earlyEndKeepBrowsing: String,
    private val earlyEndLockNow: String,
    private val toastBrowseStartWithCooldown: e_2,
    private val toastBrowseStartNoCooldown: c_2,
    private val toastBrowseEndedEarly: String,
    private val toastBrowseRemainingMin: c_2,
    // 模拟预览
    private val mockTopFollowing: String,
    private val mockTopForYou: String,
    private val mockTopSearch: String,
    private val mockNavHome: String,
    private val mockNavFriends: String,
    private val mockNavShop: String,
    private val mockNavInbox: String,
    private val mockNavProfile: String,
) {
    // The companion holds the only entry point for obtaining bundles. It also keeps the two
    // language instances, so every caller asking for the same language shares one object.
    companion object {
        /**
         * The systemLocale default is evaluated at each call, not once. A call without that
         * argument therefore follows whatever Locale.getDefault() returns at that moment. Passing
         * a Locale explicitly lets a caller resolve the language against a locale other than the
         * process default.
         */
        fun of(language: AppLanguage, systemLocale: Locale = Locale.getDefault()): AppStrings {
            // AppLanguage.resolveIsEnglish decides between the two bundles, and any false result
            // falls back to ZH. For example, if the user picked the system option and
            // resolveIsEnglish reports English for an English locale, the call returns EN; for any
            // locale it does not report as English, the call returns ZH. Only these two instances
            // are ever returned, so callers can compare the result by identity.
            return if (language.resolveIsEnglish(systemLocale)) EN else ZH
        }

        /**
         * The Chinese bundle. It is also the fallback whenever the chosen language does not
         * resolve to English.
         */
        val ZH: AppStrings
        /**
         * The English bundle. It is returned only when resolveIsEnglish yields true for the chosen
         * language and locale.
         */
        val EN: AppStrings
    }
}
