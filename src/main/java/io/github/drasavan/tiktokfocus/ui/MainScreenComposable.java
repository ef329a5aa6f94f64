/*
 * Captures the fifteen arguments of one MainScreenKt.MainScreen call so that the same call
 * can be made again. invoke takes a composer object and an int, casts them, and passes them after
 * the captured values. All fields are final and set once in the constructor, so each repeated call
 * sees the same inputs.
 */
package io.github.drasavan.tiktokfocus.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import io.github.drasavan.tiktokfocus.core.model.GateDecision;
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig;
import io.github.drasavan.tiktokfocus.core.model.UsageSummary;

public final class MainScreenComposable implements Function2 {
    public final ModuleConfig config;
    public final UsageSummary usageSummary;
    public final GateDecision gateDecision;
    public final String installedHostVersion;
    public final boolean launcherHidden;
    public final long nowWallMs;
    public final Function1 onConfigChange;
    public final Function0 onEarlyEndTimer;
    public final Function1 onSetLauncherIconHidden;
    public final Function0 onClearStats;
    public final Function0 onLaunchHost;
    public final int changed;
    public final int changed1;
    public final int changed2;
    public final int changed3;

    public MainScreenComposable(ModuleConfig moduleConfig, UsageSummary usageSummary, GateDecision gateDecision, String installedHostVersion, boolean launcherHidden, long nowWallMs, Function1 onConfigChange, Function0 onEarlyEndTimer, Function1 onSetLauncherIconHidden, Function0 onClearStats, Function0 onLaunchHost, int changed, int changed1, int changed2, int changed3) {
        this.config = moduleConfig;
        this.usageSummary = usageSummary;
        this.gateDecision = gateDecision;
        this.installedHostVersion = installedHostVersion;
        this.launcherHidden = launcherHidden;
        this.nowWallMs = nowWallMs;
        this.onConfigChange = onConfigChange;
        this.onEarlyEndTimer = onEarlyEndTimer;
        this.onSetLauncherIconHidden = onSetLauncherIconHidden;
        this.onClearStats = onClearStats;
        this.onLaunchHost = onLaunchHost;
        this.changed = changed;
        this.changed1 = changed1;
        this.changed2 = changed2;
        this.changed3 = changed3;
    }

    // Restarts the composable with the captured arguments
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Unboxing means a null obj2 throws NullPointerException and any non-Integer throws
        // ClassCastException, before MainScreen is reached.
        int intValue = (Integer) obj2;
        // Arguments go out by position in field order, then the composer and MainScreen's two
        // change ints, the first marked as forced (| 1) as a restart does. Swapping two values of the same type, such as onEarlyEndTimer and
        // onClearStats, would still compile but bind each to the other's slot.
        MainScreenKt.MainScreen(this.config, this.usageSummary, this.gateDecision, this.installedHostVersion, this.launcherHidden, this.nowWallMs, this.onConfigChange, this.onEarlyEndTimer, this.onSetLauncherIconHidden, this.onClearStats, this.onLaunchHost, composer, this.changed | 1, this.changed1);
        return kotlin.Unit.INSTANCE;
    }
}
