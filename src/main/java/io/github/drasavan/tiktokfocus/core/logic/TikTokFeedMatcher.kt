/*
 * Sorts TikTok activity and fragment class names into home hosts, containers, excluded screens and
 * named feed pages, using case-insensitive substring tests for fragments and exact matching for
 * activities. The keyword lists and rules below are the only data, and every check reads them
 * without changing them. classify runs the checks in a fixed order: deny list, exclusion list,
 * rule table, then two fallbacks that both need feedNameHint. shouldTreatFollowingAsFocused
 * resolves a Following-versus-other conflict from counts and an optional visibility flag.
 */
package io.github.drasavan.tiktokfocus.core.logic

/**
 * Classifies TikTok Android fragments as feed-page candidates.
 */
object TikTokFeedMatcher {

    /**
     * Feed key shared by both generic fallbacks in classify; only the label tells them apart
     * ("Feed" versus "Video Feed").
     */
    const val CATCHALL_KEY = "feed_catchall"

    /**
     * Compared as exact, case-sensitive full class names, unlike the fragment lists, which are
     * lowercase substrings.
     */
    val MAIN_HOST_ACTIVITIES = setOf(
        "com.ss.android.ugc.aweme.main.MainActivity",
        "com.ss.android.ugc.aweme.homepage.msadapt.DoubleFragmentMainActivity",
    )

    /**
     * Entries must stay lowercase because they are tested against the lowercased class name.
     */
    val HOME_CONTAINER_KEYWORDS = listOf(
        "mainfragment",
        "mainpagefragment",
        "mainrootfragment",
        "friendstabcontainerfragment",
    )

    /**
     * The first four entries repeat HOME_CONTAINER_KEYWORDS and deny only what isHomeContainerName
     * accepts, so any home container name is also denied and classify returns NonFeed for it.
     */
    val CONTAINER_DENY_KEYWORDS = listOf(
        "mainfragment",
        "mainpagefragment",
        "mainrootfragment",
        "friendstabcontainerfragment",
        "bottomsheet",
        "dialog",
        "popup",
        "sheet",
        "sidebar",
        "halfscreen",
        "managementfragment",
        "previewfragment",
    )

    /**
     * Any hit makes classify return Excluded, but only if the deny list did not match first;
     * ".im." catches a package segment, not just a class name.
     */
    val EXCLUDE_FRAGMENT_KEYWORDS = listOf(
        "search", "detail", "profile",
        "inbox", "notification", "notice", "bulletin",
        "chat", ".im.", "im_", "message", "comment",
        "setting", "login", "publish", "camera",
        "record", "shoot", "edit",
        "webview", "browser",
        "landscapefeed",
        "liveplayroot", "livebroadcast", "liveroompage", "voicebroadcast",
        "livereply", "livehighlight",
        "sharepanel", "sendto",
        "safrootfragment", "saffragment",
        "seriesinnerfeed",
        "favoritevideotab",
    )

    /**
     * Order matters because classify takes the first rule whose keyword is a substring. For
     * example, "baseexploretopicfeedfragment" also contains "topicfeed", but the Explore rule
     * comes first, so it yields feed_explore. Several keywords may share one feedKey, and keywords
     * must be lowercase.
     */
    val FEED_FRAGMENT_RULES = listOf(
        FeedRule("feedrecommendfragment", "feed_for_you", "For You"),
        FeedRule("feedfollowfragment", "feed_following", "Following", true),
        FeedRule("socialfriendsfeedfragment", "feed_friends", "Friends"),
        FeedRule("friendsfeedfragment", "feed_friends", "Friends"),
        FeedRule("shopmallmixfragment", "feed_shop", "Shop"),
        FeedRule("fashionmall", "feed_shop", "Shop"),
        FeedRule("godealscentralfragment", "feed_shop", "Shop"),
        FeedRule("livedualfeedfragment", "feed_live", "LIVE"),
        FeedRule("livesinglefeedfragment", "feed_live", "LIVE"),
        FeedRule("livehangoutfragment", "feed_live", "LIVE"),
        FeedRule("livenearbypagefragment", "feed_live", "LIVE"),
        FeedRule("livefeedfragment", "feed_live", "LIVE"),
        FeedRule("stemfeedfragment", "feed_stem", "STEM"),
        FeedRule("explorextabfeedfragment", "feed_explore", "Explore"),
        FeedRule("explore2tabfeedfragment", "feed_explore", "Explore"),
        FeedRule("exploretopicmainfeedfragment", "feed_explore", "Explore"),
        FeedRule("exploretopicgeneralfeedfragment", "feed_explore", "Explore"),
        FeedRule("baseexplorefeedfragment", "feed_explore", "Explore"),
        FeedRule("baseexploretopicfeedfragment", "feed_explore", "Explore"),
        FeedRule("topicfeed", "feed_topic", "Topic"),
        FeedRule("repostfeedfragment", "feed_repost", "Repost"),
        FeedRule("popularfeedfragment", "feed_popular", "Popular"),
        FeedRule("feedpopularfragment", "feed_popular", "Popular"),
        FeedRule("dramapicksfragment", "feed_series", "Series"),
        FeedRule("dramatoptabmainfragment", "feed_series", "Series"),
        FeedRule("aidramahometabfragment", "feed_series", "Series"),
        FeedRule("serieshometabfragment", "feed_series", "Series"),
        FeedRule("baseseriestabfragment", "feed_series", "Series"),
        FeedRule("nearbyfragment", "feed_nearby", "Nearby"),
        FeedRule("activitytabcontainerfragment", "feed_activity", "Activity"),
    )

