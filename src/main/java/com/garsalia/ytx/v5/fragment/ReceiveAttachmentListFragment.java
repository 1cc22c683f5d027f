/*
 * Lists the attachments received for a workflow and reconciles each one with its local download
 * record. loadAttachments posts workFlowId and type, and parseAttachments turns a JSON array into
 * beans, checking ContactManager and the download folder for each id. Download broadcasts arrive
 * through LocalBroadcastManager, and onDownloadResult updates the matching bean in attachments.
 * While a download runs, a one-second Timer is kept going; onDestroy cancels it and unregisters
 * the receiver. downloadDir is set in onCreateView, so parseAttachments needs the view to exist
 * first.
 */
package com.garsalia.ytx.v5.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsalia.frame.AppInfo;
import com.garsalia.frame.JYApplication;
import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.frame.common.FileUtils;
import com.garsalia.frame.net.HttpRequester;
import com.garsalia.frame.net.NetworkType;
import com.garsalia.frame.net.NetworkUtils;
import com.garsalia.ytx.api.ApiUrls;
import com.garsalia.ytx.bean.AttachmentBean;
import com.garsalia.ytx.db.ContactManager;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class ReceiveAttachmentListFragment extends JYFragment{
	AttachmentAdapter adapter;
	List<AttachmentBean> attachments;
	private Timer refreshTimer;
	
	boolean firstLoad = true;
	ContactManager attachmentDao;
	File downloadDir;

	@InjectView(id=R.id.lv_record)
	RecordListview lv_record;
	
	private LocalBroadcastManager broadcastManager;
	Handler handler = new AttachmentHandler(this);
	BroadcastReceiver downloadReceiver = new DownloadResultReceiver(this);

	/**
	 * 解析附件列表，并按本地下载记录恢复各附件的下载状态
	 */
	static ArrayList<AttachmentBean> parseAttachments(ReceiveAttachmentListFragment fragment,
			JSONArray array) throws JSONException {
		// The network type is read once for the whole array.
		NetworkType networkType = NetworkUtils.getNetworkType(fragment.getActivity());
		ArrayList<AttachmentBean> list = new ArrayList<AttachmentBean>();
		int length = array.length();
		// Sets the fragment's dao field as a side effect, so later callers can use it.
		fragment.attachmentDao = ContactManager.getInstance();
		JYApplication application = JYApplication.getInstance();
		for(int i=0;i<length;i++){
			AttachmentBean attachment = AttachmentBean.fromJson(array.getJSONObject(i));
			AttachmentBean saved = fragment.attachmentDao.queryById(attachment.getId());
			if(saved!=null){
				// Uses the saved local name plus its suffix when there is one, such as report +
				// pdf → report.pdf; otherwise it uses the server file name.
				String fileName = TextUtils.isEmpty(saved.getLocalName()) ? attachment.getFileName()
						: saved.getLocalName()+"."+saved.getSuffix();
				File file = new File(fragment.downloadDir, fileName);
				if(file.exists()){
					// State 1 keeps the saved local details unchanged.
					if(saved.getState()==1){
						copyAttachmentState(attachment, saved);
					}else if(saved.getState()==3){
						// A state-3 record is resumed only on Wi-Fi. Otherwise the bean keeps the
						// state it was parsed with.
						if(networkType==NetworkType.wifi){
							copyAttachmentState(attachment, saved);
							// If some bytes are already downloaded, the download continues;
							// otherwise it starts from the beginning.
							if(saved.getDownloadedSize()>0){
								application.continueDownload(attachment);
							}else{
								application.startDownload(attachment);
							}
							// Runs after copyAttachmentState has set state 3, so this moves the
							// bean, and the stored record, to 2. The size argument -1 is passed
							// with it.
							attachment.setState(2);
							fragment.attachmentDao.updateState(attachment.getId(), attachment.getState(), -1);
							// Progress is a percentage of fileSize. 512 bytes of 2048 gives 512 /
							// 2048.0 * 100 = 25.
							attachment.setProgress(saved.getDownloadedSize()==0 ? 0
									: (int)(saved.getDownloadedSize()/(attachment.getFileSize()*1.0f)*100.0f));
							fragment.startRefreshTimer();
						}
					}else if(saved.getState()==2){
						// -1 means the application has no running download for this id. The file
						// length is then recorded and the bean is stored as state 3.
						int progress = application.getDownloadProgress(attachment.getId());
						if(progress==-1){
							attachment.setDownloadedSize((int)file.length());
							attachment.setState(3);
							fragment.attachmentDao.updateState(attachment.getId(), attachment.getState(),
									attachment.getDownloadedSize());
						}else{
							// Progress is set first; copyAttachmentState does not touch progress,
							// so the value survives the copy.
							attachment.setProgress(progress);
							copyAttachmentState(attachment, saved);
							fragment.startRefreshTimer();
						}
					}else{
						// Any other state, or a missing local file, deletes the record and leaves
						// the bean as parsed.
						fragment.attachmentDao.deleteById(attachment.getId());
					}
				}else{
					fragment.attachmentDao.deleteById(attachment.getId());
				}
			}
			// Every parsed item is added, whether or not a record was found.
			list.add(attachment);
		}
		return list;
	}

	/**
	 * Copies local path, name, suffix, state and downloaded size from curr into other, but not
	 * progress. Nothing happens if either bean is null.
	 */
	private static void copyAttachmentState(AttachmentBean other, 
			AttachmentBean curr){
		if(other!=null && curr!=null){
			other.setLocalPath(curr.getLocalPath());
			other.setLocalName(curr.getLocalName());
			other.setSuffix(curr.getSuffix());
			other.setState(curr.getState());
			other.setDownloadedSize(curr.getDownloadedSize());
		}	
	}

	/**
	 * 处理下载结果：更新对应附件状态，失败时提示
	 */
	static void onDownloadResult(ReceiveAttachmentListFragment fragment, int state, int id, String reason){
		// A linear search takes the first bean whose id matches. An unknown id, or a null or empty
		// list, changes nothing.
		if(fragment.attachments!=null && !fragment.attachments.isEmpty()){
			Iterator<AttachmentBean> iterator = fragment.attachments.iterator();
			AttachmentBean target = null;
			while(iterator.hasNext()){
				AttachmentBean item = iterator.next();
				if(item.getId()==id){
					target = item;
					break;
				}
			}
			if(target!=null){
				// State 0 is a failure. Toast type 2 is used without a reason and type 3 with one.
				if(state==0){
					String message = target.getFileName()+"下载失败！";
					int type = 2;
					if(!TextUtils.isEmpty(reason)){
						message = message+"原因:"+reason;
						type = 3;
					}
					DialogBuilder.showToastWithType(message, type);
				}
				target.setState(state);
				// Progress is reset to 0 whatever the new state is.
				target.setProgress(0);
				if(fragment.adapter!=null){
					fragment.adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Only one timer is ever created. It first fires after one second, then every second until
	 * onDestroy.
	 */
	final void startRefreshTimer() {
		if (refreshTimer == null) {
			refreshTimer = new Timer();
			refreshTimer.schedule(new RefreshTimerTask(this), 1000, 1000);
		}
	}

	public final void loadAttachments(int workFlowId,int type){
		List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
		param.add(new BasicNameValuePair("workFlowId", workFlowId+""));
		param.add(new BasicNameValuePair("type", type+""));
		HttpRequester.request(ApiUrls.RECEIVED_ATTACHMENT_LIST, 
				param, new AttachmentRequestCallback(this));
	}

	public final int getItemCount() {
		return attachments == null?0:attachments.size();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The null check registers the receiver only once, even if onActivityCreated runs again.
		if(broadcastManager==null){
			IntentFilter filter = new IntentFilter();
			filter.addAction("ACTION_LIST_DOWNLOAD_SUCCESS");
			filter.addAction("ACTION_LIST_DOWNLOAD_FAIL");
			broadcastManager = LocalBroadcastManager.getInstance(
					this.getActivity());
			// 动态注册广播
			broadcastManager.registerReceiver(downloadReceiver, filter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflateView(R.layout.v5_fragment_receive_attachment_list);
		// Must be set before parseAttachments runs, because local files are resolved against it.
		downloadDir = FileUtils.getDirectory(
				new String[]{AppInfo.downloadFolder});	
		return view;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(refreshTimer!=null){
			refreshTimer.cancel();
			refreshTimer.purge();
			// Setting the field to null lets startRefreshTimer create a new timer later.
			refreshTimer = null;
		}
		if(broadcastManager!=null)
			broadcastManager.unregisterReceiver(downloadReceiver);
	}
}
