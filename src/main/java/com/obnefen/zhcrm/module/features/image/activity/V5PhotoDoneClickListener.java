/*
 * Closes the preview with RESULT_OK and returns the tags gathered by the delete listener as the
 * "delPositions" extra. This way the caller also learns of deletions when pages remain.
 */
package com.obnefen.zhcrm.module.features.image.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class V5PhotoDoneClickListener implements View.OnClickListener {
    final V5_PhotoActivity activity;

    V5PhotoDoneClickListener(V5_PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        intent.putExtra("delPositions", activity.deletePositions);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
