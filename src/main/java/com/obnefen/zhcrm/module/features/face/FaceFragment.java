/*
 * Runs the emoji panel as a fragment whose tag sets its mode and its text limit. onCreateView
 * inflates face_layout, reads the tag, builds one grid page per FaceManager group, and gives those
 * pages to a ViewPager. Tapping a cell edits the EditText from setEditText: it inserts emoji spans
 * or deletes back over them, and Dynamic items go to the listener from setListener. buttomBtnClick
 * switches between the static and dynamic page groups, and updatePoints and highlightPoint keep
 * the indicator dots in step.
 */
package com.obnefen.zhcrm.module.features.face;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYFragment;
import com.obnefen.zhcrm.bean.SearchFilter;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 表情面板
 */
public class FaceFragment extends JYFragment {

    /**
     * onCreateView reads these annotated fields right after injectView returns, so they must be
     * filled by then.
     */
    @InjectView(id = R.id.vp_contains)
    private ViewPager vp_face;
    @InjectView(click = "buttomBtnClick", id = R.id.ibtn_static_image)
    private ImageButton ibtn_static_image;
    @InjectView(click = "buttomBtnClick", id = R.id.itb_face)
    private ImageButton itb_face;
    @InjectView(id = R.id.line_point)
    private LinearLayout line_point;
    @InjectView(id = R.id.ll_faceBottomTab)
    private LinearLayout ll_faceBottomTab;


    /**
     * One grid per page in pager order, static first and then dynamic when showDynamic is set.
     */
    private ArrayList<View> pageViews;
    private ArrayList<ImageView> pointViews;
    /**
     * Static page groups; their count is also the pager index of the first dynamic page.
     */
    List<List<SearchFilter>> faceGroups;
    private List<List<SearchFilter>> dynamicGroups;
    /**
     * Filled in the same order as pageViews, so adapters.get(currentPage) belongs to the visible
     * page.
     */
    private List<FaceGridAdapter> adapters;

    private EditText editText;

    /**
     * 输入框最大字数
     */
    private int maxLength = 2000;
    /**
     * 当前页面下标
     */
    int currentPage = 0;
    /**
     * 是否显示动态表情
     */
    boolean showDynamic = false;


    // 初始化视图适配器
    private void initViewPager() {
        // pageViews must already be built, because the adapter keeps that list and the pager opens
        // on its first page.
        ViewPagerAdapter vpAdapter = new ViewPagerAdapter(pageViews);

        vp_face.setAdapter(vpAdapter);

        vp_face.setCurrentItem(0);

        vp_face.setOnPageChangeListener(new FaceFragmentPageListener(this));
    }

