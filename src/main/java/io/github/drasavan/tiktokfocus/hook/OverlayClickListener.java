/*
 * Click listener that captures, when it is created, every value onQuickChipClicked needs, and
 * passes them plus the clicked view to that static method on each click. Because the fields are
 * final, the index, limit and scale stay fixed from the moment the listener was built. Anything
 * that must change between clicks has to live inside the captured objects, such as the Ref.IntRef and Ref.ObjectRef
 * values or the items list.
 */
package io.github.drasavan.tiktokfocus.hook;

import kotlin.jvm.internal.Ref;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

public final class OverlayClickListener implements View.OnClickListener {
  public final Integer selectedIndex;
  public final Ref.IntRef minutes;
  public final EditText inputField;
  public final Ref.ObjectRef selectedChip;
  public final int limit;
  public final ArrayList items;
  public final TikTokOverlayRenderer renderer;
  public final LinearLayout container;
  public final float scale;

  public OverlayClickListener(Integer selectedIndex, Ref.IntRef minutes, EditText inputField,
      Ref.ObjectRef selectedChip, int limit, ArrayList items, TikTokOverlayRenderer renderer,
      LinearLayout container,
      float scale) {
    this.selectedIndex = selectedIndex;
    this.minutes = minutes;
    this.inputField = inputField;
    this.selectedChip = selectedChip;
    this.limit = limit;
    this.items = items;
    this.renderer = renderer;
    this.container = container;
    this.scale = scale;
  }

  @Override
  public final void onClick(View view) {
    // Arguments follow field order with the clicked view last, which must match
    // onQuickChipClicked's parameter order.
    TikTokOverlayRenderer.onQuickChipClicked(
        this.selectedIndex,
        this.minutes,
        this.inputField,
        this.selectedChip,
        this.limit,
        this.items,
        this.renderer,
        this.container,
        this.scale,
        view);
  }
}
