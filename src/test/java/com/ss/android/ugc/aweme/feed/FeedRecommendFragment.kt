/* Host stand-in: the "For You" feed fragment, matched by its class name. */
package com.ss.android.ugc.aweme.feed

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment

class FeedRecommendFragment(host: Activity, root: View) : Fragment(host, root)
