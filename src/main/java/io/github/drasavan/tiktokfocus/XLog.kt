/*
 * Each sink call sits in its own runCatching, so a failing Android log call does not stop the
 * Xposed log call. In e, the throwable is logged as a separate Xposed entry after the message, and
 * only when one is passed.
 */
package io.github.drasavan.tiktokfocus

import android.util.Log
import de.robv.android.xposed.XposedBridge

/**
 * Logging helper: writes to Android [Log] under [TAG] and, for info and error messages, also to [XposedBridge.log].
 * Failures while logging are swallowed.
 */
object XLog {
    private const val TAG = "TikTokFocus"

    fun i(msg: String) {
        runCatching { Log.i(TAG, msg) }
        runCatching { XposedBridge.log("[$TAG] $msg") }
    }

    fun e(msg: String, throwable: Throwable? = null) {
        runCatching { Log.e(TAG, msg, throwable) }
        runCatching {
            XposedBridge.log("[$TAG][E] $msg")
            if (throwable != null) {
                XposedBridge.log(throwable)
            }
        }
    }

    fun d(msg: String) {
        runCatching { Log.d(TAG, msg) }
    }
}
