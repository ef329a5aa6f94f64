/*
 * Wraps four no-argument handlers that all act on one shared MutableIntState state object, and picks which
 * one runs by an actionId fixed at construction.
 */
package io.github.drasavan.tiktokfocus.ui;

import androidx.compose.runtime.MutableIntState;

import kotlin.jvm.functions.Function0;

public final class MainScreenAction implements Function0 {
    public final int actionId;
    public final MutableIntState state;

    public MainScreenAction(int actionId, MutableIntState state) {
        this.actionId = actionId;
        this.state = state;
    }

    // Dispatches to the lambda body selected by actionId
    @Override
    public final Object invoke() {
        // Ids 0, 1 and 2 each have their own handler. The value 3 and every other int, negatives
        // included, fall through to openRulesTab (the Focus tab's Edit Rules button).
        switch (actionId) {
            case 0:
                return MainScreenKt.selectTab(state, 0);
            case 1:
                return MainScreenKt.selectTab(state, 1);
            case 2:
                return MainScreenKt.selectTab(state, 2);
            default:
                return MainScreenKt.openRulesTab(state);
        }
    }
}
