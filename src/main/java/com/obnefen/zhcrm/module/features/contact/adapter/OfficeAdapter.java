/*
 * Lists scope options as indented rows with a coloured dot and a check image. Construction builds
 * one oval icon per colour-table entry plus a company icon. getView takes a row's depth from its
 * slash-separated scope id, indents the row by that depth and picks the dot by depth, clamped to
 * the last colour. showCheck hides the check image, and each option's selected flag picks the
 * checked or unchecked drawable.
 */
package com.obnefen.zhcrm.module.features.contact.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.ScopeOption;
import com.obnefen.zhcrm.utils.CommonUtils;

import java.util.List;

public class OfficeAdapter extends BaseAdapter {
	private List<ScopeOption> offices;
	private Context context;
	private boolean showCheck = true;

	/**
	 * 层级对应的图标颜色
	 */
	private String[] colors = new String[] { "#3eb9e5", "#65d4c1", "#75d665",
			"#c4d565", "#d5c765", "#deaf6d", "#dc9360", "#d87657", "#c84c4c",
			"#c55aad" };
	/**
	 * Parallel to colors: index i holds a 15dp oval in colors[i], so the table length caps the
	 * depth a dot can show.
	 */
	private ShapeDrawable[] levelIcons;
	private ShapeDrawable companyIcon;

	public OfficeAdapter(Context context, List<ScopeOption> offices) {
		super();
		this.context = context;
		this.offices = offices;
		this.initIcons();
	}
	public OfficeAdapter() {
		super();
		this.initIcons();
	}
	public ScopeOption getOffice(int index) {
		return offices.get(index);
	}

	public List<ScopeOption> getOffices() {
		return offices;
	}

	public void setShowCheck(boolean showCheck) {
		this.showCheck = showCheck;
	}

	/**
	 * 初始化层级图标
	 */
	void initIcons() {
		levelIcons = new ShapeDrawable[colors.length];
		for (int i = 0; i < colors.length; i++) {
			levelIcons[i] = new ShapeDrawable(new OvalShape());
			levelIcons[i].setIntrinsicHeight(CommonUtils
					.dpToPx(context, 15));
			levelIcons[i].setIntrinsicWidth(CommonUtils
					.dpToPx(context, 15));
			levelIcons[i].getPaint().setColor(Color.parseColor(colors[i]));
		}

		companyIcon = new ShapeDrawable(new OvalShape());
		companyIcon.setIntrinsicHeight(CommonUtils
				.dpToPx(context, 15));
		companyIcon.setIntrinsicWidth(CommonUtils
				.dpToPx(context, 15));
		companyIcon.getPaint().setColor(Color.parseColor("#69a0e1"));
	}

	@Override
	public int getCount() {
		return offices.size();
	}

	@Override
	public Object getItem(int position) {
		return getOffice(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sel_office, null);

		TextView tv = ViewHolder.getView(convertView, R.id.tv_officeName);
		ImageView iv = ViewHolder.getView(convertView, R.id.iv_check);
		// 仅显示出来
		if (!showCheck) {
			iv.setVisibility(View.GONE);
		}

		ScopeOption office = offices.get(index);
		String path = office.getScopeId();
		StringBuilder name = new StringBuilder(office.getScopeName());
		int paddingLeft = 15;
		int level = 0;
		if (!TextUtils.isEmpty(path)) {
			// Depth counts the pieces beyond the first two of the split. For example, "/a/b/c"
			// splits into four pieces, giving depth 2 and padding 15+30 = 45dp. Padding grows for
			// five steps only, so it tops out at 90dp.
			String[] strs = path.split("/");

			for (int i = 0; i < strs.length - 2; i++) {
				if (i < 5) {
					paddingLeft += 15;
				}
				level++;
			}
		}
		tv.setPadding(CommonUtils.dpToPx(context,
				paddingLeft), 0, 0, 0);
		// Rows of type -1 use the company dot whatever their depth. All other rows use the depth
		// dot, and any depth above 9 is drawn in the last colour.
		if (office.getScopeType() == -1) {// 是公司
			tv.setCompoundDrawablesWithIntrinsicBounds(companyIcon, null, null,
					null);
		} else {
			if (level > levelIcons.length - 1) {
				level = levelIcons.length - 1;
			}
			tv.setCompoundDrawablesWithIntrinsicBounds(levelIcons[level], null,
					null, null);
		}
		tv.setText(name);
		if (office.isSelected()) {
			// 选中
			iv.setBackgroundResource(R.drawable.cb_checked);
		} else {
			iv.setBackgroundResource(R.drawable.cb_unchecked_disable);
		}
		return convertView;
	}
}
