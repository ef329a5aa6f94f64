/*
 * Builds user-visible text by interpolating call arguments into fixed English or Chinese
 * templates, with one function per message. The functions are pure and keep no state, so they can
 * be called in any order from any thread. The caller picks the language by choosing which function
 * to call. Most messages have an English and a Chinese form, but the suffixes are not consistent:
 * a Chinese form may carry Cn, an English form may carry En, or neither may carry a suffix.
 * Durations and times passed as String arrive already formatted and are inserted unchanged.
 */
package io.github.drasavan.tiktokfocus.core.i18n

import io.github.drasavan.tiktokfocus.core.model.FloatingPillMode
import java.util.Locale

/**
 * English and Chinese user-visible strings that are built from arguments.
 */
@Suppress("TooManyFunctions")
object AppStrings {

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
