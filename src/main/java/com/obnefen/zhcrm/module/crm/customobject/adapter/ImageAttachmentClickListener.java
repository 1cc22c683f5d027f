/*
 * Handles taps on the image and attachment count containers of work list rows, reading the row's
 * JSON from the view tag the adapter set. Images open in a viewer fed from the comma-separated
 * imageUrls field. Attachments open AttachmentActivity for the adapter's objectId and the row's
 * dataId, and any other view id does nothing.
 */
package com.obnefen.zhcrm.module.crm.customobject.adapter;

import android.content.Intent;
import android.view.View;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.features.attachment.activity.AttachmentActivity;
import com.obnefen.zhcrm.module.features.bigPicture.ImageWebView;

import org.json.JSONException;
import org.json.JSONObject;

class ImageAttachmentClickListener implements View.OnClickListener {
    final CustomObjectAdapter2 adapter;

    ImageAttachmentClickListener(CustomObjectAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        JSONObject itemJb = (JSONObject) v.getTag();
        switch (v.getId()) {
            case R.id.work_image_lin: {//图片
                Intent intent = new Intent(adapter.mContext, ImageWebView.class);
                String images = itemJb.optString("imageUrls");
                // Splitting "a.jpg,b.jpg" gives two URLs; an empty field gives one empty entry.
                intent.putExtra("imageUrl", images.split(","));
                intent.putExtra("localImageUrl", "");
                adapter.mContext.startActivity(intent);
                break;
            }
            case R.id.file_image_lin: {//附件
                try {
                    // A row without dataId throws here; the exception is printed and nothing
                    // opens.
                    AttachmentActivity.startAddAttachment(adapter.mContext, adapter.objectId, itemJb.getString("dataId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
