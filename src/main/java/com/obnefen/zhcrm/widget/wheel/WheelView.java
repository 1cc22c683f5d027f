package com.obnefen.zhcrm.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;

import com.obnefen.zhcrm.widget.picker.listener.OnItemSelectedListener;
import com.obnefen.zhcrm.widget.wheel.adapter.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮 with the listener sets of this package: changing listeners hear each new current item
 * (old and new index), clicking listeners hear taps on items, scrolling listeners hear a scroll
 * start and end. Drawing and scrolling are those of the picker's wheel.
 */
public class WheelView extends com.obnefen.zhcrm.widget.picker.lib.WheelView {

    /**
     * Listeners are called in the order added; adding one twice calls it twice, and there is no
     * way to remove them.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private int lastItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Changing listeners hear only real changes. old is the last index known here,
                // which setCurrentItem and setViewAdapter reset without notifying.
                int old = lastItem;
                lastItem = index;
                if (old != index) {
                    for (OnWheelChangedListener listener : changingListeners) {
                        listener.onChanged(WheelView.this, old, index);
                    }
                }
            }
        });
    }

    public void setViewAdapter(final NumericWheelAdapter adapter) {
        setAdapter(new com.obnefen.zhcrm.widget.picker.adapter.WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return adapter.getItemsCount();
            }

            @Override
            public String getItem(int index) {
                return adapter.getItem(index);
            }

            @Override
            public int indexOf(String o) {
                // Returns the first item equal to o, or -1 when none matches.
                for (int i = 0; i < adapter.getItemsCount(); i++) {
                    if (adapter.getItem(i).equals(o)) {
                        return i;
                    }
                }
                return -1;
            }
        });
        // A text colour of 0 means unset, so fully transparent cannot be chosen.
        if (adapter.getTextColor() != 0) {
            setTextColorCenter(adapter.getTextColor());
        }
        // Resyncs after the adapter changes so the first selection does not report a stale old
        // index.
        lastItem = getCurrentItem();
    }

    /** Sets the item without telling the changing listeners, as a start value. */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        lastItem = getCurrentItem();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onItemClicked(int index, int steps) {
        // The superclass's default click handling runs only when there are no clicking listeners;
        // otherwise the listeners handle the tap alone.
        if (clickingListeners.isEmpty()) {
            super.onItemClicked(index, steps);
        }
        for (OnWheelClickedListener listener : clickingListeners) {
            listener.onItemClicked(this, index);
        }
    }

    @Override
    protected void onScrollingStarted() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingStarted(this);
        }
    }

    @Override
    protected void onScrollingFinished() {
        for (OnWheelScrollListener listener : scrollingListeners) {
            listener.onScrollingFinished(this);
        }
    }
}
