/*
 * List adapter that shows each range string in the text view of the given item layout.
 */
package com.obnefen.zhcrm.widget.rangebar;

import android.content.Context;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;

import java.util.ArrayList;

/**
 * 选择范围适配器
 */
public class SelectRangeAdapter extends CommonAdapter<String> {

    /**
     * 构造方法
     *
     * @param context         上下文
     * @param layoutItemResId 布局ID
     * @param rangeList       选择范围列表
     */
    public SelectRangeAdapter(Context context, int layoutItemResId, ArrayList<String> rangeList) {
        // The superclass takes the list before the layout ID, the reverse of this constructor's
        // order.
        super(context, rangeList, layoutItemResId);
    }

    /**
     * Only the text is bound; the position argument is not used.
     */
    @Override
    public void convert(ViewHolder holder, String data, int dataPosition) {
        ((TextView) holder.findView(R.id.tv_select_level))
                .setText(data);
    }
}
