/*
 * Click handler that asks the server to move a file into the chosen folder. It posts tId as the
 * target folder, ids as the file and iscover fixed at 1 to the move endpoint.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.view.View;

import com.obnefen.zhcrm.config.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class MoveFilesListener implements View.OnClickListener {
    final ChooseFolderActivity activity;

    MoveFilesListener(ChooseFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The "" prefix turns each id into a string, so a null field is sent as the text "null".
        params.add(new BasicNameValuePair("tId", "" + activity.folderId));
        params.add(new BasicNameValuePair("ids", "" + activity.fileId));
        params.add(new BasicNameValuePair("iscover", "1"));
        activity.postFolderListRequest(params, ApiConfig.SKY_DRIVE_MOVE_FILE);
    }
}
