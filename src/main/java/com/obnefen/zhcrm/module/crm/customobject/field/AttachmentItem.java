/*
 * Shows an attachment field as an inflated row in the form and links it to an AttachmentFragment
 * that the hosting activity already holds under frag_attachment. The field's required flag is
 * passed to that fragment when the row is added. Selected attachments are read back from the
 * fragment. fillJson adds nothing to the submitted array and reports success.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.module.features.attachment.fragment.AttachmentFragment;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 附件字段
 */
public class AttachmentItem extends FormItem {
    private FragmentManager fragmentManager;
    private AttachmentFragment attachmentFragment;

    private int maxSize = 50 * 1024 * 1024;

    //附件路径
    private String attachmentPath = null;

    private int count;

    public AttachmentItem(String labelName, String paramName, int widthType, int count, boolean filled, boolean canEdit){
        this.labelName = labelName;
        this.paramName = paramName;
        this.widthType = widthType;

        this.count = count;

        this.filled = filled;
        this.canEdit = canEdit;

        // The prompt logic in FormItem.getPromptText only treats 1 and 2 specially, so type 8 gets
        // the default select prompt.
        inputType = 8;
    }

    private boolean busy = false;

    @Override
    public void addViewAt(LinearLayout layout, Activity context, int index){
        view = View.inflate(context, R.layout.item_text_attachment, null);

        // The context must be a FragmentActivity, or this cast throws. Its layout must contain
        // frag_attachment, or setRequired below is called on null.
        fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
        attachmentFragment = (AttachmentFragment) fragmentManager.findFragmentById(R.id.frag_attachment);
        attachmentFragment.setRequired(filled);

        // A negative index appends the row and records the last child slot as viewIndex. Otherwise
        // the row is inserted at the given slot, and that slot is recorded.
        if(index<0){
            layout.addView(view);
            viewIndex = layout.getChildCount()-1;
        }else{
            layout.addView(view, index);
            viewIndex = index;
        }
    }

    /**
     * 返回已选的附件列表
     * @return
     */
    public ArrayList<Attachment> getAttachments(){
        // Stays null until addViewAt has looked up the fragment.
        ArrayList<Attachment> list = null;
        if(attachmentFragment != null){
            list = attachmentFragment.getAttachments();
        }
        return list;
    }

    @Override
    public boolean fillJson(JSONArray list) throws Exception {
        return true;
    }
}
