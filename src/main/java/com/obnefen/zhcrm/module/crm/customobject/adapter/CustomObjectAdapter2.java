/*
 * Binds each JSONObject of a list to a row view, and the item layout id picks how. Work and
 * workflow layouts get per-field formatting: dates, counts, coloured status badges, and image,
 * attachment and address links. The PK detail layout gets an icon chosen by showType, number
 * formatting and header labels, and any other layout gets plain text with an optional selection
 * mark. In every route fieldList pairs a view id with a JSON key and drives the loop. For showType
 * 6 rows a recording control is drawn from package fields (playingPosition, playState,
 * mediaPlayer) that the listener, task and handler classes in this package change, each change
 * followed by notifyDataSetChanged so bindRecording redraws the icons; releasePlayer stops and
 * frees the shared player.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.text.RichTextHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @Description : 自定义对象列表
 */

public class CustomObjectAdapter2 extends CommonAdapter {
    //PK类型，决定项目图标
    private int showType;
    /**
     * Maps a JSON key to the label text that bindPkItem puts before that field's value.
     */
    private JSONObject headerData;
    /**
     * Each entry pairs a view id (getId) with the JSON key (getName) whose value fills that view;
     * the constructor replaces this empty default with the caller's list.
     */
    private List<IdName> fieldList = new ArrayList<>();
    private List<ImageView> imageViews = new ArrayList<>();
    private PagingState selectionHelper;
    private int selectIconId;
    /**
     * 已选中的数据集合
     */
    private List<JSONObject> selectedItems;
    /**
     * Playback state shared with the listener classes: -1 after a stop or load failure, 0 when a
     * new recording has been picked, 1 while loading, 2 while playing, 3 when paused or finished.
     */
    int playState = 0;
    /**
     * List position of the recording the player belongs to, or -1 before any recording is tapped;
     * only that row shows playState, the others show the idle play icon.
     */
    int playingPosition = -1;
    /**
     * One player shared by all rows, created on a tap by VoiceClickListener when null and set back
     * to null by releasePlayer.
     */
    MediaPlayer mediaPlayer;
    /**
     * Reassigned on every bindRecording call, so this and progressBar point at the most recently
     * bound row's views.
     */
    private ImageView recordImageView;
    private ProgressBar progressBar;
    /**
     * Indexed by playingPosition when a recording is loaded, so entry i must hold the recording
     * URL for list position i.
     */
    List<String> voiceUrls;
    /**
     * Only the work-list status badge reads this; false blanks its text so bindText hides the
     * badge.
     */
    private boolean showValue = true;
    /**
     * The value "-2" makes status 1 use the waiting colours; the id is also passed when a row's
     * attachments are opened.
     */
    String objectId;

    /**
     * Hands the rows and layout id to CommonAdapter; the layout id later picks the binding route
     * in bindItem.
     */
    public CustomObjectAdapter2(Context context, int itemLayoutId, List<IdName> fieldList, List<JSONObject> jsonObjects) {
        super(context, jsonObjects, itemLayoutId);
        this.fieldList = fieldList;
    }

    /**
     * For a selectable list: selectIconId is the id of the row's check mark, and the selection
     * helper says whether rows can be picked and which icons show the two states.
     */
    public CustomObjectAdapter2(Context context, int itemLayoutId, int selectIconId, PagingState selectionHelper,
                                List<IdName> fieldList, List<JSONObject> jsonObjects) {
        this(context, itemLayoutId, fieldList, jsonObjects);
        this.selectIconId = selectIconId;
        this.selectionHelper = selectionHelper;
    }

    /**
     * Picks the PK row icon; type 6 also adds the recording control and keeps numeric values
     * unformatted.
     */
    public void setDataType(int showType) {
        this.showType = showType;
    }

    public void setShowValues(boolean showValue) {
        this.showValue = showValue;
    }

    public void setSelectedItems(List<JSONObject> selectedItems) {
        this.selectedItems = selectedItems;
    }

