/*
 * Hosts the settings screen and also acts as a screenless endpoint that applies config changes
 * sent as intent extras. On launch or on a new intent, maybeHandleControlIntent overlays any
 * recognized extras onto the stored config, writes the result once through LocalStore and finishes
 * the activity; otherwise SettingsContent composes MainScreen. The composable keeps config, usage
 * summary, mirrored timer, launcher state and a wall clock plus an elapsed-since-boot clock as
 * Compose state. It refreshes them on each resume and on a one-second ticker, and recomputes the
 * DisciplineEngine gate from them on every recomposition.
 */
package io.github.drasavan.tiktokfocus

import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.SystemClock
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import io.github.drasavan.tiktokfocus.core.i18n.AppStrings
import io.github.drasavan.tiktokfocus.core.logic.DisciplineEngine
import io.github.drasavan.tiktokfocus.core.model.AppLanguage
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig
import io.github.drasavan.tiktokfocus.ipc.LocalStore
import io.github.drasavan.tiktokfocus.ui.MainScreen
import io.github.drasavan.tiktokfocus.ui.theme.TikTokFocusTheme
import kotlinx.coroutines.delay

/** Compose Settings screen; also applies config changes carried by control intents. */
class SettingsActivity : ComponentActivity() {

    /**
     * Built lazily on first access, which happens in onCreate after super.onCreate, so the
     * activity is already a usable context when the store is constructed.
     */
    @Suppress("UNCHECKED_CAST")
    private val store: LocalStore by lazy(IndexedSupplierAdapter(this, 0) as () -> LocalStore)

    companion object {
        /** Builds the activity's store; called through IndexedSupplierAdapter kind 0. */
        @JvmStatic
        fun storeOf(activity: SettingsActivity): LocalStore = LocalStore(activity)
    }

    /**
     * The alias is the component whose enabled state decides whether the launcher shows an icon;
     * the activity itself stays reachable either way.
     */
    private fun launcherAliasComponent() =
        ComponentName(this, "$packageName.LauncherAlias")

    /**
     * Only an explicit DISABLED state counts as hidden, so the default state (never changed) reads
     * as visible.
     */
    private fun isLauncherIconHidden(): Boolean = try {
        packageManager.getComponentEnabledSetting(launcherAliasComponent()) ==
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
    } catch (_: Throwable) {
        // Any package manager failure is reported as visible rather than propagated into
        // composition.
        false
    }

    /**
     * Shows a localized toast only after the state change succeeds; a failure skips the toast, and
     * callers re-read the real state afterwards.
     */
    private fun setLauncherIconHidden(hidden: Boolean, language: AppLanguage) {
        val state = if (hidden) {
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        } else {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        }
        try {
            packageManager.setComponentEnabledSetting(
                launcherAliasComponent(),
                state,
                PackageManager.DONT_KILL_APP,
            )
            val s = AppStrings.of(language)
            Toast.makeText(
                this,
                if (hidden) s.toastLauncherHidden else s.toastLauncherRestored,
                Toast.LENGTH_SHORT,
            ).show()
        } catch (_: Throwable) {
        }
    }

    /** Opens TikTok via the ordered package candidate list. */
    private fun launchHost(language: AppLanguage) {
        // Candidates are tried in list order, and the first package that has a launch intent is
        // started, so an earlier entry wins when several are installed.
        for (pkg in ModuleConfig.TARGET_PACKAGES) {
            val intent = packageManager.getLaunchIntentForPackage(pkg) ?: continue
            // Starts the host in its own task rather than stacking it on top of the settings task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            return
        }
        // Reached only when no candidate package exposes a launch intent.
        Toast.makeText(this, AppStrings.of(language).toastHostNotFound, Toast.LENGTH_SHORT).show()
    }

    /** Reads the installed host version for display; null when no host has a non-blank version. */
    private fun queryHostVersionName(): String? {
        // A package that is not installed throws and is skipped, and so is one with a null or
        // blank version, so later candidates still get a chance.
        for (pkg in ModuleConfig.TARGET_PACKAGES) {
            try {
                val info = packageManager.getPackageInfo(pkg, 0)
                val name = info.versionName
                if (!name.isNullOrBlank()) return name
            } catch (_: Throwable) {
            }
        }
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Control intents only apply their extras and close without showing UI.
        if (maybeHandleControlIntent(intent)) {
            finish()
            return
        }

        enableEdgeToEdge()
        setContent {
            SettingsContent()
        }
    }

