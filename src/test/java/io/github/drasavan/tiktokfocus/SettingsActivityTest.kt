/*
 * Drives SettingsActivity under Robolectric and checks what it stores through LocalStore. A launch
 * intent with extras is applied at once and closes the screen. The Compose screen is driven
 * through its merged semantics tree: nodes finds the open dialog's or the screen's nodes, and
 * click runs a node's click action and then idles the looper for 100 ms. Private launcher and host
 * methods are called by reflection, and their toasts and started intent are read from
 * Robolectric's shadows.
 */
package io.github.drasavan.tiktokfocus

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import io.github.drasavan.tiktokfocus.core.i18n.AppStrings
import io.github.drasavan.tiktokfocus.core.logic.DisciplineEngine
import io.github.drasavan.tiktokfocus.core.model.AppLanguage
import io.github.drasavan.tiktokfocus.core.model.BlockReason
import io.github.drasavan.tiktokfocus.core.model.FloatingPillMode
import io.github.drasavan.tiktokfocus.core.model.GateDecision
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig
import io.github.drasavan.tiktokfocus.core.model.TimerSnapshot
import io.github.drasavan.tiktokfocus.ipc.LocalStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun controlIntentAppliesItsExtrasAndCloses() {
        // Each extra sets one config field by its key; mutePlayer is left out and is expected to
        // keep its default.
        val intent = Intent(context, SettingsActivity::class.java)
            .putExtra("master_enabled", false).putExtra("hide_shop_tab", true).putExtra("diagnostic", true)
            .putExtra("permanent_block_mode", true).putExtra("cooldown_minutes", 30)
            .putExtra("default_session_minutes", 12).putExtra("app_language", "en")
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        // An intent carrying these extras finishes the activity at once, unlike the plain launch
        // in the last test.
        assertTrue(activity.isFinishing)
        val config = LocalStore(context).readConfig()
        assertFalse(config.masterEnabled)
        assertTrue(config.hideShopTab && config.diagnosticEnabled && config.permanentBlockMode)
        assertEquals(30, config.cooldownMinutes)
        assertEquals(12, config.defaultSessionMinutes)
        assertEquals(AppLanguage.EN, config.language)
        assertEquals(ModuleConfig().mutePlayer, config.mutePlayer)
    }

    /** The compose root under this view. */
    private fun rootIn(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { rootIn(group.getChildAt(it)) } }

    /** The semantics nodes of the open dialog, else of the screen, in tree order, merged as a user sees them. */
    private fun nodes(activity: SettingsActivity): List<SemanticsNode> {
        // Looks at the latest dialog only while it is still showing; otherwise the activity's
        // window is used.
        val window = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window ?: activity.window
        // The !! fails the test when the window holds no Compose root.
        return rootIn(window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    }

    private fun shows(activity: SettingsActivity, text: String) = nodes(activity).any { node ->
        node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
    }

    /** Clicks the node showing text, or with toggle the first switch after it. */
    private fun click(activity: SettingsActivity, text: String, toggle: Boolean = false) {
        val all = nodes(activity)
        // A missing text gives -1, and both all[-1] and drop(-1) then throw, failing the test.
        val at = all.indexOfFirst { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        // With toggle, the first node with a toggle state at or after the label is clicked, which
        // is the switch in that label's row.
        val target = if (toggle) all.drop(at).first { SemanticsProperties.ToggleableState in it.config } else all[at]
        // Runs the node's click action directly, with no touch events.
        target.config[SemanticsActions.OnClick].action!!.invoke()
        // The 100 ms idle lets recomposition and the stored changes finish before the next lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * The 4000 dp height qualifier gives a very tall screen for the controls this test clicks
     * through.
     */
    @Test
    @Config(qualifiers = "h4000dp")
    fun changesMadeOnTheScreenAreStored() {
        LocalStore(context).writeConfig(ModuleConfig(language = AppLanguage.EN))
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val s = AppStrings.EN
        // Picks 10 as the default session, opens the rule editor, flips two switches, types a
        // quote, applies, then switches to Chinese from the insights page.
        click(activity, s.minutesLabel(10))
        click(activity, s.editRulesButton)
        click(activity, s.toggleHideShopTitle, toggle = true)
        click(activity, s.toggleShowHintTitle, toggle = true)
        // The first editable node is taken as the quote field, which the test expects to end up in
        // customQuote.
        nodes(activity).first { SemanticsProperties.EditableText in it.config }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Stay on task"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        click(activity, s.applyAction)
        click(activity, s.navInsights)
        click(activity, s.languageZh)
        val config = LocalStore(context).readConfig()
        assertTrue(config.hideShopTab && config.showHint)
        assertEquals(10, config.defaultSessionMinutes)
        assertEquals("Stay on task", config.customQuote)
        assertEquals(AppLanguage.ZH, config.language)
        // Compose keeps the frame clock of the first screen composed in this process, and later
        // tests would not recompose, so the rest of the screen is clicked through here, in both
        // languages.
        for (language in listOf(AppLanguage.EN, AppLanguage.ZH)) {
            val store = LocalStore(context)
            store.writeConfig(ModuleConfig(language = language))
            // A session started 10 minutes ago (600 000 ms) and settled 7 minutes in (420 000 ms),
            // with 10 planned and 7 used; the insights page should list it with 7 minutes and the
            // ended-early tag.
            val started = System.currentTimeMillis() - 600_000L
            store.recordSessionStart(started, TimerSnapshot())
            store.recordSessionSettle(started + 420_000L, started, 10, 7, true, TimerSnapshot())
            val screen = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
            val strings = AppStrings.of(language)

            // A fresh config shows the default rule text with 15 and 120.
            assertTrue(shows(screen, strings.stateDefaultRule(15, 120)))
            // The master switch is turned off, which shows the paused texts, then on again so
            // later rules apply.
            click(screen, strings.masterCardTitle, toggle = true)
            assertTrue(shows(screen, strings.statePaused) && shows(screen, strings.masterPausedDesc))
            click(screen, strings.masterCardTitle, toggle = true)
            for (mode in FloatingPillMode.values()) {
                // Each pill mode's label is clicked in the current language, and the stored mode
                // must follow at once.
                click(screen, if (strings.isEnglish) AppStrings.pillModeName(mode) else AppStrings.pillModeNameCn(mode))
                assertEquals(mode, store.readConfig().floatingPillMode)
            }
            click(screen, strings.minutesLabel(60))
            click(screen, strings.navRules)
            // The start button shows 23:00 under the defaults; choosing hour 22 keeps the picker
            // open, and minute 30 stores 22 * 60 + 30 = 1350 and closes it.
            click(screen, strings.curfewStartBtn("23:00"))
            click(screen, strings.hourLabel(22))
            click(screen, strings.minuteLabel(30))
            click(screen, strings.toggleDailyLimitTitle, toggle = true)
            click(screen, strings.unitMinOf(20))
            click(screen, strings.unitCountOf(2))
            val stored = store.readConfig()
            assertTrue(stored.dailyLimitEnabled && stored.masterEnabled)
            assertEquals(22 * 60 + 30, stored.curfewStartMinute)
            // The 60 stored as maxSessionMinutes comes from the 60-minute chip clicked above.
            assertEquals(listOf(20, 2, 60), listOf(stored.dailyMaxMinutes, stored.dailyMaxSessions, stored.maxSessionMinutes))
            val now = System.currentTimeMillis()
            val usage = store.readTodayUsage(now)
            // Two sessions reach the stored limit of 2, and 20 browsed minutes reach the limit of
            // 20, so each check blocks for its own reason.
            val gate = DisciplineEngine.evaluateGate(stored, TimerSnapshot(), usage.copy(sessionsCount = 2), now, 1L, 0)
            assertEquals(BlockReason.DAILY_SESSIONS_EXCEEDED, (gate as GateDecision.Block).reason)
            val overMinutes = DisciplineEngine.evaluateGate(stored, TimerSnapshot(), usage.copy(browsedMinutes = 20), now, 1L, 0)
            assertEquals(BlockReason.DAILY_MINUTES_EXCEEDED, (overMinutes as GateDecision.Block).reason)

            click(screen, strings.navInsights)
            // The session line is expected to show the start time as month-day hour:minute.
            val start = SimpleDateFormat("MM-dd HH:mm", Locale.US).format(Date(started))
            assertTrue(shows(screen, "${strings.sessionDetail(start, 7)} ${strings.endedEarlyTag}"))
            assertTrue(shows(screen, strings.sectionWeeklyTrendSubtitle(7, 0)) && shows(screen, strings.todayShort))
            click(screen, strings.clearStatsButton)
            // Cancelling keeps the single logged session; confirming clears it, and the empty-list
            // text then shows.
            click(screen, strings.cancelAction)
            assertEquals(1, store.readUsageSummary().sessionLogs.size)
            click(screen, strings.clearStatsButton)
            click(screen, strings.clearStatsConfirm)
            assertTrue(store.readUsageSummary().sessionLogs.isEmpty() && shows(screen, strings.noRecentSessions))
        }
    }

    @Test
    fun screenShowsAndHandlesLauncherAndHost() {
        LocalStore(context).writeConfig(ModuleConfig(language = AppLanguage.EN))
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Launched without extras, the screen stays open and has a content view.
        assertFalse(activity.isFinishing)
        assertNotNull(activity.window.decorView.findViewById<android.view.View>(android.R.id.content))

        // The private method is called by reflection to hide the launcher alias, which must then
        // be disabled and announce it with a toast.
        val hide = SettingsActivity::class.java.getDeclaredMethod("setLauncherIconHidden", Boolean::class.java, AppLanguage::class.java)
        hide.isAccessible = true
        hide.invoke(activity, true, AppLanguage.EN)
        val alias = ComponentName(context, "${context.packageName}.LauncherAlias")
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.packageManager.getComponentEnabledSetting(alias))
        assertEquals(AppStrings.EN.toastLauncherHidden, ShadowToast.getTextOfLatestToast())

        val launch = SettingsActivity::class.java.getDeclaredMethod("launchHost", AppLanguage::class.java)
        launch.isAccessible = true
        // With no host package installed, launching only shows the not-found toast.
        launch.invoke(activity, AppLanguage.EN)
        assertEquals(AppStrings.EN.toastHostNotFound, ShadowToast.getTextOfLatestToast())

        val host = ModuleConfig.TARGET_PACKAGES[0]
        // Installs the host with a MAIN/LAUNCHER activity, so the second launch starts an intent
        // aimed at the host's package.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = host; versionName = "1.2.3" })
        shadowOf(context.packageManager).addActivityIfNotPresent(ComponentName(host, "$host.Main"))
        shadowOf(context.packageManager).addIntentFilterForActivity(
            ComponentName(host, "$host.Main"),
            android.content.IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) },
        )
        launch.invoke(activity, AppLanguage.EN)
        assertEquals(host, shadowOf(activity).nextStartedActivity.`package`)
    }
}
