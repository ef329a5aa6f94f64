/*
 * Edits a custom quote in a text field next to an apply button. Typing only changes the
 * caller-owned quoteDraft state. The config changes only when the button is pressed, which sends a
 * copy of config with customQuote set to the draft. The draft and the stored quote therefore stay
 * separate until the user applies.
 */
package io.github.drasavan.tiktokfocus.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.drasavan.tiktokfocus.core.i18n.AppStrings
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig

@Composable
internal fun AnimatedVisibilityScope.QuoteEditorContent(
    quoteDraft: MutableState<String>,
    onUpdateConfig: (ModuleConfig) -> Unit,
    config: ModuleConfig,
    strings: AppStrings
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each edit goes through trimStart, and its result, not the raw input, becomes the draft
        // the field shows. weight(1f) gives the field the row width left over after the spacer and
        // button.
        OutlinedTextField(
            value = quoteDraft.value,
            onValueChange = { quoteDraft.value = it.trimStart() },
            label = { CustomQuoteLabelContent(strings = strings) },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            modifier = Modifier.weight(1f)
        )
        Spacer(modifier = Modifier.size(8.dp))
        // The draft is sent exactly as held, without the trim used in the enabled check.
        TextButton(
            onClick = { onUpdateConfig(config.copy(customQuote = quoteDraft.value)) },
            // Only enabled when the trimmed draft differs from the currently effective quote
            enabled = quoteDraft.value.trim() != strings.resolveQuote(config.customQuote)
        ) {
            ApplyButtonContent(strings = strings)
        }
    }
}
