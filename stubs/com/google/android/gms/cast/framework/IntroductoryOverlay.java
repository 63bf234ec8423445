// Stand-in for the Google Cast framework's IntroductoryOverlay (not served here): a one-line banner over the activity
// introducing the cast button; tapping it dismisses it. With setSingleTime it is shown once per install.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IntroductoryOverlay {
    public interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    private final Builder b;
    private TextView view;

    private IntroductoryOverlay(Builder b) { this.b = b; }

    public void show() {
        SharedPreferences prefs = b.activity.getSharedPreferences("cast_introductory_overlay", 0);
        if (b.singleTime && prefs.getBoolean("shown", false)) return;
        ViewGroup content = (ViewGroup) b.activity.findViewById(android.R.id.content);
        if (content == null || view != null) return;
        prefs.edit().putBoolean("shown", true).apply();
        view = new TextView(b.activity);
        view.setText(b.title);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC1565C0);
        view.setPadding(32, 32, 32, 32);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove();
                if (b.listener != null) b.listener.onOverlayDismissed();
            }
        });
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void remove() {
        if (view != null && view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
        view = null;
    }

    public static class Builder {
        private final Activity activity;
        private String title = "";
        private boolean singleTime;
        private OnOverlayDismissedListener listener;

        /**
         * The MenuItem argument is ignored, so the banner is only a strip across the top of the
         * activity, while the real overlay highlights the given cast button.
         */
        public Builder(Activity activity, MenuItem item) { this.activity = activity; }

        public Builder setTitleText(String title) { this.title = title; return this; }

        public Builder setSingleTime() { singleTime = true; return this; }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener l) { listener = l; return this; }

        public IntroductoryOverlay build() { return new IntroductoryOverlay(this); }
    }
}
