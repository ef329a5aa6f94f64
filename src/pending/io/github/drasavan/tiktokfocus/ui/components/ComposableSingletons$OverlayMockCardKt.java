/*
 * Holds one shared e_2, built once at class load by wrapping the $1 singleton in P.a_2 together
 * with -481360618 and false. Because lambda_1 is public and not final, reassigning it changes what
 * the getter returns.
 */
package io.github.drasavan.tiktokfocus.ui.components;

import C1.e_2;

import P.a_2;

public final class ComposableSingletons$OverlayMockCardKt {
    public static final ComposableSingletons$OverlayMockCardKt INSTANCE = new ComposableSingletons$OverlayMockCardKt();
    public static e_2 lambda_1 = new a_2(-481360618, ComposableSingletons$OverlayMockCardKt$1.INSTANCE, false);

    public final e_2 getLambda_1$app_release() {
        return lambda_1;
    }
}
