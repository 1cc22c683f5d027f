/*
 * Keeps the commit button label in step with the adapter's selection count: a count of 3 shows
 * 完成(3), while zero or a negative count shows plain 完成.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import com.obnefen.zhcrm.module.features.image.adapter.PhotoListAdapter;

class V5ChoicePhotoCountListener implements PhotoListAdapter.OnSelectChangedListener {
    final V5_ChoicePhotoActivity activity;

    V5ChoicePhotoCountListener(V5_ChoicePhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectChanged(int count) {
        if (count > 0) {
            activity.btn_commit.setText("完成(" + count + ")");
        } else {
            activity.btn_commit.setText("完成");
        }
    }
}
