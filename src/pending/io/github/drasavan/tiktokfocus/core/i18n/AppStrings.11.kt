/*
 * Holds every piece of user-facing text for the module's screens, overlays, toasts and indicator
 * pill in two complete sets, one Chinese and one English. Plain labels are stored as strings, and
 * text with numbers in it is stored as a c_2, e_2 or f_2 value built from a lambda that takes one
 * or two values. Callers use `of` to choose a set once, based on the saved language and the device
 * locale, and then read fields from that one object. Neither set changes after it is built, so a
 * language switch only means calling `of` again and reading the other set.
 */
package io.github.drasavan.tiktokfocus.core.i18n

import C1.c_2
import C1.e_2
import C1.f_2
import io.github.drasavan.tiktokfocus.core.model.AppLanguage
import java.util.Locale

/**
 * Every constructor parameter is required and has no default value, so a new field must be filled
 * in for both ZH and EN or the companion object will not compile. Fields typed String are used as
 * they are. Fields typed c_2 are built from a lambda with one implicit `it`, and fields typed e_2
 * or f_2 from a lambda with two named values, so callers pass in the numbers or labels to get the
 * final text. Some fields come in pairs, a bare unit and a formatted one, such as unitCount and
 * unitCountOf: the bare one labels a value shown elsewhere, and the other puts the value into the
 * text.
 */
