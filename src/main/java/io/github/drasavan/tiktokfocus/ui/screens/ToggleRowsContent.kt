/*
 * Shows four switches that each control one hiding flag of ModuleConfig: friends, shop, publish
 * and inbox. Each switch shows the flag from the config it was given. Changes go back out only
 * through onUpdateConfig.
 */
package io.github.drasavan.tiktokfocus.ui.screens

import androidx.compose.runtime.Composable
import io.github.drasavan.tiktokfocus.core.i18n.AppStrings
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig

@Composable
internal fun ToggleRowsContent(
    strings: AppStrings,
    config: ModuleConfig,
    onUpdateConfig: (ModuleConfig) -> Unit
) {
    // Each callback copies the current config with just one flag changed and hands the whole copy
    // upward. Nothing is mutated here, so a switch moves only when the caller recomposes with the
    // new config.
    SwitchRow(
        label = strings.toggleHideFriendsTitle,
        description = strings.toggleHideFriendsSubtitle,
        checked = config.hideFriendsTab,
        onCheckedChange = { onUpdateConfig(config.copy(hideFriendsTab = it)) }
    )
    SwitchRow(
        label = strings.toggleHideShopTitle,
        description = strings.toggleHideShopSubtitle,
        checked = config.hideShopTab,
        onCheckedChange = { onUpdateConfig(config.copy(hideShopTab = it)) }
    )
    SwitchRow(
        label = strings.toggleHidePublishTitle,
        description = strings.toggleHidePublishSubtitle,
        checked = config.hidePublishButton,
        onCheckedChange = { onUpdateConfig(config.copy(hidePublishButton = it)) }
    )
    SwitchRow(
        label = strings.toggleHideInboxTitle,
        description = strings.toggleHideInboxSubtitle,
        checked = config.hideInboxTab,
        onCheckedChange = { onUpdateConfig(config.copy(hideInboxTab = it)) }
    )
}
