/*
 * Runs the module's hook entry in the test JVM under Robolectric, against small host classes
 * placed in the host app's package names. resumeFeed installs the hooks through
 * HookEntry.handleLoadPackage, sends play, activity resume and feed-fragment resume through
 * XposedBridge.invokeHooked, then idles the main looper so posted UI work has run. Each test first
 * writes a ModuleConfig with LocalStore. The assertions then read the overlay found by
 * HookAnchors.OVERLAY_TAG, the engine's volume, dialogs, toasts and LocalStore. detachBridge
 * resets HostBridgeClient's static state before and after every test, so the config written for a
 * test is read afresh.
 */
package io.github.drasavan.tiktokfocus

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ss.android.ugc.aweme.feed.FeedRecommendFragment
import com.ss.android.ugc.aweme.hometab.base.BottomTabNode
import com.ss.android.ugc.aweme.main.MainActivity
import com.ss.android.ugc.aweme.ui.FragmentTabHost
import com.ss.ttvideoengine.TTVideoEngine
import de.robv.android.xposed.XposedBridge
import de.robv.android.xposed.callbacks.XC_LoadPackage
import io.github.drasavan.tiktokfocus.core.i18n.AppStrings
import io.github.drasavan.tiktokfocus.core.logic.DisciplineEngine
import io.github.drasavan.tiktokfocus.core.model.AppLanguage
import io.github.drasavan.tiktokfocus.core.model.FloatingPillMode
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The hooks run in the test JVM against the host stand-ins, called through the Xposed stand-in. */
@RunWith(RobolectricTestRunner::class)
class HookEntryTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    /**
     * The base Activity.onResume method, passed to invokeHooked with MainActivity and with a plain
     * Activity in different tests.
     */
    private val onResume = Activity::class.java.getDeclaredMethod("onResume")

    /** The hooked app's bridge client lives once per process; each test's app gets it afresh. */
    @Before
    @After
    fun detachBridge() {
        // Both fields are static, hence set(null, ...) by reflection; without clearing them, one
        // test's context and loaded timer would carry into the next.
        for ((name, value) in listOf("appContext" to null, "timerLoadedFromDisk" to false)) {
            HostBridgeClient::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
    }

    /** Installs the hooks as the framework would (once per process) and opens the host's feed. */
    private fun resumeFeed(): Triple<MainActivity, FrameLayout, TTVideoEngine> {
        // Builds the parameter the framework would pass: the first target package as both package
        // and process name, and the test's class loader, so the hooks find the host classes on the
        // test classpath.
        val param = XC_LoadPackage.LoadPackageParam()
        param.packageName = ModuleConfig.TARGET_PACKAGES[0]
        param.processName = param.packageName
        param.classLoader = javaClass.classLoader
        HookEntry().handleLoadPackage(param)
        val engine = TTVideoEngine()
        // play goes through the hooks before the feed resumes; the tests then read this same
        // engine's volume.
        XposedBridge.invokeHooked(TTVideoEngine::class.java.getMethod("play"), engine)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The root's first child is the feed content whose visibility the tests check; the overlay
        // is looked up under this root by its tag.
        val root = FrameLayout(activity).apply { addView(View(activity)) }
        activity.setContentView(root)
        // The activity resumes before the feed fragment, both through the hooks.
        XposedBridge.invokeHooked(onResume, activity)
        XposedBridge.invokeHooked(Fragment::class.java.getMethod("onResume"), FeedRecommendFragment(activity, root))
        // Runs the posted work so the overlay and mute are in place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
        return Triple(activity, root, engine)
    }

    private fun find(root: View, text: String): View {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        // The text search also returns partial matches, so only a view whose text equals text
        // exactly is kept; first throws if none is found, which fails the test.
        return found.first { (it as TextView).text == text }
    }

    private fun click(root: View, text: String) {
        find(root, text).performClick()
        // Idles the main looper so a click's dialogs, toasts and stored changes exist before the
        // next lookup.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens a fresh feed after the host has picked up this config; the overlay's texts in order. */
    private fun overlayTexts(config: ModuleConfig): Pair<FrameLayout, List<String>> {
        // Without detaching, the bridge would keep the config it read earlier instead of the one
        // written next.
        detachBridge()
        LocalStore(context).writeConfig(config)
        val root = resumeFeed().second
        val overlay = root.findViewWithTag<ViewGroup>(HookAnchors.OVERLAY_TAG)
        // Each overlay child is cast to TextView, so any other child view fails the test.
        return root to (0 until overlay.childCount).map { (overlay.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun feedIsBlockedAndMutedUntilASessionIsStartedFromThePicker() {
        // With diagnostics on, the hooks log a "DIAG #" line naming the resumed fragment's class,
        // checked at the end of this block.
        LocalStore(context).writeConfig(ModuleConfig(diagnosticEnabled = true))
        val (_, root, engine) = resumeFeed()
        val strings = HostBridgeClient.resolveStrings()
        val overlay = root.findViewWithTag<View>(HookAnchors.OVERLAY_TAG)
        // While blocked, the feed content is INVISIBLE and the engine is at volume 0.
        assertEquals(View.INVISIBLE, root.getChildAt(0).visibility)
        assertEquals(0f, engine.volume)
        assertTrue(ShadowLog.getLogs().any { "DIAG #" in it.msg && "FeedRecommendFragment" in it.msg })

        click(overlay, strings.overlayBrowseButton)
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // Chooses the 10-minute quick chip, which later shows as plannedMinutes 10 in the mirrored
        // timer.
        click(picker, strings.pickerQuickChip(10))
        click(picker, strings.pickerStart)
        // Once a session starts, the overlay is gone, the content shows again and the volume is
        // back to 1.
        assertNull(root.findViewWithTag<View>(HookAnchors.OVERLAY_TAG))
        assertEquals(View.VISIBLE, root.getChildAt(0).visibility)
        assertEquals(1f, engine.volume)
        assertEquals(10, LocalStore(context).readMirroredTimer().plannedMinutes)
    }

    @Test
    fun anotherActivityInFrontUnmutesAndTheFeedActivityMutesAgain() {
        val (activity, _, engine) = resumeFeed()
        // A different activity resuming unmutes at once, without idling; bringing MainActivity
        // back needs an idle before it is muted again.
        XposedBridge.invokeHooked(onResume, Robolectric.buildActivity(Activity::class.java).setup().get())
        assertEquals(1f, engine.volume)
        XposedBridge.invokeHooked(onResume, activity)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0f, engine.volume)
    }

    @Test
    fun aFeedViewThatIsDestroyedIsNoLongerCoveredOnLaterLayouts() {
        val (activity, root, _) = resumeFeed()
        XposedBridge.invokeHooked(Fragment::class.java.getMethod("onDestroyView"), FeedRecommendFragment(activity, root))
        // The overlay is removed by hand and a new content view forces a layout pass; after
        // onDestroyView the hooks must not put the overlay back on the old root.
        root.removeView(root.findViewWithTag(HookAnchors.OVERLAY_TAG))
        activity.setContentView(FrameLayout(activity))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(root.findViewWithTag<View>(HookAnchors.OVERLAY_TAG))
    }

    @Test
    fun bottomBarHidesTheChosenTabsAndReportsTabChangesToTheFeedGuard() {
        LocalStore(context).writeConfig(ModuleConfig(hideShopTab = true))
        val (activity, _, engine) = resumeFeed()
        val createView = BottomTabNode::class.java.getMethod("createView", Context::class.java)
        val row = LinearLayout(activity)
        // Tabs are made through the hooked createView, so the hook sees each tag; with hideShopTab
        // on, "shop_mall" becomes GONE and "home" stays VISIBLE.
        val tabs = listOf("home", "shop_mall").map { XposedBridge.invokeHooked(createView, BottomTabNode(it), activity) as View }
        tabs.forEach(row::addView)
        activity.addContentView(row, FrameLayout.LayoutParams(-1, -2))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(View.VISIBLE, View.GONE), tabs.map { it.visibility })

        val onTabChanged = FragmentTabHost::class.java.getMethod("onTabChanged", String::class.java)
        val tabHost = FragmentTabHost(activity)
        // Leaving for the "user" tab unmutes; the test expects the upper-case "HOME" to count as
        // the home tab and mute again.
        XposedBridge.invokeHooked(onTabChanged, tabHost, "user")
        assertEquals(1f, engine.volume)
        XposedBridge.invokeHooked(onTabChanged, tabHost, "HOME")
        assertEquals(0f, engine.volume)
    }

    @Test
    fun overlayShowsQuoteHintAndStatsOnlyWhenTheirSwitchesAreOn() {
        for (language in listOf(AppLanguage.EN, AppLanguage.ZH)) {
            val s = AppStrings.of(language)
            // The caption's second argument is the cooldown: 120 under this config's defaults, 25
            // in the next test, where cooldownMinutes is 25.
            val caption = s.overlayBrowseCaptionWithCooldown(15, 120)
            val on = ModuleConfig(language = language, showHint = true, showQuotaOnOverlay = true, dailyLimitEnabled = true)
            assertEquals(
                listOf(s.badgeFocus, s.overlayTitle, s.defaultQuote, s.overlayStatBrowsedOf(0, 45),
                    s.overlayBrowseButton, caption, s.overlayFooterHint),
                overlayTexts(on).second,
            )
            val off = on.copy(showHint = false, showQuotaOnOverlay = false)
            // With both switches off, the quote, the stat line and the footer hint drop out;
            // badge, title, button and caption stay.
            assertEquals(listOf(s.badgeFocus, s.overlayTitle, s.overlayBrowseButton, caption), overlayTexts(off).second)
        }
    }

    @Test
    fun overlayPickerPillAndEarlyEndTextsCarryTheirNumbers() {
        for (language in listOf(AppLanguage.EN, AppLanguage.ZH)) {
            // Clears the timer preferences file and the stats, so each language starts with no
            // running session and nothing browsed.
            context.getSharedPreferences("tiktok_focus_timer_v1", 0).edit().clear().commit()
            LocalStore(context).clearStats()
            val s = AppStrings.of(language)
            val config = ModuleConfig(
                language = language, showQuotaOnOverlay = false, cooldownMinutes = 25, floatingPillMode = FloatingPillMode.ALWAYS,
            )
            val (root, ready) = overlayTexts(config)
            assertEquals(listOf(s.badgeFocus, s.overlayTitle, s.overlayBrowseButton, s.overlayBrowseCaptionWithCooldown(15, 25)), ready)

            click(root, s.overlayBrowseButton)
            val picker = ShadowDialog.getLatestDialog().window!!.decorView
            find(picker, s.pickerSubtitle(1, 30))
            click(picker, s.pickerCustomChip)
            ((find(picker, s.pickerCustomUnit).parent as ViewGroup).getChildAt(0) as EditText).setText("12")
            click(picker, s.pickerStart)
            assertEquals(12, LocalStore(context).readMirroredTimer().plannedMinutes)
            // The toast carries the planned 12 minutes and the 25-minute cooldown.
            assertEquals(s.toastBrowseStartWithCooldown(12, 25), ShadowToast.getTextOfLatestToast())
            find(root.rootView, s.pillBrowsing(12))
            // 690 s is 11.5 minutes of the 12-minute session, leaving about 30 s, so the pill must
            // show one of the last-minute texts; accepting 1 to 60 covers the seconds value it
            // shows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(690))
            val pill = root.rootView.findViewWithTag<TextView>(HookAnchors.OVERLAY_TAG)
            assertTrue(pill.text in (1..60).map { s.pillLastMinute(it) })
            // The pill carries the overlay tag and, once clicked, opens the early-end dialog.
            pill.performClick()

            val earlyEnd = ShadowDialog.getLatestDialog().window!!.decorView
            find(earlyEnd, s.earlyEndDialogBodyWithCooldown(25))
            click(earlyEnd, s.earlyEndLockNow)
            // Read after the early end, so the daily-minutes caption below uses the minutes
            // actually browsed.
            val browsed = LocalStore(context).readTodayUsage().browsedMinutes
            // The curfew window starts at the current minute of the day and ends 90 minutes later,
            // wrapped by % 1440; for example, minute 1400 gives an end of 50.
            val minute = DisciplineEngine.currentMinuteOfDay(System.currentTimeMillis())
            // Each later config must show its own block: the 25-minute cooldown, a 5-minute daily
            // limit already passed by the browsed time, 1 of 1 sessions used, the curfew, and with
            // the timer off only the hardcore badge.
            val expected = listOf(
                config to listOf(s.badgeCooldown, s.overlayCooldownButton(25), s.overlayCooldownCaption),
                config.copy(dailyLimitEnabled = true, dailyMaxMinutes = 5) to
                    listOf(s.badgeQuotaFull, s.overlayDailyMinButton, s.overlayDailyMinCaption(browsed)),
                config.copy(dailyLimitEnabled = true, dailyMaxSessions = 1) to
                    listOf(s.badgeQuotaFull, s.overlayDailySessButton, s.overlayDailySessCaption(1, 1)),
                config.copy(curfewEnabled = true, curfewStartMinute = minute, curfewEndMinute = (minute + 90) % 1440) to
                    listOf(s.badgeCurfew, s.overlayCurfewButton(90), s.overlayCurfewCaption),
                config.copy(timerEnabled = false) to listOf(s.badgeHardcore),
            )
            for ((blocked, texts) in expected) {
                // The title is dropped because every one of these overlays shows it.
                val shown = overlayTexts(blocked).second.minus(s.overlayTitle)
                // The clock may pass a minute between reading it above and drawing the curfew overlay.
                assertEquals(texts, shown.map { if (it == s.overlayCurfewButton(89)) s.overlayCurfewButton(90) else it })
            }
        }
    }
}
