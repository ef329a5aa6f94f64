/*
 * Lets one c_2 slot perform one of four config updates. f receives a new value, casts it to the
 * type its actionId expects, and forwards it to the matching update method together with the
 * captured onConfigChange callback and ModuleConfig. The constructor takes actionId as its last
 * parameter.
 */
package io.github.drasavan.tiktokfocus.ui;

import C1.c_2;

import io.github.drasavan.tiktokfocus.core.model.AppLanguage;
import io.github.drasavan.tiktokfocus.core.model.ModuleConfig;

public final class MainScreenCallback implements c_2 {
    public final int actionId;
    public final c_2 onConfigChange;
    public final ModuleConfig config;

    public MainScreenCallback(c_2 onConfigChange, ModuleConfig moduleConfig, int actionId) {
        this.actionId = actionId;
        this.onConfigChange = onConfigChange;
        this.config = moduleConfig;
    }

    // Dispatches the new value to the lambda body selected by actionId
    @Override
    public final Object f(Object obj) {
        // Ids 0 and 1 and the default branch (3 or any other int) all unbox obj as a Boolean. A
        // null there throws NullPointerException, and a value that is not a Boolean throws
        // ClassCastException.
        switch (actionId) {
            case 0:
                {
                    boolean booleanValue = (Boolean) obj;
                    return MainScreenKt$MainScreen$1$3.updateFirstToggle(onConfigChange, config, booleanValue);
                }
            case 1:
                {
                    boolean booleanValue = (Boolean) obj;
                    return MainScreenKt$MainScreen$1$3.updateSecondToggle(onConfigChange, config, booleanValue);
                }
            case 2:
                {
                    // Only id 2 expects an AppLanguage. A null passes this cast unchanged and goes
                    // on to updateLanguage.
                    AppLanguage language = (AppLanguage) obj;
                    return MainScreenKt$MainScreen$1$3.updateLanguage(onConfigChange, config, language);
                }
            default:
                {
                    boolean booleanValue = (Boolean) obj;
                    return MainScreenKt$MainScreen$1$3.updateThirdToggle(onConfigChange, config, booleanValue);
                }
        }
    }
}
