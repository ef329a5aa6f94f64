/*
 * Renders a static, non-interactive preview of the blocking overlay for one GateDecision.Block,
 * styled after a short-video app screen. The block's reason picks the badge colours and label and
 * the countdown pill with its caption. Config flags decide which optional pieces appear: the
 * quote, the stats line, the pill, the footer and the bottom-nav items. All visible text except
 * the "LIVE" label comes from the AppStrings bundle resolved once from config.language, so the
 * preview follows the chosen language.
 */
package io.github.drasavan.tiktokfocus.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import io.github.drasavan.tiktokfocus.core.i18n.AppStrings
import io.github.drasavan.tiktokfocus.core.model.BlockReason
import io.github.drasavan.tiktokfocus.core.model.GateDecision
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig

/**
 * Scaled-down preview of the intercept overlay, rendered from the same
 * `ModuleConfig` and localized strings, framed by a fake top bar and bottom nav.
 * When [showTitle] is set, paddings and the title font are smaller.
 */
@Composable
fun OverlayMockCard(
    config: ModuleConfig,
    block: GateDecision.Block,
    modifier: Modifier = Modifier,
    showTitle: Boolean = false,
) {
    // Every label below reads from this one bundle, so switching config.language changes all
    // localized text in the preview at once.
    val s = AppStrings.of(config.language)
    // The clip comes before the background so the black fill keeps the 24 dp rounded corners, and
    // the border is drawn with the same shape so it lines up with the clipped edge.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(24.dp))
            .background(color = Color.Black)
            .border(1.dp, Color(0x1FFFFFFF), RoundedCornerShape(24.dp)),
    ) {
        // Top bar
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The only literal label in the card; it is not localized.
            Text(text = "LIVE", color = Color(0x66FFFFFF), fontSize = 11.sp)
            Row(
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The Following tab is drawn teal and bold only when allowFollowTab is set, and
                // grey and medium otherwise, so it shows whether that tab is allowed.
                Text(
                    text = s.mockTopFollowing,
                    color = if (config.allowFollowTab) Color(0xFF80CBC4) else Color(0x88FFFFFF),
                    fontSize = 12.sp,
                    fontWeight = if (config.allowFollowTab) FontWeight.Bold else FontWeight.Medium,
                )
                // For You always stays white and bold.
                Text(text = s.mockTopForYou, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            // A pill shape is made by using a 999 dp corner radius, which is larger than the
            // chip's height.
            Surface(shape = RoundedCornerShape(999.dp), color = Color(0x1AFFFFFF)) {
                Text(
                    text = s.mockTopSearch,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                    color = Color(0xCCFFFFFF),
                    fontSize = 10.sp,
                )
            }
        }

        // The compact variant (showTitle = true) trims the content padding from 22/28 dp to 16/18
        // dp.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = if (showTitle) 16.dp else 22.dp,
                    vertical = if (showTitle) 18.dp else 28.dp,
                ),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Status badge
                val (badgeText, badgeBg, badgeFg, badgeBorder) = when (block.reason) {
                    // As an expression, this when must cover every BlockReason, so each reason
                    // maps to four values: label, background, foreground and border. They are
                    // unpacked by destructuring.
                    BlockReason.COOLDOWN -> Quad(s.badgeCooldown, Color(0xFF2E2314), Color(0xFFFFCC80), Color(0x44FFCC80))
                    BlockReason.CURFEW -> Quad(s.badgeCurfew, Color(0xFF281D30), Color(0xFFCE93D8), Color(0x44CE93D8))
                    BlockReason.TIMER_DISABLED -> Quad(s.badgeHardcore, Color(0xFF1D2228), Color(0xFFB0BEC5), Color(0x2AFFFFFF))
                    BlockReason.READY_TO_BROWSE -> Quad(s.badgeFocus, Color(0xFF1D2E30), Color(0xFF80CBC4), Color(0x3380CBC4))
                    // Both daily-quota reasons share one "quota full" badge; only their pill and
                    // caption below tell them apart.
                    BlockReason.DAILY_MINUTES_EXCEEDED,
                    BlockReason.DAILY_SESSIONS_EXCEEDED ->
                        Quad(s.badgeQuotaFull, Color(0xFF2F1B1D), Color(0xFFEF9A9A), Color(0x44EF9A9A))
                }
                // Each badge's border colour is a low-alpha version of its foreground colour, so
                // the outline tints the same hue.
                Surface(
                    shape = RoundedCornerShape(999.dp),
                    color = badgeBg,
                    border = BorderStroke(1.dp, badgeBorder),
                ) {
                    Text(
                        text = badgeText,
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                        color = badgeFg,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                // Whatever optional rows follow, this gap keeps the title a fixed distance from
                // the badge.
                Spacer(modifier = Modifier.height(14.dp))

                // Title
                Text(
                    text = s.overlayTitle,
                    color = Color(0xFFF1F4F8),
                    fontSize = if (showTitle) 17.sp else 20.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                )

                // Quote
                if (config.showHint) {
                    Spacer(modifier = Modifier.height(6.dp))
                    // Shown only under showHint, which also gates the footer, so one flag hides
                    // both text lines.
                    Text(
                        text = s.resolveQuote(config.customQuote),
                        color = Color(0xFF9AA3B0),
                        fontSize = 13.sp,
                        textAlign = TextAlign.Center,
                    )
                }

                // Stats pill (Quota line)
                if (config.showQuotaOnOverlay) {
                    // Parts are collected and joined so the separator appears only between parts
                    // that exist. Example: interceptedToday = 3, dailyLimitEnabled, 20 of 60
                    // minutes used gives two parts joined by "  |  ".
                    val statParts = mutableListOf<String>()
                    // A zero intercept count is left out instead of being shown as zero.
                    if (block.interceptedCount > 0) statParts += s.overlayStatIntercepted(block.interceptedCount)
                    if (config.dailyLimitEnabled) {
                        // With a daily limit, used-of-max is shown even when nothing has been used
                        // yet.
                        statParts += s.overlayStatBrowsedOf(block.browsedMinutes, block.dailyMaxMinutes)
                    } else if (block.browsedMinutes > 0) {
                        // With no limit, browsed minutes appear only if above zero. So 0
                        // intercepts, no limit and 0 minutes gives an empty list.
                        statParts += s.overlayStatBrowsed(block.browsedMinutes)
                    }
                    val stat = statParts.joinToString("  |  ")
                    // An empty join skips both the spacer and the pill, so no blank chip is drawn.
                    if (stat.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(12.dp))
                        Surface(shape = RoundedCornerShape(10.dp), color = Color(0x14FFFFFF)) {
                            Text(
                                text = stat,
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                                color = Color(0xFF8A95A5),
                                fontSize = 11.sp,
                            )
                        }
                    }
                }

                // Countdown pill, shown when the timer is enabled and the block isn't the
                // "timer disabled" state.
                if (config.timerEnabled && block.reason != BlockReason.TIMER_DISABLED) {
                    Spacer(modifier = Modifier.height(18.dp))
                    // Each reason yields five values: pill text, pill fill, text colour, pill
                    // border and the caption under the pill.
                    val (pillText, pillColor, textColor, pillBorder, subLabel) = when (block.reason) {
                        // The remaining cooldown in milliseconds is rounded up to whole minutes,
                        // which the button label puts its unit after.
                        BlockReason.COOLDOWN -> Penta(
                            s.overlayCooldownButton(
                                (block.cooldownRemainingMs + 59_999L) / 60_000L,
                            ),
                            Color(0xFF191D24),
                            Color(0xFFC2C9D2),
                            Color(0x30FFFFFF),
                            s.overlayCooldownCaption,
                        )
                        // A null curfew window text is passed on as an empty string, so the button
                        // label is still built.
                        BlockReason.CURFEW -> Penta(
                            s.overlayCurfewButton(block.curfewRangeText ?: ""),
                            Color(0xFF1D1924),
                            Color(0xFFC5B4CC),
                            Color(0x30CE93D8),
                            s.overlayCurfewCaption,
                        )
                        // The border is Color.Unspecified here, which makes the pill below draw
                        // with no border. This is the only shown case that does so.
                        BlockReason.READY_TO_BROWSE -> Penta(
                            s.overlayBrowseButton,
                            Color(0xFF80CBC4),
                            Color(0xFF003735),
                            Color.Unspecified,
                            // Notes the cooldown that follows the session, if any.
                            if (config.cooldownMinutes > 0) {
                                // The caption variant depends on whether a cooldown follows the
                                // session. Example: session 10 min, cooldown 30 uses the
                                // with-cooldown text with 10 and 30. A cooldown of
                                // 0 uses the plain variant.
                                s.overlayBrowseCaptionWithCooldown(
                                    config.defaultSessionMinutes,
                                    config.cooldownMinutes,
                                )
                            } else {
                                s.overlayBrowseCaptionNoCooldown(config.defaultSessionMinutes)
                            },
                        )
                        // The caption shows the minutes browsed today, taken from the block.
                        BlockReason.DAILY_MINUTES_EXCEEDED -> Penta(
                            s.overlayDailyMinButton,
                            Color(0xFF24191B),
                            Color(0xFFD9B0B2),
                            Color(0x30EF9A9A),
                            s.overlayDailyMinCaption(block.browsedMinutes),
                        )
                        // The caption shows sessions used against the daily session cap, both
                        // taken from the block.
                        BlockReason.DAILY_SESSIONS_EXCEEDED -> Penta(
                            s.overlayDailySessButton,
                            Color(0xFF24191B),
                            Color(0xFFD9B0B2),
                            Color(0x30EF9A9A),
                            s.overlayDailySessCaption(block.sessionsCount, block.dailyMaxSessions),
                        )
                        // The enclosing condition already excludes this reason. The branch keeps
                        // the when complete, and its empty text would skip the pill at the check
                        // below.
                        BlockReason.TIMER_DISABLED -> Penta("", Color.Unspecified, Color.Unspecified, Color.Unspecified, "")
                    }
                    // The pill and its caption are drawn only when there is pill text; otherwise
                    // only the spacer above remains.
                    if (pillText.isNotEmpty()) {
                        // A fixed 168 dp width keeps pills of different labels the same size.
                        Surface(
                            modifier = Modifier.width(168.dp),
                            shape = RoundedCornerShape(28.dp),
                            color = pillColor,
                            border = if (pillBorder != Color.Unspecified) BorderStroke(1.dp, pillBorder) else null,
                        ) {
                            Text(
                                text = pillText,
                                modifier = Modifier.padding(horizontal = 24.dp, vertical = 11.dp),
                                color = textColor,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Center,
                            )
                        }
                        Spacer(modifier = Modifier.height(8.dp))
                        // The caption is always drawn with the pill, in a dim colour below it.
                        Text(
                            text = subLabel,
                            color = Color(0xFF6D7785),
                            fontSize = 11.sp,
                            textAlign = TextAlign.Center,
                        )
                    }
                }

                // Footer hint
                if (config.showHint) {
                    // Controlled by the same showHint flag as the quote above.
                    Spacer(modifier = Modifier.height(16.dp))
                    val footer = s.overlayFooterHint
                    Text(
                        text = footer,
                        color = Color(0xFF545D6A),
                        fontSize = 11.sp,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }

        // Fake bottom nav
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF0A0A0A))
                .padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Home and Profile are always drawn. Friends, Shop, the publish button and Inbox each
            // depend on their hide flag, and SpaceEvenly respaces whatever items remain.
            Text(text = s.mockNavHome, color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            if (!config.hideFriendsTab) Text(text = s.mockNavFriends, color = Color(0x99FFFFFF), fontSize = 11.sp)
            if (!config.hideShopTab) Text(text = s.mockNavShop, color = Color(0x99FFFFFF), fontSize = 11.sp)
            // The publish button is a white rounded Surface with a black "+".
            if (!config.hidePublishButton) Surface(shape = RoundedCornerShape(7.dp), color = Color.White) {
                Text(
                    text = "+",
                    modifier = Modifier.padding(horizontal = 9.dp, vertical = 1.dp),
                    color = Color.Black,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            if (!config.hideInboxTab) Text(text = s.mockNavInbox, color = Color(0x99FFFFFF), fontSize = 11.sp)
            Text(text = s.mockNavProfile, color = Color(0x99FFFFFF), fontSize = 11.sp)
        }
    }
}

/** The four badge values a block reason maps to, unpacked by destructuring. */
private data class Quad<A, B, C, D>(val first: A, val second: B, val third: C, val fourth: D)

/** The five pill values a block reason maps to, unpacked by destructuring. */
private data class Penta<A, B, C, D, E>(val first: A, val second: B, val third: C, val fourth: D, val fifth: E)
