package io.github.drasavan.tiktokfocus

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import io.github.drasavan.tiktokfocus.core.i18n.AppStrings
import io.github.drasavan.tiktokfocus.core.model.AppLanguage
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun controlIntentAppliesItsExtrasAndCloses() {
        val intent = Intent(context, SettingsActivity::class.java)
            .putExtra("master_enabled", false).putExtra("hide_shop_tab", true).putExtra("diagnostic", true)
            .putExtra("permanent_block_mode", true).putExtra("cooldown_minutes", 30)
            .putExtra("default_session_minutes", 12).putExtra("app_language", "en")
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        assertTrue(activity.isFinishing)
        val config = LocalStore(context).readConfig()
        assertFalse(config.masterEnabled)
        assertTrue(config.hideShopTab && config.diagnosticEnabled && config.permanentBlockMode)
        assertEquals(30, config.cooldownMinutes)
        assertEquals(12, config.defaultSessionMinutes)
        assertEquals(AppLanguage.EN, config.language)
        assertEquals(ModuleConfig().mutePlayer, config.mutePlayer)
    }

    /** The screen's semantics nodes in tree order, merged as a user sees them. */
    private fun nodes(activity: SettingsActivity): List<SemanticsNode> {
        val composeView = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        return (composeView.getChildAt(0) as ViewRootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    }

    /** Clicks the node showing text, or with toggle the first switch after it. */
    private fun click(activity: SettingsActivity, text: String, toggle: Boolean = false) {
        val all = nodes(activity)
        val at = all.indexOfFirst { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        val target = if (toggle) all.drop(at).first { SemanticsProperties.ToggleableState in it.config } else all[at]
        target.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    @Config(qualifiers = "h4000dp")
    fun changesMadeOnTheScreenAreStored() {
        LocalStore(context).writeConfig(ModuleConfig(language = AppLanguage.EN))
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val s = AppStrings.EN
        click(activity, s.minutesLabel(10))
        click(activity, s.editRulesButton)
        click(activity, s.toggleHideShopTitle, toggle = true)
        click(activity, s.toggleShowHintTitle, toggle = true)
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
    }

    @Test
    fun screenShowsAndHandlesLauncherAndHost() {
        LocalStore(context).writeConfig(ModuleConfig(language = AppLanguage.EN))
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertFalse(activity.isFinishing)
        assertNotNull(activity.window.decorView.findViewById<android.view.View>(android.R.id.content))

        val hide = SettingsActivity::class.java.getDeclaredMethod("setLauncherIconHidden", Boolean::class.java, AppLanguage::class.java)
        hide.isAccessible = true
        hide.invoke(activity, true, AppLanguage.EN)
        val alias = ComponentName(context, "${context.packageName}.LauncherAlias")
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.packageManager.getComponentEnabledSetting(alias))
        assertEquals(AppStrings.EN.toastLauncherHidden, ShadowToast.getTextOfLatestToast())

        val launch = SettingsActivity::class.java.getDeclaredMethod("launchHost", AppLanguage::class.java)
        launch.isAccessible = true
        launch.invoke(activity, AppLanguage.EN)
        assertEquals(AppStrings.EN.toastHostNotFound, ShadowToast.getTextOfLatestToast())

        val host = ModuleConfig.TARGET_PACKAGES[0]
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
