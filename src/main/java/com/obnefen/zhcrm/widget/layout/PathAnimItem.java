package com.obnefen.zhcrm.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 弹出式路径菜单的一项 (an icon button), as reported to a PathAnimMenuLinster.
 */
public class PathAnimItem extends ImageView {

    /**
     * Only this two-argument constructor exists, so every item needs an AttributeSet.
     */
    public PathAnimItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
