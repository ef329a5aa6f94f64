/* Host stand-in: a bottom-bar tab node that builds its tab view and names it with tag(). */
package com.ss.android.ugc.aweme.hometab.base

import android.content.Context
import android.view.View
import android.widget.TextView

class BottomTabNode(private val tag: String) {
    fun tag(): String = tag

    fun createView(context: Context): View = TextView(context).apply { text = this@BottomTabNode.tag }
}
