/*
 * Writes a bounded number of diagnostic log lines about views inspected by the feed hooks. Each
 * line combines the hook method, fragment name, parent label, match result, root class and
 * on-screen bounds. Nothing is logged unless the diagnostic flag in HostBridgeClient's config is
 * on. A static counter, which is not reset here, caps the total output per process.
 */
package io.github.drasavan.tiktokfocus.hook;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import io.github.drasavan.tiktokfocus.XLog;
import io.github.drasavan.tiktokfocus.core.logic.TikTokFeedMatcher;

/**
 * 诊断信息采集器：开启诊断时打印匹配结果、根 View 类名与屏幕范围，最多 {@link #MAX_DUMPS} 条。
 */
public final class DiagnosticCollector {
  public static final int $stable = 8;
  public static final DiagnosticCollector INSTANCE = new DiagnosticCollector();

  private static volatile int dumpCount = 0;
  private static final int MAX_DUMPS = 60;

  private DiagnosticCollector() {
  }

  /**
   * 打印一条诊断日志。
   */
  public static void maybeDump(View root, String fragName, String nearBar, String method, TikTokFeedMatcher.MatchResult match) {
    Intrinsics.checkNotNullParameter(root, "root");
    Intrinsics.checkNotNullParameter(fragName, "fragName");
    Intrinsics.checkNotNullParameter(method, "method");
    Intrinsics.checkNotNullParameter(match, "match");

    boolean enabled = HostBridgeClient.INSTANCE.getConfig().getDiagnosticEnabled();
    if (!enabled) {
      return;
    }
    // The cap is checked before the increment, so lines are numbered #1 through #60.
    if (dumpCount >= MAX_DUMPS) {
      return;
    }
    dumpCount++;

    // If getLocationOnScreen throws, loc stays {0,0} and the bounds print as [0,0][width,height].
    int[] loc = new int[2];
    try {
      root.getLocationOnScreen(loc);
    } catch (Throwable ignored) {}
    // For example, a 1080x200 view at (0,2200) prints [0,2200][1080,2400].
    String position = "[" + loc[0] + "," + loc[1] + "]" + "[" + (loc[0] + root.getWidth()) + "," + (loc[1] + root.getHeight()) + "]";

    StringBuilder sb = new StringBuilder();
    sb.append("DIAG #");
    sb.append(dumpCount);
    sb.append(" ");
    sb.append(method);
    sb.append(" frag=");
    sb.append(fragName);
    sb.append(" parent=");
    sb.append(nearBar);
    sb.append(" match=");
    sb.append(match);
    sb.append(" rootCls=");
    sb.append(root.getClass().getSimpleName());
    sb.append(" bounds=");
    sb.append(position);
    XLog.INSTANCE.i(sb.toString());
  }

}
