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
    public final String label;
    public final boolean enabled;
    public final long timeMillis;
    public final Function1 onConfigChange;
    public final Function0 onClick;
    public final Function1 onValueChange;
    public final Function0 onSecondClick;
    public final Function0 onThirdClick;
    public final int changed;
    public final int changed1;
    public final int changed2;
    public final int changed3;

    public MainScreenComposable(ModuleConfig moduleConfig, UsageSummary usageSummary, GateDecision gateDecision, String str, boolean z, long j, Function1 onConfigChange, Function0 onClick, Function1 onValueChange, Function0 onSecondClick, Function0 onThirdClick, int i, int i2, int i3, int i4) {
        this.config = moduleConfig;
        this.usageSummary = usageSummary;
        this.gateDecision = gateDecision;
        this.label = str;
        this.enabled = z;
        this.timeMillis = j;
        this.onConfigChange = onConfigChange;
        this.onClick = onClick;
        this.onValueChange = onValueChange;
        this.onSecondClick = onSecondClick;
        this.onThirdClick = onThirdClick;
        this.changed = i;
        this.changed1 = i2;
        this.changed2 = i3;
        this.changed3 = i4;
    }

    // Restarts the composable with the captured arguments
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Unboxing means a null obj2 throws NullPointerException and any non-Integer throws
        // ClassCastException, before MainScreen is reached.
        int intValue = (Integer) obj2;
        int changed2 = this.changed2;
        int changed3 = this.changed3;
        // Arguments go out by position in field order, then the composer and MainScreen's two
        // change ints, the first marked as forced (| 1) as a restart does. Swapping two values of the same type, such as onClick and
        // onSecondClick, would still compile but bind each to the other's slot.
        MainScreenKt.MainScreen(this.config, this.usageSummary, this.gateDecision, this.label, this.enabled, this.timeMillis, this.onConfigChange, this.onClick, this.onValueChange, this.onSecondClick, this.onThirdClick, composer, this.changed | 1, this.changed1);
        return kotlin.Unit.INSTANCE;
    }
}
