/*
 * Shows a paged emoji panel inside a LinearLayout and edits an EditText when a cell is tapped.
 * initView inflates face_layout and takes the emoji page groups from FaceManager. buildPages turns
 * each group into a GridView with its own FaceGridAdapter, and initViewPager hands those grids to
 * a ViewPager. A tapped cell either deletes text before the cursor, passes a Dynamic item to the
 * listener, or inserts the item's keyword as a span at the cursor. updatePoints and highlightPoint
 * draw the page-indicator dots, and setFaceText must supply the target field before any cell is
 * tapped.
 */
package com.obnefen.zhcrm.module.features.face;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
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

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.bean.SearchFilter;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 表情面板
 */
public class FaceExpressionView extends LinearLayout {

    @InjectView(id = R.id.vp_contains)
    private ViewPager viewPager;
    @InjectView(click = "buttomBtnClick", id = R.id.ibtn_static_image)
    private ImageButton staticImageButton;
    @InjectView(click = "buttomBtnClick", id = R.id.itb_face)
    private ImageButton faceButton;

    private LinearLayout pointLayout;
    private LinearLayout bottomTab;

    /**
     * One GridView per page, static pages first and any dynamic pages after; this same list backs
     * the ViewPager adapter, so its order is the page order.
     */
    private ArrayList<View> pageViews;
    /**
     * Indicator dots for the group now shown; each updatePoints call replaces the whole list, and
     * highlightPoint recolours whatever list is current.
     */
    private ArrayList<ImageView> pointViews;
    /**
     * Static emoji page groups; its size is also the pager index where dynamic pages would begin.
     */
    List<List<SearchFilter>> faceGroups;
    private List<List<SearchFilter>> dynamicGroups;
    /**
     * Kept in step with pageViews, so adapters.get(i) is the adapter of page i.
     */
    private List<FaceGridAdapter> adapters;

    /**
     * Target of every insert and delete made by the click handler, which reads it with no null
     * check.
     */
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

    /**
     * initView runs before maxLength is assigned, which works because maxLength is read only when
     * a cell is tapped.
     */
    public FaceExpressionView(Context context, int length) {
        super(context);
        initView();
        maxLength = length;
    }

    public FaceExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FaceExpressionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    //初始化表情页面
    private void initView() {
        // Inflated with no parent, so the layout root's own layout parameters are not applied
        // before it is added here.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.face_layout,
                null);
        addView(convertView);
        viewPager = (ViewPager) convertView.findViewById(R.id.vp_contains);
        staticImageButton = (ImageButton) convertView.findViewById(R.id.ibtn_static_image);
        faceButton = (ImageButton) convertView.findViewById(R.id.itb_face);
        pointLayout = (LinearLayout) convertView.findViewById(R.id.line_point);
        bottomTab = (LinearLayout) convertView.findViewById(R.id.ll_faceBottomTab);
        faceButton.setOnClickListener(new TabClickListener());

        // Both fields refer to FaceManager's lists rather than copies, and must be set before
        // buildPages and updatePoints iterate them.
        faceGroups = FaceManager.getInstance().emojiPages;
        dynamicGroups = FaceManager.getInstance().dynamicPages;

        // Pages must exist before initViewPager hands pageViews to the adapter; here showDynamic
        // still holds its initial false, so only static pages are built.
        buildPages();
        updatePoints(0);

