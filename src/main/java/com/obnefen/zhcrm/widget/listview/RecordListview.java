/*
 * A concrete JYListView with empty hooks, so the header and footer visuals still run, but content
 * loads only through an IListviewListener. Footer dividers are off in every constructor. After
 * setMeasureTrue, onMeasure asks for a very large AT_MOST height, so the list sizes itself to its
 * rows rather than to the parent's limit.
 */
package com.obnefen.zhcrm.widget.listview;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

/**
 * 支持刷新的Listview
 */
public class RecordListview extends JYListView {
    /**
     * Set only by setMeasureTrue and never cleared.
     */
    private boolean isRn;

    public RecordListview(Context context) {
        super(context);
        setFooterDividersEnabled(false);//去除底线
    }

    public RecordListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFooterDividersEnabled(false);//去除底线
    }

    public RecordListview(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        setFooterDividersEnabled(false);//去除底线
    }

    @Override
    protected void bottomViewUpdateContent(AbsListView view,
                                           int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    protected void headViewUpdateContent() {

    }

    @Override
    protected void myHandleMessage(Message message) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isRn) {
            // Integer.MAX_VALUE >> 2 fits within the measure spec's size bits, which keeps the
            // mode bits clear.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                    View.MeasureSpec.getSize(Integer.MAX_VALUE >> 2),
                    View.MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view,
                                     int scrollState) {

    }

    public void setMeasureTrue() {
        isRn = true;
    }

}
