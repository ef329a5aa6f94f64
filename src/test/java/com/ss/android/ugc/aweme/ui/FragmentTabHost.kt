/* Host stand-in: the bottom bar's tab host, which reports each tab switch to onTabChanged. */
package com.ss.android.ugc.aweme.ui

import android.content.Context
import android.widget.TabHost

class FragmentTabHost(context: Context) : TabHost(context) {
    fun onTabChanged(tag: String) {}
}
