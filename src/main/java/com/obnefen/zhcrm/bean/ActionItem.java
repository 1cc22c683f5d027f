package com.obnefen.zhcrm.bean;

import android.content.Intent;

/**
 * 菜单中的一项：图标、名称和点击后打开的界面
 */
public class ActionItem {
    private final int iconRes;
    private final String title;
    private final Intent intent;

    public ActionItem(int iconRes, String title, Intent intent) {
        this.iconRes = iconRes;
        this.title = title;
        // The Intent is kept by reference, so changes made to it later still show through
        // getIntent.
        this.intent = intent;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public Intent getIntent() {
        return intent;
    }
}
