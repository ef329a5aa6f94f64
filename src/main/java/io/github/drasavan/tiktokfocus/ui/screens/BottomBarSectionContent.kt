/*
 * Wraps ToggleRowsContent in a SectionCard with the bottom-bar title and subtitle. The config and
 * update callback pass straight through.
 */
package io.github.drasavan.tiktokfocus.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.github.drasavan.tiktokfocus.core.i18n.AppStrings
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig

@Composable
internal fun LazyItemScope.BottomBarSectionContent(
    strings: AppStrings,
    config: ModuleConfig,
    onUpdateConfig: (ModuleConfig) -> Unit
) {
    SectionCard(
        title = strings.sectionBottomBarTitle,
        subtitle = strings.sectionBottomBarSubtitle
    ) {
        // Placing the rows inside the card lambda puts all four switches under this section's
        // heading.
        ToggleRowsContent(
            strings = strings,
            config = config,
            onUpdateConfig = onUpdateConfig
        )
    }
}
