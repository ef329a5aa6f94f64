/*
 * Builds the overlay section of the rules tab as a card composed through SectionCard. The
 * section shows four switch rows for ModuleConfig flags, a quote draft editor that follows
 * config.showHint, and a mock overlay card for preview. Each switch makes a copy of the config it
 * was built with, changes one field, and passes the copy to onUpdateConfig. The preview reads
 * quoteDraft when it composes and never writes it back to the config.
 */
package io.github.drasavan.tiktokfocus.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import io.github.drasavan.tiktokfocus.core.i18n.AppStrings
import io.github.drasavan.tiktokfocus.core.model.BlockReason
import io.github.drasavan.tiktokfocus.core.model.GateDecision
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig
import io.github.drasavan.tiktokfocus.ui.components.OverlayMockCard

internal class RulesTabOverlaySection(
    private val s: AppStrings,
    private val config: ModuleConfig,
    private val onUpdateConfig: (ModuleConfig) -> Unit,
    private val quoteDraft: MutableState<String>
) {
    /** The section's card; its body runs when SectionCard composes it. */
    @Composable
    operator fun invoke() {
        SectionCard(s.sectionOverlayTitle, s.sectionOverlaySubtitle) { content() }
    }

    @Composable
    private fun content() {
        // Each row shows the current flag and sends the toggled Boolean through a setter, so a tap
        // changes exactly one field of the config.
        SwitchRow(s.toggleAllowFollowTitle, s.toggleAllowFollowSubtitle, config.allowFollowTab) {
            setAllowFollowTab(onUpdateConfig, config, it)
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
        SwitchRow(s.toggleMuteTitle, s.toggleMuteSubtitle, config.mutePlayer) {
            setMutePlayer(onUpdateConfig, config, it)
        }
        SwitchRow(s.toggleShowHintTitle, s.toggleShowHintSubtitle, config.showHint) {
            setShowHint(onUpdateConfig, config, it)
        }
        // The quote draft editor is shown while config.showHint is on, so the hint toggle above
        // controls it.
        AnimatedVisibility(config.showHint) {
            QuoteEditorContent(quoteDraft, onUpdateConfig, config, s)
        }
        SwitchRow(s.toggleShowQuotaTitle, s.toggleShowQuotaSubtitle, config.showQuotaOnOverlay) {
            setShowQuotaOnOverlay(onUpdateConfig, config, it)
        }
        Spacer(Modifier.height(4.dp))
        val draft = quoteDraft.value
        // A blank draft is previewed with a sample quote.
        val quote = if (draft.isBlank()) "\u6253\u5f00 TikTok\uff0c\u672c\u6765\u60f3\u641c\u4ec0\u4e48\uff1f" else draft
        val configWithQuotePreview = config.copy(customQuote = quote)
        // The preview builds a Block decision. Its reason is READY_TO_BROWSE when the timer is on
        // and TIMER_DISABLED otherwise. The daily figure is dailyMaxMinutes only when the limit is
        // enabled; for example, a disabled limit with 60 minutes shows 0.
        OverlayMockCard(
            configWithQuotePreview,
            GateDecision.Block(
                if (config.timerEnabled) BlockReason.READY_TO_BROWSE else BlockReason.TIMER_DISABLED,
                0L,
                config.maxSessionMinutes,
                null,
                15,
                if (config.dailyLimitEnabled) config.dailyMaxMinutes else 0,
                0,
                0,
                6
            ),
            showTitle = true,
        )
    }

    /**
     * Copies the config with only allowFollowTab replaced and passes it to onUpdateConfig. The
     * three setters below follow the same pattern.
     */
    private fun setAllowFollowTab(onUpdateConfig: (ModuleConfig) -> Unit, config: ModuleConfig, value: Boolean) {
        onUpdateConfig(config.copy(allowFollowTab = value))
    }

    private fun setMutePlayer(onUpdateConfig: (ModuleConfig) -> Unit, config: ModuleConfig, value: Boolean) {
        onUpdateConfig(config.copy(mutePlayer = value))
    }

    private fun setShowHint(onUpdateConfig: (ModuleConfig) -> Unit, config: ModuleConfig, value: Boolean) {
        onUpdateConfig(config.copy(showHint = value))
    }

    private fun setShowQuotaOnOverlay(onUpdateConfig: (ModuleConfig) -> Unit, config: ModuleConfig, value: Boolean) {
        onUpdateConfig(config.copy(showQuotaOnOverlay = value))
    }
}
