/*
 * Checks that AppStrings.of returns one shared table per language, where an explicit language
 * ignores the locale and SYSTEM follows it, and that each table formats its templates, trims
 * quotes and renders minute counts.
 */
package io.github.drasavan.tiktokfocus.core.i18n

import io.github.drasavan.tiktokfocus.core.model.AppLanguage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import java.util.Locale

class AppStringsTest {
    @Test
    fun eachLanguageHasItsOwnTextAndFormatsArguments() {
        // assertSame demands the very same table object, and an English locale must not pull an
        // explicit Chinese choice away.
        assertSame(AppStrings.ZH, AppStrings.of(AppLanguage.ZH, Locale.ENGLISH))
        assertSame(AppStrings.EN, AppStrings.of(AppLanguage.EN, Locale.CHINESE))
        assertEquals("专注", AppStrings.ZH.navFocus)
        assertEquals("[Default rule] 25m browse + 10m cooldown", AppStrings.EN.stateDefaultRule(25, 10))
        assertEquals("[默认规则] 25 分钟浏览 + 10 分钟冷却", AppStrings.ZH.stateDefaultRule(25, 10))
    }

    @Test
    fun systemLanguageFollowsLocale() {
        assertSame(AppStrings.EN, AppStrings.of(AppLanguage.SYSTEM, Locale.US))
        assertSame(AppStrings.ZH, AppStrings.of(AppLanguage.SYSTEM, Locale.SIMPLIFIED_CHINESE))
    }

    @Test
    fun quotesAndDurations() {
        assertEquals(AppStrings.EN.defaultQuote, AppStrings.EN.resolveQuote("  "))
        assertEquals("Stay off", AppStrings.EN.resolveQuote("  Stay off  "))
        // 65 minutes splits into 1h 5m, 120 drops the empty minute part, and 0 gives a no-cooldown
        // phrase.
        assertEquals("1h 5m", AppStrings.EN.formatDuration(65))
        assertEquals("2h", AppStrings.EN.formatDuration(120))
        assertEquals("No cooldown", AppStrings.EN.formatDuration(0))
    }
}
