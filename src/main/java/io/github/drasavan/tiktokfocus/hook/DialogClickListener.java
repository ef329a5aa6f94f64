/*
 * Click listener whose kind decides how the target is cast. Kinds 0 and 1 treat it as a Dialog for
 * dismissEarlyEndDialog and dismissPickerDialog. Any other kind treats it as the
 * TikTokOverlayRenderer for onActionPillClick. A target of the wrong type for its kind fails with
 * ClassCastException only when clicked.
 */
package io.github.drasavan.tiktokfocus.hook;

import android.app.Dialog;
import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
  public final int kind;
  public final Object target;

  public DialogClickListener(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    switch (this.kind) {
      case 0:
        TikTokOverlayRenderer.dismissEarlyEndDialog((Dialog) this.target, view);
        return;
      case 1:
        TikTokOverlayRenderer.dismissPickerDialog((Dialog) this.target, view);
        return;
      default:
        TikTokOverlayRenderer.onActionPillClick((TikTokOverlayRenderer) this.target, view);
        return;
    }
  }
}
