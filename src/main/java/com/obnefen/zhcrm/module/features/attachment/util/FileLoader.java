package com.obnefen.zhcrm.module.features.attachment.util;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.obnefen.zhcrm.module.features.file.FileUtils;

import java.io.File;
import java.util.List;

/**
 * Lists one directory in the background: its folders first, then its visible files, each sorted.
 */
public class FileLoader extends AsyncTaskLoader<List<File>> {
    private final String path;
    /**
     * The last result, reused when the loader starts again.
     */
    private List<File> data;

    public FileLoader(Context context, String path) {
        super(context);
        this.path = path;
    }

    @Override
    public List<File> loadInBackground() {
        return FileUtils.listFiles(path, null);
    }

    @Override
    public void deliverResult(List<File> data) {
        this.data = data;
        // A result arriving while stopped is kept and delivered at the next start.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        // Cached data is handed out without reading the directory again.
        if (data != null) {
            deliverResult(data);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        onStopLoading();
        // After reset, the next start lists the directory afresh.
        data = null;
    }
}
