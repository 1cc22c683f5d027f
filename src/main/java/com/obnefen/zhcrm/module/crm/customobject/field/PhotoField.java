/*
 * A form row that hosts a PhotoFragment from the item_text_photo layout. addViewAt inserts the row
 * and then configures that fragment with the photo limits. getPhotos reads the picked files back
 * from the fragment, while fillJson adds nothing to the request.
 */
package com.obnefen.zhcrm.module.crm.customobject.field;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.module.features.image.fragment.PhotoFragment;
import com.obnefen.zhcrm.module.more.fax.files.FileItem;

import java.util.ArrayList;

import org.json.JSONArray;

public class PhotoField extends FormItem {

    private int maxPhotos;
    private int minPhotos;
    private PhotoFragment photoFragment;
    private FragmentManager fragmentManager;

    public PhotoField(String labelName, String paramName, int maxPhotos, int minPhotos, boolean required, boolean editable) {
        this.labelName = labelName;
        this.paramName = paramName;
        this.maxPhotos = maxPhotos;
        this.minPhotos = minPhotos;
        this.filled = required;
        this.canEdit = editable;
        inputType = 7;
    }

    @Override
    public void addViewAt(LinearLayout parent, Activity activity, int position) {
        view = View.inflate(activity, R.layout.item_text_photo, null);

        if (position < 0) {
            parent.addView(view);
            viewIndex = parent.getChildCount() - 1;
        } else {
            parent.addView(view, position);
            viewIndex = position;
        }

        // The activity must be a FragmentActivity. The fragment is looked up by R.id.frag_photo
        // through the activity's fragment manager after the view has been added.
        fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        photoFragment = (PhotoFragment) fragmentManager.findFragmentById(R.id.frag_photo);
        photoFragment.setMaxCount(maxPhotos);
        // minPhotos is handed to setPickMode.
        photoFragment.setPickMode(minPhotos);
    }

    public ArrayList<FileItem> getPhotos() {
        return photoFragment.getFileItems();
    }

    @Override
    public boolean fillJson(JSONArray result) {
        // This always reports ready and puts nothing into result; the photos are collected
        // separately through getPhotos.
        return true;
    }
}
