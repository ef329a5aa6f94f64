/*
 * Holds the app's user-facing texts, each resolved to Chinese or English from the single isEnglish
 * flag given when an AppStrings is built. Fixed texts are chosen once at construction through the
 * private tr helper. Texts that need runtime values are stored as functions (the three typealiases
 * at the end); they read the captured flag on every call and splice in values the caller passes,
 * mostly already formatted as strings. resolveQuote turns a stored quote setting into the text to
 * display, falling back to the language's default quote. The flag is the only shared state, and no
 * call order is required.
 */
package io.github.drasavan.tiktokfocus.core.i18n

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
            "未命中专属规则 · 浏览 ${cooldown.replace("分钟", "").replace("min", "")} 分钟 · 次×3"
        } else {
            // The English branch keeps only the digits of the formatted cooldown. For example, "15
            // 分钟" and "15min" both become "15". The Chinese branch instead strips the two unit
            // words and keeps whatever else is left. The second lambda argument is ignored in both
            // branches.
            val cooldownNumber = cooldown.filter { it.isDigit() }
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

}

/**
 * Type of a one-argument text. The lambdas capture isEnglish and only concatenate the argument, so
 * callers must format values themselves, such as a remaining time or a day count. Several values
 * of this type ignore the argument entirely, for example stateCooldown.
 */
typealias LocalizedText = (String) -> String

/**
 * Type of a two-argument text, such as used and limit in overlayDailySessCaption or minutes and
 * intercepts in sessionDetail. Some values, for example pickerSubtitle and
 * sectionWeeklyTrendSubtitle, read only the first argument and ignore the second.
 */
typealias LocalizedTextWithArg = (String, String) -> String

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
