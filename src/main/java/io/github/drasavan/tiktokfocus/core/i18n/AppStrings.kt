/*
 * Holds every user-facing text of the app in one immutable bundle per display language, across the
 * settings screens, the in-host overlay, toasts and the mock preview. Callers get a bundle through
 * the companion's factory, which resolves the chosen AppLanguage against a Locale and hands back
 * one of two shared instances. No state changes after construction, so a bundle can be passed
 * around and reused freely. Entries whose text depends on runtime values are typed LocalizedText,
 * LocalizedTextWithArg or ProgressHintText rather than String.
 */
package io.github.drasavan.tiktokfocus.core.i18n

import io.github.drasavan.tiktokfocus.core.logic.TimeFormatter
import io.github.drasavan.tiktokfocus.core.model.AppLanguage
import io.github.drasavan.tiktokfocus.core.model.FloatingPillMode
import java.util.Locale

/**
 * Callers normally pass only isEnglish and let every other parameter take its default; passing any
 * other argument replaces that one text. Defaults are evaluated, and the lambdas capture
 * isEnglish, only during construction. So copy(isEnglish = ...) flips the flag but keeps the old
 * texts and old lambdas, and switching language needs a new instance instead. languageZh and
 * languageEn skip tr, so each language option keeps its own script in both modes. Some
 * LocalizedText and LocalizedTextWithArg values ignore one or both arguments, but callers still
 * have to supply them.
 */
