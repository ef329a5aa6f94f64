/*
 * Host stand-in: the fragment base class the feed hooks look up by name in the target app, with
 * only the members they call.
 */
package androidx.fragment.app

import android.app.Activity
import android.view.View

open class Fragment(private val host: Activity, private val root: View?) {
    var isHidden = false

    fun getActivity(): Activity = host

    fun getView(): View? = root

    fun getParentFragment(): Fragment? = null

    fun isAdded() = true

    fun isResumed() = true

    open fun onResume() {}

    open fun onDestroyView() {}
}
