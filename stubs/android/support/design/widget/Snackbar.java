/*
 * Stand-in for the design support library's Snackbar, which no registry reached here serves.
 * Only what this app calls: a bar with a text and an optional action button at the bottom of
 * the activity's content frame, shown on the main thread and taken away after its duration.
 */
package android.support.design.widget;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {

    /** How long a bar stays, in milliseconds. */
    public static final int LENGTH_LONG = 2750;

    private final ViewGroup parent;
    private final CharSequence text;
    private final int duration;
    private CharSequence actionText;
    private View.OnClickListener actionListener;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.text = text;
        this.duration = duration;
    }

    /** Finds the activity's content frame at or above the view. */
    public static Snackbar make(View view, CharSequence text, int duration) {
        while (view != null && view.getId() != android.R.id.content) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new IllegalArgumentException("No content frame at or above the given view");
        }
        return new Snackbar((ViewGroup) view, text, duration);
    }

    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        actionText = text;
        actionListener = listener;
        return this;
    }

    /** May be called from any thread. */
    public void show() {
        final Handler handler = new Handler(Looper.getMainLooper());
        // Bars are not queued as in the library; each call adds its own bar at once.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final LinearLayout bar = new LinearLayout(parent.getContext());
                bar.setBackgroundColor(Color.DKGRAY);
                TextView tvText = new TextView(parent.getContext());
                tvText.setText(text);
                tvText.setTextColor(Color.WHITE);
                bar.addView(tvText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                if (actionText != null) {
                    Button btnAction = new Button(parent.getContext());
                    btnAction.setText(actionText);
                    btnAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionListener.onClick(v);
                            parent.removeView(bar);
                        }
                    });
                    bar.addView(btnAction);
                }
                parent.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(bar);
                    }
                }, duration);
            }
        });
    }
}
