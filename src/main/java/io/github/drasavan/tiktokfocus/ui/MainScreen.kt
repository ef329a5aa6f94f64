/*
 * Renders the module's settings app in Compose. MainScreen takes the current config, the usage
 * summary, the gate decision and a wall-clock time from its caller, and lays out a Scaffold whose
 * LazyColumn content switches on the selected tab index. No control keeps its own copy of a
 * setting: each one hands a copied ModuleConfig to onConfigChange, and the new config comes back
 * in as a parameter. Tab changes and the Focus switches go through MainScreenAction and
 * MainScreenCallback to the top-level functions below. StatusCard, DailyLimitSection,
 * UsageSections and MinuteChips are private building blocks. MinuteChips also serves session
 * counts and reset hours, not only minutes.
 */
package io.github.drasavan.tiktokfocus.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.drasavan.tiktokfocus.BuildConfig
import io.github.drasavan.tiktokfocus.core.i18n.AppStrings
import io.github.drasavan.tiktokfocus.core.logic.DisciplineEngine
import io.github.drasavan.tiktokfocus.core.logic.TimeFormatter
import io.github.drasavan.tiktokfocus.core.model.AppLanguage
import io.github.drasavan.tiktokfocus.core.model.BlockReason
import io.github.drasavan.tiktokfocus.core.model.FloatingPillMode
import io.github.drasavan.tiktokfocus.core.model.GateDecision
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig
import io.github.drasavan.tiktokfocus.core.model.UsageSummary
import io.github.drasavan.tiktokfocus.hook.IconSupplier
import io.github.drasavan.tiktokfocus.ui.components.AppIcons
import io.github.drasavan.tiktokfocus.ui.screens.BottomBarSectionContent
import io.github.drasavan.tiktokfocus.ui.screens.CurfewSectionContent
import io.github.drasavan.tiktokfocus.ui.screens.RulesTabOverlaySection
import io.github.drasavan.tiktokfocus.ui.screens.SectionCard
import io.github.drasavan.tiktokfocus.ui.screens.SwitchRow
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The settings screen in three tabs (Focus, Rules, Insights), built from the section cards in
 * ui/screens: each control hands the changed config to onConfigChange.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun MainScreen(
    config: ModuleConfig,
    summary: UsageSummary,
    gate: GateDecision,
    installedHostVersion: String?,
    launcherHidden: Boolean,
    nowWallMs: Long,
    onConfigChange: (ModuleConfig) -> Unit,
    onEarlyEndTimer: () -> Unit,
    onSetLauncherIconHidden: (Boolean) -> Unit,
    onClearStats: () -> Unit,
    onLaunchHost: () -> Unit,
) {
    // s holds every label for the chosen language, so changing config.language redraws the whole
    // screen in the other set.
    val s = AppStrings.of(config.language)
    // remember sits at MainScreen level, so the quote draft survives switching tabs even though
    // the Rules items leave the list. It is seeded only at first composition, so a later
    // config.customQuote change does not reset it.
    val quoteDraft = remember { mutableStateOf(config.customQuote) }
    // This is kept here rather than inside CurfewSectionContent, so the curfew editing state
    // outlives leaving and reopening the Rules tab.
    val editingCurfewStart = remember { mutableStateOf("") }
    // Set by the clear button and reset by either dialog button; it alone decides whether the
    // AlertDialog at the end is shown.
    val confirmClear = remember { mutableStateOf(false) }
    // tab holds the selected index, starting at 0 (Focus). The navigation items and the Edit Rules
    // button write it, and the when inside the list reads it.
    val tab = remember(calculation = IconSupplier(1) as () -> MutableIntState)
    val icons = AppIcons.INSTANCE
    // Wraps a switch id in the Boolean handler that SwitchRow expects. Each call captures the
    // config of this composition, so a tap copies the latest shown settings.
    val toggle = { id: Int -> MainScreenCallback(onConfigChange, config, id) as (Boolean) -> Unit }
    // Only an Allow that comes from a running session's browse window counts; an Allow without the
    // timer does not offer End early.
    val browsing = gate is GateDecision.Allow && gate.isFromTimer
    val tabs = listOf(s.navFocus to icons.shield, s.navRules to icons.tune, s.navInsights to icons.insights)
    Scaffold(bottomBar = {
        NavigationBar {
            for ((index, item) in tabs.withIndex()) {
                NavigationBarItem(
                    tab.intValue == index,
                    MainScreenAction(index, tab) as () -> Unit,
                    { Icon(item.second, null) },
                    label = { Text(item.first) },
                )
            }
        }
    }) { padding ->
        LazyColumn(Modifier.padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Index 0 draws Focus, 1 draws Rules, and any other value falls to Insights.
            when (tab.intValue) {
                0 -> {
                    item { StatusCard(s, config, summary, gate, nowWallMs) }
                    item {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(icons.timer, null)
                            Text(s.todayOverviewTitle)
                        }
                        val today = summary.today
                        // Today's three counters joined on one line with a middle dot between
                        // them.
                        Text(
                            "${s.metricIntercepted} ${today.interceptedCount} · ${s.metricSessions} ${today.sessionsCount}" +
                                " · ${s.metricBrowsed} ${today.browsedMinutes}",
                        )
                    }
                    item {
                        val masterDesc = if (config.masterEnabled) s.masterActiveDesc else s.masterPausedDesc
                        SwitchRow(s.masterCardTitle, masterDesc, config.masterEnabled, toggle(0))
                    }
                    item {
                        SwitchRow(s.togglePermanentBlockTitle, s.togglePermanentBlockSubtitle, config.permanentBlockMode, toggle(1))
                    }
                    item { SwitchRow(s.toggleRemindTitle, s.toggleRemindSubtitle, config.remindEnabled, toggle(3)) }
                    item {
                        SectionCard(s.sectionBrowseCooldownTitle, s.sectionBrowseCooldownSubtitle) {
                            // A chip is selected only when its value equals the config exactly. A
                            // default of 20, for example, shows no chip selected.
                            val defaults = listOf(5, 10, 15, 30)
                            MinuteChips(s.defaultDurationTitle, defaults, config.defaultSessionMinutes, s.minutesLabel) {
                                onConfigChange(config.copy(defaultSessionMinutes = it))
                            }
                            Text(s.defaultDurationSubtitle, style = MaterialTheme.typography.bodySmall)
                            val caps = listOf(30, 60, 90, 120)
                            MinuteChips(s.maxCustomDurationLabel, caps, config.maxSessionMinutes, s.minutesLabel) {
                                onConfigChange(config.copy(maxSessionMinutes = it))
                            }
                            // A cooldown of 0 reads as the off preset rather than as zero minutes.
                            val cooldownLabel = { minutes: Int -> if (minutes == 0) s.presetOff else s.minutesLabel(minutes) }
                            val cooldowns = listOf(0, 30, 60, 120)
                            MinuteChips(s.cooldownAfterBrowseLabel, cooldowns, config.cooldownMinutes, cooldownLabel) {
                                onConfigChange(config.copy(cooldownMinutes = it))
                            }
                        }
                    }
                    item {
                        // Mode names come from the English or the Chinese table, chosen by the
                        // resolved isEnglish flag rather than by the raw language setting.
                        val name = { mode: FloatingPillMode ->
                            if (s.isEnglish) AppStrings.pillModeName(mode) else AppStrings.pillModeNameCn(mode)
                        }
                        SectionCard(s.floatingPillTitle, s.pillModeSubtitle(name(config.floatingPillMode))) {
                            Text(s.pillModeLabel(name(config.floatingPillMode)))
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                for (mode in FloatingPillMode.values()) {
                                    FilterChip(config.floatingPillMode == mode, {
                                        onConfigChange(config.copy(floatingPillMode = mode))
                                    }, { Text(name(mode)) })
                                }
                            }
                        }
                    }
                    item {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Button(onLaunchHost) {
                                Icon(icons.openExternal, null)
                                Text(s.openHostButton)
                            }
                            // End early appears only during a timer session, as worked out in
                            // browsing above.
                            if (browsing) Button(onEarlyEndTimer) { Text(s.endEarlyAction) }
                            Button(MainScreenAction(3, tab) as () -> Unit) { Text(s.editRulesButton) }
                        }
                    }
                }
                1 -> {
                    item { CurfewSectionContent(s, config, onConfigChange, editingCurfewStart) }
                    item { DailyLimitSection(s, config, summary, onConfigChange) }
                    item { BottomBarSectionContent(s, config, onConfigChange) }
                    // RulesTabOverlaySection returns a composable, which is invoked right here.
                    item { RulesTabOverlaySection(s, config, onConfigChange, quoteDraft)() }
                }
                else -> {
                    item {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(icons.streakFlame, null)
                            Text(s.streakChip(summary.streakDays))
                        }
                    }
                    item { UsageSections(s, summary) }
                    item {
                        // The language chips use the same callback type as the switches, built
                        // with id 2 and cast to take an AppLanguage.
                        val pickLanguage = MainScreenCallback(onConfigChange, config, 2) as (AppLanguage) -> Unit
                        val languages = listOf(
                            AppLanguage.SYSTEM to s.languageSystem,
                            AppLanguage.ZH to s.languageZh,
                            AppLanguage.EN to s.languageEn,
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text(s.languageTitle, Modifier.align(Alignment.CenterVertically))
                            for ((language, label) in languages) {
                                // SYSTEM is kept as a choice of its own;
                                // AppLanguage.resolveIsEnglish turns it into English or not from
                                // the device locale.
                                FilterChip(config.language == language, { pickLanguage(language) }, { Text(label) })
                            }
                        }
                        Text(s.languageSubtitle, style = MaterialTheme.typography.bodySmall)
                    }
                    item {
                        SwitchRow(s.toggleDiagnosticTitle, s.toggleDiagnosticSubtitle, config.diagnosticEnabled) {
                            onConfigChange(config.copy(diagnosticEnabled = it))
                        }
                        // The command hint shows only while diagnostics are switched on.
                        if (config.diagnosticEnabled) Text(s.diagnosticCmdHint, style = MaterialTheme.typography.bodySmall)
                    }
                    item {
                        SectionCard(s.sectionAppEntryTitle, s.sectionAppEntrySubtitle) {
                            // launcherHidden comes from the caller, not from config, and the
                            // switch passes its value straight to onSetLauncherIconHidden.
                            SwitchRow(s.toggleHideLauncherTitle, s.toggleHideLauncherSubtitle, launcherHidden, onSetLauncherIconHidden)
                        }
                    }
                    item { Button({ confirmClear.value = true }) { Text(s.clearStatsButton) } }
                    item {
                        // A null host version prints the not-detected label instead.
                        Text("${s.infoHostVersion}: ${installedHostVersion ?: s.notDetected}")
                        Text("${s.infoModuleVersion}: ${BuildConfig.VERSION_NAME}")
                        Text("${s.infoConfigSyncVersion}: ${config.configVersion}")
                    }
                }
            }
        }
    }
    // Clearing the stats cannot be undone, so the button only asks; confirming clears them.
    if (confirmClear.value) {
        // Placed outside the Scaffold, so the dialog covers whichever tab is open.
        AlertDialog(
            onDismissRequest = { confirmClear.value = false },
            confirmButton = {
                TextButton({
                    // Either button closes the dialog, and only confirming calls onClearStats.
                    confirmClear.value = false
                    onClearStats()
                }) { Text(s.clearStatsConfirm) }
            },
            dismissButton = { TextButton({ confirmClear.value = false }) { Text(s.cancelAction) } },
            title = { Text(s.clearStatsDialogTitle) },
            text = { Text(s.clearStatsDialogBody) },
        )
    }
}

