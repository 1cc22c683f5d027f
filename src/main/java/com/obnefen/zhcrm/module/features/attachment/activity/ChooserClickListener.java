/*
 * Routes clicks in FileChooserActivity by view id. The back icon defers to the activity's own back
 * handling, and the commit button sets result code 110 and closes the activity; any other id does
 * nothing.
 */
package com.obnefen.zhcrm.module.features.attachment.activity;

import android.view.View;

import com.obnefen.zhcrm.R;

class ChooserClickListener implements View.OnClickListener{

    final FileChooserActivity activity;

    ChooserClickListener(FileChooserActivity activity){
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                activity.onBackPressed();
                break;
            case R.id.btn_commit:
                activity.setResult(110);
                activity.finish();
                break;
        }
    }
}
