/*
 * The building blocks the settings sections share, written from their callers: a titled card
 * that holds a section's controls, a switch row, and the curfew section's body.
 */
package io.github.drasavan.tiktokfocus.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.drasavan.tiktokfocus.core.i18n.AppStrings
import io.github.drasavan.tiktokfocus.core.logic.TimeFormatter
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig

/**
 * Stacks the title and a smaller subtitle above the caller's content in a full-width card with 16
 * dp padding; content runs inside the same Column, so what it emits stacks below the subtitle.
 */
@Composable
internal fun SectionCard(title: String, subtitle: String, content: @Composable () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            Text(subtitle, style = MaterialTheme.typography.bodySmall)
            content()
        }
    }
}

@Composable
internal fun SwitchRow(label: String, description: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The text column takes all the width left over, so the Switch keeps its own size at the row's
    // end; onCheckedChange receives the switch's new state.
    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(label)
            Text(description, style = MaterialTheme.typography.bodySmall)
        }
        Switch(checked, onCheckedChange)
    }
}

/**
 * The curfew switch and its start and end buttons. editingCurfewStart names the end being
 * picked ("start" or "end", empty when none); an hour chip then sets that end's hour and a
 * minute chip its minute, which closes the picker.
 */
@Composable
internal fun CurfewInnerContent(
    strings: AppStrings,
    config: ModuleConfig,
    onUpdateConfig: (ModuleConfig) -> Unit,
    editingCurfewStart: MutableState<String>,
) {
    // A switch change sends a copy of the whole config with only curfewEnabled changed; storing it
    // is up to onUpdateConfig.
    SwitchRow(strings.toggleCurfewTitle, strings.toggleCurfewSubtitle, config.curfewEnabled) {
        onUpdateConfig(config.copy(curfewEnabled = it))
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each button only sets the shared name of the end being edited; the picker below is drawn
        // once that value is not empty.
        TextButton({ editingCurfewStart.value = "start" }) {
            Text(strings.curfewStartBtn(TimeFormatter.formatClockMinute(config.curfewStartMinute)))
        }
        TextButton({ editingCurfewStart.value = "end" }) {
            Text(strings.curfewEndBtn(TimeFormatter.formatClockMinute(config.curfewEndMinute)))
        }
    }
    Text(strings.curfewWindowHint, style = MaterialTheme.typography.bodySmall)
    val editing = editingCurfewStart.value
    // With no end chosen, nothing of the picker is composed.
    if (editing.isEmpty()) return
    // The minute of the day of the end being edited; for example, 23:00 is 1380, giving hour 1380
    // / 60 = 23 and minute 1380 % 60 = 0.
    val current = if (editing == "start") config.curfewStartMinute else config.curfewEndMinute
    val pick = { minuteOfDay: Int ->
        onUpdateConfig(
            if (editing == "start") config.copy(curfewStartMinute = minuteOfDay)
            else config.copy(curfewEndMinute = minuteOfDay),
        )
    }
    Text(if (editing == "start") strings.curfewDialogStartTitle else strings.curfewDialogEndTitle)
    // The 24 hours are split into four rows of six chips, and the chip whose hour equals current /
    // 60 shows as selected.
    for (hours in (0 until 24).chunked(6)) {
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            for (hour in hours) {
                // An hour chip keeps the current minute: from 1380 (23:00), hour 22 gives 22 * 60
                // + 0 = 1320; the picker stays open for a minute pick.
                FilterChip(current / 60 == hour, { pick(hour * 60 + current % 60) }, { Text(strings.hourLabel(hour)) })
            }
        }
    }
    // Minutes come in steps of 5 from 0 to 55, giving twelve chips in two rows, so a stored minute
    // that is not a multiple of 5 selects no chip.
    for (minutes in (0 until 60 step 5).chunked(6)) {
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            for (minute in minutes) {
                FilterChip(current % 60 == minute, {
                    // Keeps the hour and replaces the minute: from 1320, minute 30 gives 22 * 60 +
                    // 30 = 1350.
                    pick(current / 60 * 60 + minute)
                    // Clearing the name hides the picker on the next composition; only a minute
                    // pick closes it.
                    editingCurfewStart.value = ""
                }, { Text(strings.minuteLabel(minute)) })
            }
        }
    }
}
