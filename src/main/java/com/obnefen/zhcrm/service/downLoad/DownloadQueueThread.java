/*
 * Schedules downloads: callers add attachments to a bounded deque from either end, and a single
 * polling loop in run moves them into at most ten concurrently running FileDownloadThread
 * instances keyed by record id. Three id collections share the bookkeeping: queued ids in
 * mPreparedDownloadSet, running threads in mDownloadThread and finished ids in mHasDownloadSet,
 * and getProgress consults them in the order finished, queued, running. The loop sleeps 200 ms
 * when a slot is free, 1 s when all ten are busy and 2 s when everything is idle, posting code 2
 * to the handler on each idle pass. stopAndCollect ends the loop and returns the running and
 * queued attachments for saving.
 */
package com.obnefen.zhcrm.service.downLoad;

import android.os.Handler;
import android.util.SparseArray;

import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.config.AppLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * <p>
 * 管理文件下载，即多线程+队列下载（保证正在下载线程总数不会超过设定阀值）
 * 最多同时下载10个文件
 * <p>
 * 顺序下载（addLast）,保证所有要下载文件都能按顺序下载
 * <p>
 * 插队下载（addFirst）,确保在下载线程数量达到最大的情况下能够优先下载某个文件
 * <p>
 * LinkedBlockingDeque 是一个线程安全的双向队列
 */
public class DownloadQueueThread extends Thread {
    /**
     * Volatile so a change made on another thread is seen by run; the loop exits at its next
     * check, at most one sleep later.
     */
    public volatile boolean running = true;
    /**
     * 等待下载队列，双端队列，可两端操作
     */
    private LinkedBlockingDeque<Attachment> mPendingQueue;

    /**
     * 正在下载线程
     */
    private SparseArray<FileDownloadThread> mDownloadThread;

    /**
     * 已下载完成的文件 id set
     * <p>
     * 用于标示单个文件下载是否完成
     */
    private HashSet<Integer> mHasDownloadSet;

    /**
     * 等待下载文件id数组
     */
    private HashSet<Integer> mPreparedDownloadSet;

    /**
     * Guards run so that a second call on the same object, such as a direct run() call, does not
     * start a second loop.
     */
    public boolean started = false;
    /**
     * 管理下载进度的Handler
     */
    private Handler mProgressHandler;

    public DownloadQueueThread(Handler progressHandler) {
        if (progressHandler == null) {
            throw new IllegalArgumentException("参数错误，handler为null");
        }
        // Bounded at 50: addFirst and addLast on a full deque return false.
        mPendingQueue = new LinkedBlockingDeque<>(50); //最多允许添加50个下载任务
        // Initial capacity 10 matches the loop's limit on concurrent downloads.
        mDownloadThread = new SparseArray<>(10);
        mHasDownloadSet = new HashSet<>();
        mPreparedDownloadSet = new HashSet<>();
        this.mProgressHandler = progressHandler;
    }

    /**
     * 重置内存数据
     */
    private void reset() {
        mDownloadThread.clear();
        mPendingQueue.clear();
        mHasDownloadSet.clear();
        // With the handler null, the idle check in run no longer posts code 2.
        mProgressHandler = null;
    }

    /**
     * 强制结束线程
     */
    public void requestStop() {
        running = false;
    }

    /**
     * 添加已下载完成的文件 , 用于标示单个文件下载是否完成
     *
     * @param recordId 文件精准ID
     */
    public void markFinished(int recordId) {
        // Locked because the handler thread adds ids here while getProgress removes them on the
        // thread of whoever asks for progress.
        synchronized (mHasDownloadSet) {
            mHasDownloadSet.add(recordId);
        }
    }

