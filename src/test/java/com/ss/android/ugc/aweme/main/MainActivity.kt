/* Host stand-in: the target app's main activity, matched by its class name. */
package com.ss.android.ugc.aweme.main

import android.app.Activity

class MainActivity : Activity()
