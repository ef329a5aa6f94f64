/*
 * Supplies six filled icons. Each one is built by a private method that lays out path commands on
 * points between 0 and 24, passes the nodes with an S_2 fill to g0.d_2.a, and calls builder.b() to
 * get an e_2. There are two ways to reach an icon: the static create methods run that private
 * method again on every call, and the instance getters read static d_2 delegates made by v_2.v
 * around a LazyProvider. With INSTANCE and a private constructor, callers share one object for the
 * getters.
 */
package io.github.drasavan.tiktokfocus.ui.components;

import H.U0_2;

import a0.S_2;
import a0.w_2;

import g0.e_2;
import g0.h_2;
import g0.i_2;
import g0.k_2;
import g0.l_2;
import g0.s_2;
import g0.z_2;

import io.github.drasavan.tiktokfocus.hook.LazyProvider;

import java.util.ArrayList;

import q1.d_2;

import r1.v_2;

public final class AppIcons {
    public static final int $stable = 8;
    public static final AppIcons INSTANCE = new AppIcons();
    /**
     * Each delegate wraps a LazyProvider with its own id, 2 through 7 in field order, and is
     * created when AppIcons loads. The getters cast getValue's result to e_2, so a provider that
     * yields any other type fails there with ClassCastException.
     */
    private static final d_2 Shield$delegate = v_2.v(new LazyProvider(2));
    private static final d_2 Tune$delegate = v_2.v(new LazyProvider(3));
    private static final d_2 Insights$delegate = v_2.v(new LazyProvider(4));
    private static final d_2 Timer$delegate = v_2.v(new LazyProvider(5));
    private static final d_2 StreakFlame$delegate = v_2.v(new LazyProvider(6));
    private static final d_2 OpenExternal$delegate = v_2.v(new LazyProvider(7));

    private AppIcons() {
    }

    /**
     * Three subpaths, each opened by f and closed by a. The first mixes b and e calls. The other
     * two are eight e calls each, and each ends where it began, at (15, 9) and at (3.5, 11).
     */
    private static final e_2 Insights_delegate$lambda$8() {
        g0.d_2 builder = new g0.d_2("Insights", 24.0f, 24.0f, 224);
        S_2 fill = new S_2(w_2.b);
        int defaultFillType = z_2.a;
        U0_2 path = new U0_2(1);
        path.f(21.0f, 8.0f);
        path.b(19.55f, 8.0f, 18.74f, 9.44f, 19.07f, 10.51f);
        path.e(15.52f, 14.07f);
        path.b(15.22f, 13.98f, 14.78f, 13.98f, 14.48f, 14.07f);
        path.e(11.93f, 11.52f);
        path.b(12.27f, 10.45f, 11.46f, 9.0f, 10.0f, 9.0f);
        path.b(8.55f, 9.0f, 7.73f, 10.44f, 8.07f, 11.52f);
        path.e(3.51f, 16.07f);
        path.b(2.44f, 15.74f, 1.0f, 16.55f, 1.0f, 18.0f);
        path.b(1.0f, 19.1f, 1.9f, 20.0f, 3.0f, 20.0f);
        path.b(4.45f, 20.0f, 5.26f, 18.56f, 4.93f, 17.49f);
        path.e(9.48f, 12.93f);
        path.b(9.78f, 13.02f, 10.22f, 13.02f, 10.52f, 12.93f);
        path.e(13.07f, 15.48f);
        path.b(12.73f, 16.55f, 13.54f, 18.0f, 15.0f, 18.0f);
        path.b(16.45f, 18.0f, 17.27f, 16.56f, 16.93f, 15.48f);
        path.e(20.49f, 11.93f);
        path.b(21.56f, 12.26f, 23.0f, 11.45f, 23.0f, 10.0f);
        path.b(23.0f, 8.9f, 22.1f, 8.0f, 21.0f, 8.0f);
        path.a();
        path.f(15.0f, 9.0f);
        path.e(15.94f, 6.93f);
        path.e(18.0f, 6.0f);
        path.e(15.94f, 5.07f);
        path.e(15.0f, 3.0f);
        path.e(14.08f, 5.07f);
        path.e(12.0f, 6.0f);
        path.e(14.08f, 6.93f);
        path.e(15.0f, 9.0f);
        path.a();
        path.f(3.5f, 11.0f);
        path.e(4.0f, 9.0f);
        path.e(6.0f, 8.5f);
        path.e(4.0f, 8.0f);
        path.e(3.5f, 6.0f);
        path.e(3.0f, 8.0f);
        path.e(1.0f, 8.5f);
        path.e(3.0f, 9.0f);
        path.e(3.5f, 11.0f);
        path.a();
        // path.d holds the nodes collected by the calls above. It goes to g0.d_2.a with fill and
        // the fixed values 0.0f, 0 and 4.0f, and every icon in this class ends with the same call
        // and the same fixed values.
        g0.d_2.a(builder, path.d, fill, 0.0f, 0, 4.0f);
        return builder.b();
    }

