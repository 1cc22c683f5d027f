/*
 * Edits the list of attachments that the hosting activity passes in, lets the user add files from
 * a file picker, and hands the final list back to that activity. The list starts as the intent
 * extra "addDLBeans" and comes back in the result under the same key. selectedFiles is the state
 * shared by every method; it may be null, which counts as zero files. The adapter and count label
 * are created in onCreateView, so clearing or merging a picker result needs the view to exist
 * first.
 */
package com.garsalia.ytx.v5.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garsalia.frame.JYFragment;
import com.garsalia.frame.annotation.InjectView;
import com.garsalia.frame.common.DialogBuilder;
import com.garsalia.ytx.bean.AttachmentBean;
import com.garsalia.ytx.v5.FileListActivity;
import com.garsalia.ytx.view.RecordListview;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多附件界面
 */
public class AddAttachmentListFragment extends JYFragment {
    
    @InjectView(id = R.id.btn_submit)
    private Button btn_submit;
    
    @InjectView(id = R.id.lv_record)
    private RecordListview lv_record;
    
    @InjectView(id = R.id.tv_delete)
    private TextView tv_delete;
    
    @InjectView(id = R.id.tv_sum)
    TextView tv_sum;

    AttachmentAdapter2 adapter;
    
    ArrayList<AttachmentBean> selectedFiles;
    
    /**
     *计算文件总大小
     */
    public static int sumFileSizes(List<AttachmentBean> selectedFiles){
    	// A null or empty list gives 0; otherwise the sizes are added in order, so sizes 100 and
    	// 250 give 350.
    	int sum = 0;
    	if(selectedFiles != null && !selectedFiles.isEmpty()){
    		for (AttachmentBean attachmentBean : selectedFiles) {
    			sum += attachmentBean.getFileSize();
			}
    	}
    	return sum;
    }
    
    private int selectedCount(){
    	// Treating null as zero keeps the count label and the picker extra working before any file
    	// is chosen or after a clear.
    	return selectedFiles == null ? 0 : selectedFiles.size();
    }
    
    /**
     * 返回所选文件列表
     */
    public final void returnSelection(){
    	Intent intent = new Intent();
		// The caller always gets a list in the result, empty rather than null when nothing is
		// selected.
		if (selectedFiles == null||selectedFiles.size() == 0) {
			selectedFiles = new ArrayList<AttachmentBean>();
		}
		intent.putExtra("addDLBeans", selectedFiles);
		// The result is set before finish() so the launching activity receives it, and the
		// transition is overridden after finish so it applies to this exit.
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
		getActivity().overridePendingTransition(R.anim.activity_in_animation, R.anim.activity_out_animation);
    }
    
    /**
     * 清空选择的项
     */
    public final void clearSelection(){
    	// A null list makes selectedCount() return 0, and the next picker result is then adopted
    	// whole instead of merged.
    	selectedFiles = null;
    	adapter.setData(selectedFiles);
    	tv_sum.setText("已选择" + selectedCount() + "个附件");
    }
    
    class ClearAllClickListener implements DialogInterface.OnClickListener{
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Confirming clears the list and then closes the screen at once, so the caller
			// receives an empty list.
			clearSelection();
			returnSelection();
		}
		
	}
    
    class CancelClickListener implements DialogInterface.OnClickListener{
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
		
	}
    
    public final void confirmClearAll(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提示");
		builder.setMessage(R.string.String_attachment_delelte_all_tip);
		builder.setNegativeButton(R.string.btn_negative, new CancelClickListener());
		// Only the positive button clears; the negative button just dismisses the dialog.
		builder.setPositiveButton(R.string.btn_positive, new ClearAllClickListener());
		builder.show();
    }
    

    /**
     * 打开文件管理
     */
    public final void openFilePicker(){
    	// The limit of 10 is checked only here, before launching; the picker receives the current
    	// count under CURRENT_FILE_SIZE.
    	if (selectedFiles != null && selectedFiles.size() >= 10) {
			DialogBuilder.showMessage(getActivity(), "最多选择10个文件");
			return;
		}
    	Intent intent = new Intent(getActivity(), FileListActivity.class);
		intent.putExtra("CURRENT_FILE_SIZE", selectedCount());
		startActivityForResult(intent, 1);
    }
    
	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1, which openFilePicker uses, is handled, and only when result data is
		// present.
		if (requestCode == 1 && data != null) {
			ArrayList<AttachmentBean> fileBeans = (ArrayList<AttachmentBean>) data
					.getSerializableExtra("fileBeans");
			if (fileBeans != null) {
				if (selectedFiles != null) {
					// 去掉已选择过的文件
					for (int i = fileBeans.size() - 1; i >= 0; i--) {
						for (int j = 0; j < selectedFiles.size(); j++) {
							if (!TextUtils.isEmpty(fileBeans.get(i).getFileId()) && fileBeans.get(i).getFileId().equals(selectedFiles.get(j).getFileId())) {
								fileBeans.remove(i);
								break;
							} else if (TextUtils.isEmpty(fileBeans.get(i).getFileId()) && fileBeans.get(i).getFilePath().equals(selectedFiles.get(j).getFilePath())) {
								fileBeans.remove(i);
								break;
							}
						}
					}
					selectedFiles.addAll(fileBeans);
				} else {
					// With nothing selected yet, the returned list becomes the selection itself,
					// with no check for duplicates.
					selectedFiles = fileBeans;
				}
				
				tv_sum.setText("已选择" + selectedCount() + "个附件");
				adapter.setData(selectedFiles);
			}
		}
	}

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateView(R.layout.v5_fragment_add_attachment_list);
        btn_submit.setOnClickListener(new SubmitClickListener(this));
        
        // The extra is read under the same key that returnSelection writes, so the list makes a
        // round trip between the two screens.
        selectedFiles = (ArrayList<AttachmentBean>) getActivity().getIntent().getSerializableExtra("addDLBeans");
        tv_sum.setText("已选择" + selectedCount() + "个附件");
        tv_delete.setOnClickListener(new ClearClickListener(this));
        // The adapter must exist before setData here and in clearSelection and onActivityResult.
        adapter = new AttachmentAdapter2(this, getActivity());
        lv_record.setAdapter(adapter);
        adapter.setData(selectedFiles);
        return view;
    }
    
}
