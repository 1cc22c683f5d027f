/*
 * Handler that applies results posted by the list fragment, its network callback and its refresh
 * timer. Message 8 stores the parsed attachment list, updates the activity title count and binds a
 * fresh adapter. Message 9 shows a load-failure message and closes the activity with its
 * transition animation. Message 10 only redraws the existing adapter, and it is what the periodic
 * refresh ticks post.
 */
package com.obnefen.zhcrm.module.features.attachment.fragment;

import android.os.Handler;
import android.os.Message;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.module.features.attachment.activity.AttachmentActivity;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.List;

class ReceiveAttachmentHandler extends Handler {

    final ReceiveAttachmentListFragment fragment;

    ReceiveAttachmentHandler(ReceiveAttachmentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 8:
                // A null payload or a detached fragment skips the update, so no adapter is built
                // without an activity to inflate rows from.
                if (msg.obj == null || fragment.getActivity() == null) {
                    break;
                }
                // The list must be set before setTitleCount and the adapter, since both read it
                // through getItemCount and attachmentList.
                fragment.attachmentList = (List<Attachment>) msg.obj;

                //设置标题数量信息
                ((AttachmentActivity) fragment.getActivity()).setTitleCount(fragment.getItemCount());

                fragment.adapter = fragment.new AttachmentListAdapter(fragment.getActivity());
                fragment.lv_record.setAdapter(fragment.adapter);
                fragment.adapter.notifyDataSetChanged();
                break;
            case 9:
                if (fragment.getActivity() != null) {
                    CommonUtils.showInfoMsg("加载数据失败！");
                    fragment.getActivity().finish();
                    fragment.getActivity().overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
                }
                break;
            case 10:
                // Ticks can arrive before message 8 has built an adapter; those are ignored.
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
        }
    }

}
