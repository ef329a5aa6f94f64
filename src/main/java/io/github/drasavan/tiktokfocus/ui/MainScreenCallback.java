/*
 * Lets one Function1 slot perform one of four config updates. invoke receives a new value, casts it to the
 * type its actionId expects, and forwards it to the matching update method together with the
 * captured onConfigChange callback and ModuleConfig. The constructor takes actionId as its last
 * parameter.
 */
package io.github.drasavan.tiktokfocus.ui;

import kotlin.jvm.functions.Function1;

import io.github.drasavan.tiktokfocus.core.model.AppLanguage;
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig;

public final class MainScreenCallback implements Function1 {
    public final int actionId;
    public final Function1 onConfigChange;
    public final ModuleConfig config;

    public MainScreenCallback(Function1 onConfigChange, ModuleConfig moduleConfig, int actionId) {
        this.actionId = actionId;
        this.onConfigChange = onConfigChange;
        this.config = moduleConfig;
    }

    // Dispatches the new value to the lambda body selected by actionId
    @Override
    public final Object invoke(Object obj) {
        // Ids 0 and 1 and the default branch (3 or any other int) all unbox obj as a Boolean. A
        // null there throws NullPointerException, and a value that is not a Boolean throws
        // ClassCastException.
        switch (actionId) {
            case 0:
                {
                    boolean booleanValue = (Boolean) obj;
                    return MainScreenKt.updateMasterEnabled(onConfigChange, config, booleanValue);
                }
            case 1:
                {
                    boolean booleanValue = (Boolean) obj;
                    return MainScreenKt.updatePermanentBlock(onConfigChange, config, booleanValue);
                }
            case 2:
                {
                    // Only id 2 expects an AppLanguage. A null passes this cast unchanged and goes
                    // on to updateLanguage.
                    AppLanguage language = (AppLanguage) obj;
                    return MainScreenKt.updateLanguage(onConfigChange, config, language);
                }
            default:
                {
                    boolean booleanValue = (Boolean) obj;
                    return MainScreenKt.updateRemindEnabled(onConfigChange, config, booleanValue);
                }
        }
    }
}
