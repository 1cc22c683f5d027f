/*
 * A form row that embeds a PhotoFragment for picking photos and keeps the fragment's watermark in
 * line with published "Watermark" values. In mode 101 the constructor registers a
 * WatermarkCallback. Its updates are copied into the same watermarkInfo object that addViewAt
 * hands to the fragment. fillJson only validates, and the chosen files are read through getPhotos.
 */
package com.obnefen.zhcrm.module.crm.addview;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.bean.WatermarkBean;
import com.obnefen.zhcrm.module.crm.customobject.field.FormItem;
import com.obnefen.zhcrm.module.features.image.fragment.PhotoFragment;
import com.obnefen.zhcrm.module.more.fax.files.FileItem;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class AddPhotoView extends FormItem {
    private int type;
    private int mode;
    private PhotoFragment photoFragment;
    private FragmentManager fragmentManager;
    private WatermarkBean watermarkInfo = new WatermarkBean();

    public AddPhotoView(String labelName, String paramName, int type, int mode, boolean filled, boolean canEdit) {
        this.labelName = labelName;
        this.paramName = paramName;
        this.type = type;
        this.mode = mode;
        this.filled = filled;
        this.canEdit = canEdit;
        this.inputType = 7;

        if (mode == 101) {
            JYApplication.getInstance().configManager.register("Watermark", WatermarkCallback.create(this));
        }
    }

    /**
     * The activity must be a FragmentActivity whose layout holds a PhotoFragment with id
     * frag_photo. getPhotos and fillJson depend on this method having run first, since
     * photoFragment is set only here. A negative position appends the row.
     */
    @Override
    public void addViewAt(LinearLayout linearLayout, Activity activity, int position) {
        this.view = View.inflate(activity, R.layout.item_text_photo, null);
        if (position < 0) {
            linearLayout.addView(view);
            this.viewIndex = linearLayout.getChildCount() - 1;
        } else {
            linearLayout.addView(view, position);
            this.viewIndex = position;
        }
        fragmentManager = ((FragmentActivity) activity ).getSupportFragmentManager();
        photoFragment = (PhotoFragment) fragmentManager.findFragmentById(R.id.frag_photo);
        photoFragment.setMaxCount(type);
        photoFragment.setPickMode(mode);
        photoFragment.setWatermarkInfo(watermarkInfo);
    }

    public ArrayList<FileItem> getPhotos() {
        return photoFragment.getFileItems();
    }

    /**
     * Copies the values in place instead of replacing the object, so the instance already passed
     * to the fragment sees them.
     */
    void updateWatermark(Object o) {
        watermarkInfo.copyFrom((WatermarkBean)o);
    }

    /**
     * Never adds entries to jsonArr. A required row with no photos shows a prompt and fails.
     */
    @Override
    public boolean fillJson(JSONArray jsonArr) {
        boolean next = true;
        if (filled && (photoFragment.getFileItems() == null || photoFragment.getFileItems().size() < 1)) {
            CommonUtils.showInfoMsg("请选择" + labelName);
            next = false;
        }
        return next;
    }
}
