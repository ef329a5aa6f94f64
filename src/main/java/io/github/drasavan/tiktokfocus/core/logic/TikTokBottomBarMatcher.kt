/*
 * Maps bottom-bar tab metadata to a BottomTabKind, decides whether a bar tag counts as a feed, and
 * uses ModuleConfig to choose which kinds to hide. A classifyTab result is the input shouldHideTab
 * expects, while isFeedBottomTabTag works directly on raw tags.
 */
package io.github.drasavan.tiktokfocus.core.logic

import io.github.drasavan.tiktokfocus.core.model.ModuleConfig
import java.util.Locale

/**
 * TikTok 底栏 Tab 的分类与隐藏判定。
 */
object TikTokBottomBarMatcher {

    /**
     * Lowercased, each of these matches an entry in FEED_BOTTOM_TAGS or NON_FEED_BOTTOM_TAGS.
     */
    const val TAG_FRIENDS: String = "FRIENDS_TAB"
    const val TAG_HOME: String = "HOME"
    const val TAG_SHOP: String = "SHOP_MALL"
    const val TAG_PUBLISH: String = "PUBLISH"
    const val TAG_PROFILE: String = "USER"
    const val TAG_INBOX: String = "NOTIFICATION"

    /**
     * 一级 feed 的底栏 tag。
     */
    private val FEED_BOTTOM_TAGS: Set<String> = setOf(
        "home", "friends_tab", "friends_feed", "shop_mall", "shop", "explore_bottom_tab", "discover",
    )

    /**
     * 底栏**非**一级 feed 的 tag；trim + lowercase 后精确匹配。
     */
    private val NON_FEED_BOTTOM_TAGS: Set<String> = setOf(
        "notification", "inbox", "user", "profile", "publish",
    )

    /**
     * 判断底栏 tag 是否属于一级 feed；无 tag、空或未列入 [NON_FEED_BOTTOM_TAGS] 时按 feed 处理。
     */
    fun isFeedBottomTabTag(barViewTag: String?): Boolean {
        // Only the five non-feed tags return false; a listed feed tag and any other tag both
        // return true. So " Inbox " gives false and "search" gives true.
        val t = barViewTag?.trim()?.lowercase(Locale.ROOT) ?: return true
        if (t.isEmpty()) return true
        if (NON_FEED_BOTTOM_TAGS.contains(t)) return false
        if (t in FEED_BOTTOM_TAGS) return true
        return true // 其余按 feed
    }

    /**
     * @param label 短 key 标签；trim/lower 后先精确匹配。
     * @param description 与 [resId] 合并为文本，用于兜底匹配。
     * @param resId 与 [description] 合并为文本，用于兜底匹配。
     */
    fun classifyTab(
        label: String?,
        description: String? = null,
        resId: String? = null,
    ): BottomTabKind {
        // An exact label match decides first; an empty or unknown label falls through to the
        // merged text.
        val lab = label?.trim()?.lowercase().orEmpty()
        if (lab.isNotEmpty()) {
            when (lab) {
                "home" -> return BottomTabKind.HOME
                "friends_tab", "friends_feed", "friends" -> return BottomTabKind.FRIENDS
                "shop_mall", "shop", "mall" -> return BottomTabKind.SHOP
                "publish", "create", "shoot" -> return BottomTabKind.PUBLISH
                "user", "profile", "me" -> return BottomTabKind.PROFILE
                "notification", "inbox", "message" -> return BottomTabKind.INBOX
                else -> { /* 落到合并文本兜底 */ }
            }
        }
        // resId comes before description in the merged text, and the branches below are tried in
        // order, so text containing both "home" and "profile" is HOME. "tab_home_icon" gives HOME
        // through the substring check, while "me" and "我" match only exactly.
        val blob = listOfNotNull(resId, description).joinToString(" ").trim().lowercase()
        if (blob.isEmpty()) return BottomTabKind.OTHER
        return when {
            blob == "home" || blob == "首页" || blob == "首頁" ||
                blob.contains("home") -> BottomTabKind.HOME
            blob == "friends" || blob == "朋友" || blob.contains("friend") ->
                BottomTabKind.FRIENDS
            blob == "shop" || blob == "mall" || blob == "商城" ||
                blob.contains("shop") || blob.contains("mall") -> BottomTabKind.SHOP
            blob == "+" || blob == "create" || blob == "publish" ||
                blob == "发布" || blob == "拍攝" || blob == "拍摄" ||
                blob.contains("create") || blob.contains("publish") -> BottomTabKind.PUBLISH
            blob == "inbox" || blob == "messages" || blob == "收件箱" ||
                blob == "消息" || blob == "通知" ||
                blob.contains("inbox") -> BottomTabKind.INBOX
            blob == "profile" || blob == "me" || blob == "个人资料" ||
                blob == "個人檔案" || blob == "我" ||
                blob.contains("profile") -> BottomTabKind.PROFILE
            else -> BottomTabKind.OTHER
        }
    }

    /**
     * With the master switch off, nothing is hidden. HOME, PROFILE and OTHER are never hidden, and
     * each other kind follows its own flag.
     */
    fun shouldHideTab(kind: BottomTabKind, config: ModuleConfig): Boolean {
        if (!config.masterEnabled) return false
        return when (kind) {
            BottomTabKind.HOME -> false
            BottomTabKind.FRIENDS -> config.hideFriendsTab
            BottomTabKind.SHOP -> config.hideShopTab
            BottomTabKind.PUBLISH -> config.hidePublishButton
            BottomTabKind.INBOX -> config.hideInboxTab
            BottomTabKind.PROFILE -> false
            BottomTabKind.OTHER -> false
        }
    }
}