/** The selected tab's state, starting on the first tab (Focus). */
fun createInitialState(): MutableIntState = mutableIntStateOf(0)

/** MainScreenAction's handlers: ids 0 to 2 select that tab, the Edit Rules button the Rules tab. */
fun selectTab(state: MutableIntState, index: Int): Any {
    // Writing intValue triggers recomposition with the new tab. The function then returns Unit
    // typed as Any.
    state.intValue = index
    return Unit
}

/**
 * Index 1 is the Rules tab.
 */
fun openRulesTab(state: MutableIntState): Any = selectTab(state, 1)

/** MainScreenCallback's handlers: the Focus tab's three switches and the language chips. */
fun updateMasterEnabled(onConfigChange: (ModuleConfig) -> Unit, config: ModuleConfig, value: Boolean): Any =
    onConfigChange(config.copy(masterEnabled = value))

/**
 * Writes the inverse into timerEnabled: turning the switch on sets timerEnabled to false, and
 * turning it off sets it to true.
 */
fun updatePermanentBlock(onConfigChange: (ModuleConfig) -> Unit, config: ModuleConfig, value: Boolean): Any =
    onConfigChange(config.copy(timerEnabled = !value))

fun updateRemindEnabled(onConfigChange: (ModuleConfig) -> Unit, config: ModuleConfig, value: Boolean): Any =
    onConfigChange(config.copy(remindEnabled = value))

