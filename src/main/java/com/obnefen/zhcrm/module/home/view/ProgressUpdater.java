/*
 * Runnable that calls updateProgress and then refresh on its BaseRoundCornerProgressBar, in that
 * order, each time it runs.
 */
package com.obnefen.zhcrm.module.home.view;

class ProgressUpdater implements Runnable {

    final BaseRoundCornerProgressBar progressBar;

    ProgressUpdater(BaseRoundCornerProgressBar progressBar){
        this.progressBar = progressBar;
    }

    @Override
    public void run() {
        this.progressBar.updateProgress();
        this.progressBar.refresh();
    }
}
