package com.obnefen.zhcrm.widget.filtrate;

import java.util.Comparator;

/**
 * 自定义的比较器
 * 用来把筛选列表调整为  显示 --> 不显示的 顺序
 */

public class FilterComp implements Comparator<FiliterMenu> {
    /**
     * Orders shown menus before hidden ones; menus with the same visibility compare as equal,
     * so a stable sort keeps their original order.
     */
    @Override
    public int compare(FiliterMenu p1, FiliterMenu p2) {
        // A shown p2 moves ahead of p1, so shown menus drift toward the front.
        if(p2.isShow() && !p1.isShow()){
            return 1;//如果条件符合改变位置
        }
        return p1.isShow() == p2.isShow() ? 0 : -1;
    }
}
