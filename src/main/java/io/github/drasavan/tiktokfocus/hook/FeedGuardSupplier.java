/*
 * Supplier bound to a TikTokFeedGuard, where kind selects the value returned. Kind 0 returns
 * getVisibleBottomNavTop, kind 1 returns createOverlayRenderer's result, and any other value
 * returns evaluateNowFor's result.
 */
package io.github.drasavan.tiktokfocus.hook;

import kotlin.jvm.functions.Function0;

public final class FeedGuardSupplier implements Function0 {
  public final int kind;
  public final TikTokFeedGuard guard;

  public FeedGuardSupplier(TikTokFeedGuard guard, int kind) {
    this.kind = kind;
    this.guard = guard;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0:
        return TikTokFeedGuard.getVisibleBottomNavTop(this.guard);
      case 1:
        return TikTokFeedGuard.createOverlayRenderer(this.guard);
      default:
        return TikTokFeedGuard.evaluateNowFor(this.guard);
    }
  }
}
