/*
 * Runnable bound to a TikTokFeedGuard that calls runPostSwipeAudioSync for kind 0 and
 * relockAfterReblack for any other kind.
 */
package io.github.drasavan.tiktokfocus.hook;

public final class FeedGuardRunnable implements Runnable {
  public final int kind;
  public final TikTokFeedGuard guard;

  public FeedGuardRunnable(TikTokFeedGuard tikTokFeedGuard, int kind) {
    this.kind = kind;
    this.guard = tikTokFeedGuard;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        TikTokFeedGuard.runPostSwipeAudioSync(this.guard);
        break;
      default:
        TikTokFeedGuard.relockAfterReblack(this.guard);
        break;
    }
  }
}