        initViewPager();

    }

    //初始化视图适配器
    private void initViewPager() {
        ViewPagerAdapter vpAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(vpAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new FaceExpressionPageListener(this));
    }

    // 更新引导图标
    final void updatePoints(int index) {
        pointViews = new ArrayList<ImageView>();
        int count = 0;
        if (index == 0) {
            count = faceGroups.size();
            pointLayout.removeAllViews();
            staticImageButton.setSelected(false);
            faceButton.setSelected(true);
        } else {
            count = dynamicGroups.size();
            pointLayout.removeAllViews();
            staticImageButton.setSelected(true);
            faceButton.setSelected(false);
        }
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(R.drawable.d1);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(new ViewGroup.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            // Layout parameter values are raw pixels: each dot is 8 by 8 with a 10 pixel gap on
            // either side.
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            layoutParams.width = 8;
            layoutParams.height = 8;
            pointLayout.addView(imageView, layoutParams);

            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.d2);
            }
            pointViews.add(imageView);

        }
    }

    /**
     * Static pages get seven columns and dynamic pages, added only while showDynamic is true, get
     * four. Each grid gets its own adapter and click listener, and the two lists grow together so
     * that page index and adapter index match.
     */
    private void buildPages() {
        pageViews = new ArrayList<View>();
        adapters = new ArrayList<>();
        for (int i = 0; i < faceGroups.size(); i++) {
            GridView grid = new GridView(getContext());
            FaceGridAdapter adapter = new FaceGridAdapter(getContext(), faceGroups.get(i));
            grid.setAdapter(adapter);
            adapters.add(adapter);
            grid.setOnItemClickListener(new ItemClickListener());
            grid.setNumColumns(7);
            grid.setBackgroundColor(Color.WHITE);
            grid.setHorizontalSpacing(1);
            grid.setVerticalSpacing(10);
            grid.setCacheColorHint(0);
            // A transparent selector hides the default highlight on a pressed cell.
            grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

            grid.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            grid.setGravity(Gravity.CENTER);
            pageViews.add(grid);
        }

        if (showDynamic) {
            for (int i = 0; i < dynamicGroups.size(); i++) {
                GridView grid = new GridView(getContext());
                FaceGridAdapter adapter = new FaceGridAdapter(getContext(), dynamicGroups.get(i));
                grid.setAdapter(adapter);
                adapters.add(adapter);
                grid.setOnItemClickListener(new ItemClickListener());
                grid.setNumColumns(4);
                grid.setBackgroundColor(Color.WHITE);
                grid.setHorizontalSpacing(1);
                grid.setVerticalSpacing(10);
                grid.setCacheColorHint(0);
                grid.setSelector(new ColorDrawable(Color.TRANSPARENT));

                grid.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
                grid.setGravity(Gravity.CENTER);
                pageViews.add(grid);
            }
        }

    }

    /**
     * 填充图标
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Finds the tapped item through the adapter at currentPage rather than through parent, so
         * currentPage must match the visible page.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            SearchFilter item = (SearchFilter) adapters.get(currentPage).getItem(position);

            // Rejects an insert that would pass maxLength: with 2000 allowed, 1997 characters
            // typed and a 4-character keyword, 2000 - 1997 - 4 = -1, so a toast is shown.
            if (item.getKeyword() != null && maxLength -
                    editText.getText().toString().length() - item.getKeyword().length() < 0) {
                CommonUtils.showToast(getContext(), "字数已超出限制");
                return;
            }

            // The delete cell is recognised by a sortIndex equal to the delete drawable id. If the
            // four characters before the cursor contain a bracketed token, all four are removed;
            // otherwise only one character is. For example, "hi[ok]" with the cursor at 6 becomes
            // "hi". A cursor at 0 deletes nothing.
            if (item.getSortIndex() == R.drawable.face_btn_del_icon) {// 点击了删除图标
                int selection = editText.getSelectionStart();
                String text = editText.getText().toString();
                if (selection > 0) {
                    String text2 = text.substring(selection - 1, selection);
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
                int start = Math.max(editText.getSelectionStart(), 0);
                SpannableStringBuilder builder = new SpannableStringBuilder(
                        editText.getText());
                // The keyword is passed as both arguments, and the span is inserted into a copy of
                // the current text.
                SpannableString spanable = FaceManager.getInstance().buildDynamicSpan(getContext(),
                        item.getKeyword(), item.getKeyword());
                builder.insert(start, spanable);
                // The cursor lands just after the insert: a start of 2 and a 4-character span give
                // 6. If setting the text or the cursor throws, the error is logged and a toast is
                // shown.
                try {
                    editText.setText(builder);
                    editText.setSelection(start + spanable.length());
                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtils.showToast(getContext(), "已超过该文本最大值");
                }

            }
        }
    }

    /**
     * The face tab returns to page 0 and rebuilds the dots for the static group. The other tab
     * jumps to index faceGroups.size(), the first page after the static ones; with three static
     * pages that is page 3.
     */
    class TabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.itb_face:
                    viewPager.setCurrentItem(0);
                    updatePoints(0);
                    currentPage = 0;
                    staticImageButton.setSelected(false);
                    faceButton.setSelected(true);
                    break;
                case R.id.ibtn_static_image:
                    viewPager.setCurrentItem(faceGroups.size());
                    currentPage = faceGroups.size();
                    staticImageButton.setSelected(true);
                    faceButton.setSelected(false);
                    break;
            }
        }

    }

    /**
     * Must be called before a cell is tapped, because the click handler edits this field directly.
     */
    public void setFaceText(EditText txt) {
        editText = txt;
    }

    /**
     * Gives dot index d2 and every other dot d1; an index outside the current dot list leaves no
     * dot highlighted.
     */
    public void highlightPoint(int index) {
        for (int i = 0; i < pointViews.size(); i++) {
            if (index == i) {
                ((View) pointViews.get(i))
                        .setBackgroundResource(R.drawable.d2);
            } else {
                ((View) pointViews.get(i))
                        .setBackgroundResource(R.drawable.d1);
            }
        }
    }

    /**
     * Read only for Dynamic items; when it is null, a Dynamic item with a keyword falls through to
     * the insert branch.
     */
    private OnFaceSelectedListener listener;

    public interface OnFaceSelectedListener {

        void onFaceSelected(SearchFilter keyword);
    }
}
