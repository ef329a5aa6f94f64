package io.github.drasavan.tiktokfocus

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.ss.android.ugc.aweme.feed.FeedRecommendFragment
import com.ss.android.ugc.aweme.hometab.base.BottomTabNode
import com.ss.android.ugc.aweme.main.MainActivity
import com.ss.android.ugc.aweme.ui.FragmentTabHost
import com.ss.ttvideoengine.TTVideoEngine
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.callbacks.XC_LoadPackage
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig
import io.github.drasavan.tiktokfocus.hook.HookAnchors
import io.github.drasavan.tiktokfocus.hook.HostBridgeClient
import io.github.drasavan.tiktokfocus.ipc.LocalStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** The hooks run in the test JVM against the host stand-ins, called through the Xposed stand-in. */
@RunWith(RobolectricTestRunner::class)
class HookEntryTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val onResume = Activity::class.java.getDeclaredMethod("onResume")

    /** The hooked app's bridge client lives once per process; each test's app gets it afresh. */
    @Before
    @After
    fun detachBridge() {
        for ((name, value) in listOf("appContext" to null, "timerLoadedFromDisk" to false)) {
            HostBridgeClient::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
    }

    /** Installs the hooks as the framework would (once per process) and opens the host's feed. */
    private fun resumeFeed(): Triple<MainActivity, FrameLayout, TTVideoEngine> {
        val param = XC_LoadPackage.LoadPackageParam()
        param.packageName = ModuleConfig.TARGET_PACKAGES[0]
        param.processName = param.packageName
        param.classLoader = javaClass.classLoader
        HookEntry().handleLoadPackage(param)
        val engine = TTVideoEngine()
        XposedBridge.invokeHooked(TTVideoEngine::class.java.getMethod("play"), engine)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val root = FrameLayout(activity).apply { addView(View(activity)) }
        activity.setContentView(root)
        XposedBridge.invokeHooked(onResume, activity)
        XposedBridge.invokeHooked(Fragment::class.java.getMethod("onResume"), FeedRecommendFragment(activity, root))
        shadowOf(Looper.getMainLooper()).idle()
        return Triple(activity, root, engine)
    }

    private fun click(root: View, text: String) {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        found.first().performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun feedIsBlockedAndMutedUntilASessionIsStartedFromThePicker() {
        LocalStore(context).writeConfig(ModuleConfig(diagnosticEnabled = true))
        val (_, root, engine) = resumeFeed()
        val strings = HostBridgeClient.resolveStrings()
        val overlay = root.findViewWithTag<View>(HookAnchors.OVERLAY_TAG)
        assertEquals(View.INVISIBLE, root.getChildAt(0).visibility)
        assertEquals(0f, engine.volume)
        assertTrue(ShadowLog.getLogs().any { "DIAG #" in it.msg && "FeedRecommendFragment" in it.msg })

        click(overlay, strings.overlayBrowseButton)
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        click(picker, strings.pickerQuickChip(10))
        click(picker, strings.pickerStart)
        assertNull(root.findViewWithTag<View>(HookAnchors.OVERLAY_TAG))
        assertEquals(View.VISIBLE, root.getChildAt(0).visibility)
        assertEquals(1f, engine.volume)
        assertEquals(10, LocalStore(context).readMirroredTimer().plannedMinutes)
    }

    @Test
    fun anotherActivityInFrontUnmutesAndTheFeedActivityMutesAgain() {
        val (activity, _, engine) = resumeFeed()
        XposedBridge.invokeHooked(onResume, Robolectric.buildActivity(Activity::class.java).setup().get())
        assertEquals(1f, engine.volume)
        XposedBridge.invokeHooked(onResume, activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0f, engine.volume)
    }

    @Test
    fun bottomBarHidesTheChosenTabsAndReportsTabChangesToTheFeedGuard() {
        LocalStore(context).writeConfig(ModuleConfig(hideShopTab = true))
        val (activity, _, engine) = resumeFeed()
        val createView = BottomTabNode::class.java.getMethod("createView", Context::class.java)
        val row = LinearLayout(activity)
        val tabs = listOf("home", "shop_mall").map { XposedBridge.invokeHooked(createView, BottomTabNode(it), activity) as View }
        tabs.forEach(row::addView)
        activity.addContentView(row, FrameLayout.LayoutParams(-1, -2))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(View.VISIBLE, View.GONE), tabs.map { it.visibility })

        val onTabChanged = FragmentTabHost::class.java.getMethod("onTabChanged", String::class.java)
        val tabHost = FragmentTabHost(activity)
        XposedBridge.invokeHooked(onTabChanged, tabHost, "user")
        assertEquals(1f, engine.volume)
        XposedBridge.invokeHooked(onTabChanged, tabHost, "HOME")
        assertEquals(0f, engine.volume)
    }
}