data class AppStrings(
    val isEnglish: Boolean,
    val topBarTitles: List<String> = listOf(
        tr(isEnglish, zh = "关注", en = "Following"),
        tr(isEnglish, zh = "推荐", en = "For You"),
        tr(isEnglish, zh = "搜索", en = "Search"),
    ),

    val navFocus: String = tr(isEnglish, zh = "专注", en = "Focus"),
    val navRules: String = tr(isEnglish, zh = "规则", en = "Rules"),
    val navInsights: String = tr(isEnglish, zh = "洞察", en = "Insights"),
    val languageTitle: String = tr(isEnglish, zh = "语言", en = "Language"),
    val languageSubtitle: String = tr(
        isEnglish,
        zh = "默认跟随系统，也可以手动固定中文或英文。",
        en = "System follows the device language by default, or you can pin Chinese or English."
    ),
    val languageSystem: String = tr(isEnglish, zh = "系统", en = "System"),
    val languageZh: String = "中文",
    val languageEn: String = "EN",
    val notDetected: String = tr(isEnglish, zh = "未检测到", en = "Not detected"),
    val moduleActiveTitle: LocalizedText = {
        if (!isEnglish) "模块已激活" else "Module active"
    },
    val moduleWaitingTitle: String = tr(isEnglish, zh = "模块待激活", en = "Module pending"),
    val moduleActiveSubtitle: String = tr(
        isEnglish,
        zh = "LSPosed 生效中，规则可应用。",
        en = "LSPosed active · Rules ready"
    ),
    val moduleWaitingSubtitle: LocalizedText = {
        if (!isEnglish) "需要在 LSPosed 中启用并勾选抖音" else "Enable and scope to Douyin in LSPosed"
    },
    val masterCardTitle: String = tr(isEnglish, zh = "主开关", en = "Master switch"),
    val masterActiveDesc: String = tr(
        isEnglish,
        zh = "已开启 · 自动拦截已进入主页的抖音，并联动冷静期与禁入。",
        en = "On · auto-intercepts Douyin when it reaches the feed, with cooldown and lockout."
    ),
    val masterPausedDesc: String = tr(isEnglish, zh = "已暂停保护", en = "Protection paused"),
    val statePaused: String = tr(isEnglish, zh = "已暂停", en = "Paused"),
    val stateBrowsing: LocalizedText = { remaining ->
        if (!isEnglish) "浏览中 $remaining" else "Browsing $remaining"
    },
    val stateCooldown: LocalizedText = {
        if (!isEnglish) "冷静中" else "Cooldown"
    },
    val stateCurfew: LocalizedText = {
        if (!isEnglish) "宵禁中" else "Curfew"
    },
    val stateDailyQuotaExhausted: String = tr(isEnglish, zh = "今日额度用尽", en = "Daily quota used"),
    val stateHardcore: String = tr(isEnglish, zh = "硬核模式", en = "Hardcore"),
    val stateDefaultRule: LocalizedTextWithArg = { cooldown, _ ->
        if (!isEnglish) {
            "未命中专属规则 · 浏览 ${cooldown.toString().replace("分钟", "").replace("min", "")} 分钟 · 次×3"
        } else {
            // The English branch keeps only the digits of the formatted cooldown. For example, "15
            // 分钟" and "15min" both become "15". The Chinese branch instead strips the two unit
            // words and keeps whatever else is left. The second lambda argument is ignored in both
            // branches.
            val cooldownNumber = cooldown.toString().filter { it.isDigit() }
            // If no digits remain, for example when the caller passes "Off", the empty string
            // gives null and the text reads "0 min". toIntOrNull also returns null when a digit
            // run is too large for Int, so an overflowing value likewise falls back to 0 instead
            // of throwing.
            val cooldownValue = cooldownNumber.toIntOrNull() ?: 0
            "No custom rule · ${cooldownValue} min cooldown · x3"
        }
    },
    val stateDefaultRuleNoCooldown: LocalizedText = {
        if (!isEnglish) "未命中专属规则" else "No custom rule"
    },
    val endEarlyAction: String = tr(isEnglish, zh = "提前结束", en = "End early"),

    val todayOverviewTitle: String = tr(isEnglish, zh = "今日概览", en = "Today"),
    val streakChip: LocalizedText = { days ->
        if (!isEnglish) "连续 $days 天" else "$days-day streak"
    },
    val metricIntercepted: String = tr(isEnglish, zh = "拦截", en = "Blocked"),
    val metricSessions: String = tr(isEnglish, zh = "次唤醒", en = "Sessions"),
    val metricBrowsed: String = tr(isEnglish, zh = "浏览", en = "Browsed"),
    val unitCount: String = tr(isEnglish, zh = "次", en = ""),
    val unitCountOf: LocalizedText = { value -> if (!isEnglish) "次 · $value" else "of $value" },
    val unitMin: String = tr(isEnglish, zh = "分", en = "min"),
    val unitMinOf: LocalizedText = { value -> if (!isEnglish) "分 · $value" else "of $value" },
    val dailyLimitProgressHint: ProgressHintText = { enabled, dailyLimitMinutes, dailyLimitSessions ->
        if (!enabled) {
            // When the daily cap is disabled, both numeric arguments are ignored and only this
            // fixed notice is returned, whatever limits are stored.
            if (!isEnglish) "已关闭，沿用专属规则" else "Off, using rules"
        } else {
            // Builds up to two optional parts, one for minutes and one for sessions, in that fixed
            // order. Each part is present only when its limit is positive, so the output order
            // does not depend on which limit was set first.
            listOf(
                if (dailyLimitMinutes > 0) {
                    // A positive minute limit becomes one part. For example, 30 gives "30 min" in
                    // English. A zero or negative value is treated as no minute limit.
                    if (!isEnglish) "限 ${dailyLimitMinutes} 分" else "${dailyLimitMinutes} min"
                } else {
                    // null marks a missing minute limit. filterNotNull drops it before joining, so
                    // no stray separator is left behind.
                    null
                },
                if (dailyLimitSessions > 0) {
                    // A positive session limit becomes the second part. For example, 3 gives "3
                    // sessions". When both limits are set, the result is "30 min · 3 sessions".
                    if (!isEnglish) "限 ${dailyLimitSessions} 次" else "${dailyLimitSessions} sessions"
                } else {
                    // A zero or negative session limit contributes nothing, the same way as for
                    // minutes.
                    null
                },
            ).filterNotNull().joinToString(separator = " · ").ifBlank {
                // If neither limit is positive, the filtered list is empty and joinToString
                // returns an empty string. ifBlank then replaces it with a prompt to set a cap.
                // For example, enabled with 0 and 0 gives "Set a cap".
                if (!isEnglish) "期望有上限" else "Set a cap"
            }
        }
    },

    val openHostButton: String = tr(isEnglish, zh = "打开目标 App", en = "Open Douyin"),
    val editRulesButton: String = tr(isEnglish, zh = "立即编辑规则", en = "Edit Rules"),

    val sectionBrowseCooldownTitle: String = tr(
        isEnglish,
        zh = "浏览时长与冷静期",
        en = "Session defaults"
    ),
    val sectionBrowseCooldownSubtitle: String = tr(
        isEnglish,
        zh = "默认浏览时长、冷静期与永久封锁。",
        en = "Default session length, cooldown, and permanent lock."
    ),
    val togglePermanentBlockTitle: String = tr(isEnglish, zh = "启用永久封锁", en = "Permanent lockout"),
    val togglePermanentBlockSubtitle: String = tr(
        isEnglish,
        zh = "禁用后，软模式会用冷静期；命中专属规则时仍尊重规则。",
        en = "Off = soft mode (cooldown only). Per-rule settings still apply."
    ),
    val defaultDurationTitle: String = tr(isEnglish, zh = "默认浏览时长", en = "Default session"),
    val defaultDurationSubtitle: String = tr(
        isEnglish,
        zh = "拦截器弹窗默认时长。",
        en = "Default length for the interceptor sheet."
    ),
    val minutesLabel: LocalizedText = { value -> if (!isEnglish) "$value 分钟" else "$value min" },
    val maxCustomDurationLabel: String = tr(
        isEnglish,
        zh = "自定义时长上限",
        en = "Custom max length"
    ),
    val cooldownAfterBrowseLabel: String = tr(isEnglish, zh = "浏览结束后的冷静期", en = "Cooldown after session"),
    val presetOff: String = tr(isEnglish, zh = "关闭", en = "Off"),

    val floatingPillTitle: String = tr(isEnglish, zh = "悬浮小药丸", en = "Floating pill"),
    val pillModeLabel: LocalizedText = { mode ->
        if (!isEnglish) "提醒模式：$mode" else "Pill mode: $mode"
    },
    val pillModeSubtitle: LocalizedText = { minutes ->
        if (!isEnglish) {
            "剩 $minutes 分显示倒计时；<1 分进入最后一分钟提醒"
        } else {
            "Show countdown below $minutes min; urgent under 1 min"
        }
    },
    val toggleRemindTitle: String = tr(isEnglish, zh = "到点提醒", en = "Notify on time's up"),
    val toggleRemindSubtitle: String = tr(
        isEnglish,
        zh = "到点用系统通知提醒，比气泡更显眼。",
        en = "Use a system notification when time is up."
    ),

    val sectionDailyLimitTitle: String = tr(isEnglish, zh = "每日上限", en = "Daily cap"),
    val sectionDailyLimitSubtitle: String = tr(
        isEnglish,
        zh = "按天总时长或浏览次数封顶。",
        en = "Cap by total minutes or session count per day."
    ),
    val toggleDailyLimitTitle: String = tr(isEnglish, zh = "启用每日上限", en = "Enable daily cap"),
    val toggleDailyLimitSubtitle: String = tr(
        isEnglish,
        zh = "关闭时仍以“剩余时间”兜底。",
        en = "When off, end is driven by time only."
    ),
    val dailyMaxMinutesLabel: String = tr(isEnglish, zh = "每日最大浏览分钟", en = "Daily max minutes"),
    val dailyMaxSessionsLabel: String = tr(isEnglish, zh = "每日最大浏览次数", en = "Daily max sessions"),
    val sessionsCountLabel: LocalizedText = { value -> if (!isEnglish) "$value 次" else "$value sessions" },
    val dailyResetHourLabel: String = tr(isEnglish, zh = "按天重置时间", en = "Reset at"),

    val sectionCurfewTitle: String = tr(isEnglish, zh = "宵禁", en = "Curfew"),
    val sectionCurfewSubtitle: String = tr(
        isEnglish,
        zh = "时间窗内无论命中哪条规则都强制封锁。",
        en = "Block regardless of rules inside this window."
    ),
    val toggleCurfewTitle: String = tr(isEnglish, zh = "启用宵禁", en = "Enable curfew"),
    val toggleCurfewSubtitle: String = tr(
        isEnglish,
        zh = "跨午夜区间会自动跨天生效。",
        en = "Crosses midnight when start is after end."
    ),
    val curfewStartBtn: LocalizedText = { value ->
        if (!isEnglish) "开始 $value" else "Start $value"
    },
    val curfewEndBtn: LocalizedText = { value ->
        if (!isEnglish) "结束 $value" else "End $value"
    },
    val curfewWindowHint: String = tr(
        isEnglish,
        zh = "示例：开始 00:00，结束 07:00。",
        en = "Example: 00:00 to 07:00."
    ),
    val curfewDialogStartTitle: String = tr(isEnglish, zh = "选择宵禁开始时间", en = "Curfew start"),
    val curfewDialogEndTitle: String = tr(isEnglish, zh = "选择宵禁结束时间", en = "Curfew end"),
    val hourLabel: LocalizedText = { value -> if (!isEnglish) "时：$value" else "Hour: $value" },
    val minuteLabel: LocalizedText = { value -> if (!isEnglish) "分：$value" else "Minute: $value" },

    val sectionBottomBarTitle: String = tr(isEnglish, zh = "底栏精简", en = "Bottom bar"),
    val sectionBottomBarSubtitle: String = tr(
        isEnglish,
        zh = "隐藏无关入口，打开专注模式。",
        en = "Hide extra entrances to enter a focused mode."
    ),
    val toggleHideFriendsTitle: String = tr(isEnglish, zh = "隐藏「好友」", en = "Hide Friends"),
    val toggleHideFriendsSubtitle: String = tr(
        isEnglish,
        zh = "默认隐藏避免通知干扰。",
        en = "Hide to avoid notifications."
    ),
    val toggleHideShopTitle: String = tr(isEnglish, zh = "隐藏「商城」", en = "Hide Shop"),
    val toggleHideShopSubtitle: String = tr(
        isEnglish,
        zh = "默认隐藏避免消费诱导。",
        en = "Hide to reduce impulse shopping."
    ),
    val toggleHidePublishTitle: String = tr(isEnglish, zh = "隐藏「直播」按钮", en = "Hide Live button"),
    val toggleHidePublishSubtitle: String = tr(
        isEnglish,
        zh = "隐藏居中的「直播」入口。",
        en = "Hide the bottom-center Live entry."
    ),
    val toggleHideInboxTitle: String = tr(isEnglish, zh = "隐藏「消息」", en = "Hide Inbox"),
    val toggleHideInboxSubtitle: String = tr(
        isEnglish,
        zh = "默认隐藏避免消息干扰。",
        en = "Hide to avoid message notifications."
    ),
    val sectionOverlayTitle: String = tr(isEnglish, zh = "锁屏行为", en = "Lock screen"),
    val sectionOverlaySubtitle: String = tr(
        isEnglish,
        zh = "冷静中/超限时如何放行或限流。",
        en = "Control allowances while blocked or exhausted."
    ),
    val toggleAllowFollowTitle: String = tr(isEnglish, zh = "允许「关注」", en = "Allow Following"),
    val toggleAllowFollowSubtitle: String = tr(
        isEnglish,
        zh = "冷静中仍可进入关注流。",
        en = "Keep Following available during cooldown."
    ),
    val toggleMuteTitle: String = tr(isEnglish, zh = "静默模式", en = "Mute"),
    val toggleMuteSubtitle: String = tr(
        isEnglish,
        zh = "仅显示倒计时与名言，不触发爆炸特效。",
        en = "Show countdown and quotes only, no boom effect."
    ),
    val toggleShowHintTitle: String = tr(isEnglish, zh = "显示「原来想搜什么」卡片", en = "Show “what was I searching”"),
    val toggleShowHintSubtitle: String = tr(
        isEnglish,
        zh = "在锁屏上预测你本想搜索的内容。",
        en = "Predict what you planned to search."
    ),
    val customQuoteLabel: String = tr(isEnglish, zh = "自定义名言", en = "Custom quotes"),
    val applyAction: String = tr(isEnglish, zh = "应用", en = "Apply"),
    val toggleShowQuotaTitle: String = tr(isEnglish, zh = "显示今日额度胶囊", en = "Show daily cap pill"),
    val toggleShowQuotaSubtitle: String = tr(
        isEnglish,
        zh = "展示今日剩余时间与次数。",
        en = "Show remaining time and sessions."
    ),
    val defaultQuote: String = tr(
        isEnglish,
        zh = "打开 TikTok，本来想搜什么？",
        en = "Open TikTok. What do you want to search?"
    ),

    val sectionWeeklyTrendTitle: String = tr(isEnglish, zh = "本周趋势", en = "Weekly trend"),
    val sectionWeeklyTrendSubtitle: LocalizedTextWithArg = { avg, _ ->
        if (!isEnglish) "近 7 天拦截次数 · 日均 $avg 次" else "Last 7 days · Avg $avg/day"
    },
    val todayShort: String = tr(isEnglish, zh = "今", en = "Today"),

    val sectionRecentSessionsTitle: String = tr(isEnglish, zh = "最近浏览", en = "Recent sessions"),
    val sectionRecentSessionsSubtitle: String = tr(
        isEnglish,
        zh = "最近 5 次浏览记录。",
        en = "Last 5 sessions."
    ),
    val noRecentSessions: String = tr(isEnglish, zh = "暂无浏览记录", en = "No sessions yet"),
    val sessionDetail: LocalizedTextWithArg = { minutes, intercepts ->
        if (!isEnglish) "${minutes} 分钟 · 拦截 ${intercepts} 次" else "${minutes} min · ${intercepts} blocks"
    },
    val endedEarlyTag: String = tr(isEnglish, zh = "· 已提前结束", en = "· Ended early"),

    val sectionAppEntryTitle: String = tr(isEnglish, zh = "应用入口", en = "App entry"),
    val sectionAppEntrySubtitle: String = tr(
        isEnglish,
        zh = "控制抖音启动器的可见性。",
        en = "Control visibility of the Douyin launcher."
    ),
    val toggleHideLauncherTitle: String = tr(isEnglish, zh = "隐藏抖音启动图标", en = "Hide Douyin launcher"),
    val toggleHideLauncherSubtitle: String = tr(
        isEnglish,
        zh = "隐藏后可从本 App 里重新打开抖音。",
        en = "Hidden icon can still be opened from this app."
    ),
    val toggleDiagnosticTitle: String = tr(isEnglish, zh = "诊断模式", en = "Diagnostics"),
    val toggleDiagnosticSubtitle: String = tr(
        isEnglish,
        zh = "记录 Hook 事件到抖音侧 options（样式/结构）。",
        en = "Writes Hook events to Douyin options (keys/structure)."
    ),
    val diagnosticCmdHint: String = tr(
        isEnglish,
        zh = "adb shell run-as com.ss.android.ugc.aweme cat cache/eye_diagnostic_options.json",
        en = "adb shell run-as com.ss.android.ugc.aweme cat cache/eye_diagnostic_options.json"
    ),

    val infoModuleVersion: String = tr(isEnglish, zh = "模块版本", en = "Module version"),
    val infoConfigSyncVersion: String = tr(isEnglish, zh = "配置同步版本", en = "Config sync"),
    val infoHostVersion: String = tr(isEnglish, zh = "抖音版本", en = "Douyin version"),
    val clearStatsButton: String = tr(isEnglish, zh = "清除统计数据", en = "Clear stats"),
    val clearStatsDialogTitle: String = tr(isEnglish, zh = "清除统计数据", en = "Clear stats"),
    val clearStatsDialogBody: String = tr(
        isEnglish,
        zh = "清除拦截记录、半日趋势、每日统计和浏览历史？此操作不可撤销。",
        en = "Clear block history, daily stats, and browsing history? This cannot be undone."
    ),
    val clearStatsConfirm: String = tr(isEnglish, zh = "全部清除", en = "Clear all"),

    val confirmAction: String = tr(isEnglish, zh = "确认", en = "Confirm"),
    val cancelAction: String = tr(isEnglish, zh = "取消", en = "Cancel"),
    val toastEarlyEndFromApp: String = tr(isEnglish, zh = "提前结束浏览", en = "Session ended early"),
    val toastLauncherHidden: String = tr(
        isEnglish,
        zh = "已隐藏抖音启动图标",
        en = "Douyin launcher hidden"
    ),

    val toastLauncherRestored: String = tr(
        isEnglish,
        zh = "已恢复抖音启动图标",
        en = "Douyin launcher restored"
    ),
    val toastStatsCleared: String = tr(
        isEnglish,
        zh = "统计数据已清除",
        en = "Stats cleared"
    ),
    val toastHostNotFound: String = tr(isEnglish, zh = "未找到目标抖音版本", en = "Target Douyin version not found"),
    val overlayTitle: String = tr(isEnglish, zh = "强制冷静期", en = "Focus Mode"),
    val overlayFooterHint: String = tr(
        isEnglish,
        zh = "需要浏览？点击下方「开始浏览」填写原因。",
        en = "Need to browse? Tap \u201cStart Browsing\u201d below and provide your reason."
    ),
    val badgeFocus: String = tr(isEnglish, zh = "专注模式", en = "Focus"),
    val badgeHardcore: String = tr(isEnglish, zh = "硬核模式", en = "Hardcore"),
    val badgeCooldown: String = tr(isEnglish, zh = "冷静期", en = "Cool-down"),
    val badgeCurfew: String = tr(isEnglish, zh = "宵禁期", en = "Curfew"),
    val badgeQuotaFull: String = tr(isEnglish, zh = "额度满", en = "Quota Full"),
    val overlayBrowseButton: String = tr(isEnglish, zh = "开始浏览", en = "Start Browsing"),
    val overlayBrowseCaptionWithCooldown: LocalizedTextWithArg = { duration, _ ->
        if (!isEnglish) "填原因后获得 ${duration} 分钟时长" else "Fill in a reason to get ${duration} min"
    },
    val overlayBrowseCaptionNoCooldown: LocalizedText = {
        if (!isEnglish) "填原因后可浏览 · 无冷静期" else "Fill in a reason to browse · No cooldown"
    },
    val overlayCooldownButton: LocalizedText = { remaining ->
        if (!isEnglish) "冷静中 $remaining" else "Cooling Down $remaining"
    },
    val overlayCooldownCaption: String = tr(
        isEnglish,
        zh = "专注期间避免无意识打开应用",
        en = "Stay focused and avoid mindless app opening."
    ),
    val overlayCurfewButton: LocalizedText = { remaining ->
        if (!isEnglish) "宵禁中 $remaining" else "Curfew $remaining"
    },
    val overlayCurfewCaption: String = tr(
        isEnglish,
        zh = "宵禁期间保持离线，养成良好作息",
        en = "Stay offline during curfew."
    ),
    val overlayDailyMinButton: String = tr(isEnglish, zh = "今日时长已用完", en = "Daily Time Exhausted"),
    val overlayDailyMinCaption: LocalizedText = { used ->
        if (!isEnglish) "今日已使用 $used" else "Today's usage: $used"
    },
    val overlayDailySessButton: String = tr(isEnglish, zh = "今日次数已用完", en = "Daily Sessions Exhausted"),
    val overlayDailySessCaption: LocalizedTextWithArg = { used, limit ->
        if (!isEnglish) "今日已完成 ${used}/${limit} 次" else "Completed ${used}/${limit} sessions today"
    },
    val overlayStatIntercepted: LocalizedText = { count ->
        if (!isEnglish) "已拦截 $count 次" else "$count intercepted"
    },
    val overlayStatBrowsedOf: LocalizedTextWithArg = { used, total ->
        if (!isEnglish) "浏览 ${used}/${total}" else "${used}/${total} Browsed"
    },
    val overlayStatBrowsed: LocalizedText = { count ->
        if (!isEnglish) "已浏览 $count" else "$count Sessions"
    },
    val toastCooldownWait: LocalizedText = { remaining ->
        if (!isEnglish) "冷静期中！请再等 $remaining。" else "Cooldown active. Wait $remaining remaining."
    },
    val toastCurfewActive: LocalizedText = { remaining ->
        if (!isEnglish) "宵禁中！$remaining 后开放。" else "Curfew active! Opens in $remaining."
    },
    val toastDailyMinFull: String = tr(isEnglish, zh = "每日时长已用完。", en = "Daily time quota exhausted."),
    val toastDailySessFull: String = tr(isEnglish, zh = "每日会话次数已满。", en = "Daily session limit reached."),
    val toastDialogFailed: String = tr(isEnglish, zh = "弹窗显示失败，已抬起抖音", en = "Failed to show dialog, moved to background"),
    val pickerTitle: String = tr(isEnglish, zh = "准备浏览", en = "Ready to Browse"),
    val pickerSubtitle: LocalizedTextWithArg = { maxMin, _ ->
        if (!isEnglish) "选择你想浏览抖音的时长（最大 $maxMin 分钟）。" else "Select how many minutes you'd like to spend on Douyin (Max $maxMin mins)."
    },
    val pickerQuickChip: LocalizedText = { value ->
        if (!isEnglish) "$value 分钟" else "$value min"
    },
    val pickerCustomChip: String = tr(isEnglish, zh = "自定义", en = "Custom"),
    val pickerCustomUnit: String = tr(isEnglish, zh = "分钟（最大 60）", en = "mins (Max 60)"),
    val pickerCancel: String = tr(isEnglish, zh = "取消", en = "Cancel"),
    val pickerStart: String = tr(isEnglish, zh = "开始", en = "Start"),
    val pillFinalCountdown: LocalizedText = { remaining -> if (!isEnglish) "还剩 $remaining" else "Last $remaining" },
    val pillLastMinute: LocalizedText = { remaining -> if (!isEnglish) "最后 $remaining" else "Final $remaining" },
    val pillBrowsing: LocalizedText = { remaining -> if (!isEnglish) "浏览中 $remaining" else "Browsing $remaining" },
    val earlyEndDialogTitle: String = tr(isEnglish, zh = "确认结束浏览？", en = "End your session?"),
    val earlyEndDialogBodyWithCooldown: LocalizedText = { cooldown ->
        if (!isEnglish) "现在退出抖音会立刻进入 ${cooldown} 冷静期。" else "Exiting Douyin now triggers a ${cooldown} cooldown immediately."
    },
    val earlyEndDialogBodyNoCooldown: String = tr(
        isEnglish,
        zh = "现在退出抖音无冷静期，仍可继续浏览时可回到抖音。",
        en = "Exiting Douyin now has no cooldown."
    ),
    val earlyEndKeepBrowsing: String = tr(isEnglish, zh = "继续浏览", en = "Keep browsing"),
    val earlyEndLockNow: String = tr(isEnglish, zh = "立即锁定", en = "Lock now"),
    val toastBrowseStartWithCooldown: LocalizedTextWithArg = { minutes, script ->
        if (!isEnglish) "本次浏览 $minutes 分 · 冷静期 ${minutes} 分 · $script" else "Session $minutes min · $script min cooldown"
    },
    val toastBrowseStartNoCooldown: LocalizedText = { minutes ->
        if (!isEnglish) "本次浏览 $minutes 分 · 无冷静期" else "Session $minutes min · No cooldown"
    },
    val toastBrowseEndedEarly: String = tr(isEnglish, zh = "浏览已提前结束", en = "Session ended"),
    val toastBrowseRemainingMin: LocalizedText = { minutes ->
        if (!isEnglish) "$minutes 分钟剩余" else "$minutes min"
    },
    val mockTopFollowing: String = tr(isEnglish, zh = "关注", en = "Following"),
    val mockTopForYou: String = tr(isEnglish, zh = "推荐", en = "For You"),
    val mockTopSearch: String = tr(isEnglish, zh = "搜索", en = "Search"),
    val mockNavHome: String = tr(isEnglish, zh = "首页", en = "Home"),
    val mockNavFriends: String = tr(isEnglish, zh = "好友", en = "Friends"),
    val mockNavShop: String = tr(isEnglish, zh = "商城", en = "Shop"),
    val mockNavInbox: String = tr(isEnglish, zh = "消息", en = "Inbox"),
    val mockNavProfile: String = tr(isEnglish, zh = "我", en = "Me"),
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

    // Maps the stored custom-quote setting to the quote to display, in this instance's language.
    // Empty and whitespace-only input, as well as the stored Chinese default quote, all resolve to
    // defaultQuote. Any other text is shown trimmed.
    fun resolveQuote(rawQuote: String): String {
        // Trimming first means input such as "   " counts as empty. It also means leading and
        // trailing spaces in a real quote are never displayed; for example, "  Stay off  " is
        // returned as "Stay off".
        val normalized = rawQuote.trim()
        // An empty setting means no custom quote has been entered.
        if (normalized.isEmpty()) {
            // Returns this instance's default, so the fallback follows the current language rather
            // than the language that was active when the setting was saved.
            return defaultQuote
        }
        // The literal compared here is identical to the Chinese value of defaultQuote. A setting
        // that still holds that Chinese default is therefore swapped for the current language's
        // default; in English mode, the English default quote is shown. The English default text
        // is not listed, so it is returned as entered even in Chinese mode.
        return when (normalized) {
            "打开 TikTok，本来想搜什么？" -> defaultQuote
            else -> normalized
        }
    }


    // Only the two instances ZH and EN and the `of` selector live here. Both instances are created
    // once when the companion object is first used and are then shared by all callers. Because the
    // class is a data class with only `val` fields, callers that need a small change can use
    // `copy` to get a new object without touching these shared ones.
    companion object {
        /**
         * Chinese set, with isEnglish false. Its formatted fields place the number next to Chinese
         * units with a space. For example, stateDefaultRule called with 25 and 10 gives "[默认规则] 25
         * 分钟浏览 + 10 分钟冷却", and dailyLimitProgressHint called with used 12 and limit 60 gives "已用
         * 12 / 60 分". The text in toastCurfewActive puts its value straight in front of "后解除" with
         * no unit, so the caller must pass a value that already has its unit. hourLabel and
         * minuteLabel each take the number to label as their one value.
         */
        val ZH: AppStrings = AppStrings(
            isEnglish = false,
            topBarTitles = listOf("Home", "Focus", "Rules", "Insights"),
            navFocus = "专注",
            navRules = "拦截规则",
            navInsights = "数据",
            languageTitle = "界面语言",
            languageSubtitle = "切换后全模块文案即时刷新。跟随系统会跟随设备语言。",
            languageSystem = "跟随系统",
            languageZh = "中文",
            languageEn = "English",
            notDetected = "未检测到",
            moduleActiveTitle = { "模块已激活 (LSPosed v$it)" },
            moduleWaitingTitle = "等待激活（需宿主）",
            moduleActiveSubtitle = "守护功能运行中，与 LSPosed 状态联动",
            moduleWaitingSubtitle = { "在 LSPosed 中勾选模块并重启目标应用后即可生效（当前 v$it）" },
            masterCardTitle = "Focus 拦截",
            masterActiveDesc = "拦截器生效中（规则即时生效，无需重启宿主）",
            masterPausedDesc = "已暂停：规则已保存，但不会拦截（无需重新进入系统）",
            statePaused = "[模块已暂停] 无拦截",
            stateBrowsing = { "[浏览窗口] 剩余 $it 分钟" },
            stateCooldown = { "[冷却] 剩余 $it 分钟" },
            stateCurfew = { "[宵禁] 剩余 $it 分钟" },
            stateDailyQuotaExhausted = "[额度已用完] 今天的额度已用尽",
            stateHardcore = "[Hardcore] 永久锁屏",
            stateDefaultRule = { a, b -> "[默认规则] $a 分钟浏览 + $b 分钟冷却" },
            stateDefaultRuleNoCooldown = { "[默认规则] $it 分钟浏览" },
            endEarlyAction = "提前结束",
            todayOverviewTitle = "本日数据",
            streakChip = { "🔥 连续 $it 天" },
            metricIntercepted = "拦截",
            metricSessions = "浏览次数",
            metricBrowsed = "已浏览",
            unitCount = "次",
            unitCountOf = { "$it 次" },
            unitMin = "分",
            unitMinOf = { "$it 分" },
            dailyLimitProgressHint = { _, used, limit ->
                "已用 $used / $limit 分"
            },
            openHostButton = "打开 TikTok",
            editRulesButton = "编辑规则  ›",
            sectionBrowseCooldownTitle = "浏览窗口 + 冷却",
            sectionBrowseCooldownSubtitle = "在冷却期中，每次进入先选时长，到时自动冷却。",
            togglePermanentBlockTitle = "关闭浏览窗",
            togglePermanentBlockSubtitle = "打开后浏览窗口关闭，仍允许浏览消息、匹配页等。",
            defaultDurationTitle = "默认浏览时长",
            defaultDurationSubtitle = "进入后浏览窗口时长。点击自定义时长可设上限。",
            minutesLabel = { "$it 分钟" },
            maxCustomDurationLabel = "自定义时长上限",
            cooldownAfterBrowseLabel = "冷却时长",
            presetOff = "OFF",

            floatingPillTitle = "底部拦截指示条",
            pillModeLabel = { "模式：$it" },
            pillModeSubtitle = {
                "底部常驻半透明拦截指示条：实时显示专注状态，每 5 分钟震动，最后 60 秒倒计时。当前模式：$it"
            },

            toggleRemindTitle = "底部拦截指示条常驻",
            toggleRemindSubtitle = "在专注与冷却期间始终显示。\n关闭后仅在浏览窗口内显示。",

            sectionDailyLimitTitle = "每日总时长上限",
            sectionDailyLimitSubtitle = "累计浏览分钟数达到上限后，当天无法再进入。次日凌晨自动恢复。",
            toggleDailyLimitTitle = "启用每日总时长上限",
            toggleDailyLimitSubtitle = "组合时间 + 次数两维限制，更易维持自律。",
            dailyMaxMinutesLabel = "每日最大浏览时长",
            dailyMaxSessionsLabel = "每日最大进入次数",
            sessionsCountLabel = { "$it 次" },
            dailyResetHourLabel = "每日重置时间",

            sectionCurfewTitle = "每日宵禁",
            sectionCurfewSubtitle = "时段保护，避免过度浏览影响睡眠。可跨零点（如 22:00 → 07:00）。",
            toggleCurfewTitle = "启用每日宵禁",
            toggleCurfewSubtitle = "一次设置，每天自动生效。",
            curfewStartBtn = { "开始 $it" },
            curfewEndBtn = { "结束 $it" },
            curfewWindowHint = "宵禁时段生效中：宿主详情页入口会被禁用，无法手动冷却；底部指示条/浮层按钮在浏览窗内仍可用。",
            curfewDialogStartTitle = "宵禁开始时间",
            curfewDialogEndTitle = "宵禁结束时间",
            hourLabel = { "$it 时" },
            minuteLabel = { "$it 分" },

            sectionBottomBarTitle = "底部 Tab 屏蔽",
            sectionBottomBarSubtitle = "专注会话/冷却期间激活；浏览窗口期间不应用。",
            toggleHideFriendsTitle = "屏蔽好友 Tab",
            toggleHideFriendsSubtitle = "锁定后该入口被移除。",
            toggleHideShopTitle = "屏蔽商城 Tab",
            toggleHideShopSubtitle = "锁定后该入口被移除。",
            toggleHidePublishTitle = "屏蔽发布 Tab",
            toggleHidePublishSubtitle = "锁定后该入口被移除，避免冲动发布。",
            toggleHideInboxTitle = "屏蔽收件箱 Tab",
            toggleHideInboxSubtitle = "锁定后该入口被移除，冷却期不收通知。",

            sectionOverlayTitle = "浮层按钮",
            sectionOverlaySubtitle = "专注会话/冷却/宵禁期间替换宿主原生点赞、评论、关注、分享。浏览窗口期间不应用。",
            toggleAllowFollowTitle = "允许关注",
            toggleAllowFollowSubtitle = "开启后保留宿主关注按钮，避免误伤合法关注者；其他 3 个按钮仍替换。",
            toggleMuteTitle = "屏蔽「声音未开启」按钮",
            toggleMuteSubtitle = "锁定会话内不响应音量键，只能浏览。底部指示条实时反馈状态。",
            toggleShowHintTitle = "显示提示文字",
            toggleShowHintSubtitle = "浮层内提示文字（视图层，状态还原逻辑始终生效）。",
            customQuoteLabel = "自定义提示语",
            applyAction = "应用",
            toggleShowQuotaTitle = "显示额度统计",
            toggleShowQuotaSubtitle = "在浮层下方显示今日的已拦截和可浏览时间。",
            defaultQuote = "保持专注，不要被算法带走。",

            sectionWeeklyTrendTitle = "最近 7 天 · 每日浏览分钟",
            sectionWeeklyTrendSubtitle = { m, t -> "本周共浏览 $m 分钟 · 拦截 $t 次" },
            todayShort = "今",

            sectionRecentSessionsTitle = "最近 20 条会话",
            sectionRecentSessionsSubtitle = "含 /process 子进程的会话。按开始时间倒序。",
            noRecentSessions = "暂无会话记录",
            sessionDetail = { start, browsed -> "$start · 已浏览 $browsed 分" },
            endedEarlyTag = "提前",

            sectionAppEntryTitle = "应用入口",
            sectionAppEntrySubtitle = "需要后台服务运行（设置 → 应用与通知 → TikTok Focus → 冻结后台服务）。",
            toggleHideLauncherTitle = "从桌面隐藏",
            toggleHideLauncherSubtitle = "隐藏后桌面不显示图标，但 LSPosed 仍可打开模块。设备上只剩两条入口：",
            toggleDiagnosticTitle = "启用诊断入口",
            toggleDiagnosticSubtitle = "从桌面打开 TikTok Focus 时显示隐藏诊断控制台；关闭后即使是作者也无法使用应用内管理控制台。",
            diagnosticCmdHint = "（作者诊断命令，普通用户请忽略）",

            infoModuleVersion = "APK 版本",
            infoConfigSyncVersion = "配置同步框架",
            infoHostVersion = "目标宿主",

            clearStatsButton = "清空已拦截与统计…",
            clearStatsDialogTitle = "确认清空已拦截与统计？",
            clearStatsDialogBody = "此操作会删除所有已拦截记录、统计与会话日志，无法恢复。规则、时段与冷却状态不受影响。",
            clearStatsConfirm = "确定",

            confirmAction = "确定",
            cancelAction = "取消",

            toastEarlyEndFromApp = "专注提前结束",
            toastLauncherHidden = "启动器已隐藏（开机会自动复位）",
            toastLauncherRestored = "启动器已恢复",
            toastStatsCleared = "已拦截与统计已清空",
            toastHostNotFound = "未检测到 TikTok，请先从 LSPosed 启用模块",

            overlayTitle = "TikTok Focus",
            overlayFooterHint = "· 按 返回 / Home 关闭 ·",

            badgeFocus = "专注中",
            badgeHardcore = "🔴 永久锁屏",
            badgeCooldown = "❄ 冷却中",
            badgeCurfew = "🌙 宵禁中",
            badgeQuotaFull = "⚠ 额度已满",

            overlayBrowseButton = "进入浏览窗",
            overlayBrowseCaptionWithCooldown = { b, c -> "$b 分钟浏览 + $c 分钟冷却" },
            overlayBrowseCaptionNoCooldown = { "$it 分钟浏览" },
            overlayCooldownButton = { "冷却中 · $it 分钟" },
            overlayCooldownCaption = "默认规则自动冷却，到期自动解锁。",
            overlayCurfewButton = { "宵禁中 · $it 分钟" },
            overlayCurfewCaption = "宵禁时段不可进入；到时自动解除。",
            overlayDailyMinButton = "今日浏览额度已用完",
            overlayDailyMinCaption = { "累计 $it 分钟已达上限。次日凌晨自动恢复。" },
            overlayDailySessButton = "今日进入次数已用完",
            overlayDailySessCaption = { a, b -> "今日已进入 $a / $b 次。次日凌晨自动恢复。" },

            overlayStatIntercepted = { "已拦截 $it" },
            overlayStatBrowsedOf = { now, max -> "浏览额度 $now / $max 分" },
            overlayStatBrowsed = { "已浏览 $it 分" },

            toastCooldownWait = { "冷却中，请 $it 分钟后使用。" },
            toastCurfewActive = { "宵禁时段，$it 后解除。" },
            toastDailyMinFull = "今日浏览额度已用完，明日再来。",
            toastDailySessFull = "今日进入次数已用完。",
            toastDialogFailed = "对话框打开失败，已自动进入浏览窗口。",

            pickerTitle = "选择浏览时长",
            pickerSubtitle = { min, max -> "范围 $min–$max 分钟" },
            pickerQuickChip = { "$it 分钟" },
            pickerCustomChip = "自定义",
            pickerCustomUnit = "分",
            pickerCancel = "取消",
            pickerStart = "开始",

            pillFinalCountdown = { "专注提前结束 · 浏览 $it 分\n进入冷却中 · 稍后回来 ~" },
            pillLastMinute = { "⏳ 还剩 $it 秒" },
            pillBrowsing = { "✓ 浏览中 · 已 $it 分" },

            earlyEndDialogTitle = "确定要现在结束浏览吗？",
            earlyEndDialogBodyWithCooldown = { "结束后会立刻进入 $it 分钟冷却。" },
            earlyEndDialogBodyNoCooldown = "结束后立刻锁屏冷却。",
            earlyEndKeepBrowsing = "继续浏览",
            earlyEndLockNow = "结束并锁屏",

            toastBrowseStartWithCooldown = { a, b -> "开始浏览窗口：${a} 分钟，结束后进入 $b 分钟冷却。" },
            toastBrowseStartNoCooldown = { "开始浏览窗口：$it 分钟。" },
            toastBrowseEndedEarly = "已提前结束，进入冷却中",
            toastBrowseRemainingMin = { "剩 $it 分" },

            mockTopFollowing = "关注",
            mockTopForYou = "推荐",
            mockTopSearch = "搜索",
            mockNavHome = "首页",
            mockNavFriends = "朋友",
            mockNavShop = "商城",
            mockNavInbox = "收件箱",
            mockNavProfile = "我",
        )

        /**
         * English set, with isEnglish true, listing the same fields in the same order as ZH. Many
         * formatted fields put the number directly before a short unit using `${it}m`, so that no
         * letters follow the name inside the template. For example, stateDefaultRule called with
         * 25 and 10 gives "[Default rule] 25m browse + 10m cooldown", pillLastMinute called with
         * 45 gives "⏳ 45s left", and dailyLimitProgressHint called with 12 and 60 gives "12 of 60
         * min used". languageZh and languageEn hold the same text as in ZH, so each language
         * option is shown in its own language whichever set is active.
         */
        val EN: AppStrings = AppStrings(
            isEnglish = true,
            topBarTitles = listOf("Home", "Focus", "Rules", "Insights"),
            navFocus = "Focus",
            navRules = "Rules",
            navInsights = "Insights",
            languageTitle = "Language",
            languageSubtitle = "All modules update instantly. System follows the device language.",
            languageSystem = "System",
            languageZh = "中文",
            languageEn = "English",
            notDetected = "Not detected",
            moduleActiveTitle = { "Active (LSPosed v$it)" },
            moduleWaitingTitle = "Waiting for hooks",
            moduleActiveSubtitle = "Focus guard running, linked with LSPosed",
            moduleWaitingSubtitle = { "Enable the module in LSPosed, then restart the target app (v$it)" },
            masterCardTitle = "Focus blocking",
            masterActiveDesc = "Active (rules apply instantly, no need to restart the host)",
            masterPausedDesc = "Paused: rules saved, but nothing is blocked (no reinstall needed)",
            statePaused = "[Module paused] no blocking",
            stateBrowsing = { "[Browsing window] $it min left" },
            stateCooldown = { "[Cooldown] $it min left" },
            stateCurfew = { "[Curfew] $it min left" },
            stateDailyQuotaExhausted = "[Quota used up] today's quota is exhausted",
            stateHardcore = "[Hardcore] permanently locked",
            stateDefaultRule = { a, b -> "[Default rule] ${a}m browse + ${b}m cooldown" },
            stateDefaultRuleNoCooldown = { "[Default rule] ${it}m browse" },
            endEarlyAction = "End early",
            todayOverviewTitle = "Today",
            streakChip = { "🔥 $it days in a row" },
            metricIntercepted = "Blocked",
            metricSessions = "Sessions",
            metricBrowsed = "Browsed",
            unitCount = "times",
            unitCountOf = { "$it times" },
            unitMin = "min",
            unitMinOf = { "$it min" },
            dailyLimitProgressHint = { _, used, limit ->
                "$used of $limit min used"
            },
            openHostButton = "Open TikTok",
            editRulesButton = "Edit rules  ›",
            sectionBrowseCooldownTitle = "Browse window + cooldown",
            sectionBrowseCooldownSubtitle = "When cooling down, pick a duration each time you open the app. Locks again when time runs out.",
            togglePermanentBlockTitle = "Disable browse window",
            togglePermanentBlockSubtitle = "When on, the browse window is disabled while messages / matches stay reachable.",
            defaultDurationTitle = "Default browse time",
            defaultDurationSubtitle = "How long the browse window lasts. Custom duration sets the picker's per-use cap.",
            minutesLabel = { "$it min" },
            maxCustomDurationLabel = "Custom duration cap",
            cooldownAfterBrowseLabel = "Cooldown duration",
            presetOff = "OFF",

            floatingPillTitle = "Bottom focus pill",
            pillModeLabel = { "Mode: $it" },
            pillModeSubtitle = {
                "Always-on translucent strip at the bottom: live focus state, buzzes every 5 min, countdown in the last 60s. Mode: $it"
            },

            toggleRemindTitle = "Always show focus pill",
            toggleRemindSubtitle = "Shown during focus and cooldown.\nWhen off, only shown during the browse window.",

            sectionDailyLimitTitle = "Daily screen-time limit",
            sectionDailyLimitSubtitle = "Blocks a host entry once cumulative browse minutes hit the cap. Resets at the configured hour daily.",
            toggleDailyLimitTitle = "Enable daily screen-time limit",
            toggleDailyLimitSubtitle = "Two-dimensional cap (minutes + sessions). Best when minutes alone are tricked by short visits.",
            dailyMaxMinutesLabel = "Max daily browse time",
            dailyMaxSessionsLabel = "Max daily sessions",
            sessionsCountLabel = { "$it times" },
            dailyResetHourLabel = "Daily reset time",

            sectionCurfewTitle = "Daily curfew",
            sectionCurfewSubtitle = "Bedtime guard so nighttime doesn't drift into scrolling. Can cross midnight (e.g. 22:00 → 07:00).",
            toggleCurfewTitle = "Enable daily curfew",
            toggleCurfewSubtitle = "Set once and it takes effect every day.",
            curfewStartBtn = { "Start $it" },
            curfewEndBtn = { "End $it" },
            curfewWindowHint = "During curfew: the detail page entry is disabled (no manual cooldown); the bottom pill / overlay buttons still work during the browse window.",
            curfewDialogStartTitle = "Curfew start time",
            curfewDialogEndTitle = "Curfew end time",
            hourLabel = { "$it h" },
            minuteLabel = { "$it min" },

            sectionBottomBarTitle = "Bottom tab blocking",
            sectionBottomBarSubtitle = "Applied during focus session / cooldown only. Not applied during the browse window.",
            toggleHideFriendsTitle = "Hide Friends tab",
            toggleHideFriendsSubtitle = "Tab is removed during focus session / cooldown.",
            toggleHideShopTitle = "Hide Shop tab",
            toggleHideShopSubtitle = "Tab is removed during focus session / cooldown.",
            toggleHidePublishTitle = "Hide Publish tab",
            toggleHidePublishSubtitle = "Tab is removed during focus session / cooldown to discourage impulsive posting.",
            toggleHideInboxTitle = "Hide Inbox tab",
            toggleHideInboxSubtitle = "Tab is removed during focus session / cooldown.",

            sectionOverlayTitle = "Overlay buttons",
            sectionOverlaySubtitle = "Native like / comment / follow / share are replaced during focus session / cooldown / curfew. Not applied during the browse window.",
            toggleAllowFollowTitle = "Allow follow",
            toggleAllowFollowSubtitle = "ON: preserves the host follow button so legit subscribers aren't blocked. Other 3 buttons still apply.",
            toggleMuteTitle = "Mute 'sound off' button",
            toggleMuteSubtitle = "Volume-mute button stays disabled during focus session / cooldown. The bottom pill remains visible for status feedback.",
            toggleShowHintTitle = "Show hint text",
            toggleShowHintSubtitle = "Display the hint inside the overlay panel. The overlay state still syncs in the background.",
            customQuoteLabel = "Custom quote",
            applyAction = "Apply",
            toggleShowQuotaTitle = "Show quota stats",
            toggleShowQuotaSubtitle = "Display today's blocked count and remaining browse time below the overlay panel.",
            defaultQuote = "Stay focused. Don't let the algorithm take you.",

            sectionWeeklyTrendTitle = "Last 7 days · daily browse minutes",
            sectionWeeklyTrendSubtitle = { m, t -> "$m min browsed this week · $t blocked" },
            todayShort = "Today",

            sectionRecentSessionsTitle = "Last 20 sessions",
            sectionRecentSessionsSubtitle = "Includes /process sub-process. Most recent first.",
            noRecentSessions = "No sessions yet",
            sessionDetail = { start, browsed -> "$start · browsed $browsed min" },
            endedEarlyTag = "early",

            sectionAppEntryTitle = "App entry",
            sectionAppEntrySubtitle = "Requires Freeze Service (Settings → Apps & notifications → TikTok Focus → Freeze background service).",
            toggleHideLauncherTitle = "Hide launcher icon",
            toggleHideLauncherSubtitle = "Hide from home screen, but keep accessible from LSPosed. Drop two taps to test after hiding:",
            toggleDiagnosticTitle = "Enable diagnostic entry",
            toggleDiagnosticSubtitle = "Shows the hidden diagnostic console when TikTok Focus is opened from the launcher. When off, authorized users cannot access app-side diagnostics.",
            diagnosticCmdHint = "(dev-only, ignore as a normal user)",

            infoModuleVersion = "APK version",
            infoConfigSyncVersion = "Framework",
            infoHostVersion = "Host",

            clearStatsButton = "Clear blocked & stats…",
            clearStatsDialogTitle = "Clear all blocked & stats?",
            clearStatsDialogBody = "This deletes all block logs, stats and session history. Cannot be undone. Rules, windows and cooldown state are unaffected.",
            clearStatsConfirm = "Confirm",

            confirmAction = "Confirm",
            cancelAction = "Cancel",

            toastEarlyEndFromApp = "Focus ended early",
            toastLauncherHidden = "Launcher hidden (resets after reboot)",
            toastLauncherRestored = "Launcher restored",
            toastStatsCleared = "Blocked & stats cleared",
            toastHostNotFound = "TikTok not found, enable the module in LSPosed first",

            overlayTitle = "TikTok Focus",
            overlayFooterHint = "· Press Back / Home to close ·",

            badgeFocus = "Focus",
            badgeHardcore = "🔴 Hardcore",
            badgeCooldown = "❄ Cooldown",
            badgeCurfew = "🌙 Curfew",
            badgeQuotaFull = "⚠ Quota full",

            overlayBrowseButton = "Enter browse window",
            overlayBrowseCaptionWithCooldown = { b, c -> "${b}m browse + ${c}m cooldown" },
            overlayBrowseCaptionNoCooldown = { "${it}m browse" },
            overlayCooldownButton = { "Cooldown · ${it}m" },
            overlayCooldownCaption = "Auto cooldown per default rule. Unlocks automatically when it ends.",
            overlayCurfewButton = { "Curfew · ${it}m" },
            overlayCurfewCaption = "Cannot enter during curfew. Unlocks automatically at the end time.",
            overlayDailyMinButton = "Today's browse quota used up",
            overlayDailyMinCaption = { "You've reached $it total minutes today. Resets tonight." },
            overlayDailySessButton = "Today's session limit reached",
            overlayDailySessCaption = { a, b -> "Today: $a / $b sessions. Resets tonight." },

            overlayStatIntercepted = { "Blocked $it" },
            overlayStatBrowsedOf = { now, max -> "Quota $now / $max min" },
            overlayStatBrowsed = { "Browsed $it min" },

            toastCooldownWait = { "Cooling down, try again in ${it}m." },
            toastCurfewActive = { "Curfew hours, ends in $it." },
            toastDailyMinFull = "Today's browse quota is used up.",
            toastDailySessFull = "Today's session limit is reached.",
            toastDialogFailed = "Failed to open dialog, entering browse window automatically.",

            pickerTitle = "Pick browse time",
            pickerSubtitle = { min, max -> "Range $min–$max min" },
            pickerQuickChip = { "${it} min" },
            pickerCustomChip = "Custom",
            pickerCustomUnit = "min",
            pickerCancel = "Cancel",
            pickerStart = "Start",

            pillFinalCountdown = { "Focus ended · browsed ${it} min\nCooling down now · back in ~" },
            pillLastMinute = { "⏳ ${it}s left" },
            pillBrowsing = { "✓ Browsing · ${it}m" },

            earlyEndDialogTitle = "End browsing early?",
            earlyEndDialogBodyWithCooldown = { "The app will enter ${it} min cooldown right after." },
            earlyEndDialogBodyNoCooldown = "The app will enter cooldown (permanently blocked) right after.",
            earlyEndKeepBrowsing = "Keep browsing",
            earlyEndLockNow = "End and lock",

            toastBrowseStartWithCooldown = { a, b -> "Browse window started: ${a} min, then $b min cooldown." },
            toastBrowseStartNoCooldown = { "Browse window started: ${it} min." },
            toastBrowseEndedEarly = "Ended early, cooling down",
            toastBrowseRemainingMin = { "${it}m left" },

            mockTopFollowing = "Following",
            mockTopForYou = "For You",
            mockTopSearch = "Search",
            mockNavHome = "Home",
            mockNavFriends = "Friends",
            mockNavShop = "Shop",
            mockNavInbox = "Inbox",
            mockNavProfile = "Me",
        )

        /**
         * The choice comes entirely from `language.resolveIsEnglish(systemLocale)`: if it returns
         * true the result is EN, otherwise ZH, and no other set can come back. Kotlin runs the
         * default argument on every call that leaves it out, so `Locale.getDefault()` is read
         * again each time, and a locale change on the device can change the result of the next
         * call. Passing a Locale explicitly makes the result fixed for that call, which also lets
         * the choice be tested without changing the device's default locale. The result is one of
         * the two shared instances, so two calls that resolve the same way return the same object.
         */
        fun of(language: AppLanguage, systemLocale: Locale = Locale.getDefault()): AppStrings =
            if (language.resolveIsEnglish(systemLocale)) EN else ZH

        /**
         * Ints are written with their plain toString, so 0 gives "0s left" and -3 gives "-3s left"; no
         * clamping happens here.
         */
        fun secondsLeft(seconds: Int): String = "${seconds}s left"

        /**
         * The Chinese counterpart of secondsLeft. It writes the number before a bare "s", as
         * secondsUntilLock does.
         */
        fun secondsRemaining(seconds: Int): String =
            "剩 ${seconds}s"

        /**
         * There is no space between the number and the unit here, so 5 gives "5分". minutesLabel
         * instead puts a space and the full word, giving "5 分钟".
         */
        fun minutesSuffix(minutes: Int): String {
            return "${minutes}分"
        }

        fun breakLabel(remaining: String): String {
            return "放风 $remaining"
        }

        /**
         * The cooldown text comes pre-formatted from the caller, so its wording and language must
         * match this Chinese template.
         */
        fun breakStartedWithLock(minutes: Int, cooldown: String): String {
            return "开始放风 $minutes 分钟，结束后锁定 $cooldown"
        }

        fun breakStartedWithLockEn(minutes: Int, cooldown: String): String {
            return "$minutes min break started ($cooldown lock after)"
        }

        fun browsedMinutesToday(minutes: Int): String {
            return "今日已刷 $minutes 分钟"
        }

        fun tikTokRemainingMinutes(minutes: Int): String {
            return "TikTok 放风剩余 $minutes 分钟"
        }

        fun breakStarted(minutes: Int): String {
            return "$minutes min break started"
        }

        fun breakStartedMinutes(minutes: Int)
            = "开始放风 ${minutes} 分钟"

        fun breakRemainingMinutes(minutes: Int)
            = "$minutes min left in TikTok break"

        /**
         * The when has no else branch, so it compiles only while these three branches cover every
         * FloatingPillMode value. A new mode needs a branch here and in the three sibling pill-mode
         * functions.
         */
        fun pillModeName(mode: FloatingPillMode): String {
            return when (mode) {
                FloatingPillMode.LAST_MINUTE -> "Last 1 min"
                FloatingPillMode.ALWAYS -> "Always"
                FloatingPillMode.OFF -> "Hidden"
            }
        }

        fun pillModeNameCn(mode: FloatingPillMode): String {
            return when (mode) {
                FloatingPillMode.LAST_MINUTE -> "仅最后 1 分钟"
                FloatingPillMode.ALWAYS -> "全程显示"
                FloatingPillMode.OFF -> "不显示"
            }
        }

        fun pillModeDescription(mode: FloatingPillMode): String {
            return when (mode) {
                FloatingPillMode.LAST_MINUTE -> "Unobstructed browsing until the final 60 seconds"
                FloatingPillMode.ALWAYS -> "Always show remaining time in top-right; tap to lock early"
                FloatingPillMode.OFF -> "Zero overlay while browsing; auto-locks when time expires"
            }
        }

        fun pillModeDescriptionCn(mode: FloatingPillMode): String {
            return when (mode) {
                FloatingPillMode.LAST_MINUTE -> "平时完全无遮挡，最后 60 秒浮现极小倒计时"
                FloatingPillMode.ALWAYS -> "放风期间始终在右上角显示剩余时间，点击可提前结束"
                FloatingPillMode.OFF -> "放风期间画面零悬浮，到点自动恢复黑屏"
            }
        }

        fun breakRemaining(remaining: String): String {
            return "正在放风：剩余 $remaining"
        }

        fun weeklyBlocked(blocked: Int, minutes: Int): String {
            return "本周累计拦截 $blocked 次，共放风 $minutes 分钟（纯本地数据）"
        }

        fun todayBlocked(blocked: Int): String {
            return "今日已拦截 $blocked 次"
        }

        fun curfewRemaining(remaining: String): String {
            return "夜间/专注宵禁中（$remaining）"
        }

        fun cooldownRemaining(remaining: String): String {
            return "冷静期还剩 $remaining，先专注一会儿吧"
        }

        fun curfewNow(window: String): String {
            return "当前处于宵禁时段（$window）"
        }

        fun defaultBreakThenLock(minutes: Int, cooldown: String): String {
            return "默认放风 $minutes 分钟，结束后锁定 $cooldown"
        }

        fun defaultBreakAutoClear(minutes: Int): String {
            return "默认放风 $minutes 分钟，到点自动恢复遮罩"
        }

        fun defaultBreakThenLockCn(minutes: Int, cooldown: String): String {
            return "默认 $minutes 分钟，结束后锁定 $cooldown"
        }

        fun defaultBreakAutoLock(minutes: Int): String {
            return "默认 $minutes 分钟，到点自动恢复黑屏"
        }

        fun cooldownLabel(remaining: String): String {
            return "冷静期 $remaining"
        }

        /**
         * Segments are appended in a fixed order: the base text, then the cooldown clause, then the
         * quota on a new line. Each null argument drops its segment. For example, cooldown "30 分钟" and
         * remaining 15 give the base text, then "，结束后强制锁定 30 分钟", then "\n今日剩余额度：15 分钟". With both
         * arguments null, only the base text is returned.
         */
        fun autoLockSummary(cooldown: String?, remaining: Int?): String {
            val builder = StringBuilder("到点自动恢复黑屏")
            if (cooldown != null) {
                builder.append("，结束后强制锁定 $cooldown")
            }
            if (remaining != null) {
                builder.append("\n今日剩余额度：${remaining} 分钟")
            }
            return builder.toString()
        }

        /**
         * This mirrors autoLockSummary in English with the same segment order. For example, cooldown
         * "5 min" with remaining null gives "Auto-locks when time expires, followed by 5 min lock".
         * The quota always goes on its own line after a newline.
         */
        fun autoLockSummaryEn(cooldown: String?, remaining: Int?): String {
            val builder = StringBuilder("Auto-locks when time expires")
            if (cooldown != null) {
                builder.append(", followed by $cooldown lock")
            }
            if (remaining != null) {
                builder.append("\nRemaining today: $remaining min")
            }
            return builder.toString()
        }

        fun activeInTikTok(version: String): String {
            return "Active in TikTok $version"
        }

        fun activeInjected(version: String): String {
            return "模块已激活并注入 TikTok $version"
        }

        fun enableHookHint(target: String): String {
            return "Enable TikTok ($target) in LSPosed and open it once"
        }

        fun enableHookHintCn(target: String): String {
            return "请在 LSPosed 勾选 TikTok（$target）并打开一次"
        }

        fun minutesText(minutes: Int): String {
            return "$minutes min"
        }

        fun minutesLabel(minutes: Int) = "$minutes 分钟"
        fun curfewLabel(remaining: String)
            = "宵禁中（$remaining）"
        fun streakDays(days: Int) = "连续 $days 天"

        /**
         * Two literals are joined with +. The trailing space on the first literal is what separates
         * the text from the cooldown value.
         */
        fun confirmBreakBody(cooldown: String): String
            = "确认后立刻恢复纯黑屏蔽，并进入 " +
                "$cooldown 冷静期。"

        fun curfewActive(window: String): String {
            return "Curfew active ($window)"
        }

        fun curfewStatus(window: String): String {
            return "Curfew ($window)"
        }

        fun breakPlanOption(minutes: Int): String {
            return "Default $minutes min, auto-lock when done"
        }

        fun defaultBreakThenLockEn(minutes: Int, cooldown: String): String {
            return "Default $minutes min, then $cooldown lock"
        }

        fun breakPlanAutoClear(minutes: Int): String {
            return "Default $minutes min break, auto-lock when done"
        }

        fun startedAt(timestamp: String): String {
            return "开始 $timestamp"
        }

        fun endedAt(timestamp: String): String {
            return "结束 $timestamp"
        }

        fun timesSuffix(times: Int): String {
            return "$times 次"
        }

        /**
         * This uses toString with no locale grouping, so 1234 gives "1234" rather than "1,234".
         */
        fun countText(count: Int): String {
            return count.toString()
        }

        fun hourLabel(hour: Int): String {
            return "Hour: $hour"
        }

        fun hourLabelCn(hour: Int): String {
            return "小时：$hour"
        }

        fun dailyCapSummary(minutes: Int, breaks: Int, reset: String): String {
            return "Daily cap: up to $minutes min or $breaks breaks (resets at $reset)"
        }

        fun dailyCapSummaryCn(minutes: Int, breaks: Int, reset: String): String {
            return "每日限额已开启：每天最多 $minutes 分钟或 $breaks 次（凌晨 $reset 重置）"
        }

        fun resetsTomorrow(reset: String): String {
            return "Resets tomorrow at $reset"
        }

        /**
         * The %02d pattern pads to at least two digits, so 5 gives "Minute: 05". Longer values are not
         * truncated: 123 gives "Minute: 123". Locale.US keeps the digits ASCII whatever the device
         * locale is.
         */
        fun minuteLabel(minute: Int): String {
            return "Minute: " + String.format(Locale.US, "%02d", minute)
        }

        /**
         * The Chinese label uses the same padding and Locale.US formatting as minuteLabel, so both
         * languages show identical digits.
         */
        fun minuteLabelCn(minute: Int): String {
            return "分钟：" + String.format(Locale.US, "%02d", minute)
        }

        fun startLabel(time: String): String {
            return "Start $time"
        }

        fun endLabel(time: String): String {
            return "End $time"
        }

        fun blockedWeekly(blocked: Int, minutes: Int): String {
            return "$blocked feeds blocked, $minutes min browsed this week (local only)"
        }

        fun breakActive(remaining: String): String {
            return "Break active: $remaining left"
        }

        fun cooldownLock(remaining: String): String {
            return "Cooldown lock: $remaining left"
        }

        fun cooldownLockCn(remaining: String): String {
            return "冷静期锁定中：剩余 $remaining"
        }

        fun breakPlanWithLock(minutes: Int, cooldown: String): String {
            return "Default $minutes min break, then $cooldown lock"
        }

        fun lockingInSeconds(remaining: Int): String {
            return "Locking ${remaining}s"
        }

        fun breakActionHint(duration: String): String {
            return "Locks the home feed immediately, starting a $duration cooldown."
        }

        /**
         * Only exactly 1 takes the singular wording. Any other value, including 0, falls through to
         * the interpolated form, so 0 gives "0-day streak".
         */
        fun streakDaysEn(days: Int): String {
            return if (days == 1) "1-day streak" else "$days-day streak"
        }

        /**
         * The result holds only a slash and the limit, so 3 gives "/ 3". The count it is paired with
         * has to be produced by a separate call.
         */
        fun slashBreaks(breaks: Int): String {
            return "/ $breaks"
        }

        fun slashBreaksCn(breaks: Int): String {
            return "/ $breaks 次"
        }

        /**
         * The English form writes "m" with no space, giving "/ 45m". slashMinutesCn writes "/ 45 分"
         * with a space.
         */
        fun slashMinutes(minutes: Int): String {
            return "/ ${minutes}m"
        }

        fun slashMinutesCn(minutes: Int): String {
            return "/ $minutes 分"
        }

        /**
         * Both values are printed as given; no difference or percentage is computed here.
         */
        fun plannedVsActual(planned: Int, actual: Int): String {
            return "Planned $planned min, actual $actual min"
        }

        fun plannedVsActualCn(planned: Int, actual: Int): String {
            return "计划 $planned 分钟，实际 $actual 分钟"
        }

        fun blockedToday(count: Int): String {
            return "$count blocked today"
        }

        fun breaksUsed(used: Int, limit: Int): String {
            return "Used $used / $limit breaks today"
        }

        fun browsedToday(minutes: Int): String {
            return "${minutes}m browsed today"
        }

        /**
         * There are no spaces around the slash, so 12 and 30 give "12/30m browsed". The Chinese
         * browsedMinutesText spaces it out as "今日已刷 12 / 30 分钟".
         */
        fun browsedRatio(minutes: Int, max: Int): String {
            return "$minutes/${max}m browsed"
        }

        fun minuteShort(minutes: Int): String {
            return "${minutes}m"
        }

        fun releaseLabel(duration: String): String {
            return "Break $duration"
        }

        fun cooldownActive(remaining: String): String {
            return "Cooldown active ($remaining left). Stay focused!"
        }

        fun curfewNowEn(remaining: String): String {
            return "Curfew active ($remaining)"
        }

        fun browsedMinutesText(minutes: Int, max: Int): String {
            return "今日已刷 $minutes / $max 分钟"
        }

        fun breaksUsedToday(used: Int, limit: Int): String {
            return "今日已放风 $used / $limit 次"
        }

        fun resetsAt(timestamp: String): String {
            return "次日 $timestamp 自动重置配额"
        }

        /**
         * This is the Chinese counterpart of lockingInSeconds and takes the same whole-second count.
         */
        fun secondsUntilLock(seconds: Int): String = "即将锁定 ${seconds}s"

        fun cooldownButton(remaining: String): String {
            return "Cooldown $remaining"
        }
    }
}

/**
 * Type of a one-argument text. The lambdas capture isEnglish and only concatenate the argument, so
 * callers must format values themselves, such as a remaining time or a day count. Several values
 * of this type ignore the argument entirely, for example stateCooldown.
 */
typealias LocalizedText = (Any) -> String

/**
 * Type of a two-argument text, such as used and limit in overlayDailySessCaption or minutes and
 * intercepts in sessionDetail. Some values, for example pickerSubtitle and
 * sectionWeeklyTrendSubtitle, read only the first argument and ignore the second.
 */
typealias LocalizedTextWithArg = (Any, Any) -> String

/**
 * Type of the daily-cap hint, taking the enabled flag, the minute limit and the session limit in
 * that order, as dailyLimitProgressHint reads them. A limit of zero or less counts as not set.
 */
typealias ProgressHintText = (Boolean, Int, Int) -> String

/**
 * Chooses between the two translations. Used in parameter defaults, so each call runs once per
 * constructed AppStrings, and the returned text does not change if the language changes later.
 */
private fun tr(isEnglish: Boolean, zh: String, en: String): String =
    if (isEnglish) en else zh
