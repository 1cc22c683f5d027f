/*
 * Click handler for the upload list's clear button: it deletes finished uploads from the database,
 * then reloads the remaining tasks and shows them.
 */
package com.obnefen.zhcrm.module.more.skyDrives;

import android.view.View;

import com.obnefen.zhcrm.data.DBManager;

class ClearUploadListener implements View.OnClickListener {
    final UploadListAdapter adapter;

    ClearUploadListener(UploadListAdapter listAdapter) {
        adapter = listAdapter;
    }

    @Override
    public void onClick(View v) {
        DBManager.getInstance().clearCompletedUploads();
        adapter.uploadActivity.uploadRecords.clear();
        // The list is replaced by a fresh query, so it matches the database.
        adapter.uploadActivity.uploadRecords = DBManager.getInstance().getUploadTasks();
        adapter.uploadActivity.uploadAdapter.refreshList(adapter.uploadActivity.uploadRecords);
    }
}
