package com.obnefen.zhcrm.widget.msg;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 页内提示: a message shown over the activity's content for a while, then removed. Unlike a
 * Toast it belongs to the activity and goes with it.
 */
public class AppMsg {
    /**
     * Shown for 3000 ms on dark grey with alpha 0xcc, about 80% opaque.
     */
    public static final Style STYLE_INFO = new Style(3000, 0xcc333333);

    private final Activity activity;
    private final TextView view;
    private int duration;
    private int gravity = Gravity.TOP;

    private AppMsg(Activity activity, TextView view, int duration) {
        this.activity = activity;
        this.view = view;
        this.duration = duration;
    }

    public static AppMsg makeText(Activity activity, CharSequence text, Style style) {
        TextView view = new TextView(activity);
        // 12 dp in pixels. At density 2 this gives 24 px of padding above and below, and 48 px at
        // the sides.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xffffffff);
        // The plain setTextSize call takes scaled pixels (sp).
        view.setTextSize(15);
        view.setBackgroundColor(style.background);
        view.setText(text);
        return new AppMsg(activity, view, style.duration);
    }

    /** How long the message stays, in milliseconds. */
    public void setDuration(int duration) {
        // This has to come before show(), because show() schedules the removal with the value it
        // reads then.
        this.duration = duration;
    }

    public void setLayoutGravity(int gravity) {
        // This is read in show(), where it becomes the FrameLayout gravity; the default is TOP.
        this.gravity = gravity;
    }

    public void show() {
        // The content frame is a FrameLayout, which is why FrameLayout params carry the gravity.
        // An AppMsg can be on screen only once at a time, because adding a view that already has a
        // parent throws.
        final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
        // The delay counts from show(), not from when the message is first drawn.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(view);
            }
        }, duration);
    }

    /** How long a message stays and its background colour. */
    public static class Style {
        final int duration;
        final int background;

        public Style(int duration, int background) {
            this.duration = duration;
            this.background = background;
        }
    }
}
