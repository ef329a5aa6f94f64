/*
 * One-argument function that dispatches on kind to a TikTokFeedGuard action. Kind 0 casts the
 * argument to a tab tag String and forwards it to onBottomTabChanged. Any other kind casts it to a
 * Context and passes it to endBrowseEarlyFor.
 */
package io.github.drasavan.tiktokfocus;

import kotlin.jvm.functions.Function1;

import android.content.Context;

import io.github.drasavan.tiktokfocus.hook.TikTokFeedGuard;

public final class IndexedFunctionAdapter implements Function1 {
  public final int kind;
  public final TikTokFeedGuard guard;

  public IndexedFunctionAdapter(TikTokFeedGuard tikTokFeedGuard, int kind) {
    this.kind = kind;
    this.guard = tikTokFeedGuard;
  }

  @Override
  public final Object invoke(Object obj) {
    switch (this.kind) {
      case 0:
        return HookEntry.forwardBottomTabChanged(this.guard, (String) obj);
      default:
        return TikTokFeedGuard.endBrowseEarlyFor(this.guard, (Context) obj);
    }
  }
}