    /**
     * A value that is null, empty or the literal text "null" hides the view; otherwise the view is
     * made visible and filled. TextViews with id content_tv go through RichTextHelper, other
     * TextViews get plain text, and ImageViews load the value as an image source through
     * ImageCacheHelper. A null view is ignored, so a field whose id is absent from the layout is
     * simply skipped.
     */
    public static void bindText(View view, String value) {
        if (view != null) {
            if (null != value && !"".equals(value) && !"null".equals(value)) {
                view.setVisibility(View.VISIBLE);
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    if (view.getId() == R.id.content_tv) {
                        RichTextHelper.setRichText(textView, value, false, false, true);
                    } else {
                        textView.setText(value);
                    }
                }
                if (view instanceof ImageView) {
                    ImageCacheHelper.displayDefault(value, (ImageView) view);
                }

            } else {
                view.setVisibility(View.GONE);
            }
        }
    }



    /**
     * 工作列表
     */
    private void bindWorkListItem(ViewHolder holder, JSONObject item) {
        // Each field is looked up by view id and JSON key, then formatted by which view it
        // targets; null entries are skipped.
        for (int i = 0; i < this.fieldList.size(); i++) {
            IdName idName = this.fieldList.get(i);
            if (null == idName) {
                continue;
            }
            View valueView = holder.findView(idName.getId());//获取到具体文本框控件

            // optString gives an empty string for a missing key, which bindText treats as hidden.
            String value = item.optString(idName.getName());

            switch (idName.getId()) {
                case R.id.head_iv: {//头像
                    // The avatar is loaded from the row's userId, not from the field's own value.
                    ImageCacheHelper.display(item.optString("userId"), (ImageView) valueView);
                    break;
                }
                case R.id.time_tv: {//限期时间
                    String date = DateUtils.formatDate(value);
                    // When formatDate yields nothing the view is hidden; otherwise the date is
                    // shown after the 限期 prefix.
                    if (TextUtils.isEmpty(date)) {
                        valueView.setVisibility(View.GONE);
                    } else {
                        value = "限期:" + date;
                        this.bindText(valueView, value);
                    }
                    break;
                }
                case R.id.pubdate_tv: {//格式化发布时间值
                    value = DateUtils.formatTime(value);
                    this.bindText(valueView, value);
                    break;
                }
                case R.id.replies_tv: {//跟进
                    // A missing reply count is shown as "0" so the follow-up counter stays
                    // visible.
                    value = TextUtils.isEmpty(value) || "null".equals(value) ? "0" : value;
                    this.bindText(valueView, value);
                    break;
                }
                // Listing this view in fieldList swaps the middle divider for the bottom one and
                // clears the row padding; the field's value is ignored.
                case R.id.bottom_line: {
                    TextView middle_line = (TextView) holder.findView(R.id.middle_line);
                    middle_line.setVisibility(View.GONE);
                    TextView bottom_line = (TextView) holder.findView(R.id.bottom_line);
                    bottom_line.setVisibility(View.VISIBLE);
                    //设置内边距
                    RelativeLayout rellayout = (RelativeLayout) holder.findView(R.id.work_list_rel);
                    rellayout.setPadding(0, 0, 0, 0);
                    break;
                }
                case R.id.status_tv: {//状态
                    TextView statusTV = (TextView) valueView;
                    int status = item.optInt("status");
                    Resources resources = mContext.getResources();
                    // A status outside 0 to 5 matches no case and leaves the badge's existing
                    // colours and background in place.
                    switch (status) {
                        case 0: //待完成、未开始 的颜色及背景
                            statusTV.setTextColor(resources.getColor(R.color.color_10));
                            statusTV.setBackgroundDrawable(resources.getDrawable(R.drawable.mark_zt_yellow));
                            break;
                        case 1:
                            // For objectId "-2", status 1 is drawn in the same colours as status
                            // 0.
                            if ("-2".equals(objectId)) {
                                //待完成、未开始 的颜色及背景
                                statusTV.setTextColor(resources.getColor(R.color.color_10));
                                statusTV.setBackgroundDrawable(resources.getDrawable(R.drawable.mark_zt_yellow));
                            } else {
                                // 进行中 的颜色及背景
                                statusTV.setTextColor(Color.parseColor("#72cf74"));
                                statusTV.setBackgroundDrawable(resources.getDrawable(R.drawable.mark_zt_green));
                            }
                            break;
                        case 2: //已完成 的颜色及背景
                            statusTV.setTextColor(Color.parseColor("#72cf74"));
                            statusTV.setBackgroundDrawable(resources.getDrawable(R.drawable.mark_zt_green));
                            break;
                        case 3: // 已延期 的颜色及背景
                            statusTV.setTextColor(resources.getColor(R.color.color_21));
                            statusTV.setBackgroundDrawable(resources.getDrawable(R.drawable.mark_zt_red));
                            break;
                        case 4: // 已关注 的颜色及背景
                        case 5: // 关闭 的颜色及背景
                            statusTV.setTextColor(resources.getColor(R.color.color_4));
                            statusTV.setBackgroundDrawable(resources.getDrawable(R.drawable.mark_zt_gray));
                            break;
                    }
                    // Padding is set after the background because assigning a drawable background
                    // can replace the view's padding.
                    statusTV.setPadding(CommonUtils.dpToPx(mContext, 10), CommonUtils.dpToPx(mContext, 0), CommonUtils.dpToPx(mContext, 10), CommonUtils.dpToPx(mContext, 0));
                    if (!showValue) {
                        // Blanking the value makes bindText hide the badge even though its colours
                        // are already set.
                        value = "";
                    }
                    this.bindText(valueView, value);

                    break;
                }
                case R.id.chaosong_iv: {
                    // Only the flag "1" shows the marker; any other value, including a missing
                    // key, hides it.
                    if ("1".equals(value)) {
                        valueView.setVisibility(View.VISIBLE);
                    } else {
                        valueView.setVisibility(View.GONE);
                    }
                    break;
                }
                case R.id.iv_change_phone: {//换过了手机号
                    if ("1".equals(value)) {
                        valueView.setVisibility(View.VISIBLE);
                    } else {
                        valueView.setVisibility(View.GONE);
                    }
                    break;
                }
                case R.id.type_tv: {//类型
                    // Grey tag background, 8dp side padding and a fixed 16dp height are applied
                    // before the text, so an empty type leaves the view styled but hidden.
                    valueView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.mark_hui));
                    valueView.setPadding(CommonUtils.dpToPx(mContext, 8), 0, CommonUtils.dpToPx(mContext, 8), 0);
                    //设置高度
                    ViewGroup.LayoutParams layoutParams = valueView.getLayoutParams();
                    layoutParams.height = CommonUtils.dpToPx(mContext, 16);
                    valueView.setLayoutParams(layoutParams);
                    this.bindText(valueView, value);
                    break;

                }
                case R.id.image_count_tv: {//图片
                    View linearLayout = holder.findView(R.id.work_image_lin);
                    // An empty or "0" count hides the image link; any other count shows it with a
                    // label such as "图片(3)" and also reveals the shared bar work_image_base_lin.
                    if (TextUtils.isEmpty(value) || "0".equals(value)) {
                        linearLayout.setVisibility(View.GONE);
                    } else {
                        linearLayout.setVisibility(View.VISIBLE);
                        holder.findView(R.id.work_image_base_lin).setVisibility(View.VISIBLE);

                        value = "图片(" + value + ")";
                        TextView imageCountTV = (TextView) valueView;
                        imageCountTV.setText(value);

                    }
                    break;
                }
                case R.id.file_count_tv: {//附件
                    // Same rule as the image count, labelled for example "附件(2)".
                    View linearLayout = holder.findView(R.id.file_image_lin);
                    if (TextUtils.isEmpty(value) || "0".equals(value)) {
                        linearLayout.setVisibility(View.GONE);
                    } else {
                        linearLayout.setVisibility(View.VISIBLE);
                        holder.findView(R.id.work_image_base_lin).setVisibility(View.VISIBLE);
                        value = "附件(" + value + ")";
                        TextView fileCountTV = (TextView) valueView;
                        fileCountTV.setText(value);
                    }
                    break;
                }
                case R.id.glku_count_tv: {//关联客户
                    View linearLayout = holder.findView(R.id.customer_lin);
                    if (TextUtils.isEmpty(value) || "0".equals(value)) {
                        linearLayout.setVisibility(View.GONE);
                    } else {
                        linearLayout.setVisibility(View.VISIBLE);
                        holder.findView(R.id.work_image_base_lin).setVisibility(View.VISIBLE);
                        value = "关联客户(" + value + ")";
                        TextView customerCountTV = (TextView) valueView;
                        customerCountTV.setText(value);

                    }
                    break;
                }
                case R.id.addr_tv: {//地址
                    //给父控件设置值
                    LinearLayout addrLin = (LinearLayout) holder.findView(R.id.addr_lin);
                    //给父控件设置点击事件
                    addrLin.setOnClickListener(new MapClickListener(this, item));
                    // The map listener is set on every bind, so a recycled row opens the current
                    // item's location; an empty or "null" address hides the whole address row.
                    if (null == value || "".equals(value) || "null".equals(value)) {
                        addrLin.setVisibility(View.GONE);
                    } else {
                        addrLin.setVisibility(View.VISIBLE);
                        bindText(valueView, value);
                    }
                    break;
                }
                default: {
                    this.bindText(valueView, value);
                    break;
                }
            }
        }
        // The row's JSON is stored as the tag of each count container so the one shared
        // itemClickListener can tell which row was tapped.
        LinearLayout workImgLin = (LinearLayout) holder.findView(R.id.work_image_lin);
        workImgLin.setTag(item);
        workImgLin.setOnClickListener(itemClickListener);

        LinearLayout fileImgLin = (LinearLayout) holder.findView(R.id.file_image_lin);
        fileImgLin.setTag(item);
        fileImgLin.setOnClickListener(itemClickListener);

        LinearLayout customerImgLin = (LinearLayout) holder.findView(R.id.customer_lin);
        customerImgLin.setTag(item);
        customerImgLin.setOnClickListener(itemClickListener);
    }

    /**
     * 查找附件点击事件监听
     */
    private View.OnClickListener itemClickListener = new ImageAttachmentClickListener(this);

    /**
     * Picks the header icon from showType (1 and 2 share one, 4 and 5 another, any other value
     * leaves the icon unchanged), binds the recording control for type 6, then fills each field,
     * formatting numbers and prefixing header labels.
     */
    private void bindPkItem(ViewHolder holder, final JSONObject item, final int position) {
        //设置pk项图标
        final ImageView headImg = (ImageView) holder.findView(R.id.iv_head_icon);

        switch (showType) {
            case 1:
                headImg.setImageResource(R.drawable.icon_handshake);
                break;
            case 2:
                headImg.setImageResource(R.drawable.icon_handshake);
                break;
            case 3:
                headImg.setImageResource(R.drawable.icon_follow_pk);
                break;
            case 4:
                headImg.setImageResource(R.drawable.icon_performance_pk);
                break;
            case 5:
                headImg.setImageResource(R.drawable.icon_performance_pk);
                break;
            case 6:
                headImg.setImageResource(R.drawable.icon_phone_time);
                bindRecording(holder, item, position);
                break;
        }

        for (int i = 0; i < this.fieldList.size(); i++) {
            IdName idName = this.fieldList.get(i);

            View valueView = holder.findView(idName.getId());

            String name = idName.getName();
            // A field with no key hides its view so a recycled row does not keep stale text.
            if (name == null || "".equals(name)) {
                if (null != valueView) {
                    valueView.setVisibility(View.GONE);
                }
                continue;
            }

            String value = item.optString(name);

            // Any string Double.parseDouble accepts counts as numeric: "1200" qualifies for
            // formatting, while "abc" or an empty value is shown unchanged.
            boolean isNumber = true;
            try {
                Double.parseDouble(value);
            } catch (Exception e) {
                isNumber = false;
            }
            //如果为数字类型，则换算为格式化值；
            if (isNumber && showType != 6 && !"DataName".equals(name)) {
                // Only numeric values outside showType 6 and other than the DataName field reach
                // here; if formatting yields "0" the original string is put back.
                value = DateUtils.formatNumber(value);
                if ("0".equals(value)) {
                    value = item.optString(name);
                }
            }

            // Every view except the title is labelled with its header text, e.g. "金额：1,200".
            // Without headerData the value is shown unlabelled.
            if (headerData != null && idName.getId() != R.id.text_title) {
                // The label and "：" are added even to an empty value, so a labelled view is never
                // hidden by bindText.
                String keyName = headerData.optString(name);
                value = keyName + "：" + value;
            }
            this.bindText(valueView, value);
        }
    }

    /**
     * 绑定录音数据
     */
    private void bindRecording(ViewHolder holder, JSONObject item, int position) {
        holder.findView(R.id.ll_voice).setBackgroundResource(R.drawable.white_round);

        LinearLayout playRecordingLL = (LinearLayout) holder.findView(R.id.ll_play_recording);
        // Keeps the play area from taking on the row's pressed or selected state, so tapping the
        // row does not highlight the button.
        playRecordingLL.setDuplicateParentStateEnabled(false);
        playRecordingLL.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar) holder.findView(R.id.progressBar);

        recordImageView = (ImageView) holder.findView(R.id.iv_recording);

        // Recycled rows keep earlier icons, so every row other than playingPosition is reset to
        // the idle play icon.
        if (position == playingPosition) {
            switch (playState) {
                // After a stop or load failure the playing row looks idle like the others.
                case -1: {
                    progressBar.setVisibility(View.GONE);
                    recordImageView.setVisibility(View.VISIBLE);
                    recordImageView.setImageResource(R.drawable.icon_play_recording);
                }
                break;
                // States 0 and 1 both show the spinner while the source loads.
                case 0: {//未播放
                    recordImageView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
                case 1: {//准备开始播放
                    recordImageView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                break;
                case 2: {//播放中
                    recordImageView.setImageResource(R.drawable.icon_voice_pause);
                    recordImageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                break;
                case 3: {//播放停止
                    recordImageView.setImageResource(R.drawable.icon_voice_play);
                    recordImageView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
                break;
            }
        } else {
            progressBar.setVisibility(View.GONE);
            recordImageView.setVisibility(View.VISIBLE);
            recordImageView.setImageResource(R.drawable.icon_play_recording);
        }
        // The listener captures this row's position, which VoiceClickListener compares with
        // playingPosition.
        playRecordingLL.setOnClickListener(new VoiceClickListener(this, position));

        int duration = item.optInt("duration", 0);
        // A missing or zero duration hides the play control and its divider line.
        if (duration == 0) {
            playRecordingLL.setVisibility(View.GONE);
            holder.findView(R.id.record_line).setVisibility(View.GONE);
        }
    }

    /**
     * Built with the looper of the thread that creates the adapter; PlaybackPrepareTask sends to
     * it from its worker thread so the stop and release run on that looper.
     */
    Handler handler = new StopPlaybackHandler(this);

    /**
     * Shared by every load; VoiceClickListener registers it on the player before the background
     * prepare.
     */
    MediaPlayer.OnPreparedListener preparedListener = new PlaybackPreparedListener(this);

    /**
     * 释放
     */
    public void releasePlayer() {
        // Stop, release and then clear the field, so the next tap builds a fresh player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 加载数据
     */
    public void bindItem(ViewHolder holder, JSONObject item, int position) {
        // Null rows are skipped and keep the recycled view's previous content; the constructor's
        // layout id then decides the route, with workflow and work lists sharing one binder.
        if (item == null) return;
        //显示类型
        switch (mItemLayoutId) {
            case R.layout.workflow_list:
            case R.layout.work_list: {
                this.bindWorkListItem(holder, item);
                break;
            }
            case R.layout.pk_detail_item: {
                this.bindPkItem(holder, item, position);
                break;
            }
            default: {
                // The check mark appears only when the layout contains the selectIconId view and
                // the selection helper is enabled; selectedItems must then be non-null.
                ImageView kanBanRecycleView = (ImageView) holder.findView(selectIconId);
                if (null != kanBanRecycleView) {
                    //可选择状态
                    if (selectionHelper.isEnabled()) {
                        kanBanRecycleView.setVisibility(View.VISIBLE);
                        //判断是否已选中
                        boolean checked = false;
                        // A row counts as picked when any selected item has the same "Id" string;
                        // each bind scans the whole selection list.
                        for (int i = 0; i < selectedItems.size(); i++) {
                            if (selectedItems.get(i).optString("Id").equals(item.optString("Id"))) {
                                checked = true;
                                break;
                            }
                        }
                        if (checked) {//找到了相同的
                            // getPageIndex and getPageSize serve here as the drawable ids of the
                            // checked and unchecked marks.
                            kanBanRecycleView.setImageResource(selectionHelper.getPageIndex());
                        } else {//没找到相同的
                            kanBanRecycleView.setImageResource(selectionHelper.getPageSize());
                        }
                    } else {
                        kanBanRecycleView.setVisibility(View.GONE);
                    }
                }
                for (int i = 0; i < this.fieldList.size(); i++) {
                    IdName idName = this.fieldList.get(i);
                    View valueView = holder.findView(idName.getId());
                    String value;
                    String name = idName.getName();
                    // Unlike the PK route, a field with no key is skipped without hiding its view.
                    if (null == name || "".equals(name)) {
                        continue;
                    }
                    value = item.optString(name);
                    this.bindText(valueView, value);
                }
                break;
            }
        }
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    /**
     * CommonAdapter calls this for each row it binds; every list item must be a JSONObject or the
     * cast throws.
     */
    @Override
    public void convert(ViewHolder helper, Object item, int position) {
        bindItem(helper, (JSONObject) item, position);
    }

}
