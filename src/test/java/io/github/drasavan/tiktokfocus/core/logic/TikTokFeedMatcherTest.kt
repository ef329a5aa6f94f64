/*
 * Checks that classify rejects class names that isHomeContainerName flags, yet maps a drama class
 * whose name ends in MainFragment to the Series feed id and label, and keeps a search sheet out of
 * the feeds.
 */
package io.github.drasavan.tiktokfocus.core.logic

import io.github.drasavan.tiktokfocus.core.logic.TikTokFeedMatcher.MatchResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TikTokFeedMatcherTest {
    @Test
    fun homeContainersAreDeniedButAFeedPageNamedLikeOneIsAFeed() {
        val home = "com.ss.android.ugc.aweme.main.MainFragment"
        assertTrue(TikTokFeedMatcher.isHomeContainerName(home))
        assertEquals(MatchResult.NonFeed, TikTokFeedMatcher.classify(home))
        // Shares the MainFragment suffix with the home container but must not be flagged as one.
        val series = "com.ss.android.ugc.aweme.drama.DramaTopTabMainFragment"
        assertFalse(TikTokFeedMatcher.isHomeContainerName(series))
        assertEquals(MatchResult.Feed("feed_series", "Series"), TikTokFeedMatcher.classify(series))
        assertEquals(MatchResult.NonFeed, TikTokFeedMatcher.classify("com.ss.android.ugc.aweme.search.SearchBottomSheetFragment"))
    }
}
