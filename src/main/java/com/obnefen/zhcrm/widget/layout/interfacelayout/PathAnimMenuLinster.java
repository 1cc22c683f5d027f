/*
 * Callback for a tapped menu item, receiving the PathAnimItem and its index.
 */
package com.obnefen.zhcrm.widget.layout.interfacelayout;

import com.obnefen.zhcrm.widget.layout.PathAnimItem;

public interface PathAnimMenuLinster {

    /**
     * 点击item 触发
     *
     * **/
    public void didSelectedItem(PathAnimItem item, int index);
}
