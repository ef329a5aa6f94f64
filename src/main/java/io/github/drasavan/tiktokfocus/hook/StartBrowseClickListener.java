/*
 * Holds seven values captured at construction and, on each click, passes them together with the
 * clicked view to the static TikTokOverlayRenderer.startBrowseFromPicker. The listener keeps no
 * other state.
 */
package io.github.drasavan.tiktokfocus.hook;

import kotlin.jvm.internal.Ref;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/** 将点击连同捕获的参数转发给 TikTokOverlayRenderer 的静态处理方法。 */
public final class StartBrowseClickListener implements View.OnClickListener {
    public final Ref.IntRef minutes;
    public final EditText input;
    public final Ref.ObjectRef selectedChip;
    public final int limit;
    public final Dialog dialog;
    public final TikTokOverlayRenderer renderer;
    public final Activity activity;

    public StartBrowseClickListener(Ref.IntRef minutes, EditText input, Ref.ObjectRef selectedChip, int limit, Dialog dialog, TikTokOverlayRenderer renderer, Activity activity) {
        this.minutes = minutes;
        this.input = input;
        this.selectedChip = selectedChip;
        this.limit = limit;
        this.dialog = dialog;
        this.renderer = renderer;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        // The clicked view is passed last, after the captured fields, in the same order the
        // constructor took them.
        TikTokOverlayRenderer.startBrowseFromPicker(minutes, input, selectedChip, limit, dialog, renderer, activity, it);
    }
}
