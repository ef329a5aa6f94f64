/*
 * Runnable that holds a TikTokFeedGuard and an Activity until it runs. Kind 0 calls
 * syncBottomBarForActivity and any other kind calls ActivityFocusHook.syncActivityFocus from the activity focus
 * hooks, each with the same guard and activity.
 */
package io.github.drasavan.tiktokfocus.hook;

import android.app.Activity;

public final class FeedActivityRunnable implements Runnable {
  public final int kind;
  public final TikTokFeedGuard guard;
  public final Activity activity;

  public FeedActivityRunnable(TikTokFeedGuard tikTokFeedGuard, Activity activity, int kind) {
    this.kind = kind;
    this.guard = tikTokFeedGuard;
    this.activity = activity;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        TikTokFeedGuard.syncBottomBarForActivity(this.guard, this.activity);
        break;
      default:
        ActivityFocusHook.syncActivityFocus(this.guard, this.activity);
        break;
    }
  }
}