    /**
     * Two subpaths. The first uses d and h calls with three b calls in between. The second,
     * starting at (14, 3), uses only h, d and e calls.
     */
    private static final e_2 OpenExternal_delegate$lambda$17() {
        g0.d_2 builder = new g0.d_2("OpenExternal", 24.0f, 24.0f, 224);
        S_2 fill = new S_2(w_2.b);
        int defaultFillType = z_2.a;
        U0_2 path = new U0_2(1);
        path.f(19.0f, 19.0f);
        path.d(5.0f);
        path.h(5.0f);
        path.d(12.0f);
        path.h(3.0f);
        path.d(5.0f);
        path.b(3.89f, 3.0f, 3.0f, 3.9f, 3.0f, 5.0f);
        path.h(19.0f);
        path.b(3.0f, 20.1f, 3.89f, 21.0f, 5.0f, 21.0f);
        path.d(19.0f);
        path.b(20.1f, 21.0f, 21.0f, 20.1f, 21.0f, 19.0f);
        path.h(12.0f);
        path.d(19.0f);
        path.h(19.0f);
        path.a();
        path.f(14.0f, 3.0f);
        path.h(5.0f);
        path.d(17.59f);
        path.e(7.76f, 14.83f);
        path.e(9.17f, 16.24f);
        path.e(19.0f, 6.41f);
        path.h(10.0f);
        path.d(21.0f);
        path.h(3.0f);
        path.d(14.0f);
        path.a();
        g0.d_2.a(builder, path.d, fill, 0.0f, 0, 4.0f);
        return builder.b();
    }

    /**
     * Builds its node list directly instead of through U0_2. The list is an ArrayList sized for 32
     * that holds eight nodes: it starts at l_2(12, 2), returns to (12, 2) with the last k_2, and
     * ends with the shared h_2.b node.
     */
    private static final e_2 Shield_delegate$lambda$2() {
        g0.d_2 builder = new g0.d_2("Shield", 24.0f, 24.0f, 224);
        S_2 fill = new S_2(w_2.b);
        int defaultFillType = z_2.a;
        ArrayList pathNodes = new ArrayList(32);
        pathNodes.add(new l_2(12.0f, 2.0f));
        pathNodes.add(new k_2(4.0f, 5.0f));
        pathNodes.add(new s_2(11.09f));
        pathNodes.add(new i_2(4.0f, 16.14f, 7.41f, 20.85f, 12.0f, 22.0f));
        pathNodes.add(new i_2(16.59f, 20.85f, 20.0f, 16.14f, 20.0f, 11.09f));
        pathNodes.add(new s_2(5.0f));
        pathNodes.add(new k_2(12.0f, 2.0f));
        pathNodes.add(h_2.b);
        g0.d_2.a(builder, pathNodes, fill, 0.0f, 0, 4.0f);
        return builder.b();
    }

    /**
     * Two subpaths traced with b and e calls. The first starts at (13.5, 0.67), and its final b
     * call lands on that same point. The second starts and ends at (11.71, 19.0).
     */
    private static final e_2 StreakFlame_delegate$lambda$14() {
        g0.d_2 builder = new g0.d_2("StreakFlame", 24.0f, 24.0f, 224);
        S_2 fill = new S_2(w_2.b);
        int defaultFillType = z_2.a;
        U0_2 path = new U0_2(1);
        path.f(13.5f, 0.67f);
        path.b(13.5f, 0.67f, 14.24f, 3.32f, 14.24f, 5.47f);
        path.b(14.24f, 7.53f, 12.89f, 9.2f, 10.83f, 9.2f);
        path.b(8.76f, 9.2f, 7.2f, 7.53f, 7.2f, 5.47f);
        path.e(7.23f, 5.11f);
        path.b(5.21f, 7.51f, 4.0f, 10.62f, 4.0f, 14.0f);
        path.b(4.0f, 18.42f, 7.58f, 22.0f, 12.0f, 22.0f);
        path.b(16.42f, 22.0f, 20.0f, 18.42f, 20.0f, 14.0f);
        path.b(20.0f, 8.61f, 17.41f, 3.8f, 13.5f, 0.67f);
        path.a();
        path.f(11.71f, 19.0f);
        path.b(9.93f, 19.0f, 8.49f, 17.6f, 8.49f, 15.84f);
        path.b(8.49f, 14.22f, 9.54f, 13.08f, 11.3f, 12.72f);
        path.b(13.07f, 12.36f, 14.9f, 11.51f, 15.92f, 10.14f);
        path.b(16.31f, 11.43f, 16.51f, 12.79f, 16.51f, 14.2f);
        path.b(16.51f, 16.85f, 14.36f, 19.0f, 11.71f, 19.0f);
        path.a();
        g0.d_2.a(builder, path.d, fill, 0.0f, 0, 4.0f);
        return builder.b();
    }