fun updateLanguage(onConfigChange: (ModuleConfig) -> Unit, config: ModuleConfig, language: AppLanguage): Any =
    onConfigChange(config.copy(language = language))

/** A heartbeat from the hooks within this long marks the module as active. */
private const val HEARTBEAT_FRESH_MS = 24 * 60 * 60 * 1000L

/** Whether the hooks have reported, and the gate's state in one line, in whole minutes. */
@Composable
private fun StatusCard(
    s: AppStrings,
    config: ModuleConfig,
    summary: UsageSummary,
    gate: GateDecision,
    nowWallMs: Long,
) {
    val lastSeen = summary.heartbeat.lastSeenWallMs
    // Active needs a heartbeat at all (0 means none) that is younger than one day. Seen 23 hours
    // ago, the card shows the active title; seen 25 hours ago, it shows the waiting title.
    val active = lastSeen > 0L && nowWallMs - lastSeen < HEARTBEAT_FRESH_MS
    val state = when {
        // A paused master switch overrides whatever the gate reports.
        !config.masterEnabled -> s.statePaused
        // Remaining time rounds up to whole minutes: 30,000 ms reads as 1 and 60,001 ms as 2.
        gate is GateDecision.Allow -> s.stateBrowsing((gate.remainingMs + 59_999L) / 60_000L)
        else -> when ((gate as GateDecision.Block).reason) {
            BlockReason.COOLDOWN -> s.stateCooldown((gate.cooldownRemainingMs + 59_999L) / 60_000L)
            BlockReason.CURFEW -> s.stateCurfew(
                DisciplineEngine.minutesUntilCurfewEnd(DisciplineEngine.currentMinuteOfDay(nowWallMs), config.curfewEndMinute),
            )
            BlockReason.DAILY_MINUTES_EXCEEDED, BlockReason.DAILY_SESSIONS_EXCEEDED -> s.stateDailyQuotaExhausted
            BlockReason.TIMER_DISABLED -> s.stateHardcore
            BlockReason.READY_TO_BROWSE -> if (config.cooldownMinutes > 0) {
                s.stateDefaultRule(config.defaultSessionMinutes, config.cooldownMinutes)
            } else {
                s.stateDefaultRuleNoCooldown(config.defaultSessionMinutes)
            }
        }
    }
    SectionCard(
        if (active) s.moduleActiveTitle(BuildConfig.VERSION_NAME) else s.moduleWaitingTitle,
        if (active) s.moduleActiveSubtitle else s.moduleWaitingSubtitle(BuildConfig.VERSION_NAME),
    ) { Text(state) }
}

