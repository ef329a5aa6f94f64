/*
 * Runnable that runs one TikTokBottomBarGuard action on a captured view. Kind 0 calls
 * onSwitchBackToHomeAction and any other value calls onRegisterTabViewAction, each with the guard
 * and the view.
 */
package io.github.drasavan.tiktokfocus.hook;

import android.view.View;

public final class BottomBarRunnable implements Runnable {
  public final int kind;
  public final TikTokBottomBarGuard guard;
  public final View view;

  public BottomBarRunnable(TikTokBottomBarGuard guard, View view, int kind) {
    this.kind = kind;
    this.guard = guard;
    this.view = view;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        TikTokBottomBarGuard.onSwitchBackToHomeAction(this.guard, this.view);
        break;
      default:
        TikTokBottomBarGuard.onRegisterTabViewAction(this.guard, this.view);
        break;
    }
  }
}