    /**
     * Four subpaths. The first two use only d and h calls. The third starts and ends at (19.03,
     * 7.39). The fourth passes through (12, 20), (5, 13), (12, 6) and (19, 13) before returning to
     * (12, 20).
     */
    private static final e_2 Timer_delegate$lambda$11() {
        g0.d_2 builder = new g0.d_2("Timer", 24.0f, 24.0f, 224);
        S_2 fill = new S_2(w_2.b);
        int defaultFillType = z_2.a;
        U0_2 path = new U0_2(1);
        path.f(15.0f, 1.0f);
        path.d(9.0f);
        path.h(3.0f);
        path.d(15.0f);
        path.h(1.0f);
        path.a();
        path.f(11.0f, 14.0f);
        path.d(13.0f);
        path.h(8.0f);
        path.d(11.0f);
        path.h(14.0f);
        path.a();
        path.f(19.03f, 7.39f);
        path.e(20.45f, 5.97f);
        path.b(20.02f, 5.46f, 19.55f, 4.98f, 19.04f, 4.56f);
        path.e(17.62f, 5.98f);
        path.b(16.07f, 4.74f, 14.12f, 4.0f, 12.0f, 4.0f);
        path.b(7.03f, 4.0f, 3.0f, 8.03f, 3.0f, 13.0f);
        path.b(3.0f, 17.97f, 7.02f, 22.0f, 12.0f, 22.0f);
        path.b(16.97f, 22.0f, 21.0f, 17.97f, 21.0f, 13.0f);
        path.b(21.0f, 10.88f, 20.26f, 8.93f, 19.03f, 7.39f);
        path.a();
        path.f(12.0f, 20.0f);
        path.b(8.13f, 20.0f, 5.0f, 16.87f, 5.0f, 13.0f);
        path.b(5.0f, 9.13f, 8.13f, 6.0f, 12.0f, 6.0f);
        path.b(15.87f, 6.0f, 19.0f, 9.13f, 19.0f, 13.0f);
        path.b(19.0f, 16.87f, 15.87f, 20.0f, 12.0f, 20.0f);
        path.a();
        g0.d_2.a(builder, path.d, fill, 0.0f, 0, 4.0f);
        return builder.b();
    }

    /**
     * Six subpaths built only from f, h, d and a calls, with no b or e calls.
     */
    private static final e_2 Tune_delegate$lambda$5() {
        g0.d_2 builder = new g0.d_2("Tune", 24.0f, 24.0f, 224);
        S_2 fill = new S_2(w_2.b);
        int defaultFillType = z_2.a;
        U0_2 path = new U0_2(1);
        path.f(3.0f, 17.0f);
        path.h(19.0f);
        path.d(9.0f);
        path.h(17.0f);
        path.d(3.0f);
        path.a();
        path.f(3.0f, 5.0f);
        path.h(7.0f);
        path.d(13.0f);
        path.h(5.0f);
        path.d(3.0f);
        path.a();
        path.f(13.0f, 21.0f);
        path.h(19.0f);
        path.d(21.0f);
        path.h(17.0f);
        path.d(13.0f);
        path.h(15.0f);
        path.d(11.0f);
        path.h(21.0f);
        path.d(13.0f);
        path.a();
        path.f(7.0f, 9.0f);
        path.h(11.0f);
        path.d(3.0f);
        path.h(13.0f);
        path.d(7.0f);
        path.h(15.0f);
        path.d(9.0f);
        path.h(9.0f);
        path.d(7.0f);
        path.a();
        path.f(21.0f, 13.0f);
        path.h(11.0f);
        path.d(11.0f);
        path.h(13.0f);
        path.d(21.0f);
        path.a();
        path.f(15.0f, 9.0f);
        path.d(17.0f);
        path.h(7.0f);
        path.d(21.0f);
        path.h(5.0f);
        path.d(17.0f);
        path.h(3.0f);
        path.d(15.0f);
        path.h(9.0f);
        path.a();
        g0.d_2.a(builder, path.d, fill, 0.0f, 0, 4.0f);
        return builder.b();
    }

    /**
     * Each create method runs the whole building sequence again on every call, independent of the
     * delegates and the getters.
     */
    public static e_2 createOpenExternalIcon() {
        return OpenExternal_delegate$lambda$17();
    }

    public static e_2 createTimerIcon() {
        return Timer_delegate$lambda$11();
    }

    public static e_2 createShieldIcon() {
        return Shield_delegate$lambda$2();
    }

    public static e_2 createStreakFlameIcon() {
        return StreakFlame_delegate$lambda$14();
    }

    public static e_2 createTuneIcon() {
        return Tune_delegate$lambda$5();
    }

    public static e_2 createInsightsIcon() {
        return Insights_delegate$lambda$8();
    }

    /**
     * The getters are instance methods but read static delegates, so they are reached through
     * INSTANCE. Each one returns the delegate's getValue result cast to e_2.
     */
    public final e_2 getInsights() {
        return (e_2) Insights$delegate.getValue();
    }

    public final e_2 getOpenExternal() {
        return (e_2) OpenExternal$delegate.getValue();
    }

    public final e_2 getShield() {
        return (e_2) Shield$delegate.getValue();
    }

    public final e_2 getStreakFlame() {
        return (e_2) StreakFlame$delegate.getValue();
    }

    public final e_2 getTimer() {
        return (e_2) Timer$delegate.getValue();
    }

    public final e_2 getTune() {
        return (e_2) Tune$delegate.getValue();
    }
}
