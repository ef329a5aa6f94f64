package io.github.drasavan.tiktokfocus.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.drasavan.tiktokfocus.core.i18n.AppStrings
import io.github.drasavan.tiktokfocus.core.model.AppLanguage
import io.github.drasavan.tiktokfocus.core.model.GateDecision
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig
import io.github.drasavan.tiktokfocus.core.model.UsageSummary
import io.github.drasavan.tiktokfocus.hook.IconSupplier
import io.github.drasavan.tiktokfocus.ui.components.AppIcons
import io.github.drasavan.tiktokfocus.ui.screens.BottomBarSectionContent
import io.github.drasavan.tiktokfocus.ui.screens.CurfewSectionContent
import io.github.drasavan.tiktokfocus.ui.screens.RulesTabOverlaySection
import io.github.drasavan.tiktokfocus.ui.screens.SwitchRow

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
    val s = AppStrings.of(config.language)
    val quoteDraft = remember { mutableStateOf(config.customQuote) }
    val editingCurfewStart = remember { mutableStateOf("") }
    val tab = remember(calculation = IconSupplier(1) as () -> MutableIntState)
    val icons = AppIcons.INSTANCE
    val toggle = { id: Int -> MainScreenCallback(onConfigChange, config, id) as (Boolean) -> Unit }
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
            when (tab.intValue) {
                0 -> {
                    item {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(icons.timer, null)
                            Text(if (browsing) s.stateBrowsing((gate as GateDecision.Allow).remainingMs / 60_000L) else s.todayOverviewTitle)
                        }
                        val today = summary.today
                        Text(
                            "${s.metricIntercepted} ${today.interceptedCount} · ${s.metricSessions} ${today.sessionsCount}" +
                                " · ${s.metricBrowsed} ${today.browsedMinutes}",
                        )
                    }
                    item { SwitchRow(s.masterCardTitle, s.masterActiveDesc, config.masterEnabled, toggle(0)) }
                    item {
                        SwitchRow(s.togglePermanentBlockTitle, s.togglePermanentBlockSubtitle, config.permanentBlockMode, toggle(1))
                    }
                    item { SwitchRow(s.toggleRemindTitle, s.toggleRemindSubtitle, config.remindEnabled, toggle(3)) }
                    item {
                        MinuteChips(s.defaultDurationTitle, listOf(5, 10, 15, 30), config.defaultSessionMinutes, s) {
                            onConfigChange(config.copy(defaultSessionMinutes = it))
                        }
                    }
                    item {
                        MinuteChips(s.cooldownAfterBrowseLabel, listOf(0, 30, 60, 120), config.cooldownMinutes, s) {
                            onConfigChange(config.copy(cooldownMinutes = it))
                        }
                    }
                    item {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Button(onLaunchHost) {
                                Icon(icons.openExternal, null)
                                Text(s.openHostButton)
                            }
                            if (browsing) Button(onEarlyEndTimer) { Text(s.endEarlyAction) }
                            Button(MainScreenAction(3, tab) as () -> Unit) { Text(s.editRulesButton) }
                        }
                    }
                }
                1 -> {
                    item { CurfewSectionContent(s, config, onConfigChange, editingCurfewStart) }
                    item { BottomBarSectionContent(s, config, onConfigChange) }
                    item { RulesTabOverlaySection(s, config, onConfigChange, quoteDraft)() }
                }
                else -> {
                    item {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(icons.streakFlame, null)
                            Text(s.streakChip(summary.streakDays))
                        }
                    }
                    item {
                        val pickLanguage = MainScreenCallback(onConfigChange, config, 2) as (AppLanguage) -> Unit
                        val languages = listOf(
                            AppLanguage.SYSTEM to s.languageSystem,
                            AppLanguage.ZH to s.languageZh,
                            AppLanguage.EN to s.languageEn,
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text(s.languageTitle, Modifier.align(Alignment.CenterVertically))
                            for ((language, label) in languages) {
                                FilterChip(config.language == language, { pickLanguage(language) }, { Text(label) })
                            }
                        }
                    }
                    item {
                        SwitchRow(s.toggleDiagnosticTitle, s.toggleDiagnosticSubtitle, config.diagnosticEnabled) {
                            onConfigChange(config.copy(diagnosticEnabled = it))
                        }
                    }
                    item {
                        SwitchRow(s.toggleHideLauncherTitle, s.toggleHideLauncherSubtitle, launcherHidden, onSetLauncherIconHidden)
                    }
                    item { Button(onClearStats) { Text(s.clearStatsButton) } }
                    item { Text("${s.infoHostVersion}: ${installedHostVersion ?: s.notDetected}") }
                }
            }
        }
    }
}

/** The selected tab's state, starting on the first tab (Focus). */
fun createInitialState(): MutableIntState = mutableIntStateOf(0)

/** MainScreenAction's handlers: ids 0 to 2 select that tab, the Edit Rules button the Rules tab. */
fun selectTab(state: MutableIntState, index: Int): Any {
    state.intValue = index
    return Unit
}

fun openRulesTab(state: MutableIntState): Any = selectTab(state, 1)

/** MainScreenCallback's handlers: the Focus tab's three switches and the language chips. */
fun updateFirstToggle(onConfigChange: (ModuleConfig) -> Unit, config: ModuleConfig, value: Boolean): Any =
    onConfigChange(config.copy(masterEnabled = value))

fun updateSecondToggle(onConfigChange: (ModuleConfig) -> Unit, config: ModuleConfig, value: Boolean): Any =
    onConfigChange(config.copy(timerEnabled = !value))

fun updateThirdToggle(onConfigChange: (ModuleConfig) -> Unit, config: ModuleConfig, value: Boolean): Any =
    onConfigChange(config.copy(remindEnabled = value))

fun updateLanguage(onConfigChange: (ModuleConfig) -> Unit, config: ModuleConfig, language: AppLanguage): Any =
    onConfigChange(config.copy(language = language))

@Composable
private fun MinuteChips(title: String, choices: List<Int>, selected: Int, s: AppStrings, onPick: (Int) -> Unit) {
    Text(title)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for (minutes in choices) FilterChip(selected == minutes, { onPick(minutes) }, { Text(s.minutesLabel(minutes)) })
    }
}
