package com.obnefen.zhcrm.app;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one list row, found once by id and kept with the row (in its tag) while the list
 * reuses it. The static getView/get do the same for adapters that manage their rows themselves.
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is what get() recognises when this row comes back as convertView.
		mConvertView.setTag(this);
	}

	/** The row's holder: the one kept with convertView, or a new row inflated from layoutId. */
	static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A row with no ViewHolder tag, such as the adapter's empty-hint row, is not reused; a new
		// row is inflated.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			return new ViewHolder(context, parent, layoutId);
		}
		return (ViewHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int viewId) {
		View view = mViews.get(viewId);
		// A missing id is cached as null and so is searched for again on every call.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked: a wrong T fails with ClassCastException at the caller's assignment.
		return (T) view;
	}

	public <T extends View> T getView(int viewId) {
		return findView(viewId);
	}

	public void setText(int viewId, String text) {
		((TextView) findView(viewId)).setText(text);
	}

	/** bufferType is the ordinal of TextView.BufferType. */
	public void setSpannableText(int viewId, CharSequence text, int bufferType) {
		((TextView) findView(viewId)).setText(text, TextView.BufferType.values()[bufferType]);
	}

	public void setTextColor(int viewId, int color) {
		((TextView) findView(viewId)).setTextColor(color);
	}

	public void setImageResource(int viewId, int resId) {
		((ImageView) findView(viewId)).setImageResource(resId);
	}

	public void setOnClickListener(int viewId, View.OnClickListener listener) {
		findView(viewId).setOnClickListener(listener);
	}

	/** The view with this id in a row, kept in the row's tag so it is found only once. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(View convertView, int id) {
		// The row's tag holds a bare SparseArray here. A row tagged with a ViewHolder fails this
		// cast, so the static and instance styles cannot share a row.
		SparseArray<View> views = (SparseArray<View>) convertView.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			convertView.setTag(views);
		}
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return (T) view;
	}

	public static <T extends View> T get(View convertView, int id) {
		return getView(convertView, id);
	}
}