    /**
     * Only consulted when classify is called with feedNameHint set.
     */
    val FEED_NAME_KEYWORDS = listOf(
        "feedlistfragment",
        "feedchannelfragment",
        "tabfeedfragment",
    )

    val VIDEO_MARKER_KEYWORDS = listOf(
        "FeedVideoPlayerView",
        "BaseFeedPlayerView",
        "VideoViewHolderRootView",
    )

    /**
     * isFollowFeed is passed straight into MatchResult.Feed; only the Following rule sets it.
     */
    data class FeedRule(
        val keyword: String,
        val feedKey: String,
        val label: String,
        val isFollowFeed: Boolean = false,
    )

    /**
     * Excluded means an exclusion keyword matched; NonFeed covers blank names, denied containers
     * and names matching nothing.
     */
    sealed interface MatchResult {
        data object Excluded : MatchResult
        data object NonFeed : MatchResult
        data class Feed(
            val feedKey: String,
            val label: String,
            val isFollowFeed: Boolean = false,
        ) : MatchResult
    }

    fun isMainHostActivityName(className: String?): Boolean {
        if (className.isNullOrBlank()) return false
        return className in MAIN_HOST_ACTIVITIES
    }

    fun isMainRootFragmentName(className: String?): Boolean {
        if (className.isNullOrBlank()) return false
        val lower = className.lowercase()
        return lower.contains("mainrootfragment")
    }

    /**
     * The mainrootfragment test runs first, so a name containing both "mainrootfragment" and a SAF
     * keyword counts as the home root, not a non-home root.
     */
    fun isNonHomeSafRootName(className: String?): Boolean {
        if (className.isNullOrBlank()) return false
        val lower = className.lowercase()
        if (lower.contains("mainrootfragment")) return false
        return lower.contains("safrootfragment") ||
            lower.contains("saffragment") ||
            lower.contains("searchrootfragment") ||
            lower.contains("chatrootfragment") ||
            lower.contains("liveplayrootfragment") ||
            lower.contains("livebroadcastrootfragment") ||
            lower.contains("detailrootfragment") ||
            lower.contains("userprofilesafefragment") ||
            lower.contains("favoritevideotabrootfragment")
    }

    fun isHomeContainerName(className: String?): Boolean {
        if (className.isNullOrBlank()) return false
        val lower = className.lowercase()
        // A feed page whose own name holds a home keyword, such as dramatoptabmainfragment, is
        // not a home container.
        return HOME_CONTAINER_KEYWORDS.any { lower.contains(it) } &&
            FEED_FRAGMENT_RULES.none { lower.contains(it.keyword) }
    }

    fun isContainerDenied(className: String?): Boolean {
        if (className.isNullOrBlank()) return false
        val lower = className.lowercase()
        return CONTAINER_DENY_KEYWORDS.any {
            lower.contains(it) && (it !in HOME_CONTAINER_KEYWORDS || isHomeContainerName(className))
        }
    }

    /**
     * Returns on the first matching stage; the stages run in the order deny, exclude, rule, name
     * hint, video marker.
     */
    fun classify(
        fragmentClassName: String,
        feedNameHint: Boolean = false,
        hasVideoMarker: Boolean = false,
    ): MatchResult {
        if (fragmentClassName.isBlank()) return MatchResult.NonFeed

        val lower = fragmentClassName.lowercase()
        // Deny wins over exclusion: "SearchBottomSheetFragment" contains both "search" and
        // "bottomsheet" and yields NonFeed, not Excluded.
        if (isContainerDenied(fragmentClassName)) {
            return MatchResult.NonFeed
        }
        if (EXCLUDE_FRAGMENT_KEYWORDS.any { lower.contains(it) }) {
            return MatchResult.Excluded
        }

        val rule = FEED_FRAGMENT_RULES.firstOrNull { lower.contains(it.keyword) }
        if (rule != null) {
            return MatchResult.Feed(rule.feedKey, rule.label, rule.isFollowFeed)
        }

        // Needs both the caller's hint and a generic feed keyword; a keyword alone is not enough.
        if (feedNameHint && FEED_NAME_KEYWORDS.any { lower.contains(it) }) {
            return MatchResult.Feed(CATCHALL_KEY, "Feed", false)
        }

        // Fall back to a generic video feed when a video marker is present.
        if (feedNameHint && hasVideoMarker) {
            return MatchResult.Feed(CATCHALL_KEY, "Video Feed", false)
        }

        return MatchResult.NonFeed
    }

    fun shouldTreatFollowingAsFocused(
        followingCount: Int,
        otherCount: Int,
        targetFeedVisible: Boolean?,
    ): Boolean {
        // When both counts are positive, an explicit visibility flag decides; otherwise the larger
        // count wins, e.g. 3 vs 2 with null gives true, and 2 vs 2 gives false.
        if (followingCount > 0 && otherCount > 0) {
            return targetFeedVisible ?: (followingCount > otherCount)
        }
        if (followingCount > 0) return true
        if (otherCount > 0) return false
        // With both counts zero, only an explicit true counts; null and false both give false.
        return targetFeedVisible == true
    }
}
