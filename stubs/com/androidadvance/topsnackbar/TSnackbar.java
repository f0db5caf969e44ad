/*
 * Stand-in for com.androidadvance.topsnackbar.TSnackbar (not served), in stubs/: shows a line of
 * text in a FrameLayout found from the given view, and removes it after its duration.
 */
package com.androidadvance.topsnackbar;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class TSnackbar {

    /** Durations in milliseconds. */
    public static final int LENGTH_LONG = 3500;

    private final FrameLayout parent;
    private final FrameLayout view;
    private final int duration;

    private TSnackbar(FrameLayout parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new FrameLayout(parent.getContext());
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView textView = new TextView(parent.getContext());
        textView.setId(R.id.snackbar_text);
        textView.setText(text);
        view.addView(textView);
    }

    /** The snackbar goes into the given view if it is a FrameLayout, else into its nearest one. */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        Object candidate = view;
        while (!(candidate instanceof FrameLayout)) {
            candidate = ((ViewParent) candidate).getParent();
        }
        return new TSnackbar((FrameLayout) candidate, text, duration);
    }

    public View getView() {
        return view;
    }

    public void show() {
        parent.addView(view);
        view.postDelayed(() -> parent.removeView(view), duration);
    }
}