data class AppStrings(
    val isEnglish: Boolean,
    val topBarTitles: List<String>,

    // ── 底部导航 ──
    val navFocus: String,
    val navRules: String,
    val navInsights: String,

    // ── 界面语言切换（设置区首行）──
    val languageTitle: String,
    val languageSubtitle: String,
    val languageSystem: String,
    val languageZh: String,
    val languageEn: String,

    // ── 状态栏 ──
    val notDetected: String,
    val moduleActiveTitle: c_2,
    val moduleWaitingTitle: String,
    val moduleActiveSubtitle: String,
    val moduleWaitingSubtitle: c_2,

    // ── Focus 主控卡 ──
    val masterCardTitle: String,
    val masterActiveDesc: String,
    val masterPausedDesc: String,
    val statePaused: String,
    val stateBrowsing: c_2,
    val stateCooldown: c_2,
    val stateCurfew: c_2,
    val stateDailyQuotaExhausted: String,
    val stateHardcore: String,
    val stateDefaultRule: e_2,
    val stateDefaultRuleNoCooldown: c_2,

    // 浏览窗提前结束
    val endEarlyAction: String,

    // ── 本日总览条 ──
    val todayOverviewTitle: String,
    val streakChip: c_2,
    val metricIntercepted: String,
    val metricSessions: String,
    val metricBrowsed: String,
    val unitCount: String,            // 次 / times（不带数字）
    val unitCountOf: c_2,             // x 次 / x times（带数字）
    val unitMin: String,              // 分 / m（不带数字）
    val unitMinOf: c_2,               // x 分 / x m（带数字）
    val dailyLimitProgressHint: f_2,

    // ── 第 1 张功能卡片（拦截规则）──
    val openHostButton: String,
    val editRulesButton: String,

    // ── 拦截规则矩阵 ──
    val sectionBrowseCooldownTitle: String,
    val sectionBrowseCooldownSubtitle: String,
    val togglePermanentBlockTitle: String,
    val togglePermanentBlockSubtitle: String,
    val defaultDurationTitle: String,
    val defaultDurationSubtitle: String,
    val minutesLabel: c_2,
    val maxCustomDurationLabel: String,
    val cooldownAfterBrowseLabel: String,
    val presetOff: String,

    // ── 底部拦截指示条 ──
    val floatingPillTitle: String,
    val pillModeLabel: c_2,
    val pillModeSubtitle: c_2,    // $0 = 当前拦截指示条模式名（仅用于描述文案）

    val toggleRemindTitle: String,
    val toggleRemindSubtitle: String,

    // ── 每日总时长上限 ──
    val sectionDailyLimitTitle: String,
    val sectionDailyLimitSubtitle: String,
    val toggleDailyLimitTitle: String,
    val toggleDailyLimitSubtitle: String,
    val dailyMaxMinutesLabel: String,
    val dailyMaxSessionsLabel: String,
    val sessionsCountLabel: c_2,     // arg=x 次 由数字直接拼
    val dailyResetHourLabel: String,

    // ── 每日宵禁 ──
    val sectionCurfewTitle: String,
    val sectionCurfewSubtitle: String,
    val toggleCurfewTitle: String,
    val toggleCurfewSubtitle: String,
    val curfewStartBtn: c_2,
    val curfewEndBtn: c_2,
    val curfewWindowHint: String,
    val curfewDialogStartTitle: String,
    val curfewDialogEndTitle: String,
    val hourLabel: c_2,              // $0 = 时
    val minuteLabel: c_2,            // $0 = 分

    // ── 底部 Tab 屏蔽 ──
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

    // ── 视频卡片浮窗 ──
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

    // ── 最近 7 天分钟趋势 ──
    val sectionWeeklyTrendTitle: String,
    val sectionWeeklyTrendSubtitle: e_2,
    val todayShort: String,

    // ── 最近 20 条会话 ──
    val sectionRecentSessionsTitle: String,
    val sectionRecentSessionsSubtitle: String,
    val noRecentSessions: String,
    val sessionDetail: e_2,
    val endedEarlyTag: String,

    // ── 应用入口 ──
    val sectionAppEntryTitle: String,
    val sectionAppEntrySubtitle: String,

    val toggleHideLauncherTitle: String,
    val toggleHideLauncherSubtitle: String,
    val toggleDiagnosticTitle: String,
    val toggleDiagnosticSubtitle: String,
    val diagnosticCmdHint: String,

    // ── 关于 ──
    val infoModuleVersion: String,
    val infoConfigSyncVersion: String,
    val infoHostVersion: String,

    // 清空
    val clearStatsButton: String,
    val clearStatsDialogTitle: String,
    val clearStatsDialogBody: String,
    val clearStatsConfirm: String,

    val confirmAction: String,
    val cancelAction: String,

    // Toast
    val toastEarlyEndFromApp: String,
    val toastLauncherHidden: String,
    val toastLauncherRestored: String,
    val toastStatsCleared: String,
    val toastHostNotFound: String,

    // ── Overlay UI ──
    val overlayTitle: String,
    val overlayFooterHint: String,

    // 状态徽标文案
    val badgeFocus: String,
    val badgeHardcore: String,
    val badgeCooldown: String,
    val badgeCurfew: String,
    val badgeQuotaFull: String,

    // 主按钮：浏览窗
    val overlayBrowseButton: String,
    val overlayBrowseCaptionWithCooldown: e_2,
    val overlayBrowseCaptionNoCooldown: c_2,
    val overlayCooldownButton: c_2,
    val overlayCooldownCaption: String,
    val overlayCurfewButton: c_2,
    val overlayCurfewCaption: String,
    val overlayDailyMinButton: String,
    val overlayDailyMinCaption: c_2,
    val overlayDailySessButton: String,
    val overlayDailySessCaption: e_2,

    // 统计条
    val overlayStatIntercepted: c_2,
    val overlayStatBrowsedOf: e_2,
    val overlayStatBrowsed: c_2,

    // Toast 文案
    val toastCooldownWait: c_2,
    val toastCurfewActive: c_2,
    val toastDailyMinFull: String,
    val toastDailySessFull: String,
    val toastDialogFailed: String,

    // 自定义时长选择器
    val pickerTitle: String,
    val pickerSubtitle: e_2,
    val pickerQuickChip: c_2,
    val pickerCustomChip: String,
    val pickerCustomUnit: String,
    val pickerCancel: String,
    val pickerStart: String,

    // 提醒模式
    val pillFinalCountdown: c_2,
    val pillLastMinute: c_2,
    val pillBrowsing: c_2,

    // 浏览窗内"提前结束"确认对话框
    val earlyEndDialogTitle: String,
    val earlyEndDialogBodyWithCooldown: c_2,
    val earlyEndDialogBodyNoCooldown: String,
    val earlyEndKeepBrowsing: String,
    val earlyEndLockNow: String,

    // 浏览模式覆盖层的浏览窗状态 + 结束挡板
    val toastBrowseStartWithCooldown: e_2,
    val toastBrowseStartNoCooldown: c_2,
    val toastBrowseEndedEarly: String,
    val toastBrowseRemainingMin: c_2,

    // ── Mock 宿主文案 ──
    val mockTopFollowing: String,
    val mockTopForYou: String,
    val mockTopSearch: String,
    val mockNavHome: String,
    val mockNavFriends: String,
    val mockNavShop: String,
    val mockNavInbox: String,
    val mockNavProfile: String,
) {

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
            moduleActiveTitle = c_2 { "模块已激活 (LSPosed v$it)" },
            moduleWaitingTitle = "等待激活（需宿主）",
            moduleActiveSubtitle = "守护功能运行中，与 LSPosed 状态联动",
            moduleWaitingSubtitle = c_2 { "在 LSPosed 中勾选模块并重启目标应用后即可生效（当前 v$it）" },
            masterCardTitle = "Focus 拦截",
            masterActiveDesc = "拦截器生效中（规则即时生效，无需重启宿主）",
            masterPausedDesc = "已暂停：规则已保存，但不会拦截（无需重新进入系统）",
            statePaused = "[模块已暂停] 无拦截",
            stateBrowsing = c_2 { "[浏览窗口] 剩余 $it 分钟" },
            stateCooldown = c_2 { "[冷却] 剩余 $it 分钟" },
            stateCurfew = c_2 { "[宵禁] 剩余 $it 分钟" },
            stateDailyQuotaExhausted = "[额度已用完] 今天的额度已用尽",
            stateHardcore = "[Hardcore] 永久锁屏",
            stateDefaultRule = e_2 { a, b -> "[默认规则] $a 分钟浏览 + $b 分钟冷却" },
            stateDefaultRuleNoCooldown = c_2 { "[默认规则] $it 分钟浏览" },
            endEarlyAction = "提前结束",
            todayOverviewTitle = "本日数据",
            streakChip = c_2 { "🔥 连续 $it 天" },
            metricIntercepted = "拦截",
            metricSessions = "浏览次数",
            metricBrowsed = "已浏览",
            unitCount = "次",
            unitCountOf = c_2 { "$it 次" },
            unitMin = "分",
            unitMinOf = c_2 { "$it 分" },
            dailyLimitProgressHint = f_2 { used, limit ->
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
            minutesLabel = c_2 { "$it 分钟" },
            maxCustomDurationLabel = "自定义时长上限",
            cooldownAfterBrowseLabel = "冷却时长",
            presetOff = "OFF",

            floatingPillTitle = "底部拦截指示条",
            pillModeLabel = c_2 { "模式：$it" },
            pillModeSubtitle = c_2 {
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
            sessionsCountLabel = c_2 { "$it 次" },
            dailyResetHourLabel = "每日重置时间",

            sectionCurfewTitle = "每日宵禁",
            sectionCurfewSubtitle = "时段保护，避免过度浏览影响睡眠。可跨零点（如 22:00 → 07:00）。",
            toggleCurfewTitle = "启用每日宵禁",
            toggleCurfewSubtitle = "一次设置，每天自动生效。",
            curfewStartBtn = c_2 { "开始 $it" },
            curfewEndBtn = c_2 { "结束 $it" },
            curfewWindowHint = "宵禁时段生效中：宿主详情页入口会被禁用，无法手动冷却；底部指示条/浮层按钮在浏览窗内仍可用。",
            curfewDialogStartTitle = "宵禁开始时间",
            curfewDialogEndTitle = "宵禁结束时间",
            hourLabel = c_2 { "$it 时" },
            minuteLabel = c_2 { "$it 分" },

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
            sectionWeeklyTrendSubtitle = e_2 { m, t -> "本周共浏览 $m 分钟 · 拦截 $t 次" },
            todayShort = "今",

            sectionRecentSessionsTitle = "最近 20 条会话",
            sectionRecentSessionsSubtitle = "含 /process 子进程的会话。按开始时间倒序。",
            noRecentSessions = "暂无会话记录",
            sessionDetail = e_2 { start, browsed -> "$start · 已浏览 $browsed 分" },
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
            overlayBrowseCaptionWithCooldown = e_2 { b, c -> "$b 分钟浏览 + $c 分钟冷却" },
            overlayBrowseCaptionNoCooldown = c_2 { "$it 分钟浏览" },
            overlayCooldownButton = c_2 { "冷却中 · $it 分钟" },
            overlayCooldownCaption = "默认规则自动冷却，到期自动解锁。",
            overlayCurfewButton = c_2 { "宵禁中 · $it 分钟" },
            overlayCurfewCaption = "宵禁时段不可进入；到时自动解除。",
            overlayDailyMinButton = "今日浏览额度已用完",
            overlayDailyMinCaption = c_2 { "累计 $it 分钟已达上限。次日凌晨自动恢复。" },
            overlayDailySessButton = "今日进入次数已用完",
            overlayDailySessCaption = e_2 { a, b -> "今日已进入 $a / $b 次。次日凌晨自动恢复。" },

            overlayStatIntercepted = c_2 { "已拦截 $it" },
            overlayStatBrowsedOf = e_2 { now, max -> "浏览额度 $now / $max 分" },
            overlayStatBrowsed = c_2 { "已浏览 $it 分" },

            toastCooldownWait = c_2 { "冷却中，请 $it 分钟后使用。" },
            toastCurfewActive = c_2 { "宵禁时段，$it 后解除。" },
            toastDailyMinFull = "今日浏览额度已用完，明日再来。",
            toastDailySessFull = "今日进入次数已用完。",
            toastDialogFailed = "对话框打开失败，已自动进入浏览窗口。",

            pickerTitle = "选择浏览时长",
            pickerSubtitle = e_2 { min, max -> "范围 $min–$max 分钟" },
            pickerQuickChip = c_2 { "$it 分钟" },
            pickerCustomChip = "自定义",
            pickerCustomUnit = "分",
            pickerCancel = "取消",
            pickerStart = "开始",

            pillFinalCountdown = c_2 { "专注提前结束 · 浏览 $it 分\n进入冷却中 · 稍后回来 ~" },
            pillLastMinute = c_2 { "⏳ 还剩 $it 秒" },
            pillBrowsing = c_2 { "✓ 浏览中 · 已 $it 分" },

            earlyEndDialogTitle = "确定要现在结束浏览吗？",
            earlyEndDialogBodyWithCooldown = c_2 { "结束后会立刻进入 $it 分钟冷却。" },
            earlyEndDialogBodyNoCooldown = "结束后立刻锁屏冷却。",
            earlyEndKeepBrowsing = "继续浏览",
            earlyEndLockNow = "结束并锁屏",

            toastBrowseStartWithCooldown = e_2 { a, b -> "开始浏览窗口：${a} 分钟，结束后进入 $b 分钟冷却。" },
            toastBrowseStartNoCooldown = c_2 { "开始浏览窗口：$it 分钟。" },
            toastBrowseEndedEarly = "已提前结束，进入冷却中",
            toastBrowseRemainingMin = c_2 { "剩 $it 分" },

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
            moduleActiveTitle = c_2 { "Active (LSPosed v$it)" },
            moduleWaitingTitle = "Waiting for hooks",
            moduleActiveSubtitle = "Focus guard running, linked with LSPosed",
            moduleWaitingSubtitle = c_2 { "Enable the module in LSPosed, then restart the target app (v$it)" },
            masterCardTitle = "Focus blocking",
            masterActiveDesc = "Active (rules apply instantly, no need to restart the host)",
            masterPausedDesc = "Paused: rules saved, but nothing is blocked (no reinstall needed)",
            statePaused = "[Module paused] no blocking",
            stateBrowsing = c_2 { "[Browsing window] $it min left" },
            stateCooldown = c_2 { "[Cooldown] $it min left" },
            stateCurfew = c_2 { "[Curfew] $it min left" },
            stateDailyQuotaExhausted = "[Quota used up] today's quota is exhausted",
            stateHardcore = "[Hardcore] permanently locked",
            stateDefaultRule = e_2 { a, b -> "[Default rule] ${a}m browse + ${b}m cooldown" },
            stateDefaultRuleNoCooldown = c_2 { "[Default rule] ${it}m browse" },
            endEarlyAction = "End early",
            todayOverviewTitle = "Today",
            streakChip = c_2 { "🔥 $it days in a row" },
            metricIntercepted = "Blocked",
            metricSessions = "Sessions",
            metricBrowsed = "Browsed",
            unitCount = "times",
            unitCountOf = c_2 { "$it times" },
            unitMin = "min",
            unitMinOf = c_2 { "$it min" },
            dailyLimitProgressHint = f_2 { used, limit ->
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
            minutesLabel = c_2 { "$it min" },
            maxCustomDurationLabel = "Custom duration cap",
            cooldownAfterBrowseLabel = "Cooldown duration",
            presetOff = "OFF",

            floatingPillTitle = "Bottom focus pill",
            pillModeLabel = c_2 { "Mode: $it" },
            pillModeSubtitle = c_2 {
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
            sessionsCountLabel = c_2 { "$it times" },
            dailyResetHourLabel = "Daily reset time",

            sectionCurfewTitle = "Daily curfew",
            sectionCurfewSubtitle = "Bedtime guard so nighttime doesn't drift into scrolling. Can cross midnight (e.g. 22:00 → 07:00).",
            toggleCurfewTitle = "Enable daily curfew",
            toggleCurfewSubtitle = "Set once and it takes effect every day.",
            curfewStartBtn = c_2 { "Start $it" },
            curfewEndBtn = c_2 { "End $it" },
            curfewWindowHint = "During curfew: the detail page entry is disabled (no manual cooldown); the bottom pill / overlay buttons still work during the browse window.",
            curfewDialogStartTitle = "Curfew start time",
            curfewDialogEndTitle = "Curfew end time",
            hourLabel = c_2 { "$it h" },
            minuteLabel = c_2 { "$it min" },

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
            sectionWeeklyTrendSubtitle = e_2 { m, t -> "$m min browsed this week · $t blocked" },
            todayShort = "Today",

            sectionRecentSessionsTitle = "Last 20 sessions",
            sectionRecentSessionsSubtitle = "Includes /process sub-process. Most recent first.",
            noRecentSessions = "No sessions yet",
            sessionDetail = e_2 { start, browsed -> "$start · browsed $browsed min" },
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
            overlayBrowseCaptionWithCooldown = e_2 { b, c -> "${b}m browse + ${c}m cooldown" },
            overlayBrowseCaptionNoCooldown = c_2 { "${it}m browse" },
            overlayCooldownButton = c_2 { "Cooldown · ${it}m" },
            overlayCooldownCaption = "Auto cooldown per default rule. Unlocks automatically when it ends.",
            overlayCurfewButton = c_2 { "Curfew · ${it}m" },
            overlayCurfewCaption = "Cannot enter during curfew. Unlocks automatically at the end time.",
            overlayDailyMinButton = "Today's browse quota used up",
            overlayDailyMinCaption = c_2 { "You've reached $it total minutes today. Resets tonight." },
            overlayDailySessButton = "Today's session limit reached",
            overlayDailySessCaption = e_2 { a, b -> "Today: $a / $b sessions. Resets tonight." },

            overlayStatIntercepted = c_2 { "Blocked $it" },
            overlayStatBrowsedOf = e_2 { now, max -> "Quota $now / $max min" },
            overlayStatBrowsed = c_2 { "Browsed $it min" },

            toastCooldownWait = c_2 { "Cooling down, try again in ${it}m." },
            toastCurfewActive = c_2 { "Curfew hours, ends in $it." },
            toastDailyMinFull = "Today's browse quota is used up.",
            toastDailySessFull = "Today's session limit is reached.",
            toastDialogFailed = "Failed to open dialog, entering browse window automatically.",

            pickerTitle = "Pick browse time",
            pickerSubtitle = e_2 { min, max -> "Range $min–$max min" },
            pickerQuickChip = c_2 { "${it} min" },
            pickerCustomChip = "Custom",
            pickerCustomUnit = "min",
            pickerCancel = "Cancel",
            pickerStart = "Start",

            pillFinalCountdown = c_2 { "Focus ended · browsed ${it} min\nCooling down now · back in ~" },
            pillLastMinute = c_2 { "⏳ ${it}s left" },
            pillBrowsing = c_2 { "✓ Browsing · ${it}m" },

            earlyEndDialogTitle = "End browsing early?",
            earlyEndDialogBodyWithCooldown = c_2 { "The app will enter ${it} min cooldown right after." },
            earlyEndDialogBodyNoCooldown = "The app will enter cooldown (permanently blocked) right after.",
            earlyEndKeepBrowsing = "Keep browsing",
            earlyEndLockNow = "End and lock",

            toastBrowseStartWithCooldown = e_2 { a, b -> "Browse window started: ${a} min, then $b min cooldown." },
            toastBrowseStartNoCooldown = c_2 { "Browse window started: ${it} min." },
            toastBrowseEndedEarly = "Ended early, cooling down",
            toastBrowseRemainingMin = c_2 { "${it}m left" },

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
    }
}
