package com.obnefen.zhcrm.widget.filtrate;

import java.util.Comparator;

/**
 * 自定义的比较器
 * 用来把筛选列表调整为  显示 --> 不显示的 顺序
 */

public class FilterComp implements Comparator<FiliterMenu> {
    /**
     * This is not a consistent ordering: it ignores p1, so two shown menus compare as 1 both ways.
     * Sort results among equal-visibility items are unstable, and a strict sort may reject it.
     */
    @Override
    public int compare(FiliterMenu p1, FiliterMenu p2) {
        // A shown p2 moves ahead of p1, so shown menus drift toward the front.
        if(p2.isShow()){
            return 1;//如果条件符合改变位置
        }
        return -1;
    }
}
