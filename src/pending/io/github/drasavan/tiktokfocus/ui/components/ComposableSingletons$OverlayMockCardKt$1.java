/*
 * A stateless singleton that, when invoked with a composer and an int, either makes a single L()
 * call or emits a "+" string through d2.b.
 */
package io.github.drasavan.tiktokfocus.ui.components;

import C1.e_2;

import E.d2;

import H.m_2;
import H.q_2;

import a0.w_2;

import androidx.compose.foundation.layout.b_2;

import j0.c_2;

import q1.l_2;

final class ComposableSingletons$OverlayMockCardKt$1 implements e_2 {
    public static final ComposableSingletons$OverlayMockCardKt$1 INSTANCE = new ComposableSingletons$OverlayMockCardKt$1();

    public ComposableSingletons$OverlayMockCardKt$1() {
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        invoke((m_2) obj, ((Number) obj2).intValue());
        // Returns l_2.a whichever branch ran.
        return l_2.a;
    }

    public final void invoke(m_2 composer, int i) {
        // Only the low two bits of i are tested. For i = 6, 6 & 3 = 2, so the L() branch runs if
        // x() is true; for i = 7, 7 & 3 = 3, so the text is always drawn.
        if ((i & 3) == 2 && ((q_2) composer).x()) {
            q_2 composerImpl = (q_2) composer;
            composerImpl.L();
        } else {
            long j = w_2.b;
            d2.b("+", b_2.h(T.l_2.a, 9, 1), j, c_2.L(11), null, F0.l_2.i, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 200118, 0, 131024);
        }
    }
}
