/*
 * Installs the module's hooks when the Xposed framework loads a package into a process.
 * handleLoadPackage first keeps only the configured target packages and their main process. It
 * then uses a process-wide atomic flag so the hooks go in at most once per process. The audio
 * silencer is installed first. Next the bottom-bar guard and the feed guard are built and linked,
 * so that tab changes seen by the bottom bar reach the feed guard, and both are installed with the
 * target app's class loader. Any throwable during installation is logged and swallowed, so the
 * host app keeps running.
 */
package io.github.drasavan.tiktokfocus;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Process;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import io.github.drasavan.tiktokfocus.core.model.ModuleConfig;
import io.github.drasavan.tiktokfocus.hook.TikTokAudioSilencer;
import io.github.drasavan.tiktokfocus.hook.TikTokBottomBarGuard;
import io.github.drasavan.tiktokfocus.hook.TikTokFeedGuard;

import java.util.concurrent.atomic.AtomicBoolean;

/** Xposed 入口：加载目标包时安装 Hook。 */
public final class HookEntry implements IXposedHookLoadPackage {
  public static final int $stable = 0;
  public static final Companion Companion = new Companion(null);
  /**
   * Flipped by the first successful compareAndSet and never reset here, so any later
   * handleLoadPackage call in the same process returns early.
   */
  private static final AtomicBoolean INSTALLED = new AtomicBoolean(false);

  /**
   * Public route to the tab-change forwarding, used by IndexedFunctionAdapter kind 0; it returns
   * Unit.INSTANCE as its result.
   */
  public static Unit forwardBottomTabChanged(TikTokFeedGuard tikTokFeedGuard, String tabTag) {
    return onBottomTabChanged(tikTokFeedGuard, tabTag);
  }

  private static final Unit onBottomTabChanged(TikTokFeedGuard tikTokFeedGuard, String tabTag) {
    Intrinsics.checkNotNullParameter(tabTag, "tabTag");
    tikTokFeedGuard.onBottomTabChanged(tabTag);
    return Unit.INSTANCE;
  }

  public void handleLoadPackage(XC_LoadPackage.LoadPackageParam param) {
    Intrinsics.checkNotNullParameter(param, "lpparam");
    if (!ModuleConfig.Companion.getTARGET_PACKAGES().contains(param.packageName)) {
      return;
    }
    // 仅在主进程安装，子进程跳过。
    if (!Intrinsics.areEqual(param.processName, param.packageName)) {
      return;
    }
    if (!INSTALLED.compareAndSet(false, true)) {
      XLog.INSTANCE.d("检测到同进程重复 handleLoadPackage，已幂等跳过 pid=" + Process.myPid());
      return;
    }
    try {
      XLog.INSTANCE.i("TikTokFocus v" + BuildConfig.VERSION_NAME + " 注入 " + param.packageName
          + " 主进程 pid=" + Process.myPid());
      TikTokAudioSilencer tikTokAudioSilencer = new TikTokAudioSilencer();
      ClassLoader classLoader = param.classLoader;
      Intrinsics.checkNotNullExpressionValue(classLoader, "classLoader");
      tikTokAudioSilencer.install(classLoader);
      TikTokBottomBarGuard tikTokBottomBarGuard = new TikTokBottomBarGuard();
      TikTokFeedGuard tikTokFeedGuard = new TikTokFeedGuard(tikTokAudioSilencer, tikTokBottomBarGuard);
      // The callback is set before tikTokBottomBarGuard.install, so it is already in place when
      // the bottom bar's hooks first fire.
      tikTokBottomBarGuard.setOnTabSelectionChanged(new IndexedFunctionAdapter(tikTokFeedGuard, 0));
      tikTokBottomBarGuard.install(classLoader);
      tikTokFeedGuard.install(classLoader);
    } catch (Throwable th) {
      XLog.INSTANCE.e("主入口安装 Hook 异常（已忽略，不影响 TikTok 运行）", th);
    }
  }

  public static final class Companion {
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    private Companion() {
    }
  }
}
