/*
 * Shows the localized apply text. The RowScope receiver lets it be called inside Row content such
 * as the TextButton body.
 */
package io.github.drasavan.tiktokfocus.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import io.github.drasavan.tiktokfocus.core.i18n.AppStrings

@Composable
internal fun RowScope.ApplyButtonContent(strings: AppStrings) {
    Text(strings.applyAction)
}
