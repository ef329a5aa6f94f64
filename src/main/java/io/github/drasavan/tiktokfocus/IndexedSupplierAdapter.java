/*
 * No-argument supplier that returns a store from the held component, chosen by kind. Kind 0 casts
 * the target to SettingsActivity and any other value casts it to BridgeProvider, so kind must
 * match the target's real class or the cast throws.
 */
package io.github.drasavan.tiktokfocus;

import kotlin.jvm.functions.Function0;

import android.content.ComponentCallbacks2;

import io.github.drasavan.tiktokfocus.ipc.BridgeProvider;

public final class IndexedSupplierAdapter implements Function0 {
  public final int kind;
  public final ComponentCallbacks2 target;

  public IndexedSupplierAdapter(ComponentCallbacks2 componentCallbacks2, int kind) {
    this.kind = kind;
    this.target = componentCallbacks2;
  }

  @Override
  public final Object invoke() {
    switch (this.kind) {
      case 0:
        return SettingsActivity.storeOf((SettingsActivity) this.target);
      default:
        return BridgeProvider.buildStore((BridgeProvider) this.target);
    }
  }
}
