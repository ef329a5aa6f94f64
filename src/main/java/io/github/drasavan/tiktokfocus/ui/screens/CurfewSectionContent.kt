/*
 * Puts the curfew settings in a SectionCard titled with the curfew strings. It passes config, the
 * update callback and the caller-owned editingCurfewStart state unchanged to CurfewInnerContent,
 * so the inner content reads and writes the caller's holder.
 */
package io.github.drasavan.tiktokfocus.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.github.drasavan.tiktokfocus.core.i18n.AppStrings
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig

@Composable
internal fun LazyItemScope.CurfewSectionContent(
    strings: AppStrings,
    config: ModuleConfig,
    onUpdateConfig: (ModuleConfig) -> Unit,
    editingCurfewStart: MutableState<String>
) {
    // The trailing lambda is the card body, so the curfew controls render under the title and
    // subtitle.
    SectionCard(
        title = strings.sectionCurfewTitle,
        subtitle = strings.sectionCurfewSubtitle
    ) {
        CurfewInnerContent(
            strings = strings,
            config = config,
            onUpdateConfig = onUpdateConfig,
            editingCurfewStart = editingCurfewStart
        )
    }
}
