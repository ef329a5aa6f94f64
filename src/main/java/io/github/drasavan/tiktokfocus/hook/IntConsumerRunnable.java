/*
 * Runnable that delivers one captured int. Kind 0 casts the target to TikTokFeedGuard and calls
 * showBrowseRemainingMinutes with the value. Other kinds cast the target to IntConsumer and pass
 * the value to accept. The constructor takes the value first, then kind, then target.
 */
package io.github.drasavan.tiktokfocus.hook;

import java.util.function.IntConsumer;

public final class IntConsumerRunnable implements Runnable {
  public final int kind;
  public final Object target;
  public final int value;

  public IntConsumerRunnable(int value, int kind, Object target) {
    this.kind = kind;
    this.target = target;
    this.value = value;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        TikTokFeedGuard.showBrowseRemainingMinutes((TikTokFeedGuard) this.target, this.value);
        return;
      default:
        ((IntConsumer) this.target).accept(this.value);
        return;
    }
  }
}
