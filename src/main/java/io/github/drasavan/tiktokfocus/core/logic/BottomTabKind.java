/*
 * Enumerates the bottom-tab categories, with OTHER alongside the six named kinds; getEntries
 * returns a list built once from values().
 */
package io.github.drasavan.tiktokfocus.core.logic;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/** TikTok 底栏 tab 的类别。 */
public enum BottomTabKind {
    HOME,
    FRIENDS,
    SHOP,
    PUBLISH,
    INBOX,
    PROFILE,
    OTHER;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
