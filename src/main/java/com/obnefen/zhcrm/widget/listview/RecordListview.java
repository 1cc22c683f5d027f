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
    private boolean isRn;

    public RecordListview(Context paramContext) {
        super(paramContext);
        // Keeps the divider off the loading and last-page footers.
        setFooterDividersEnabled(false);//去除底线
    }

    public RecordListview(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        setFooterDividersEnabled(false);//去除底线
    }

    public RecordListview(Context paramContext, AttributeSet paramAttributeSet,
                          int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        setFooterDividersEnabled(false);//去除底线
    }

    @Override
    protected void bottomViewUpdateContent(AbsListView paramAbsListView,
                                           int paramInt1, int paramInt2, int paramInt3) {

    }

    @Override
    protected void headViewUpdateContent() {

    }

    @Override
    protected void myHandleMessage(Message paramMessage) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When set, the height is measured AT_MOST a very large size, so the list reports the full
        // height of all its rows, for example inside a scrolling parent.
        if (isRn) {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
                    View.MeasureSpec.getSize(Integer.MAX_VALUE >> 2),
                    View.MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView paramAbsListView,
                                     int paramInt) {

    }

    /**
     * One-way switch; nothing resets it to normal measuring.
     */
    public void setMeasureTrue() {
        isRn = true;
    }

}
