/*
 * Wraps four no-argument handlers that all act on one shared c0_2 state object, and picks which
 * one runs by an actionId fixed at construction.
 */
package io.github.drasavan.tiktokfocus.ui;

import C1.a_2;

import H.c0_2;

public final class MainScreenAction implements a_2 {
    public final int actionId;
    public final c0_2 state;

    public MainScreenAction(int actionId, c0_2 state) {
        this.actionId = actionId;
        this.state = state;
    }

    // Dispatches to the lambda body selected by actionId
    @Override
    public final Object invoke() {
        // Ids 0, 1 and 2 each have their own handler. The value 3 and every other int, negatives
        // included, fall through to stateAction in a different holder class.
        switch (actionId) {
            case 0:
                return MainScreenKt$MainScreen$1$2$1.firstStateAction(state);
            case 1:
                return MainScreenKt$MainScreen$1$2$1.secondStateAction(state);
            case 2:
                return MainScreenKt$MainScreen$1$2$1.thirdStateAction(state);
            default:
                return MainScreenKt$MainScreen$1$3.stateAction(state);
        }
    }
}