/** The daily cap's switch, minutes, sessions and reset hour, with today's use against it. */
@Composable
private fun DailyLimitSection(
    s: AppStrings,
    config: ModuleConfig,
    summary: UsageSummary,
    onConfigChange: (ModuleConfig) -> Unit,
) {
    SectionCard(s.sectionDailyLimitTitle, s.sectionDailyLimitSubtitle) {
        SwitchRow(s.toggleDailyLimitTitle, s.toggleDailyLimitSubtitle, config.dailyLimitEnabled) {
            onConfigChange(config.copy(dailyLimitEnabled = it))
        }
        // The title repeats the current value, so a value that no chip matches is still visible.
        val minutesTitle = "${s.dailyMaxMinutesLabel} · ${config.dailyMaxMinutes} ${s.unitMin}"
        MinuteChips(minutesTitle, listOf(20, 30, 45, 60), config.dailyMaxMinutes, s.unitMinOf) {
            onConfigChange(config.copy(dailyMaxMinutes = it))
        }
        val sessionsTitle = "${s.dailyMaxSessionsLabel} · ${config.dailyMaxSessions} ${s.unitCount}"
        MinuteChips(sessionsTitle, listOf(1, 2, 3, 5), config.dailyMaxSessions, s.unitCountOf) {
            onConfigChange(config.copy(dailyMaxSessions = it))
        }
        // A reset hour is passed to the formatter as a minute of the day: hour 4 becomes minute
        // 240.
        val clock = { hour: Int -> TimeFormatter.formatClockMinute(hour * 60) }
        MinuteChips(s.dailyResetHourLabel, listOf(0, 2, 4, 6), config.dayResetHour, clock) {
            onConfigChange(config.copy(dayResetHour = it))
        }
        val today = summary.today
        // Today's browsed minutes are shown against the daily cap, and the enabled flag is passed
        // along with them.
        Text(
            "${s.dailyLimitProgressHint(config.dailyLimitEnabled, today.browsedMinutes, config.dailyMaxMinutes)} · " +
                s.sessionsCountLabel(today.sessionsCount),
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/** The last seven days' browsed minutes and the recent sessions, newest first. */
@Composable
private fun UsageSections(s: AppStrings, summary: UsageSummary) {
    val week = summary.last7Days
    // The subtitle totals browsed minutes and intercepts over every entry in last7Days.
    val weekTotals = s.sectionWeeklyTrendSubtitle(week.sumOf { it.browsedMinutes }, week.sumOf { it.interceptedCount })
    SectionCard(s.sectionWeeklyTrendTitle, weekTotals) {
        for (day in week) {
            Row {
                // Today's row is found by matching dayKey; every other row shows only the last
                // five characters of its key.
                Text(if (day.dayKey == summary.today.dayKey) s.todayShort else day.dayKey.takeLast(5), Modifier.weight(1f))
                Text(s.minutesLabel(day.browsedMinutes))
            }
        }
    }
    SectionCard(s.sectionRecentSessionsTitle, s.sectionRecentSessionsSubtitle) {
        // An empty log shows the placeholder, and the loop below then adds nothing.
        if (summary.sessionLogs.isEmpty()) Text(s.noRecentSessions)
        // Locale.US keeps the pattern's digits plain whatever the device language. Times use the
        // default time zone of the JVM.
        val format = SimpleDateFormat("MM-dd HH:mm", Locale.US)
        for (entry in summary.sessionLogs) {
            val detail = s.sessionDetail(format.format(Date(entry.startedAtMs)), entry.actualMinutes)
            Text(if (entry.endedEarly) "$detail ${s.endedEarlyTag}" else detail)
        }
    }
}

/**
 * Works for any Int values: each choice becomes a chip labelled by label, it is selected on
 * equality with selected, and a tap calls onPick with that value, leaving the caller to write
 * config.
 */
@Composable
private fun MinuteChips(title: String, choices: List<Int>, selected: Int, label: (Int) -> String, onPick: (Int) -> Unit) {
    Text(title)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for (minutes in choices) FilterChip(selected == minutes, { onPick(minutes) }, { Text(label(minutes)) })
    }
}
