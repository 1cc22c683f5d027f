/*
 * Renders recent conversations as list rows. Each row shows an avatar chosen by conversation type
 * and peer id, the title, a formatted time, the last content, an unread badge and a divider. The
 * list comes from the constructor or from setConversations. Both ignore null and keep the earlier
 * list, or an empty one. The caller's list object is stored as is, so rows reflect later changes
 * to it once notifyDataSetChanged is called.
 */
package com.obnefen.zhcrm.module.conversation.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.RecentChat;
import com.obnefen.zhcrm.config.ConfigResources;
import com.obnefen.zhcrm.module.features.image.loader.ImageHelper;
import com.obnefen.zhcrm.utils.image.FileUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Message list apdater
 *
 */
public class ConversationAdapter extends BaseAdapter {

    /**
     * Empty by default so getCount works when the constructor receives null.
     */
    private List<RecentChat> conversations = new ArrayList<RecentChat>();

    private Context context;

    ImageHelper imageHelper;

    public ConversationAdapter(Context c, List<RecentChat> conversations) {
        context = c;
        if (conversations != null) {
            this.conversations = conversations;
        }
        imageHelper = new ImageHelper();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size - 1.
     */
    public RecentChat getConversation(int idx) {
        return conversations.get(idx);
    }

    /**
     * Evicts the entry for uri from ImageCacheHelper's cache; it does not add anything.
     */
    public void cacheImage(String uri) {
        ImageCacheHelper.evictCache(uri);
    }

    /**
     * A null list is ignored and no redraw happens.
     */
    public void setConversations(List<RecentChat> conversations) {
        if (conversations != null) {
            this.conversations = conversations;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        // Inflates only when there is no recycled view; ViewHolder.getView then reuses the lookups
        // cached on the view.
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.lv_conversation_item_layout, null);
        }

        ImageView iv_icon = ViewHolder.getView(v, R.id.iv_icon);
        TextView tv_name = ViewHolder.getView(v, R.id.tv_name);
        TextView tv_time = ViewHolder.getView(v, R.id.tv_time);
        TextView tv_msg = ViewHolder.getView(v, R.id.tv_msg);
        TextView tv_tip = ViewHolder.getView(v, R.id.tv_tip);
        View line = ViewHolder.getView(v, R.id.line);
        View line_all = ViewHolder.getView(v, R.id.line_all);

        RecentChat conv = conversations.get(position);
        Bitmap bitmap = null;

        // Type 2 gets the group background colour and an asynchronous load keyed by the peer id.
        if (conv.getType() == 2) {//群发头像处理
            iv_icon.setBackgroundColor(context.getResources().getColor(R.color.v4_group_bg));
            ImageCacheHelper.displayAsync(conv.getPeerId(), iv_icon, true);
        } else if (conv.getType() == 7) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_group_company);
            iv_icon.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            iv_icon.setImageBitmap(bitmap);
        } else {
            // The background is reset to transparent because a recycled view may still carry the
            // type-2 group colour.
            iv_icon.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            // Certain fixed peer ids, and ids starting with "vs", get bundled icons with corners
            // rounded at radius 10. Any other peer id is loaded through ImageCacheHelper.display.
            if ("20000".equals(conv.getPeerId())) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_announcement);
                iv_icon.setImageBitmap(FileUtils.roundCorners(bitmap, 10));
            } else if ("10001".equals(conv.getPeerId())) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_msg_guide);
                iv_icon.setImageBitmap(FileUtils.roundCorners(bitmap, 10));
            } else if ("10000".equals(conv.getPeerId())) {
                // This icon is found by resource name through ConfigResources rather than through
                // an R constant.
                int resId = ConfigResources.getResourceId("icon_announcement_system", context);
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
                iv_icon.setImageBitmap(FileUtils.roundCorners(bitmap, 10));
            } else if ("20001".equals(conv.getPeerId())) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_alarm);
                iv_icon.setImageBitmap(FileUtils.roundCorners(bitmap, 10));
            } else if (!TextUtils.isEmpty(conv.getPeerId()) && conv.getPeerId().startsWith("vs")) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_visitor);
                iv_icon.setImageBitmap(FileUtils.roundCorners(bitmap, 10));
            } else {
                ImageCacheHelper.display(conv.getPeerId(), iv_icon);
            }
        }

        if (bitmap == null)
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_df_headimg);

        tv_name.setText(conv.getTitle());
        // peerName holds the last message's send time.
        tv_time.setText(DateUtils.formatTime(conv.getPeerName()));
        tv_msg.setText(conv.getContent());
        tv_tip.setVisibility(View.VISIBLE);

        // The badge is shown only for a positive count; zero or a negative count hides it.
        if (conv.getCount() > 0) {
            tv_tip.setVisibility(View.VISIBLE);
            tv_tip.setText(conv.getCount() + "");
        } else {
            tv_tip.setVisibility(View.GONE);
        }

        // The last row swaps the short divider for the full-width one. Example: with 5 rows, rows
        // 0 to 3 show line and row 4 shows line_all.
        if (position != conversations.size() - 1) {
            line.setVisibility(View.VISIBLE);
            line_all.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.GONE);
            line_all.setVisibility(View.VISIBLE);
        }

        return v;
    }
}
