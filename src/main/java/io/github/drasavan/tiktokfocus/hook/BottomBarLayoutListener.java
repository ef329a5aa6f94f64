/*
 * Layout-change listener that forwards each layout pass to TikTokBottomBarGuard, passing the view
 * and the new and old edges through unchanged. Kind 0 routes to onTabRowLayout and any other kind
 * to onBottomContainerLayout. Because one instance serves one role, the tab row and the container
 * each need their own listener.
 */
package io.github.drasavan.tiktokfocus.hook;

import android.view.View;

public final class BottomBarLayoutListener implements View.OnLayoutChangeListener {
  public final int kind;
  public final TikTokBottomBarGuard guard;

  public BottomBarLayoutListener(TikTokBottomBarGuard guard, int kind) {
    this.kind = kind;
    this.guard = guard;
  }

  @Override
  public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
      int oldRight, int oldBottom) {
    switch (this.kind) {
      case 0:
        TikTokBottomBarGuard.onTabRowLayout(this.guard, view, left, top, right, bottom, oldLeft, oldTop, oldRight,
            oldBottom);
        break;
      default:
        TikTokBottomBarGuard.onBottomContainerLayout(this.guard, view, left, top, right, bottom, oldLeft, oldTop,
            oldRight, oldBottom);
        break;
    }
  }
}
