/*
 * Builds the overlay section of the rules tab as a composable lambda handed to SectionCard. The
 * section shows four switch rows for ModuleConfig flags, a quote draft editor that follows
 * config.showHint, and a mock overlay card for preview. Each switch makes a copy of the config it
 * was built with, changes one field, and passes the copy to onUpdateConfig. The preview reads
 * quoteDraft when it composes and never writes it back to the config.
 */
package io.github.drasavan.tiktokfocus.ui.screens

import C1.c_2
import C1.e_2
import C1.f_2

import E.b0_2
import E.d0_2
import E.g1_2

import H.f0
import H.m_2
import H.q_2

import a0.w_2

import androidx.compose.animation.a_2

import io.github.drasavan.tiktokfocus.core.i18n.AppStrings
import io.github.drasavan.tiktokfocus.core.model.BlockReason
import io.github.drasavan.tiktokfocus.core.model.GateDecision
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig
import io.github.drasavan.tiktokfocus.ui.components.OverlayMockCard

internal class RulesTabOverlaySection(
    private val s: AppStrings,
    private val config: ModuleConfig,
    private val onUpdateConfig: c_2,
    private val quoteDraft: f0
) : f_2 {
    /**
     * This untyped entry point casts its three arguments and hands them to the typed invoke, then
     * returns q1.l_2.a as its result.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        invoke(p1 as s.c_2, p2 as m_2, (p3 as Number).toInt())
        return q1.l_2.a
    }

    fun invoke(itemScope: s.c_2, composer: m_2, changed: Int) {
        // When the masked changed flags equal 16 and composerImpl.x() is true, the method calls
        // composerImpl.L() and returns without emitting the card.
        if ((changed and 0x11) == 16) {
            val composerImpl = composer as q_2
            if (composerImpl.x()) {
                composerImpl.L()
                return
            }
        }
        // The card's body goes through P.f_2.b with a fixed key. Its content runs only when
        // SectionCard invokes that lambda.
        SectionCard(
            s.sectionOverlayTitle,
            s.sectionOverlaySubtitle,
            P.f_2.b(1041000462, object : e_2 {
                override fun invoke(p1: Any?, p2: Any?): Any? {
                    content(p1 as m_2, (p2 as Number).toInt())
                    return q1.l_2.a
                }
            }, composer),
            composer,
            384,
            0
        )
    }

    private fun content(composer: m_2, changed: Int) {
        val composerImpl = composer as q_2
        if ((changed and 3) == 2 && composerImpl.x()) {
            composerImpl.L()
            return
        }
        // Each row shows the current flag and sends the toggled Boolean through a setter, so a tap
        // changes exactly one field of the config.
        SwitchRow(s.toggleAllowFollowTitle, s.toggleAllowFollowSubtitle, config.allowFollowTab, object : c_2 {
            override fun f(p0: Any?): Any? {
                setAllowFollowTab(onUpdateConfig, config, p0 as Boolean)
                return q1.l_2.a
            }
        }, composerImpl, 0)
        g1_2.e(null, 0.0f, w_2.b(0.5f, (composerImpl.k(d0_2.a) as b0_2).B), composerImpl, 0)
        SwitchRow(s.toggleMuteTitle, s.toggleMuteSubtitle, config.mutePlayer, object : c_2 {
            override fun f(p0: Any?): Any? {
                setMutePlayer(onUpdateConfig, config, p0 as Boolean)
                return q1.l_2.a
            }
        }, composerImpl, 0)
        SwitchRow(s.toggleShowHintTitle, s.toggleShowHintSubtitle, config.showHint, object : c_2 {
            override fun f(p0: Any?): Any? {
                setShowHint(onUpdateConfig, config, p0 as Boolean)
                return q1.l_2.a
            }
        }, composerImpl, 0)
        // The quote draft editor gets config.showHint as its first argument, so the hint toggle
        // above controls it.
        a_2.b(
            config.showHint, null, null, null, null,
            P.f_2.b(-866033098, RulesTabQuoteDraft(quoteDraft, onUpdateConfig, config, s), composerImpl),
            composerImpl, 196608
        )
        SwitchRow(s.toggleShowQuotaTitle, s.toggleShowQuotaSubtitle, config.showQuotaOnOverlay, object : c_2 {
            override fun f(p0: Any?): Any? {
                setShowQuotaOnOverlay(onUpdateConfig, config, p0 as Boolean)
                return q1.l_2.a
            }
        }, composerImpl, 0)
        r.c_2.a(composerImpl, androidx.compose.foundation.layout.c_2.b(T.l_2.a, 4))
        // The draft is cast to String, so a value of any other type throws here.
        val draft = quoteDraft.value as String
        // A blank draft is previewed with a sample quote.
        val quote = if (L1.c_2.p0(draft)) "\u6253\u5f00 TikTok\uff0c\u672c\u6765\u60f3\u641c\u4ec0\u4e48\uff1f" else draft
        // The first eight components pass through unchanged and the ninth constructor parameter
        // takes the quote, so this positional call depends on ModuleConfig's parameter order.
        val configWithQuotePreview = config.copy(
            config.component1(), config.component2(), config.component3(), config.component4(),
            config.component5(), config.component6(), config.component7(), config.component8(),
            quote
        )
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
            null,
            true,
            composerImpl,
            3072,
            4
        )
    }

    /**
     * Copies the config with only allowFollowTab replaced and passes it to onUpdateConfig. The
     * three setters below follow the same pattern.
     */
    private fun setAllowFollowTab(onUpdateConfig: c_2, config: ModuleConfig, value: Boolean) {
        onUpdateConfig.f(config.copy(allowFollowTab = value))
    }

    private fun setMutePlayer(onUpdateConfig: c_2, config: ModuleConfig, value: Boolean) {
        onUpdateConfig.f(config.copy(mutePlayer = value))
    }

    private fun setShowHint(onUpdateConfig: c_2, config: ModuleConfig, value: Boolean) {
        onUpdateConfig.f(config.copy(showHint = value))
    }

    private fun setShowQuotaOnOverlay(onUpdateConfig: c_2, config: ModuleConfig, value: Boolean) {
        onUpdateConfig.f(config.copy(showQuotaOnOverlay = value))
    }
}
