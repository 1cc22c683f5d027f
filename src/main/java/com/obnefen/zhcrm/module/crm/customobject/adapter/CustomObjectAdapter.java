/*
 * Binds each row of a list of JSONObject records to views. It picks a binding routine by the item
 * layout: PK detail, work or workflow list, share list, configurable template, or a plain field
 * list. fieldItems pairs a JSON field name with a view id, and every routine walks that list and
 * switches on the view id, so the list's order decides which write lands last on a shared view.
 * The adapter also holds the voice playback state that bindVoiceRecord reads and that the listener
 * and handler classes in this package change, each change ending in notifyDataSetChanged.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.CommonAdapter;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.module.crm.customobject.model.IdName;
import com.obnefen.zhcrm.module.crm.customobject.model.PagingState;
import com.obnefen.zhcrm.module.crm.customobject.presenter.DataTemplatePresenter;
import com.obnefen.zhcrm.module.crm.customobject.view.widget.TemplateItem;
import com.obnefen.zhcrm.module.features.attachment.util.AttachmentUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.text.RichTextHelper;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomObjectAdapter extends CommonAdapter {
    // 字段与控件id的配置
    private List<IdName> fieldItems = new ArrayList<>();
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * Compared with "-2" in bindWorkFields to choose the color for status 1.
     */
    String stateFilter;
    /**
     * Maps a field name to its display title and is read by bindPkDetailFields. It must be set
     * before that layout binds.
     */
    private JSONObject fieldTitles;
    /**
     * Rows already picked, matched to a bound row by the "Id" string. This list must be non-null
     * whenever selectionConfig is enabled and a select_iv is bound.
     */
    private List<JSONObject> selectedItems;
    /**
     * isEnabled() toggles the select icon. getPageIndex() is used as the image resource for
     * selected rows and getPageSize() for unselected ones.
     */
    private PagingState selectionConfig;
    private int viewType;
    private DataTemplatePresenter presenter;
    /**
     * progressBar and recordingIcon are overwritten on each bindVoiceRecord call, so they point at
     * the views of the last bound voice row.
     */
    private ProgressBar progressBar;
    private ImageView recordingIcon;
    private boolean disableFormat;

    /**
     * 语音文件相关
     */
    int playState = 0;
    /**
     * One player is shared by all rows, and only the row at playingPosition uses it. It is null
     * until the first tap and again after stopPlayback.
     */
    MediaPlayer mediaPlayer;
    /**
     * -1 means no row has claimed the player yet.
     */
    int playingPosition = -1;
    /**
     * Indexed by row position, so it must line up with the adapter's item list.
     */
    List<String> audioUrls;

    /**
     * Picks the head icon in bindPkDetailFields. The value 6 also shows the voice control and
     * turns off number formatting.
     */
    private int dataType;
    /**
     * When false, status_tv gets an empty string and bindText hides it.
     */
    private boolean showValues = true;

    // 构造器
    public CustomObjectAdapter(Context context, int defId, int customType,
                               PagingState config, List<IdName> fields, List<JSONObject> objectList,
                               DataTemplatePresenter presenter, boolean disableFormat) {
        // defId goes to CommonAdapter. bindItem later switches on the inherited mItemLayoutId.
        super(context, objectList, defId);
        selectionConfig = config;
        fieldItems = fields;
        viewType = customType;
        this.presenter = presenter;
        this.disableFormat = disableFormat;
    }


    /**
     * 执行绑定
     *
     * @param view
     * @param text
     */
    public static void bindText(View view, String text) {
        // A null view is skipped, so field ids absent from the current layout are ignored.
        if (view != null) {
            // The literal text "null" counts as empty, which covers optString on a JSON null. Any
            // of these three values hides the view.
            if (text == null || "".equals(text) || "null".equals(text)) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    // 文本显示支持表情
                    if (view.getId() == R.id.content_tv) {
                        // content_tv text goes through RichTextHelper so emoticon markup renders.
                        // Other text views get plain text.
                        RichTextHelper.setRichText(textView, text, false, false, true);
                    } else {
                        textView.setText(text);
                    }
                }
                if (view instanceof ImageView) {
                    // For an image view, the text is passed to ImageCacheHelper as the image
                    // source.
                    ImageCacheHelper.displayDefault(text, (ImageView) view);
                }
            }
        }
    }

    /**
     * 绑定模板类型数据
     */
    private void bindTemplateFields(ViewHolder viewHolder, JSONObject item) {
        for (int i = 0; i < fieldItems.size(); i++) {
            IdName idName = fieldItems.get(i);
            String field = idName.getName();
            int resId = idName.getId();
            View view = viewHolder.findView(resId);
            String value = item.optString(field);
            JSONObject titleMap = null;
            JSONObject iconMap = null;
            try {
                // Both maps are read again from the presenter's json for every field. If either
                // key is missing, the exception is only logged.
                titleMap = presenter.json.getJSONObject("titleMap");
                iconMap = presenter.json.getJSONObject("iconMap");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            switch (resId) {
                case R.id.select_iv:
                    ImageView selectIv = (ImageView) view;
                    if (selectIv != null) {
                        if (selectionConfig.isEnabled()) {    // 显示选择按钮
                            selectIv.setVisibility(View.VISIBLE);
                            boolean isSelected = false;    // 是否已经选中
                            // Linear scan by "Id". For example, a row with Id "7" counts as
                            // selected when any selected item also has Id "7".
                            for (int n = 0; n < selectedItems.size(); n++) {
                                JSONObject selectedItem = selectedItems.get(n);
                                if (selectedItem.optString("Id").equals(item.optString("Id"))
                                        ) {
                                    isSelected = true;
                                    break;
                                }
                            }
                            if (isSelected) {    // 已被选中
                                selectIv.setImageResource(selectionConfig.getPageIndex());
                            } else {
                                selectIv.setImageResource(selectionConfig.getPageSize());
                            }
                        } else {
                            selectIv.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.template1:
                    // Each template slot also gets its container, so the slot can be hidden when
                    // its field name is empty. Title and icon are looked up by that same field
                    // name.
                    bindTemplate(viewHolder.findView(R.id.rl_template1), field, view, value, titleMap.optString(field), iconMap.optString(field));
                    break;
                case R.id.template2:
                    bindTemplate(viewHolder.findView(R.id.rl_template2), field, view, value, titleMap.optString(field), iconMap.optString(field));
                    break;
                case R.id.template3:
                    bindTemplate(viewHolder.findView(R.id.rl_template3), field, view, value, titleMap.optString(field), iconMap.optString(field));
                    break;
                default:    // 普通TextView显示
                    bindText(view, value);
                    break;
            }
        }
    }

    /**
     * view is the slot container and view1 the widget inside it. view1 must be a TemplateItem
     * whenever field is non-empty.
     */
    private void bindTemplate(View view, String field, View view1, String value, String title, String icon) {

        if (TextUtils.isEmpty(field)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(field)) {
            ((TemplateItem) view1).bind(field, title, value, icon);
        }

    }

    /**
     * Prepends text to the view's current text and colors only the prefix. For example, current
     * text "Call back" with text "[Sales]" gives "[Sales]Call back", with characters 0 to 6 in
     * fontColor_3. Because it reads the current text, the base text must already be set.
     */
    private void appendColoredPrefix(String text, TextView contentTv) {
        String str = text + contentTv.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.fontColor_3));
        builder.setSpan(redSpan, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setText(builder);
        contentTv.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定分享数据
     */
    private void bindShareFields(ViewHolder viewHolder, JSONObject jsonObject) {
        // Null entries in fieldItems are skipped.
        for (int i = 0; i < fieldItems.size(); i++) {
            IdName tag = fieldItems.get(i);
            if (tag == null) {
                continue;
            }
            int id = tag.getId();
            View view = viewHolder.findView(id);
            String value = jsonObject.optString(tag.getName());
            switch (id) {
                case R.id.image_gv:
                    if (TextUtils.isEmpty(value) || "null".equals(value)) {
                        viewHolder.findView(R.id.image_gv).setVisibility(View.GONE);
                        break;
                    }
                    // The value is a comma-separated list of image URLs. A value of only commas,
                    // such as ",", splits to an empty array and hides the grid.
                    String[] urls = value.split(",");
                    if (urls == null || urls.length == 0) {
                        viewHolder.findView(R.id.image_gv).setVisibility(View.GONE);
                        break;
                    }
                    // GridView的列数根据图片个数设置
                    GridView gridView = (GridView) view;
                    gridView.setVisibility(View.VISIBLE);
                    // 个数根据显示个数来控制
                    List<String> imageUrls = new ArrayList<>();
                    Collections.addAll(imageUrls, urls);
                    // One image gets 2 columns; two or more get 3. For example, "a.jpg,b.jpg"
                    // gives 3.
                    if (imageUrls != null && imageUrls.size() == 1) {
                        gridView.setNumColumns(2);
                    } else {
                        gridView.setNumColumns(3);
                    }
                    ImageGridAdapter adapt = new ImageGridAdapter(mContext, imageUrls, R.layout.image_item);
                    gridView.setAdapter(adapt);
                    // The click listener gets both the raw array and the list copy, which hold the
                    // same URLs in the same order.
                    gridView.setOnItemClickListener(new ImageItemClickListener(this, adapt, urls, imageUrls));
                    break;
                case R.id.head_iv:
                    // The avatar comes from the row's "userId", not from the mapped field value.
                    ImageCacheHelper.display(jsonObject.optString("userId"),
                            (ImageView) view);
                    break;
                case R.id.file_icon:
                    if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                        ImageView iconImg = (ImageView) view;
                        // value must be an integer string here, because parseInt throws otherwise.
                        Integer typeStr = Integer.parseInt(value);
                        Integer imagTag = (Integer) iconImg.getTag(R.id.iv_type);
                        // The type is cached in the view tag under R.id.iv_type, so a recycled
                        // icon is reset only when the type differs.
                        if (imagTag == null ||
                                imagTag != typeStr) {
                            iconImg.setImageResource(AttachmentUtils.getFileIconRes(typeStr, 2));
                            iconImg.setTag(R.id.iv_type, typeStr);
                        }
                    }
                    break;
                case R.id.file_name:
                    if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                        // Derives the type from the file name and overwrites file_icon and its
                        // tag. If both file_icon and file_name are mapped, the later one in
                        // fieldItems sets the icon.
                        ImageView iconImgs = (ImageView) viewHolder.findView(R.id.file_icon);
                        int type = AttachmentUtils.getFileType(value);
                        iconImgs.setImageResource(AttachmentUtils.getFileIconRes(type, 2));
                        iconImgs.setTag(R.id.iv_type, type);
                        bindText(view, value);
                    }
                    break;
                case R.id.file_size:
                    if (!TextUtils.isEmpty(value) && !"null".equals(value)) {
                        // The size is parsed as a double and truncated, so "2048.9" becomes 2048
                        // before formatting.
                        bindText(view, AttachmentUtils.formatFileSize((int) Double.parseDouble(value)));
                    }
                    break;
                case R.id.pubdate_tv:
                    bindText(view, DateUtils.formatDate(value, "yyyy-MM-dd HH:mm"));
                    break;
                case R.id.file_count:
                    // The attachment block shows only for a non-empty count other than "null" or
                    // "0".
                    if (!TextUtils.isEmpty(value) && !"null".equals(value) && !"0".equals(value)) {
                        viewHolder.findView(R.id.file_rl).setVisibility(View.VISIBLE);
                        bindText(view, value);
                    } else {
                        viewHolder.findView(R.id.file_rl).setVisibility(View.GONE);
                    }
                    break;
                default:
                    bindText(view, value);
                    break;
            }
        }
        // Runs after the loop for every share row. The row's JSON goes into file_rl's tag, and the
        // one shared fileClickListener is attached.
        RelativeLayout fileRl = (RelativeLayout) viewHolder.findView(R.id.file_rl);
        fileRl.setTag(jsonObject);
        fileRl.setOnClickListener(fileClickListener);
    }

    /**
     * 绑定数据:pk详情数据
     *
     * @param viewHolder
     * @param item
     */
    private void bindPkDetailFields(ViewHolder viewHolder, JSONObject item, int position) {

        ImageView view = (ImageView) viewHolder.findView(R.id.iv_head_icon);
        // Values outside 1 to 6 leave whatever icon the recycled view already had.
        switch (dataType) {
            case 1:
                view.setImageResource(R.drawable.icon_handshake);
                break;
            case 2:
                view.setImageResource(R.drawable.icon_handshake);
                break;
            case 3:
                view.setImageResource(R.drawable.icon_follow_pk);
                break;
            case 4:
                view.setImageResource(R.drawable.icon_performance_pk);
                break;
            case 5:
                view.setImageResource(R.drawable.icon_performance_pk);
                break;
            case 6:
                view.setImageResource(R.drawable.icon_phone_time);
                // Only type 6 rows get the voice control. position ties it to playingPosition.
                bindVoiceRecord(viewHolder, item, position);
                break;
        }

        for (int i = 0; i < fieldItems.size(); i++) {
            IdName tag = fieldItems.get(i);
            View fieldView = viewHolder.findView(tag.getId());
            String fieldName = tag.getName();
            if (fieldName != null && !"".equals(fieldName)) {
                String data = null;
                String value = item.optString(fieldName);
                boolean isData = true;
                // A value counts as numeric when Double.parseDouble accepts it, so "12.5" is
                // numeric and "abc" is not.
                try {
                    Double.parseDouble(value);
                } catch (Exception e) {
                    isData = false;
                }
                // Type 6, the "DataName" field and disableFormat all keep numeric values
                // unformatted.
                if (isData && dataType != 6 && !"DataName".equals(fieldName) && !disableFormat) {//拜访时长不是日期
                    data = DateUtils.formatNumber(value);
                    // A formatted result of "0" is replaced by the raw value.
                    if ("0".equals(data)) {
                        data = value;
                    }
                } else {
                    data = value;
                }
                // Every field except text_title is shown as title, full-width colon, value; for
                // example, title "Calls" and value "abc" give "Calls：abc". Since the colon is
                // always there, bindText never sees empty text, and the view stays visible even
                // for an empty value.
                String title = fieldTitles.optString(fieldName);
                if (tag.getId() != R.id.text_title) {
                    data = title + "：" + data;
                }

                bindText(fieldView, data);
            } else if (fieldView != null) {
                // Entries with no field name hide their view.
                fieldView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定数据:拜访语音
     */
    private void bindVoiceRecord(ViewHolder etc, JSONObject data, int position) {
        // The control is made visible first because a recycled row may have had it hidden by the
        // duration check below.
        etc.findView(R.id.ll_voice).setBackgroundResource(R.drawable.white_round);
        LinearLayout ll_play_recording = (LinearLayout) etc.findView(R.id.ll_play_recording);
        ll_play_recording.setDuplicateParentStateEnabled(false);
        ll_play_recording.setVisibility(View.VISIBLE);
        progressBar = (ProgressBar) etc.findView(R.id.progressBar);
        recordingIcon = (ImageView) etc.findView(R.id.iv_recording);
        // Only the row holding the player follows playState. States 0 and 1 show the spinner, 2 a
        // pause icon, 3 a play icon, and -1 the same idle icon as other rows.
        if (position == playingPosition) {
            switch (playState) {
                case -1:    // 播放结束
                    progressBar.setVisibility(View.GONE);
                    recordingIcon.setVisibility(View.VISIBLE);
                    recordingIcon.setImageResource(R.drawable.icon_play_recording);
                    break;
                case 0:    // 初始
                    recordingIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 1:    // 加载中
                    recordingIcon.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2:    // 播放中
                    recordingIcon.setImageResource(R.drawable.icon_voice_pause);
                    recordingIcon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
                case 3:    // 暂停中
                    recordingIcon.setImageResource(R.drawable.icon_voice_play);
                    recordingIcon.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;
            }
        } else {                    // 播放初始数据
            progressBar.setVisibility(View.GONE);
            recordingIcon.setVisibility(View.VISIBLE);
            recordingIcon.setImageResource(R.drawable.icon_play_recording);
        }

        // A new listener is made on each bind so it carries this row's position.
        ll_play_recording.setOnClickListener(new AudioPlayClickListener(this, position));
        // optInt defaults to 0, so a missing or zero duration hides the control and its divider
        // line.
        if (data.optInt("duration", 0) == 0) {
            ll_play_recording.setVisibility(View.GONE);
            etc.findView(R.id.record_line).setVisibility(View.GONE);
        }

    }

    /**
     * 语音播放
     */
    Handler handler = new UpdateHandler(this);

    /**
     * Stops and releases the shared player and drops the reference, so the next tap on any row
     * builds a new one. Does nothing when no player exists.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Registered on the player by AudioPlayClickListener each time a load starts.
     */
    MediaPlayer.OnPreparedListener preparedListener = new AudioPreparedListener(this);


    /**
     * 附件的点击监听
     */
    private View.OnClickListener fileClickListener = new AttachmentClickListener(this);

    /**
     * 绑定数据:发起人--部门--成员等
     *
     * @param viewHolder
     * @param item
     */
    private void bindWorkFields(ViewHolder viewHolder, JSONObject item) {
        // Null entries in fieldItems are skipped.
        for (int i = 0; i < fieldItems.size(); i++) {
            IdName tag = fieldItems.get(i);
            if (tag == null) {
                continue;
            }
            int id = tag.getId();
            View view = viewHolder.findView(id);
            String value = item.optString(tag.getName());
            switch (id) {
                case R.id.tv_corporate_name:
                    // TextUtils.isEmpty lets "null" through to bindText, which then hides the view
                    // anyway.
                    if (TextUtils.isEmpty(value)) {
                        view.setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.VISIBLE);
                        bindText(view, value);
                    }
                    break;
                case R.id.status_tv:            // 任务状态
                    TextView textView = (TextView) view;
                    textView.setVisibility(View.VISIBLE);
                    // The color comes from the row's "status" field, not the mapped value.
                    // Statuses outside 0 to 7 keep the recycled view's colors.
                    int status = item.optInt("status");
                    Resources res = mContext.getResources();
                    switch (status) {
                        case 0:
                            textView.setTextColor(res.getColor(R.color.fontColor_5));
                            textView.setBackgroundDrawable(res.getDrawable(R.drawable.corners_yellow_bg));
                            break;
                        case 1:
                            // Status 1 is yellow when the list is filtered by "-2" and green
                            // otherwise.
                            if ("-2".equals(stateFilter)) {
                                textView.setTextColor(res.getColor(R.color.fontColor_5));
                                textView.setBackgroundDrawable(res.getDrawable(R.drawable.corners_yellow_bg));
                            } else {
                                textView.setTextColor(res.getColor(R.color.fontColor_5));
                                textView.setBackgroundDrawable(res.getDrawable(R.drawable.corners_green_bg));
                            }
                            break;
                        case 2:
                            textView.setTextColor(res.getColor(R.color.fontColor_5));
                            textView.setBackgroundDrawable(res.getDrawable(R.drawable.corners_green_bg));
                            break;
                        case 3:
                            textView.setTextColor(res.getColor(R.color.fontColor_5));
                            textView.setBackgroundDrawable(res.getDrawable(R.drawable.corners_red_bg));
                            break;
                        case 4:
                        case 5:
                            textView.setTextColor(res.getColor(R.color.fontColor_3));
                            textView.setBackgroundDrawable(res.getDrawable(R.drawable.corners_gray_bg));
                            break;
                        case 6:
                            textView.setTextColor(res.getColor(R.color.fontColor_5));
                            textView.setBackgroundDrawable(res.getDrawable(R.drawable.corners_green_bg));
                            break;
                        case 7:
                            textView.setTextColor(res.getColor(R.color.fontColor_5));
                            textView.setBackgroundDrawable(res.getDrawable(R.drawable.corners_red_bg));
                            break;
                    }
                    // Setting a background drawable can change padding, so the 10dp left and right
                    // padding is applied after it.
                    textView.setPadding(CommonUtils.dpToPx(mContext, 10)
                            , CommonUtils.dpToPx(mContext, 0), CommonUtils.dpToPx(mContext, 10), CommonUtils.dpToPx(mContext, 0));
                    // With showValues false the text is empty, so bindText hides the badge even
                    // though it was just made visible.
                    bindText(textView, showValues == false ? "" : value);
                    break;
                case R.id.iv_change_phone:
                    // Shown only for the exact value "1". Anything else, including "null", hides
                    // it.
                    if ("1".equals(value)) {
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    break;
                case R.id.chaosong_iv:
                    if ("1".equals(value)) { //抄送
                        view.setVisibility(View.VISIBLE);
                    } else {
                        view.setVisibility(View.GONE);
                    }
                    break;
                case R.id.bottom_line:
                    // This case ignores the value. Having bottom_line in fieldItems hides the
                    // middle line, shows the bottom line and clears work_list_rel's padding.
                    TextView middleLineTv = (TextView) viewHolder.findView(R.id.middle_line);
                    middleLineTv.setVisibility(View.GONE);
                    TextView bottomLine = (TextView) viewHolder.findView(R.id.bottom_line);
                    bottomLine.setVisibility(View.VISIBLE);
                    RelativeLayout work_list_rel_shape = (RelativeLayout) viewHolder.findView(R.id.work_list_rel);
                    work_list_rel_shape.setPadding(0, 0, 0, 0);
                    break;
                case R.id.head_iv:
                    // The avatar comes from the row's "userId", not from the mapped value.
                    ImageCacheHelper.display(item.optString("userId"),
                            (ImageView) view);
                    break;
                case R.id.pubdate_tv:
                    bindText(view, DateUtils.formatDate(value, "yyyy-MM-dd HH:mm"));
                    break;
                case R.id.addr_tv:
                    LinearLayout addr_lin = (LinearLayout) viewHolder.findView(R.id.addr_lin);
                    // The listener gets the whole row, because the map screen reads index_x,
                    // index_y and address from it.
                    addr_lin.setOnClickListener(new MapOpenClickListener(this, item));
                    if (value == null || "".equals(value) || "null".equals(value)) {
                        addr_lin.setVisibility(View.GONE);
                    } else {
                        addr_lin.setVisibility(View.VISIBLE);
                        bindText(view, value);
                    }
                    break;
                case R.id.content_tv:
                    TextView contentTv = (TextView) view;
                    // Several fields can feed content_tv, told apart by name. "content" sets the
                    // base text, "businessTypeName" and "finishTime" prepend colored tags, and
                    // "FiledLocation1" replaces the text. "content" must come before the prefixes
                    // in fieldItems, or it overwrites them. Any other name leaves the view
                    // unchanged.
                    if ("content".equals(tag.getName())) {
                        contentTv.setText(value);
                    } else if ("businessTypeName".equals(tag.getName())) {
                        if (!TextUtils.isEmpty(value)) {
                            appendColoredPrefix("[" + value + "]", contentTv);
                        }
                    } else if ("finishTime".equals(tag.getName())) {
                        if (!TextUtils.isEmpty(value)) {
                            // Keeps only the date part of a "yyyy-MM-dd HH:mm:ss" time.
                            appendColoredPrefix("[限期:" + DateUtils.convertDateFormat(value, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd") + "]", contentTv);
                        }
                    } else if ("FiledLocation1".equals(tag.getName())) {
                        contentTv.setTextColor(mContext.getResources().getColor(R.color.fontColor_3));
                        contentTv.setText("地址:" + value);
                    }
                    break;
                default:
                    bindText(view, value);
                    break;
            }
        }
    }

    /**
     * Must be set before pk_detail_item rows bind, because it picks their icon and number
     * formatting.
     */
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * 绑定数据
     */
    public void bindItem(ViewHolder vh, JSONObject item, int position) {
        // A null item leaves the recycled row showing its previous data.
        if (item == null) {
            return;
        }
        switch (this.mItemLayoutId) {
            case R.layout.pk_detail_item:
                bindPkDetailFields(vh, item, position);
                break;
            case R.layout.work_template:    // 工作列表--工作流列表
            case R.layout.workflow_list:
                bindWorkFields(vh, item);
                break;
            case R.layout.share_template:    // 分享列表适配
                bindShareFields(vh, item);
                break;
            case R.layout.template_crm:    //可配置模板
                bindTemplateFields(vh, item);
                break;
            default:        // 绑定默认数据:一维数据展示
                // Default layout: the selection icon works as in bindTemplateFields, then each
                // named field is bound as plain text. Entries with empty names are skipped without
                // hiding their view.
                ImageView imageView = (ImageView) vh.findView(R.id.select_iv);
                if (imageView != null) {
                    if (selectionConfig.isEnabled()) {    // 显示选择按钮
                        imageView.setVisibility(View.VISIBLE);
                        boolean isSelected = false;    // 是否已经选中
                        for (int n = 0; n < selectedItems.size(); n++) {
                            JSONObject selectedItem = selectedItems.get(n);
                            if (selectedItem.optString("Id").equals(item.optString("Id"))
                                    ) {
                                isSelected = true;
                                break;
                            }
                        }
                        if (isSelected) {    // 已被选中
                            imageView.setImageResource(selectionConfig.getPageIndex());
                        } else {
                            imageView.setImageResource(selectionConfig.getPageSize());
                        }
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                }
                for (int i = 0; i < fieldItems.size(); i++) {
                    IdName tag = fieldItems.get(i);
                    View view = vh.findView(tag.getId());
                    String fieldName = tag.getName();
                    if (fieldName != null && !"".equals(fieldName)) {
                        String data = item.optString(fieldName);
                        bindText(view, data);
                    }
                }
                break;
        }
    }


    /**
     * Read only when status 1 rows bind. Rows already bound keep their colors until they bind
     * again.
     */
    public void setStateFilter(String stage) {
        this.stateFilter = stage;
    }

    /**
     * Entry i must be the audio URL of row i, because PlayerRunnable reads it by playingPosition.
     */
    public void setAudioUrls(List<String> urls) {
        this.audioUrls = urls;
    }

    public void setFieldTitles(JSONObject fieldTitles) {
        this.fieldTitles = fieldTitles;
    }

    public void setShowValues(boolean showValues) {
        this.showValues = showValues;
    }

    /**
     * The list is kept by reference, so the caller's later changes show on the next bind.
     */
    public void setSelectedItems(List<JSONObject> selectedItems) {
        this.selectedItems = selectedItems;
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position) {
        // Items must be JSONObject instances; any other type fails the cast.
        JSONObject json = (JSONObject) item;
        bindItem(holder, json, position);
    }
}