    /**
     * Static grids use seven columns; dynamic grids use four and are added only in dynamic mode.
     * Each page pairs one grid with one adapter, so both lists keep matching indices.
     */
    private void buildPages() {
        pageViews = new ArrayList<View>();
        adapters = new ArrayList<>();
        for (int i = 0; i < faceGroups.size(); i++) {
            GridView grid = new GridView(getActivity());
            FaceGridAdapter adapter = new FaceGridAdapter(getActivity(), faceGroups.get(i));
            grid.setAdapter(adapter);
            adapters.add(adapter);
            grid.setOnItemClickListener(new ItemClickListener());
            grid.setNumColumns(7);
            grid.setBackgroundColor(Color.WHITE);
            grid.setHorizontalSpacing(1);
            grid.setVerticalSpacing(10);
            grid.setCacheColorHint(0);
            grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

            grid.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            grid.setGravity(Gravity.CENTER);
            pageViews.add(grid);
        }

        if (showDynamic) {
            for (int i = 0; i < dynamicGroups.size(); i++) {
                GridView grid = new GridView(getActivity());
                FaceGridAdapter adapter = new FaceGridAdapter(getActivity(), dynamicGroups.get(i));
                grid.setAdapter(adapter);
                adapters.add(adapter);
                grid.setOnItemClickListener(new ItemClickListener());
                grid.setNumColumns(4);
                grid.setBackgroundColor(Color.WHITE);
                grid.setHorizontalSpacing(1);
                grid.setVerticalSpacing(10);
                grid.setCacheColorHint(0);
                grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

                grid.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT));
                grid.setGravity(Gravity.CENTER);
                pageViews.add(grid);
            }
        }

    }

    // 更新引导图标
    final void updatePoints(int index) {
        // An index of 0 draws one dot per static page; any other value draws one per dynamic page
        // and selects the other tab button. In each case the first dot gets d2.
        pointViews = new ArrayList<ImageView>();
        int count = 0;
        if (index == 0) {
            count = faceGroups.size();
            line_point.removeAllViews();
            ibtn_static_image.setSelected(false);
            itb_face.setSelected(true);
        } else {
            count = dynamicGroups.size();
            line_point.removeAllViews();
            ibtn_static_image.setSelected(true);
            itb_face.setSelected(false);
        }
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setBackgroundResource(R.drawable.d1);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            // These sizes and margins are pixels, giving 8 by 8 dots spaced 10 apart on each side.
            layoutParams.width = 8;
            layoutParams.height = 8;
            line_point.addView(imageView, layoutParams);

            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.d2);
            }
            pointViews.add(imageView);

        }
    }


    /**
     * 填充图标
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The item comes from the adapter at currentPage, so taps resolve correctly only while
            // currentPage tracks the pager.
            SearchFilter item = (SearchFilter) adapters.get(currentPage).getItem(position);

            // Uses the limit taken from the tag: with a tag of "140", 138 characters typed and a
            // 4-character keyword, 140 - 138 - 4 = -2, so the tap is refused.
            if (item.getKeyword() != null && maxLength - editText.getText().toString().length()
                    - item.getKeyword().length() < 0) {
                CommonUtils.showToast(getActivity(), "字数已超出限制");
                return;
            }

            // Clears a whole bracketed token in one step when the four characters before the
            // cursor contain one, so "ab[ok]" with the cursor at 6 becomes "ab". Otherwise it
            // removes the single character before the cursor.
            if (item.getSortIndex() == R.drawable.face_btn_del_icon) {// 点击了删除图标
                int selection = editText.getSelectionStart();
                String text = editText.getText().toString();
                if (selection > 0) {
                    String text2 = text.substring(selection - 1, selection);
                    // Requiring at least four characters before the cursor keeps
                    // substring(selection - 4) in range.
                    if ("]".equals(text2) && selection >= 4) {
                        Pattern p = Pattern.compile("\\[[^\\]]+\\]", Pattern.CASE_INSENSITIVE);
                        String text3 = text.substring(selection - 4, selection);
                        if (p.matcher(text3).find()) {
                            editText.getText().delete(selection - 4, selection);
                            return;
                        }
                    }
                    editText.getText().delete(selection - 1, selection);
                }
            } else if (item.getMode() == SearchFilter.FilterMode.Dynamic && listener != null) {
                listener.onFaceSelected(item);
                // 强制触发一次spanable设置
                editText.setText(editText.getText());
                editText.setSelection(editText.getText().length());
            } else if (!TextUtils.isEmpty(item.getKeyword())) {
                // insert text span.
                SpannableStringBuilder builder = new SpannableStringBuilder(
                        editText.getText());
                SpannableString spanable = FaceManager.getInstance().buildDynamicSpan(getActivity(), item.getKeyword(), item.getKeyword());
                // A selection start of -1, meaning no selection, is clamped to 0, so the span goes
                // at the front.
                int start = Math.max(editText.getSelectionStart(), 0);
                builder.insert(start, spanable);
                // The cursor moves past the inserted span; a failed set is logged and shown as a
                // toast.
                try {
                    editText.setText(builder);
                    editText.setSelection(start + spanable.length());
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(getActivity(), "已超过该文本最大值");
                }

            }
        }
    }

    /**
     * Handles both bottom tab buttons by view id. The face button goes back to page 0 and redraws
     * the static dots. The other button jumps to the first page after the static groups, for
     * example page 4 when there are four static pages.
     */
    public void buttomBtnClick(View v) {
        switch (v.getId()) {
            case R.id.itb_face:
                vp_face.setCurrentItem(0);
                updatePoints(0);
                currentPage = 0;
                ibtn_static_image.setSelected(false);
                itb_face.setSelected(true);
                break;
            case R.id.ibtn_static_image:
                vp_face.setCurrentItem(faceGroups.size());
                currentPage = faceGroups.size();
                ibtn_static_image.setSelected(true);
                itb_face.setSelected(false);
                break;
        }
    }

    /**
     * Must be called before any cell is tapped, because the click handler uses this field without
     * checking it.
     */
    public void setEditText(EditText txt) {
        editText = txt;
    }

    /**
     * Without a listener, Dynamic items that have a keyword are inserted as spans like static
     * ones.
     */
    public void setListener(OnFaceSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Gives dot index d2 and the rest d1; an out-of-range index leaves every dot plain.
     */
    public void highlightPoint(int index) {
        for (int i = 0; i < pointViews.size(); i++) {
            if (index == i) {
                (pointViews.get(i))
                        .setBackgroundResource(R.drawable.d2);
            } else {
                (pointViews.get(i))
                        .setBackgroundResource(R.drawable.d1);
            }
        }
    }

    private OnFaceSelectedListener listener;

    public interface OnFaceSelectedListener {

        void onFaceSelected(SearchFilter keyword);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The fields annotated with InjectView are used below this call, so they must be filled by
        // the time it returns.
        View rootView = injectView(R.layout.face_layout);

        // These lists must be read before buildPages and updatePoints, which iterate them.
        faceGroups = FaceManager.getInstance().emojiPages;
        dynamicGroups = FaceManager.getInstance().dynamicPages;

        // The tag "dynamic" switches on the dynamic pages; any other tag leaves showDynamic false.
        if (!TextUtils.isEmpty(getTag())  && "dynamic".equals(getTag()) ) {
            showDynamic = true;
        }
        // The bottom tab bar is made visible only in dynamic mode; otherwise it keeps whatever
        // visibility face_layout gives it.
        if (showDynamic) {
            ll_faceBottomTab.setVisibility(View.VISIBLE);
        }

        try {
            // A tag of "dynamic", null or empty keeps 2000, and a numeric tag such as "140" sets
            // the limit to 140. A non-numeric tag throws NumberFormatException, which is caught,
            // leaving maxLength at 2000.
            maxLength = "dynamic".equals(getTag()) || TextUtils.isEmpty(getTag()) ? 2000 : Integer.parseInt(getTag());
        }catch (Exception e) {
            e.printStackTrace();
        }

        // showDynamic and the page groups must be set before these run, and pages must exist
        // before initViewPager.
        buildPages();
        updatePoints(0);

        initViewPager();

        return rootView;
    }
}
