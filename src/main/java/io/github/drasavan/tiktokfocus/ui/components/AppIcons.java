/*
 * Supplies six filled icons. Each one is built by a private method that lays out path commands on
 * points between 0 and 24 and passes the nodes to filledIcon, which fills them black and builds
 * an ImageVector. There are two ways to reach an icon: the static create methods run that private
 * method again on every call, and the instance getters read static Lazy delegates made by lazy
 * around an IconSupplier. With INSTANCE and a private constructor, callers share one object for the
 * getters.
 */
package io.github.drasavan.tiktokfocus.ui.components;

import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.graphics.vector.PathBuilder;
import androidx.compose.ui.graphics.vector.PathNode;

import io.github.drasavan.tiktokfocus.hook.IconSupplier;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AppIcons {
    public static final int $stable = 8;
    public static final AppIcons INSTANCE = new AppIcons();
    /**
     * Each delegate wraps an IconSupplier with its own id, 2 through 7 in field order, and is
     * created when AppIcons loads. The getters cast getValue's result to ImageVector, so a provider that
     * yields any other type fails there with ClassCastException.
     */
    private static final Lazy shieldLazy = LazyKt.lazy(new IconSupplier(2));
    private static final Lazy tuneLazy = LazyKt.lazy(new IconSupplier(3));
    private static final Lazy insightsLazy = LazyKt.lazy(new IconSupplier(4));
    private static final Lazy timerLazy = LazyKt.lazy(new IconSupplier(5));
    private static final Lazy streakFlameLazy = LazyKt.lazy(new IconSupplier(6));
    private static final Lazy openExternalLazy = LazyKt.lazy(new IconSupplier(7));

    private AppIcons() {
    }

    /**
     * Three subpaths, each opened by moveTo and closed by close. The first mixes curveTo and lineTo. The other
     * two are eight lineTo calls each, and each ends where it began, at (15, 9) and at (3.5, 11).
     */
    private static final ImageVector buildInsights() {
        PathBuilder path = new PathBuilder();
        path.moveTo(21.0f, 8.0f);
        path.curveTo(19.55f, 8.0f, 18.74f, 9.44f, 19.07f, 10.51f);
        path.lineTo(15.52f, 14.07f);
        path.curveTo(15.22f, 13.98f, 14.78f, 13.98f, 14.48f, 14.07f);
        path.lineTo(11.93f, 11.52f);
        path.curveTo(12.27f, 10.45f, 11.46f, 9.0f, 10.0f, 9.0f);
        path.curveTo(8.55f, 9.0f, 7.73f, 10.44f, 8.07f, 11.52f);
        path.lineTo(3.51f, 16.07f);
        path.curveTo(2.44f, 15.74f, 1.0f, 16.55f, 1.0f, 18.0f);
        path.curveTo(1.0f, 19.1f, 1.9f, 20.0f, 3.0f, 20.0f);
        path.curveTo(4.45f, 20.0f, 5.26f, 18.56f, 4.93f, 17.49f);
        path.lineTo(9.48f, 12.93f);
        path.curveTo(9.78f, 13.02f, 10.22f, 13.02f, 10.52f, 12.93f);
        path.lineTo(13.07f, 15.48f);
        path.curveTo(12.73f, 16.55f, 13.54f, 18.0f, 15.0f, 18.0f);
        path.curveTo(16.45f, 18.0f, 17.27f, 16.56f, 16.93f, 15.48f);
        path.lineTo(20.49f, 11.93f);
        path.curveTo(21.56f, 12.26f, 23.0f, 11.45f, 23.0f, 10.0f);
        path.curveTo(23.0f, 8.9f, 22.1f, 8.0f, 21.0f, 8.0f);
        path.close();
        path.moveTo(15.0f, 9.0f);
        path.lineTo(15.94f, 6.93f);
        path.lineTo(18.0f, 6.0f);
        path.lineTo(15.94f, 5.07f);
        path.lineTo(15.0f, 3.0f);
        path.lineTo(14.08f, 5.07f);
        path.lineTo(12.0f, 6.0f);
        path.lineTo(14.08f, 6.93f);
        path.lineTo(15.0f, 9.0f);
        path.close();
        path.moveTo(3.5f, 11.0f);
        path.lineTo(4.0f, 9.0f);
        path.lineTo(6.0f, 8.5f);
        path.lineTo(4.0f, 8.0f);
        path.lineTo(3.5f, 6.0f);
        path.lineTo(3.0f, 8.0f);
        path.lineTo(1.0f, 8.5f);
        path.lineTo(3.0f, 9.0f);
        path.lineTo(3.5f, 11.0f);
        path.close();
        // path.getNodes() holds the nodes collected by the calls above. Every icon in this class
        // ends with the same filledIcon call.
        return FilledIconKt.filledIcon("Insights", path.getNodes());
    }

    /**
     * Two subpaths. The first uses horizontalLineTo and verticalLineTo with three curveTo calls between. The second,
     * starting at (14, 3), uses only verticalLineTo, horizontalLineTo and lineTo.
     */
    private static final ImageVector buildOpenExternal() {
        PathBuilder path = new PathBuilder();
        path.moveTo(19.0f, 19.0f);
        path.horizontalLineTo(5.0f);
        path.verticalLineTo(5.0f);
        path.horizontalLineTo(12.0f);
        path.verticalLineTo(3.0f);
        path.horizontalLineTo(5.0f);
        path.curveTo(3.89f, 3.0f, 3.0f, 3.9f, 3.0f, 5.0f);
        path.verticalLineTo(19.0f);
        path.curveTo(3.0f, 20.1f, 3.89f, 21.0f, 5.0f, 21.0f);
        path.horizontalLineTo(19.0f);
        path.curveTo(20.1f, 21.0f, 21.0f, 20.1f, 21.0f, 19.0f);
        path.verticalLineTo(12.0f);
        path.horizontalLineTo(19.0f);
        path.verticalLineTo(19.0f);
        path.close();
        path.moveTo(14.0f, 3.0f);
        path.verticalLineTo(5.0f);
        path.horizontalLineTo(17.59f);
        path.lineTo(7.76f, 14.83f);
        path.lineTo(9.17f, 16.24f);
        path.lineTo(19.0f, 6.41f);
        path.verticalLineTo(10.0f);
        path.horizontalLineTo(21.0f);
        path.verticalLineTo(3.0f);
        path.horizontalLineTo(14.0f);
        path.close();
        return FilledIconKt.filledIcon("OpenExternal", path.getNodes());
    }

    /**
     * Builds its node list directly instead of through PathBuilder. The list is an ArrayList sized for 32
     * that holds eight nodes: it starts at MoveTo(12, 2), returns to (12, 2) with the last LineTo, and
     * ends with the shared Close node.
     */
    private static final ImageVector buildShield() {
        ArrayList<PathNode> pathNodes = new ArrayList<>(32);
        pathNodes.add(new PathNode.MoveTo(12.0f, 2.0f));
        pathNodes.add(new PathNode.LineTo(4.0f, 5.0f));
        pathNodes.add(new PathNode.VerticalTo(11.09f));
        pathNodes.add(new PathNode.CurveTo(4.0f, 16.14f, 7.41f, 20.85f, 12.0f, 22.0f));
        pathNodes.add(new PathNode.CurveTo(16.59f, 20.85f, 20.0f, 16.14f, 20.0f, 11.09f));
        pathNodes.add(new PathNode.VerticalTo(5.0f));
        pathNodes.add(new PathNode.LineTo(12.0f, 2.0f));
        pathNodes.add(PathNode.Close.INSTANCE);
        return FilledIconKt.filledIcon("Shield", pathNodes);
    }

    /**
     * Two subpaths traced with curveTo and lineTo. The first starts at (13.5, 0.67), and its final
     * curveTo call lands on that same point. The second starts and ends at (11.71, 19.0).
     */
    private static final ImageVector buildStreakFlame() {
        PathBuilder path = new PathBuilder();
        path.moveTo(13.5f, 0.67f);
        path.curveTo(13.5f, 0.67f, 14.24f, 3.32f, 14.24f, 5.47f);
        path.curveTo(14.24f, 7.53f, 12.89f, 9.2f, 10.83f, 9.2f);
        path.curveTo(8.76f, 9.2f, 7.2f, 7.53f, 7.2f, 5.47f);
        path.lineTo(7.23f, 5.11f);
        path.curveTo(5.21f, 7.51f, 4.0f, 10.62f, 4.0f, 14.0f);
        path.curveTo(4.0f, 18.42f, 7.58f, 22.0f, 12.0f, 22.0f);
        path.curveTo(16.42f, 22.0f, 20.0f, 18.42f, 20.0f, 14.0f);
        path.curveTo(20.0f, 8.61f, 17.41f, 3.8f, 13.5f, 0.67f);
        path.close();
        path.moveTo(11.71f, 19.0f);
        path.curveTo(9.93f, 19.0f, 8.49f, 17.6f, 8.49f, 15.84f);
        path.curveTo(8.49f, 14.22f, 9.54f, 13.08f, 11.3f, 12.72f);
        path.curveTo(13.07f, 12.36f, 14.9f, 11.51f, 15.92f, 10.14f);
        path.curveTo(16.31f, 11.43f, 16.51f, 12.79f, 16.51f, 14.2f);
        path.curveTo(16.51f, 16.85f, 14.36f, 19.0f, 11.71f, 19.0f);
        path.close();
        return FilledIconKt.filledIcon("StreakFlame", path.getNodes());
    }

    /**
     * Four subpaths. The first two use only horizontalLineTo and verticalLineTo. The third starts
     * and ends at (19.03, 7.39). The fourth passes through (12, 20), (5, 13), (12, 6) and (19, 13) before returning to
     * (12, 20).
     */
    private static final ImageVector buildTimer() {
        PathBuilder path = new PathBuilder();
        path.moveTo(15.0f, 1.0f);
        path.horizontalLineTo(9.0f);
        path.verticalLineTo(3.0f);
        path.horizontalLineTo(15.0f);
        path.verticalLineTo(1.0f);
        path.close();
        path.moveTo(11.0f, 14.0f);
        path.horizontalLineTo(13.0f);
        path.verticalLineTo(8.0f);
        path.horizontalLineTo(11.0f);
        path.verticalLineTo(14.0f);
        path.close();
        path.moveTo(19.03f, 7.39f);
        path.lineTo(20.45f, 5.97f);
        path.curveTo(20.02f, 5.46f, 19.55f, 4.98f, 19.04f, 4.56f);
        path.lineTo(17.62f, 5.98f);
        path.curveTo(16.07f, 4.74f, 14.12f, 4.0f, 12.0f, 4.0f);
        path.curveTo(7.03f, 4.0f, 3.0f, 8.03f, 3.0f, 13.0f);
        path.curveTo(3.0f, 17.97f, 7.02f, 22.0f, 12.0f, 22.0f);
        path.curveTo(16.97f, 22.0f, 21.0f, 17.97f, 21.0f, 13.0f);
        path.curveTo(21.0f, 10.88f, 20.26f, 8.93f, 19.03f, 7.39f);
        path.close();
        path.moveTo(12.0f, 20.0f);
        path.curveTo(8.13f, 20.0f, 5.0f, 16.87f, 5.0f, 13.0f);
        path.curveTo(5.0f, 9.13f, 8.13f, 6.0f, 12.0f, 6.0f);
        path.curveTo(15.87f, 6.0f, 19.0f, 9.13f, 19.0f, 13.0f);
        path.curveTo(19.0f, 16.87f, 15.87f, 20.0f, 12.0f, 20.0f);
        path.close();
        return FilledIconKt.filledIcon("Timer", path.getNodes());
    }

    /**
     * Six subpaths built only from moveTo, verticalLineTo, horizontalLineTo and close, with no curveTo or lineTo.
     */
    private static final ImageVector buildTune() {
        PathBuilder path = new PathBuilder();
        path.moveTo(3.0f, 17.0f);
        path.verticalLineTo(19.0f);
        path.horizontalLineTo(9.0f);
        path.verticalLineTo(17.0f);
        path.horizontalLineTo(3.0f);
        path.close();
        path.moveTo(3.0f, 5.0f);
        path.verticalLineTo(7.0f);
        path.horizontalLineTo(13.0f);
        path.verticalLineTo(5.0f);
        path.horizontalLineTo(3.0f);
        path.close();
        path.moveTo(13.0f, 21.0f);
        path.verticalLineTo(19.0f);
        path.horizontalLineTo(21.0f);
        path.verticalLineTo(17.0f);
        path.horizontalLineTo(13.0f);
        path.verticalLineTo(15.0f);
        path.horizontalLineTo(11.0f);
        path.verticalLineTo(21.0f);
        path.horizontalLineTo(13.0f);
        path.close();
        path.moveTo(7.0f, 9.0f);
        path.verticalLineTo(11.0f);
        path.horizontalLineTo(3.0f);
        path.verticalLineTo(13.0f);
        path.horizontalLineTo(7.0f);
        path.verticalLineTo(15.0f);
        path.horizontalLineTo(9.0f);
        path.verticalLineTo(9.0f);
        path.horizontalLineTo(7.0f);
        path.close();
        path.moveTo(21.0f, 13.0f);
        path.verticalLineTo(11.0f);
        path.horizontalLineTo(11.0f);
        path.verticalLineTo(13.0f);
        path.horizontalLineTo(21.0f);
        path.close();
        path.moveTo(15.0f, 9.0f);
        path.horizontalLineTo(17.0f);
        path.verticalLineTo(7.0f);
        path.horizontalLineTo(21.0f);
        path.verticalLineTo(5.0f);
        path.horizontalLineTo(17.0f);
        path.verticalLineTo(3.0f);
        path.horizontalLineTo(15.0f);
        path.verticalLineTo(9.0f);
        path.close();
        return FilledIconKt.filledIcon("Tune", path.getNodes());
    }

    /**
     * Each create method runs the whole building sequence again on every call, independent of the
     * delegates and the getters.
     */
    public static ImageVector createOpenExternalIcon() {
        return buildOpenExternal();
    }

    public static ImageVector createTimerIcon() {
        return buildTimer();
    }

    public static ImageVector createShieldIcon() {
        return buildShield();
    }

    public static ImageVector createStreakFlameIcon() {
        return buildStreakFlame();
    }

    public static ImageVector createTuneIcon() {
        return buildTune();
    }

    public static ImageVector createInsightsIcon() {
        return buildInsights();
    }

    /**
     * The getters are instance methods but read static delegates, so they are reached through
     * INSTANCE. Each one returns the delegate's getValue result cast to ImageVector.
     */
    public final ImageVector getInsights() {
        return (ImageVector) insightsLazy.getValue();
    }

    public final ImageVector getOpenExternal() {
        return (ImageVector) openExternalLazy.getValue();
    }

    public final ImageVector getShield() {
        return (ImageVector) shieldLazy.getValue();
    }

    public final ImageVector getStreakFlame() {
        return (ImageVector) streakFlameLazy.getValue();
    }

    public final ImageVector getTimer() {
        return (ImageVector) timerLazy.getValue();
    }

    public final ImageVector getTune() {
        return (ImageVector) tuneLazy.getValue();
    }
}
