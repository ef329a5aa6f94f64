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
public final class OverlayClickListener2 implements View.OnClickListener {
    public final Ref.IntRef config;
    public final EditText input;
    public final Ref.ObjectRef holder;
    public final int mode;
    public final Dialog dialog;
    public final TikTokOverlayRenderer renderer;
    public final Activity activity;

    public OverlayClickListener2(Ref.IntRef config, EditText input, Ref.ObjectRef holder, int mode, Dialog dialog, TikTokOverlayRenderer renderer, Activity activity) {
        this.config = config;
        this.input = input;
        this.holder = holder;
        this.mode = mode;
        this.dialog = dialog;
        this.renderer = renderer;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        // The clicked view is passed last, after the captured fields, in the same order the
        // constructor took them.
        TikTokOverlayRenderer.startBrowseFromPicker(config, input, holder, mode, dialog, renderer, activity, it);
    }
}
