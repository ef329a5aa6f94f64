/*
 * Enumerates the bottom-tab categories, with OTHER alongside the six named kinds; getEntries
 * returns a list built once from values().
 */
package io.github.drasavan.tiktokfocus.core.logic;

import r1.v_2;

import x1.a_2;

/** TikTok 底栏 tab 的类别。 */
public enum BottomTabKind {
    HOME,
    FRIENDS,
    SHOP,
    PUBLISH,
    INBOX,
    PROFILE,
    OTHER;

    private static final a_2 $ENTRIES = v_2.n(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
