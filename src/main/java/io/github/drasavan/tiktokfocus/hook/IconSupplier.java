/*
 * Holds no target; kind alone picks a static factory to call. Kind 0 calls
 * TikTokFeedGuard.createMainHandler and kind 1 calls MainScreenKt.createInitialState. Kinds 2 to 6
 * call the shield, tune, insights, timer and streak-flame icon factories in that order. Any other
 * value calls createOpenExternalIcon.
 */
package io.github.drasavan.tiktokfocus.hook;

import kotlin.jvm.functions.Function0;

import io.github.drasavan.tiktokfocus.ui.MainScreenKt;
import io.github.drasavan.tiktokfocus.ui.components.AppIcons;

public final class IconSupplier implements Function0 {
  public final int kind;

  public IconSupplier(int kind) {
    this.kind = kind;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0:
        return TikTokFeedGuard.createMainHandler();
      case 1:
        return MainScreenKt.createInitialState();
      case 2:
        return AppIcons.createShieldIcon();
      case 3:
        return AppIcons.createTuneIcon();
      case 4:
        return AppIcons.createInsightsIcon();
      case 5:
        return AppIcons.createTimerIcon();
      case 6:
        return AppIcons.createStreakFlameIcon();
      default:
        return AppIcons.createOpenExternalIcon();
    }
  }
}