    /**
     * 插队下载
     * <p>
     * 此方法用在列表文件下载
     *
     * @param info 下载自定义 bean ，记录文件路径 imgUrl 等属性
     * @return boolean >>  true：加入下载队列成功，false：加入下载队列失败
     */
    public boolean addFirst(Attachment info) {
        boolean result = false;
        if (info != null && mPendingQueue != null) {
            // The item is queued and its id added under the same lock the loop takes to remove
            // the id, so the loop cannot remove it before it is added.
            synchronized (mPreparedDownloadSet) {
                // offerFirst puts the item at the head, so the loop's next poll takes it ahead of
                // everything queued earlier, though it still waits for one of the ten slots to
                // free up.
                if (mPendingQueue.offerFirst(info)) {
                    mPreparedDownloadSet.add(info.getRecordId());
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 移出某个下载文件对应的线程，并将此文件线程标记为完成
     *
     * @param recordId 文件精准ID
     * @return Attachment bean
     */
    public Attachment removeTask(int recordId) {
        // Locks the same map that run fills, so a thread cannot be added while another is being
        // looked up and removed.
        synchronized (mDownloadThread) {
            if (mDownloadThread != null && mDownloadThread.size() != 0) {
                FileDownloadThread fdt = mDownloadThread.get(recordId);
                // A queued or unknown id gives a null thread here, and nothing is removed.
                if (fdt == null) {
                    return null;
                }
                // cancel only sets a flag; the transfer stops after its current 1024-byte chunk
                // and then sends no success message.
                fdt.cancel();
                mDownloadThread.remove(recordId);
                Attachment info = fdt.getInfo();
                // The byte count travels in the source-type field, e.g. a thread that has written
                // 5,120 bytes yields an attachment whose getSourceType() is 5120.
                info.setSourceType(fdt.getDownloadedBytes());
                return info;
            }
        }
        return null;
    }

    /**
     * 在service解绑时停止此线程
     */
    public List<Attachment> stopAndCollect() {
    	running = false;
    	// Returns null, not an empty list, when nothing is running, even if items are still
    	// queued; onDestroy treats null as nothing to save.
    	if(mDownloadThread != null && mDownloadThread.size() != 0){
	    	List<Attachment> results = new ArrayList<>();
	        synchronized (mDownloadThread){
	        	if(mDownloadThread.size()>0){
		        	int length = mDownloadThread.size();
		            FileDownloadThread fdt;
		            for (int i = 0; i < length; i++) {
		                fdt = mDownloadThread.valueAt(i);
		                if (fdt != null) {
		                	fdt.cancel();
		                	Attachment req = fdt.getInfo();
		                	// As in removeTask, each collected attachment carries its byte count
		                	// in the source-type field so the service can write partial progress
		                	// to the database.
		                	req.setSourceType(fdt.getDownloadedBytes());
		                	results.add(req);
		                	AppLog.debug("------ save file: " + req.getFileName() + ", download count = " + req.getSourceType());
		                }
		            }
	        	}
	        }
	        while (!mPendingQueue.isEmpty()) {
	            // Queued items follow the running ones in queue order, with their source-type
	            // fields left as they were.
	            results.add(mPendingQueue.poll());
			}
            reset();
        	return results;
    	}
    	return null;
    }

    /**
     * 往 list 最后添加一个文件下载，排队下载
     * <p>
     * 此方法用在单个文件下载
     *
     * @param info 下载自定义 bean ，记录文件路径 imgUrl 等属性
     * @return boolean >>  true：加入下载队列成功，false：加入下载队列失败
     */
    public boolean addLast(Attachment info) {
        boolean result = false;
        if (info != null && mPendingQueue != null) {
            synchronized (mPreparedDownloadSet) {
                if (mPendingQueue.offerLast(info)) {
                    mPreparedDownloadSet.add(info.getRecordId());
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 移出某个下载任务
     *
     * @param recordId 文件精准ID
     * @return 移出线程完成
     */
    public boolean cancelTask(int recordId) {
        synchronized (mDownloadThread) {
            if (mDownloadThread != null && mDownloadThread.size() != 0) {
            	mDownloadThread.remove(recordId);
                return true;
            }
        }
        return false;
    }

    /**
     * 获取某个文件下载进度
     *
     * @param recordId 文件精准ID
     * @return int 下载进度百分比
     */
    public int getProgress(int recordId) {
        // A finished id answers 100 only once: the first query removes it, and later queries fall
        // through to the other checks, normally ending at -1 because the handler has already
        // removed its thread from the map.
        if (mHasDownloadSet.contains(recordId)) {
            synchronized (mHasDownloadSet) {
                mHasDownloadSet.remove(recordId);
                return 100;
            }
        } else if (mPreparedDownloadSet.contains(recordId)) {
            // Queued but not yet started ids report 0.
            return 0;
        } else if (mDownloadThread == null || mDownloadThread.size() == 0) {
            return -1;
        } else {
            FileDownloadThread fdt = mDownloadThread.get(recordId);
            // Example: a running thread with 512,000 of 1,024,000 bytes gives 50; an id in none of
            // the collections gives -1.
            return fdt != null ? fdt.getProgressPercent() : -1;
        }
    }

    //region 单例对象线程核心方法
    @Override
    public void run() {
        if(!started){
            started = true;
            FileDownloadThread fdt;
            Attachment downloadBean;
            while (running) {
                int nextTime = 1000; //默认：下载线程数已经达到最大时，1秒之后再检测
                //若线程数未达到所允许的最大线程数，则从队列头移出一个下载任务并执行此下载任务
                if (mDownloadThread.size() < 10) {
                    //200毫秒之后再检测队列
                    nextTime = 200;
                    //从队列头得到一个要下载文件bean
                    downloadBean = mPendingQueue.poll();
                    // poll returns null on an empty queue without blocking, so an idle pass only
                    // sleeps.
                    if (downloadBean != null) {
                        try {
                            fdt = new FileDownloadThread(downloadBean, mProgressHandler);
                            fdt.start();
                            synchronized (mDownloadThread) {
                                //将下载文件线程添加到正在下载的线程数数组中
                                mDownloadThread.put(downloadBean.getRecordId(), fdt);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The id leaves the prepared set whether or not the thread started, so
                            // after a failed start the item is in no collection and getProgress
                            // gives -1.
                            synchronized (mPreparedDownloadSet) {
                                mPreparedDownloadSet.remove(downloadBean.getRecordId());
                                AppLog.debug("------- prepare to download file: " + downloadBean.getFileName() +
                                        ", id: " + downloadBean.getRecordId() + ", status = " + downloadBean.getVersion());
                            }
                        }
                    }
                }

                //如果所有文件已下载完毕，则显示下载完毕
                //      所有文件下载完毕标志：等待下载文件ID数组为空，等待下载队列为空，正在下载线程为空
                if(mPreparedDownloadSet.isEmpty() && mPendingQueue.isEmpty() && mDownloadThread.size() == 0) {
                    // Idle needs all three collections empty, so a finished thread still in the
                    // map until the handler's cancelTask runs holds off the idle report.
                    nextTime = 2000;  //下载完毕后每2秒钟检测一次
                    if(mProgressHandler != null) {
                    	// Posted on every idle pass; the handler acts on it only when the app is
                    	// out of view.
                    	mProgressHandler.obtainMessage(2).sendToTarget();
                    }
                }
                
                //暂定当前线程nextTime毫秒，继续判断是否需要安排新的下载任务
                try {
                    // An interrupt only cuts the sleep short; the loop keeps going while running
                    // stays true.
                    sleep(nextTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    //endregion
}
