package com.obnefen.zhcrm.widget.picker;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.widget.picker.adapter.WheelAdapter;
import com.obnefen.zhcrm.widget.picker.lib.WheelView;
import com.obnefen.zhcrm.widget.picker.listener.OnItemSelectedListener;
import com.obnefen.zhcrm.widget.picker.utils.PickerViewAnimateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 条件选择器: up to three linked wheels (e.g. province, city, district) in a panel that slides in
 * at the bottom of the activity. With linkage, the second wheel lists options2Items.get(first) and
 * the third options3Items.get(first).get(second). 确定 reports the three current indexes.
 */
public class OptionsPickerView<T> implements View.OnClickListener {

    private final Context context;
    private final ViewGroup decorView;
    private final ViewGroup rootView;
    private final View contentContainer;
    private final TextView tvTitle;
    private final WheelView wvOption1;
    private final WheelView wvOption2;
    private final WheelView wvOption3;

    private ArrayList<T> options1Items;
    private ArrayList<ArrayList<T>> options2Items;
    private ArrayList<ArrayList<ArrayList<T>>> options3Items;
    private boolean linkage;
    private boolean showing;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        this.context = context;
        // The context must be an Activity, or this cast throws. The picker lives in that
        // activity's content frame.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // The view is inflated against decorView but not attached. show() attaches it, and the
        // params below make it cover the whole frame.
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.pickerview_options, decorView, false);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer = rootView.findViewById(R.id.content_container);
        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        wvOption1 = (WheelView) rootView.findViewById(R.id.options1);
        wvOption2 = (WheelView) rootView.findViewById(R.id.options2);
        wvOption3 = (WheelView) rootView.findViewById(R.id.options3);
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
        // A tap on the dimmed area outside the panel closes the picker.
        rootView.setOnClickListener(this);
        // Taps inside the panel are consumed here, so they never reach rootView's listener and
        // dismiss the picker.
        contentContainer.setClickable(true);
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        this.linkage = linkage;
        wvOption1.setAdapter(new ListWheelAdapter<T>(options1Items));
        // A null second or third list hides that wheel, and fillSecond or fillThird then does
        // nothing for it.
        wvOption2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        wvOption3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        // The wheels are chained only with linkage; without it they scroll independently.
        if (linkage) {
            wvOption1.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    // Any move of the first wheel puts the second and third wheels back on their
                    // first item.
                    fillSecond(index, 0);
                    fillThird(index, 0, 0);
                }
            });
            wvOption2.setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    fillThird(wvOption1.getCurrentItem(), index, 0);
                }
            });
        }
        // This fills the second and third wheels; until it runs they have no adapter.
        setSelectOptions(0, 0, 0);
    }

    private void fillSecond(int option1, int option2) {
        if (options2Items == null) {
            return;
        }
        // Without linkage options2Items must hold at least one list, because only its first one is
        // shown.
        List<T> items = linkage ? itemOrEmpty(options2Items, option1) : options2Items.get(0);
        wvOption2.setAdapter(new ListWheelAdapter<T>(items));
        wvOption2.setCurrentItem(option2);
    }

    private void fillThird(int option1, int option2, int option3) {
        if (options3Items == null) {
            return;
        }
        List<T> items;
        if (linkage) {
            List<ArrayList<T>> seconds = itemOrEmpty(options3Items, option1);
            items = itemOrEmpty(seconds, option2);
        } else {
            // Without linkage options3Items.get(0) must hold at least one list.
            items = options3Items.get(0).get(0);
        }
        wvOption3.setAdapter(new ListWheelAdapter<T>(items));
        wvOption3.setCurrentItem(option3);
    }

    private static <E> List<E> itemOrEmpty(List<? extends List<E>> lists, int index) {
        // An index with no sublist gives an empty wheel instead of an exception.
        return index >= 0 && index < lists.size() ? lists.get(index) : new ArrayList<E>();
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wvOption1.setCurrentItem(option1);
        // The wheel's clamped index is used, not option1 itself. For example, option1 99 on a
        // non-cyclic wheel of 5 items fills the second wheel from item 4.
        fillSecond(wvOption1.getCurrentItem(), option2);
        fillThird(wvOption1.getCurrentItem(), wvOption2.getCurrentItem(), option3);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wvOption1.setCyclic(cyclic1);
        wvOption2.setCyclic(cyclic2);
        wvOption3.setCyclic(cyclic3);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void show() {
        if (showing) {
            return;
        }
        showing = true;
        // The view may still be attached from a dismiss() whose delayed removal has not run yet.
        // That removal checks showing and leaves it in place.
        if (rootView.getParent() == null) {
            decorView.addView(rootView);
        }
        int anim = PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true);
        contentContainer.startAnimation(AnimationUtils.loadAnimation(context, anim));
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        Animation out = AnimationUtils.loadAnimation(context,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        contentContainer.startAnimation(out);
        // Removed once the slide-out has had its time, whether or not the animation was drawn,
        // unless show() has run again meanwhile.
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!showing) {
                    decorView.removeView(rootView);
                }
            }
        }, out.getDuration());
    }

    @Override
    public void onClick(View v) {
        // Submit, cancel and a tap outside the panel all dismiss, but only submit reports. A
        // hidden or empty wheel reports index 0.
        if (v.getId() == R.id.btnSubmit && optionsSelectListener != null) {
            optionsSelectListener.onOptionsSelect(wvOption1.getCurrentItem(), wvOption2.getCurrentItem(),
                    wvOption3.getCurrentItem());
        }
        dismiss();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    /** The wheel's view of one option list. */
    static class ListWheelAdapter<E> implements WheelAdapter<E> {
        /**
         * The list is kept as given, not copied.
         */
        private final List<E> items;

        ListWheelAdapter(List<E> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public E getItem(int index) {
            // An out-of-range index gives null, which WheelView draws as empty text.
            return index >= 0 && index < items.size() ? items.get(index) : null;
        }

        @Override
        public int indexOf(E o) {
            return items.indexOf(o);
        }
    }
}
