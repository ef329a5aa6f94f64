/*
 * Shows the localized custom-quote label, used as the text field's label in QuoteEditorContent.
 */
package io.github.drasavan.tiktokfocus.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import io.github.drasavan.tiktokfocus.core.i18n.AppStrings

@Composable
internal fun CustomQuoteLabelContent(strings: AppStrings) {
    Text(strings.customQuoteLabel)
}
