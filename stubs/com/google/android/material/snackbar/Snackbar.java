// Stand-in for Material's Snackbar: a bar at the bottom of the root view until its action is clicked.
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;

    private final ViewGroup root;
    private final LinearLayout bar;
    private final TextView action;

    private Snackbar(ViewGroup root, CharSequence text) {
        this.root = root;
        bar = new LinearLayout(root.getContext());
        bar.setBackgroundColor(0xFF323232);
        bar.setPadding(32, 32, 32, 32);
        TextView message = new TextView(root.getContext());
        message.setText(text);
        message.setTextColor(Color.WHITE);
        bar.addView(message, new LinearLayout.LayoutParams(0, -2, 1));
        action = new TextView(root.getContext());
        bar.addView(action);
    }

    /**
     * The duration is ignored and the view itself must be the parent; Material looks upward for a
     * suitable parent and hides timed bars by itself.
     */
    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar((ViewGroup) view, text);
    }

    public Snackbar setAction(int resId, View.OnClickListener listener) {
        action.setText(resId);
        action.setOnClickListener(v -> {
            listener.onClick(v);
            root.removeView(bar);
        });
        return this;
    }

    public Snackbar setActionTextColor(int color) {
        action.setTextColor(color);
        return this;
    }

    public void show() {
        root.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM));
    }
}
