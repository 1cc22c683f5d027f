package com.obnefen.zhcrm.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mDatas whose rows are inflated from mItemLayoutId and filled by convert.
 * With the empty-list hint on, an empty list shows one row: the empty view when one is set, else
 * a row that says there is no data.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	public Context mContext;
	protected List<T> mDatas;
	protected int mItemLayoutId;
	/**
	 * Off by default, so an empty list shows no rows at all.
	 */
	private boolean needListEmptyHint = false;
	private View emptyView;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		mContext = context;
		mDatas = datas;
		mItemLayoutId = itemLayoutId;
	}

	public CommonAdapter(Context context, int itemLayoutId) {
		// Starts with an empty list, so getCount is 0 until refreshList.
		this(context, new ArrayList<T>(), itemLayoutId);
	}

	public abstract void convert(ViewHolder holder, T item, int position);

	public void refreshList(List<T> datas) {
		// The list is kept by reference. Later changes to it show only after another
		// notifyDataSetChanged.
		mDatas = datas;
		notifyDataSetChanged();
	}

	public void setNeedListEmptyHint(boolean need) {
		needListEmptyHint = need;
		notifyDataSetChanged();
	}

	public void setEmptyView(View view) {
		emptyView = view;
		// Setting an empty view turns the hint on as well.
		setNeedListEmptyHint(true);
	}

	private boolean showsEmptyHint() {
		return needListEmptyHint && (mDatas == null || mDatas.isEmpty());
	}

	@Override
	public int getCount() {
		if (showsEmptyHint()) {
			// One row for the hint, even when mDatas is null.
			return 1;
		}
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public T getItem(int position) {
		// Returns null during the hint; getView does not call convert then.
		return showsEmptyHint() ? null : mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// The hint row can be neither clicked nor selected.
		return !showsEmptyHint();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (showsEmptyHint()) {
			// The same emptyView instance is returned on every call.
			return emptyView != null ? emptyView : LayoutInflater.from(mContext).inflate(R.layout.jy_list_empty_hint, parent, false);
		}
		// A recycled convertView may be the hint row. ViewHolder.get inflates a new row when the
		// tag is not a ViewHolder.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position), position);
		return holder.mConvertView;
	}
}
