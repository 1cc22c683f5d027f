/*
 * Stand-in for slidingmenu.lib.SlidingMenu, the menu view of a sliding-menu widget library that
 * Maven Central does not serve. It holds the content view and the menu (behind) view in one
 * frame; the menu, shown or hidden by toggle(), covers the side the mode names, leaving
 * behindOffset pixels of the content showing. Only the members the app calls.
 */
package slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private int mode = LEFT;
    private int behindOffset;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private float fadeDegree;
    private View content;
    private View menu;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
        placeMenu();
    }

    public void setBehindOffset(int offset) {
        this.behindOffset = offset;
        placeMenu();
    }

    public void setFadeDegree(float degree) {
        this.fadeDegree = degree;
    }

    public void setTouchModeAbove(int mode) {
        this.touchModeAbove = mode;
    }

    public int getTouchModeAbove() {
        return touchModeAbove;
    }

    public void setContent(View view) {
        if (content != null) removeView(content);
        content = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        if (menu != null) removeView(menu);
        menu = view;
        view.setVisibility(View.GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        placeMenu();
    }

    private void placeMenu() {
        if (menu == null) return;
        LayoutParams lp = (LayoutParams) menu.getLayoutParams();
        lp.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
        if (mode == RIGHT) lp.leftMargin = behindOffset; else lp.rightMargin = behindOffset;
        menu.setLayoutParams(lp);
    }

    public boolean isMenuShowing() {
        return menu != null && menu.getVisibility() == View.VISIBLE;
    }

    public void showMenu() {
        if (menu != null) menu.setVisibility(View.VISIBLE);
    }

    public void showContent() {
        if (menu != null) menu.setVisibility(View.GONE);
    }

    public void toggle() {
        if (isMenuShowing()) showContent(); else showMenu();
    }
}