    @Composable
    private fun SettingsContent() {
        // These initial reads run once per composition; later values come from the resume
        // observer, the ticker and the callbacks below.
        var config by remember { mutableStateOf(store.readConfig()) }
        var summary by remember { mutableStateOf(store.readUsageSummary()) }
        var timerSnapshot by remember { mutableStateOf(store.readMirroredTimer()) }
        var launcherHidden by remember { mutableStateOf(isLauncherIconHidden()) }
        // Two clocks are kept: wall time for calendar-based usage and minute of day, and elapsed
        // time since boot, which does not jump when the user changes the system clock.
        var nowWall by remember { mutableLongStateOf(System.currentTimeMillis()) }
        var nowMono by remember { mutableLongStateOf(SystemClock.elapsedRealtime()) }
        // Read once and not refreshed on resume, so a host update while the screen is open shows
        // only after the composable is recreated.
        val installedHostVersion = remember { queryHostVersionName() }

        // Refresh the clocks and all store-backed state whenever the activity resumes.
        val lifecycleOwner = androidx.compose.ui.platform.LocalLifecycleOwner.current
        // Keyed on the lifecycle owner, so the observer is removed on dispose and re-registered if
        // the owner changes, which keeps a stale observer from writing into dead state.
        DisposableEffect(lifecycleOwner) {
            val observer = androidx.lifecycle.LifecycleEventObserver { _, event ->
                if (event == androidx.lifecycle.Lifecycle.Event.ON_RESUME) {
                    // Both clocks are captured once and reused, so the usage summary and the gate
                    // see the same instant.
                    val wallNow = System.currentTimeMillis()
                    val monoNow = SystemClock.elapsedRealtime()
                    nowWall = wallNow
                    nowMono = monoNow
                    config = store.readConfig()
                    summary = store.readUsageSummary(wallNow)
                    timerSnapshot = store.readMirroredTimer()
                    launcherHidden = isLauncherIconHidden()
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
        }

        // Advances the clocks every second while on screen; the usage summary and
        // mirrored timer are re-read from the store only every third tick.
        LaunchedEffect(Unit) {
            // With ticks 1, 2, 3, 4, 5, 6, the store is re-read at ticks 3 and 6, i.e. roughly
            // every three seconds, while the clocks update every second.
            var tick = 0
            while (true) {
                delay(1_000L)
                tick += 1
                nowWall = System.currentTimeMillis()
                nowMono = SystemClock.elapsedRealtime()
                if (tick % 3 == 0) {
                    summary = store.readUsageSummary(nowWall)
                    timerSnapshot = store.readMirroredTimer()
                }
            }
        }

        // Evaluated on every recomposition; because nowWall changes each second, the gate is
        // re-derived at least that often from the latest config, timer and usage.
        val gate = DisciplineEngine.evaluateGate(
            rawConfig = config,
            snapshot = timerSnapshot,
            todayUsage = summary.today,
            nowWall = nowWall,
            nowElapsed = nowMono,
            minuteOfDay = DisciplineEngine.currentMinuteOfDay(nowWall),
        )

        // Each callback reads fresh clocks, passes the same timestamps to the store and copies the
        // store's returned config and timer back into state, so the screen shows what was actually
        // persisted rather than the requested values.
        TikTokFocusTheme {
            MainScreen(
                config = config,
                summary = summary,
                gate = gate,
                installedHostVersion = installedHostVersion,
                launcherHidden = launcherHidden,
                nowWallMs = nowWall,
                onConfigChange = { updated ->
                    val wallNow = System.currentTimeMillis()
                    val monoNow = SystemClock.elapsedRealtime()
                    val result = store.writeConfigAndSettleIfPermanent(updated, wallNow, monoNow)
                    val settled = result.first
                    val timerAfterSettle = result.second
                    nowWall = wallNow
                    nowMono = monoNow
                    config = settled
                    timerSnapshot = timerAfterSettle
                    summary = store.readUsageSummary(wallNow)
                },
                onEarlyEndTimer = {
                    val wallNow = System.currentTimeMillis()
                    val monoNow = SystemClock.elapsedRealtime()
                    val result = store.requestEarlyEndFromApp(wallNow, monoNow)
                    val current = result.first
                    val ended = result.second
                    nowWall = wallNow
                    nowMono = monoNow
                    config = current
                    timerSnapshot = ended
                    summary = store.readUsageSummary(wallNow)
                    Toast.makeText(
                        this,
                        AppStrings.of(current.language).toastEarlyEndFromApp,
                        Toast.LENGTH_SHORT,
                    ).show()
                },
                onSetLauncherIconHidden = { hidden ->
                    setLauncherIconHidden(hidden, config.language)
                    launcherHidden = isLauncherIconHidden()
                },
                onClearStats = {
                    store.clearStats()
                    summary = store.readUsageSummary()
                    Toast.makeText(
                        this,
                        AppStrings.of(config.language).toastStatsCleared,
                        Toast.LENGTH_SHORT,
                    ).show()
                },
                onLaunchHost = { launchHost(config.language) },
            )
        }
    }

    /**
     * Lets an instance that is already running accept control intents too; it finishes even when
     * the settings screen is visible, while any other intent leaves the screen as it is.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (maybeHandleControlIntent(intent)) finish()
    }

    private fun maybeHandleControlIntent(intent: Intent?): Boolean {
        // No intent or no extras means no control request, and nothing is read or written.
        val extras = intent?.extras ?: return false
        // Extras are applied on top of the stored config, so keys that are absent keep their
        // current values.
        var current = store.readConfig()
        var changed = false

        // Bundle getters return false or 0 when a present key holds a value of another type, so a
        // mistyped extra still counts as a change.
        if (extras.containsKey("master_enabled")) {
            current = current.copy(masterEnabled = extras.getBoolean("master_enabled"))
            changed = true
        }
        if (extras.containsKey("allow_follow_tab")) {
            current = current.copy(allowFollowTab = extras.getBoolean("allow_follow_tab"))
            changed = true
        }
        if (extras.containsKey("mute_player")) {
            current = current.copy(mutePlayer = extras.getBoolean("mute_player"))
            changed = true
        }
        if (extras.containsKey("hide_friends_tab")) {
            current = current.copy(hideFriendsTab = extras.getBoolean("hide_friends_tab"))
            changed = true
        }
        if (extras.containsKey("hide_shop_tab")) {
            current = current.copy(hideShopTab = extras.getBoolean("hide_shop_tab"))
            changed = true
        }
        if (extras.containsKey("hide_publish_button")) {
            current = current.copy(hidePublishButton = extras.getBoolean("hide_publish_button"))
            changed = true
        }
        if (extras.containsKey("hide_inbox_tab")) {
            current = current.copy(hideInboxTab = extras.getBoolean("hide_inbox_tab"))
            changed = true
        }
        if (extras.containsKey("show_hint")) {
            current = current.copy(showHint = extras.getBoolean("show_hint"))
            changed = true
        }
        if (extras.containsKey("diagnostic")) {
            current = current.copy(diagnosticEnabled = extras.getBoolean("diagnostic"))
            changed = true
        }
        if (extras.containsKey("timer_enabled")) {
            current = current.copy(timerEnabled = extras.getBoolean("timer_enabled"))
            changed = true
        }
        if (extras.containsKey("permanent_block_mode")) {
            // Permanent block mode is stored as the inverse of timerEnabled.
            val disciplineSafe = extras.getBoolean("permanent_block_mode")
            // This key is checked after timer_enabled, so when both are sent it wins:
            // timer_enabled=true with permanent_block_mode=true stores timerEnabled=false.
            current = current.copy(timerEnabled = !disciplineSafe)
            changed = true
        }
        if (extras.containsKey("cooldown_minutes")) {
            current = current.copy(cooldownMinutes = extras.getInt("cooldown_minutes"))
            changed = true
        }
        if (extras.containsKey("default_session_minutes")) {
            current = current.copy(
                defaultSessionMinutes = extras.getInt("default_session_minutes"),
            )
            changed = true
        }
        if (extras.containsKey("app_language")) {
            current = current.copy(
                language = AppLanguage.fromId(extras.getString("app_language")),
            )
            changed = true
        }

        // Extras with none of the known keys count as unhandled, so the caller shows the normal
        // screen instead of finishing.
        if (!changed) return false

        val wallNow = System.currentTimeMillis()
        val monoNow = android.os.SystemClock.elapsedRealtime()
        // All overlays are written together in one store call, and its settled config, not the
        // local copy, is what gets logged.
        val result = store.writeConfigAndSettleIfPermanent(current, wallNow, monoNow)
        val applied = result.first
        android.util.Log.i(
            "TikTokFocus",
            "control intent applied ver=${applied.configVersion} " +
                "master=${applied.masterEnabled} perm=${applied.permanentBlockMode} " +
                "follow=${applied.allowFollowTab}",
        )
        // True tells both callers to finish the activity.
        return true
    }
}
