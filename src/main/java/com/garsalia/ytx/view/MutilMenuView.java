/*
 * Builds a two-pane filter menu: the left list shows menu items, and the right side shows either
 * the selected item's options or, for items whose type is "range", a range bar with a unit-level
 * picker. An external tag container holds one removable tip view per active choice. menuItems
 * holds the live state, and snapshotItems holds a per-index copy that commitChanges compares
 * against and restoreSnapshot copies back, so the two lists must stay aligned by position. Tip
 * views are tagged "position_option" or "position_range", and those tags are parsed back to find
 * the owning item. setTagContainer and setClearButton must be called before any tip is added, and
 * showMenu creates the adapters that later refreshes depend on.
 */
package com.garsalia.ytx.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsalia.frame.common.ViewUtils;
import com.garsalia.frame.log.Logger;
import com.garsalia.ytx.v5.adapter.LevelAdapter;
import com.garsalia.zh.rangebar.RangeBar;
import com.obnefen.zhcrm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MutilMenuView extends LinearLayout {
	// 首次选项位置
	int selectedIndex = 0;
	ArrayList<Integer> indexList = null;
	// 选项容器
	public ArrayList<ContactItem> menuItems = null;

	// 提示采集
	public ArrayList<TipItem> tipItems = null;

	// 标题
	boolean customTitle = false;

	/**
	 * Replaced by setCustomTitle only when that call passes a non-empty title.
	 */
	String filterTitle = "+添加筛选项";

	// 重置与完成
	private TextView resetText;
	private TextView sureText;

	// 容器ListView
	private ListView leftList;
	ListView rightList;

	// 范围选择
	LinearLayout rangePanel;
	RangeBar rangeBar;
	ArrayList<String> rangeLabels;
	// 单位等级
	TextView levelText;
	ListView levelList;

	BaseAdapter leftAdapter;
	BaseAdapter rightAdapter;

	/**
	 * Compared with item keys and with parentKey values to decide which dependent child options
	 * and child tags must be rebuilt or dropped.
	 */
	public String activeKey;
	/**
	 * Set to true whenever tags are dropped because a parent selection changed.
	 */
	boolean selectionChanged;

	private ContactItem removedItem;

	// 清理,提示容器等
	private ImageButton clearButton;
	LinearLayout tagContainer;

	private ActionListener actionListener;

	private ResultCallback resultCallback;

	ItemClickListener itemClickListener;
	TitleCallback titleCallback;

	int activeCount = 0;

	int pendingIndex = -1;

	/**
	 * Both maps are keyed by a parent option's value and give the child item's option texts and
	 * values; rebuildItemOptions reads them in pairs, so each key needs lists of equal length in
	 * both maps.
	 */
	private Map<String, List<String>> choiceTexts;
	private Map<String, List<String>> choiceValues;

	// 消息监听
	MenuListener listener;

	// 快照数据
	public ArrayList<ContactItem> snapshotItems = null;
	int itemLayoutId = -1;
	int subItemLayoutId = -1;
	/**
	 * The same colour hideLevelList gives the level text, so the collapsed level header blends
	 * with the right list.
	 */
	int backgroundColor = Color.parseColor("#f7f8fa");

	// 修改过的Key
	ArrayList<String> changedKeys = new ArrayList<String>();

	/**
	 * Inflates the panel, wires the range bar with seven tick labels and the level list with eight
	 * unit levels. The level order matches the multiplier switch in computeRangeValues, where
	 * level index n scales by 10 to the power n.
	 */
	public MutilMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and attached by the addView at the end of the constructor.
		View view = layoutInflater.inflate(R.layout.view_menu_mutil, null);
		leftList = (ListView) view.findViewById(R.id.lv_left);
		rightList = (ListView) view.findViewById(R.id.lv_right);
		rightList.setBackgroundColor(backgroundColor);
		rangePanel = (LinearLayout) view.findViewById(R.id.ll_select_range);
		rangeBar = (RangeBar) view.findViewById(R.id.rangebar);
		// Index 0 is the lower end of the bar and the last index means no upper bound; the code
		// elsewhere treats start 0 with end size-1 as "no range chosen".
		rangeLabels = new ArrayList<String>();
		rangeLabels.add("0");
		rangeLabels.add("1");
		rangeLabels.add("3");
		rangeLabels.add("5");
		rangeLabels.add("7");
		rangeLabels.add("9");
		rangeLabels.add("不限");
		rangeBar.setTickLabels(rangeLabels);
		rangeBar.setTickCount(rangeLabels.size());
		rangeBar.setOnRangeBarChangeListener(new RangeChangeListener(this));

		levelText = (TextView) view.findViewById(R.id.tv_level);
		// Placeholder only; showRangeItem overwrites it with the shown item's level label.
		levelText.setText("千");
		levelList = (ListView) view.findViewById(R.id.lv_level);
		ArrayList<String> levels = new ArrayList<String>();
		levels.add("个级");
		levels.add("十级");
		levels.add("百级");
		levels.add("千级");
		levels.add("万级");
		levels.add("十万级");
		levels.add("百万级");
		levels.add("千万级");
		levelList.setAdapter(new LevelAdapter(getContext(), levels));
		levelList.setOnItemClickListener(new LevelItemClickListener(this));

		levelText.setOnClickListener(new LevelClickListener(this));
		resetText = (TextView) view.findViewById(R.id.tv_reset);
		sureText = (TextView) view.findViewById(R.id.tv_sure);

		itemLayoutId = R.layout.view_menu_item;
		subItemLayoutId = R.layout.view_menu_sub_item;

		addView(view);
	}

	/**
	 * Returns the live list itself, so clearItems and replaceItems affect what callers hold.
	 */
	public final ArrayList<ContactItem> getMenuItems() {
		return menuItems;
	}

	public final void setClearButton(ImageButton imageButton) {
		clearButton = imageButton;

	}

	public final void setTagContainer(LinearLayout linearLayout) {
		tagContainer = linearLayout;
	}

	/**
	 * Appends an item and gives it its list index as position, so tags built from position point
	 * back into menuItems. For each checked option a tip is added, skipping index 0 when hasAll
	 * marks it as the "all" entry. For example, a third item with checked {true,false,true} and
	 * hasAll gets one tag "2_2". tagContainer must already be set.
	 */
	public final void addMenuItem(ContactItem newItem) {
		if (newItem != null) {
			if (menuItems == null) {
				menuItems = new ArrayList<ContactItem>();
			}
			newItem.position = menuItems.size();
			menuItems.add(newItem);
			if (newItem.active) {
				activeCount++;
			}
			boolean[] checkStates = newItem.checked;
			if (checkStates != null) {
				for (int i = 0; i < checkStates.length; i++) {
					if (newItem.hasAll && i == 0) {
						continue;
					}
					if (checkStates[i]) {
						addTipView(newItem.title, newItem.texts[i], newItem.position + "_"
								+ i);
					}
				}
			}
		}
	}

	public final void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public final void setResultCallback(ResultCallback resultCallback) {
		this.resultCallback = resultCallback;
	}

	/**
	 * Matches tips by title; every tip with that title gets the new content, and the new tip is
	 * appended only when none matched. A null title on the new tip throws.
	 */
	public final void mergeTip(TipItem newItem) {
		if (tipItems == null) {
			tipItems = new ArrayList<TipItem>();
		}
		boolean isExist = false;
		for (int i = 0; i < tipItems.size(); i++) {
			TipItem itemItem = tipItems.get(i);
			if (newItem.title.equals(itemItem.title)) {
				itemItem.content = newItem.content;
				isExist = true;
			}
		}
		if (!isExist) {
			tipItems.add(newItem);
		}
	}

	/**
	 * A null listener is ignored, so an existing listener cannot be cleared through this call.
	 */
	public final void setListener(MenuListener menuListener) {
		if (menuListener != null) {
			this.listener = menuListener;
		}
	}

	/**
	 * Removes the tip views whose tag equals the given tag, ignoring case, and then resets the
	 * owning item. A range item goes back to the full range with maxValue -1. A choice item that
	 * is the active key triggers a rebuild of its dependent children. Tags without an underscore,
	 * such as title tags from showTip, only lose their view.
	 */
	public final void removeTipByTag(String tag) {
		if (TextUtils.isEmpty(tag)) {
			return;
		}

		for (int i = 0; i < tagContainer.getChildCount(); i++) {
			View view = tagContainer.getChildAt(i);
			Object value = view.getTag();
			if (value != null && value instanceof String) {
				if (tag.equalsIgnoreCase((String) value) == true) {
					tagContainer.removeView(view);
					updateClearButton();
					String tagString = value.toString();
					String[] arrays = tagString.split("_");
					if (arrays.length > 1) {
						// The prefix is the owning item's position, so the tag must have been
						// written with a position that is still valid in menuItems.
						int parentPosition = Integer.parseInt(arrays[0]);
						ContactItem parentItem = menuItems.get(parentPosition);

						if ("range".equals(parentItem.type)) {
							parentItem.startIndex = 0;
							parentItem.endIndex = rangeLabels.size() - 1;
							parentItem.minValue = 0;
							parentItem.maxValue = -1;
						} else {
							String parentKey = parentItem.key;
							if (parentItem.key != null
									&& parentKey.equals(this.activeKey)) {
								selectionChanged = true;
								rebuildItemOptions();
							}
						}

					}
				}
			}
		}
	}

	/**
	 * Enables the custom title even when the title is empty; in that case only the default text is
	 * kept.
	 */
	public final void setCustomTitle(String title,
			TitleCallback titleCallback) {
		this.customTitle = true;
		if (!TextUtils.isEmpty(title)) {
			this.filterTitle = title;
		}
		this.titleCallback = titleCallback;
	}

	/**
	 * Swaps in a new option list for the item with the given key while keeping choices whose value
	 * survives. snapshotItems must parallel menuItems, since the same index is used for both.
	 */
	public final void updateItemOptions(String key, String[] texts,
			String[] values, boolean shouldCheck) {
		if (!TextUtils.isEmpty(key)) {
			// 1.移除标签
			int index = -1;
			ContactItem menuItem = null;
			ContactItem snapshotItem = null;
			// 查询菜单
			for (int i = 0; i < menuItems.size(); i++) {
				ContactItem item = menuItems.get(i);
				if (key.equals(item.key)) {
					index = i;
					menuItem = menuItems.get(index);
					snapshotItem = snapshotItems.get(index);
					break;
				}
			}
			if (menuItem != null) {
				// 清理
				if (menuItem.values != null) {
					// Old tags are removed by old option index before new tags are added under the
					// new indices.
					for (int i = 0; i < menuItem.values.length; i++) {
						removeTipByTag(index + "_" + i);
					}
				}
				// 缓冲两个数组
				boolean[] allChecked = new boolean[values.length];
				boolean[] allSnapshotChecked = new boolean[values.length];
				for (int j = 0; j < values.length; j++) {
					boolean oldChecked = false;
					if (menuItem.values != null && menuItem.values.length != 0) {
						// A value still present keeps its old check in both arrays. An unmatched
						// value gets shouldCheck in the live array but false in the snapshot.
						// Example: old values {"a","b"} checked {false,true}, new values
						// {"b","c"}, shouldCheck false: "b" stays checked and gets tag index_0,
						// and "c" is unchecked.
						for (int k = 0; k < menuItem.values.length; k++) {
							if (values[j].equals(menuItem.values[k])) {
								oldChecked = menuItem.checked[k];
								allChecked[j] = oldChecked;
								allSnapshotChecked[j] = oldChecked;
								break;
							} else {
								oldChecked = shouldCheck;
								allChecked[j] = oldChecked;
								allSnapshotChecked[j] = false;
							}
						}

						if (allChecked[j] == true) {
							addTipView(menuItem.title, texts[j], index + "_" + j);
						}
					} else {
						oldChecked = shouldCheck;
						allChecked[j] = oldChecked;
						allSnapshotChecked[j] = false;
						if (oldChecked) {
							addTipView(menuItem.title, texts[j], index + "_" + j);
						}
					}

				}
				// 修改改变项
				boolean change = false;
				// Any checked entry, including an "all" entry at index 0, counts as a change here.
				for (boolean res : allChecked) {
					if (res == true) {
						change = true;
					}
				}
				if (!change) {
					updateChangedKey(menuItem.title, true);
				} else {
					addChangedKey(menuItem.title, true);
				}

				menuItem.checked = allChecked;
				menuItem.texts = texts;
				menuItem.values = values;

				// Only texts and checked are refreshed on the snapshot; its values array is left
				// as it was.
				if (snapshotItem != null) {
					snapshotItem.texts = texts;
					snapshotItem.checked = allSnapshotChecked;
				}
			}
		}
	}

	/**
	 * Replaces the item list while carrying over snapshot state. A range snapshot with the same
	 * key passes on its range fields, and a title match passes on its checked array by reference.
	 * Tags are renumbered to the new positions by key. Items that turn from active to inactive
	 * lose their choices and tags, and the selection moves to row 0 when needed. The callback and
	 * both panes are then refreshed.
	 */
	public final void replaceItems(ArrayList<ContactItem> newItems,
			int activeCount) {
		ArrayList<ContactItem> snList = new ArrayList<ContactItem>();
		for (int i = 0; i < newItems.size(); i++) {
			ContactItem newItem = newItems.get(i);
			ContactItem newSnapshotItem = new ContactItem();
			for (int j = 0; j < snapshotItems.size(); j++) {
				ContactItem snapshotItem = snapshotItems.get(j);
				if ("range".equals(snapshotItem.type)
						&& snapshotItem.key.equals(newItem.key)) {
					newSnapshotItem.maxValue = snapshotItem.maxValue;
					newSnapshotItem.minValue = snapshotItem.minValue;
					newSnapshotItem.endIndex = snapshotItem.endIndex;
					newSnapshotItem.startIndex = snapshotItem.startIndex;
					newSnapshotItem.levelIndex = snapshotItem.levelIndex;
					newSnapshotItem.type = "range";
					break;
				} else {
					if (snapshotItem.title.equals(newItem.title)) {
						newSnapshotItem.checked = snapshotItem.checked;
						break;
					}
				}
			}
			newSnapshotItem.parentKey = newItem.parentKey;
			newSnapshotItem.title = newItem.title;
			newSnapshotItem.key = newItem.key;
			newSnapshotItem.texts = newItem.texts;
			newSnapshotItem.values = newItem.values;
			newSnapshotItem.hasAll = newItem.hasAll;
			snList.add(newSnapshotItem);
		}
		this.snapshotItems = snList;

		for (int i = 0; i < newItems.size(); i++) {
			newItems.get(i).position = i;
		}

		// Runs while menuItems is still the old list, so the old index in each tag can still be
		// resolved to a key.
		for (int i = 0; i < tagContainer.getChildCount(); i++) {
			View view = tagContainer.getChildAt(i);
			String tag = view.getTag().toString();
			String[] arr = tag.split("_");

			if (arr.length > 1) {
				int index = Integer.parseInt(arr[0]);
				ContactItem oldItem = menuItems.get(index);

				for (int j = 0; j < newItems.size(); j++) {
					ContactItem newItem = newItems.get(j);
					if (oldItem.key.equals(newItem.key)) {
						// The option part of the tag is kept; only the position prefix changes.
						// Example: "4_2" becomes "1_2" when that key moves to index 1.
						view.setTag(j + "_" + arr[1]);
						Logger.debug("dev", "ivtag=" + view.getTag().toString());
						break;
					}
				}
			}
		}

		// 删除已隐藏项
		for (int i = 0; i < menuItems.size(); i++) {
			ContactItem item = menuItems.get(i);
			for (int j = 0; j < newItems.size(); j++) {
				ContactItem newItem = newItems.get(j);
				// Indexed by j because snapshotItems was rebuilt in the new order above.
				ContactItem snapshotItem = snapshotItems.get(j);
				if (item.key.equals(newItem.key)) {
					if (item.active && !newItem.active) {
						// 隐藏的还是激活的
						if (i == selectedIndex && !newItem.active && activeCount > 0) {
							selectedIndex = 0;
							leftList.performItemClick(leftList, 0, 0L);
						}
						// 删除对应提示项
						if ("range".equals(snapshotItem.type)) {
							String tag = j + "_range";
							snapshotItem.minValue = 0;
							snapshotItem.startIndex = 0;
							snapshotItem.maxValue = -1;
							snapshotItem.endIndex = rangeLabels.size() - 1;
							removeTipByTag(tag);
							updateChangedKey(snapshotItem.title, true);
							break;

						} else {
							if (snapshotItem.checked != null) {
								for (int k = 0; k < snapshotItem.checked.length; k++) {
									// newItem.checked must be at least as long as the snapshot's
									// array; the "all" entry is re-checked instead of cleared.
									if (newItem.hasAll && k == 0) {
										newItem.checked[0] = true;
									} else {
										if (k < snapshotItem.checked.length) {
											snapshotItem.checked[k] = false;
										}
										newItem.checked[k] = false;
										refreshItemState(newItem);
										removeTipByTag(j + "_" + k);
									}
								}
								break;
							}
						}
					}
				}
			}

		}

		this.activeCount = activeCount;
		this.menuItems = newItems;

		notifyResult();

		showMenu();
	}

	public final void setChoiceTexts(Map<String, List<String>> choiceTexts) {
		this.choiceTexts = choiceTexts;
	}

	/**
	 * Empties the list in place, so the reference from getMenuItems is emptied too.
	 */
	public final void clearItems() {
		if (menuItems != null) {
			menuItems.clear();
		}
		activeCount = 0;
	}

	/**
	 * A range tip reuses an existing view tagged "position_range" and only updates its content
	 * text. A new view is tagged with the range tag, or, when type is empty, with the title after
	 * any older view with that title is removed. A non-empty, non-range type leaves the view
	 * untagged.
	 */
	public final void showTip(TipItem item) {
		String tag = item.itemPosition + "_range";
		for (int i = 0; i < tagContainer.getChildCount(); i++) {
			View view = tagContainer.getChildAt(i);
			if (tag.equals(view.getTag())) {
				TextView valueText = (TextView) view.findViewById(R.id.tv_tip2);
				valueText.setText(item.content);
				return;
			}
		}

		View view = View.inflate(getContext(), R.layout.view_menu_tip_item,
				null);
		if (!TextUtils.isEmpty(item.type)) {
			if ("range".equals(item.type)) {
				view.setTag(tag);
			}
		}

		else {
			removeTipByTag(item.title);
			view.setTag(item.title);
		}
		TextView text = (TextView) view.findViewById(R.id.tv_tip);
		TextView text2 = (TextView) view.findViewById(R.id.tv_tip2);
		text.setText(item.title);
		text2.setText(item.content);
		view.setOnClickListener(item.clickListener);
		scheduleRefresh();
		ViewUtils.applyStyle(view);
		tagContainer.addView(view);
		showClearButton();
	}

	public final void setSureLabel(String sureLabel) {
		sureText.setText(sureLabel);
	}

	public final void setChoiceValues(Map<String, List<String>> choiceValues) {
		this.choiceValues = choiceValues;
	}

	public final int getActiveCount() {
		return activeCount;
	}

	public final void setResetLabel(String resetLabel) {
		resetText.setText(resetLabel);
	}

	/**
	 * Restores defaults: range items get the full range and the bar thumbs move to both ends, and
	 * choice items keep only the "all" entry checked. Tips are marked expired rather than dropped,
	 * so refreshExpiredTips can bring them back. Needs showMenu to have created the adapters and
	 * the clear button to be set.
	 */
	public final void resetAll() {
		if (menuItems != null) {
			for (ContactItem menuItem : menuItems) {
				if ("range".equals(menuItem.type)) {
					menuItem.startIndex = 0;
					menuItem.endIndex = rangeLabels.size() - 1;
					menuItem.minValue = 0;
					menuItem.maxValue = -1;
					rangeBar.setThumbIndices(0, rangeLabels.size() - 1);
				} else {
					if (menuItem.checked != null) {
						for (int j = 0; j < menuItem.checked.length; j++) {
							if (j == 0 && menuItem.hasAll) {
								menuItem.checked[j] = true;
							} else {
								menuItem.checked[j] = false;
							}
						}
					}
				}

			}
			if (tagContainer.getChildCount() > 0) {
				tagContainer.removeAllViews();
			}
			changedKeys.clear();
			if (tipItems != null) {
				for (int i = 0; i < tipItems.size(); i++) {
					TipItem tip = tipItems.get(i);
					tip.isExpired = true;
				}
			}
			rightAdapter.notifyDataSetChanged();
			leftAdapter.notifyDataSetChanged();
			clearButton.setVisibility(View.GONE);
		}

	}

	/**
	 * The key is compared with tip titles; a null tipItems list throws.
	 */
	public final void markTipsExpired(String key) {
		for (int i = 0; i < tipItems.size(); i++) {
			TipItem tipItem = tipItems.get(i);
			if (key.equals(tipItem.title)) {
				tipItem.isExpired = true;
			}
		}

	}

	/**
	 * Copies every item into snapshotItems by index. The checked arrays are copied element by
	 * element, so later edits to live checks do not reach the snapshot. Texts and values arrays
	 * are shared.
	 */
	public final void snapshotItems() {
		snapshotItems = new ArrayList<ContactItem>();
		if (menuItems != null) {
			for (int i = 0; i < menuItems.size(); i++) {
				ContactItem item = menuItems.get(i);
				ContactItem newItem = new ContactItem();
				if (item.checked != null) {
					newItem.checked = new boolean[item.checked.length];
					for (int j = 0; j < newItem.checked.length; j++) {
						newItem.checked[j] = item.checked[j];
					}
				}
				// 拷贝文字选项
				newItem.title = item.title;
				newItem.key = item.key;
				newItem.texts = item.texts;
				newItem.values = item.values;
				newItem.hasAll = item.hasAll;

				newItem.parentKey = item.parentKey;
				newItem.position = item.position;

				// 范围选项
				newItem.maxValue = item.maxValue;
				newItem.minValue = item.minValue;
				newItem.endIndex = item.endIndex;
				newItem.startIndex = item.startIndex;
				newItem.levelIndex = item.levelIndex;
				newItem.type = item.type;
				snapshotItems.add(newItem);
			}
		}
	}

	/**
	 * Applies the snapshot to the live items. Each option whose snapshot check differs gains or
	 * loses its "i_j" tag. Example: snapshot checked[2] true and live false adds tag "i_2". When
	 * the changed item is the active key, its children are rebuilt and their tags dropped.
	 * restoreSnapshot then copies the snapshot values into menuItems.
	 */
	public final void commitChanges() {
		if (snapshotItems != null) {
			for (int i = 0; i < snapshotItems.size(); i++) {
				ContactItem shapshotItem = snapshotItems.get(i);
				if (shapshotItem.checked != null) {
					for (int j = 0; j < shapshotItem.checked.length; j++) {
						if (menuItems.get(i).hasAll && j == 0) {
							continue;
						}

						boolean value = shapshotItem.checked[j];
						if (value != menuItems.get(i).checked[j]) {
							if (value) {
								// 增加标签
								addTipView(snapshotItems.get(i).title,
										snapshotItems.get(i).texts[j], i + "_" + j);
							} else {
								removeTipByTag(i + "_" + j);
							}

							if (!TextUtils.isEmpty(activeKey)
									&& activeKey.equals(shapshotItem.key)) {
								rebuildItemOptions();
								for (int k = 0; k < tagContainer.getChildCount(); k++) {
									View tagView = tagContainer.getChildAt(k);
									String tag = (String) tagView.getTag();
									// Assumes every tag is a string with a numeric position
									// prefix.
									int parentIndex = Integer.parseInt(tag
											.split("_")[0]);
									ContactItem menuItem = menuItems
											.get(parentIndex);
									if (activeKey.equals(menuItem.parentKey)) {
										tagContainer.removeView(tagView);
										k--;
										refreshItemState(menuItem);
										selectionChanged = true;
									}
								}
							}

							refreshItemState(shapshotItem);
						}
					}
				}
			}
			restoreSnapshot();
			updateClearButton();
		}
	}

	/**
	 * Decrements the index after removing so the element that shifts into that slot is still
	 * checked.
	 */
	public final void removeExpiredTips() {
		if (tipItems != null) {
			for (int i = 0; i < tipItems.size(); i++) {
				TipItem item = tipItems.get(i);
				if (item.isExpired) {
					tipItems.remove(i);
					i--;
				}
			}
		}
	}

	/**
	 * Reverses the expiry that resetAll sets: each expired tip runs its restore action and is
	 * shown again.
	 */
	public final void refreshExpiredTips() {
		if (tipItems != null) {
			for (int i = 0; i < tipItems.size(); i++) {
				TipItem item = tipItems.get(i);
				if (item.isExpired) {
					item.restoreAction.restore();
					item.isExpired = false;
					showTip(item);
				}
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		leftList.setEnabled(enabled);
		rightList.setEnabled(enabled);
	}

	/**
	 * Stores the thumb indices on the item. A full range removes the range tag and clears the
	 * changed mark. Any narrower range computes min and max, builds the tip text and shows or
	 * updates the range tip. Example: start 1 and end 3 at level index 3 give minValue 1000 and
	 * maxValue 3000.
	 */
	private void applyRange(ContactItem item, int start, int end) {
		item.startIndex = start;
		item.endIndex = end;

		String start2 = rangeLabels.get(start);
		String end2 = rangeLabels.get(end);
		if (start == 0 && end == rangeLabels.size() - 1) {
			removeTipByTag(item.position + "_range");
			updateChangedKey(item.title, true);
		} else {

			TipItem tipItem = new TipItem();
			tipItem.type = "range";
			tipItem.itemPosition = item.position;
			tipItem.startIndex = start;
			tipItem.endIndex = end;
			MutilMenuView.computeRangeValues(item, start2, end2);
			fillTipText(item, tipItem);
			tipItem.clickListener = new TipRangeClickListener(this, tipItem, item);
			showTip(tipItem);
			addChangedKey(item.title, true);
		}
	}

	/**
	 * Creates one tip view tagged "position_option", showing the item title and option text; its
	 * click handler is shared, so the tag is what tells tips apart.
	 */
	private void addTipView(String title, String content, String tag) {
		View view = View.inflate(getContext(), R.layout.view_menu_tip_item,
				null);
		TextView text = (TextView) view.findViewById(R.id.tv_tip);
		TextView text2 = (TextView) view.findViewById(R.id.tv_tip2);
		view.setTag(tag);
		// 字体颜色
		String detail = title + "\n" + content;
		SpannableString ss = new SpannableString(detail);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2)), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_3)), title.length(), detail.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		text.setText(title);
		text2.setText(content);
		view.setOnClickListener(new TipClickListener(this));
		scheduleRefresh();
		ViewUtils.applyStyle(view);
		tagContainer.addView(view);
		showClearButton();
	}

	/**
	 * Removes the title from changedKeys. force refreshes the left list so its change markers
	 * follow.
	 */
	private void updateChangedKey(String key, boolean force) {
		if (changedKeys.contains(key)) {
			changedKeys.remove(key);
		}

		if (force) {
			if (leftAdapter != null) {
				leftAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Treats an item as changed when any option other than the "all" entry is checked. When an
	 * item goes back to no choice, the "all" entry is re-checked, but only if the title was
	 * recorded as changed. checked must be non-null, and leftAdapter must exist.
	 */
	private void refreshItemState(ContactItem item) {
		boolean clear = true;
		for (int i = 0; i < item.checked.length; i++) {
			if (item.hasAll && i == 0) {
				continue;
			}
			if (item.checked[i]) {
				clear = false;
				break;
			}
		}

		if (!clear) {
			if (!changedKeys.contains(item.title)) {
				changedKeys.add(item.title);
			}
		} else {
			if (changedKeys.contains(item.title)) {
				if (item.hasAll) {
					item.checked[0] = true;
				}
				changedKeys.remove(item.title);
			}
		}
		leftAdapter.notifyDataSetChanged();
	}

	/**
	 * Puts the unit (the level value without its last character) after the start when the end is
	 * unbounded, and after the end otherwise. If values[levelIndex] were "千级", start "1" and end
	 * "3" give "1~3千", while start "5" with the last label give "5千~不限".
	 */
	private void fillTipText(ContactItem menuItem, TipItem item) {
		item.title = menuItem.title;
		item.content = "";

		String level = menuItem.values[menuItem.levelIndex];
		level = level.substring(0, level.length() - 1);

		String start2 = rangeLabels.get(menuItem.startIndex);
		String end2 = rangeLabels.get(menuItem.endIndex);
		if ("不限".equals(end2)) {
			item.content += start2 + level;
			item.content += "~" + end2;
		} else {
			item.content += start2;
			item.content += "~" + end2 + level;
		}
	}

	/**
	 * Scales the labels by 10 to the power levelIndex. A levelIndex outside 0..7 leaves the
	 * multiplier at 0, so both bounds become 0. The last label sets maxValue to -1 for no upper
	 * bound. Example: level 2 with "3" and "9" gives 300 and 900.
	 */
	static void computeRangeValues(ContactItem item, String start, String end) {
		int m = 0;
		switch (item.levelIndex) {
		case 0:
			m = 1;
			break;
		case 1:
			m = 10;
			break;
		case 2:
			m = 100;
			break;
		case 3:
			m = 1000;
			break;
		case 4:
			m = 10000;
			break;
		case 5:
			m = 100000;
			break;
		case 6:
			m = 1000000;
			break;
		case 7:
			m = 10000000;
			break;
		default:
			break;
		}
		if ("不限".equals(end)) {
			item.maxValue = -1;
		} else {
			item.maxValue = Integer.parseInt(end) * m;
		}
		item.minValue = Integer.parseInt(start) * m;
	}

	/**
	 * Adds the title at most once; force refreshes the left list.
	 */
	final void addChangedKey(String key, boolean force) {
		if (!changedKeys.contains(key)) {
			changedKeys.add(key);
		}

		if (force) {
			if (leftAdapter != null) {
				leftAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Points the range bar at this item so thumb moves update it. The bar is set to the stored
	 * indices, the level label is shown, and the right list is swapped for the range panel.
	 */
	private void showRangeItem(ContactItem item2) {
		rangeBar.currentItem = item2;
		rangeBar.setThumbIndices(item2.startIndex, item2.endIndex);

		String label = rangeBar.currentItem.values[item2.levelIndex];
		levelText.setText(label);
		hideLevelList();
		rightList.setVisibility(View.GONE);
		rangePanel.setVisibility(View.VISIBLE);
	}

	final void showLevelList() {
		levelList.setVisibility(View.VISIBLE);
		Drawable drawable = getResources()
				.getDrawable(R.drawable.icon_pullup);
		// setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
		// minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		levelText.setCompoundDrawables(null, null, drawable, null);
		levelText.setBackgroundColor(Color.parseColor("#e3e4e5"));
	}

	final void hideLevelList() {
		levelList.setVisibility(View.GONE);
		Drawable drawable = getResources()
				.getDrawable(R.drawable.icon_dropdown);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		levelText.setCompoundDrawables(null, null, drawable, null);
		levelText.setBackgroundColor(Color.parseColor("#f7f8fa"));
	}

	/**
	 * For every item with a parentKey, reloads its options from choiceTexts and choiceValues using
	 * the value of the parent's tagged option, with only the "all" entry checked. If the parent
	 * has several tags, the last one wins. Without any parent tag, the item collapses to a single
	 * checked entry. Its snapshot entry is then replaced by a fresh copy, and tags of children of
	 * the active key are dropped.
	 */
	final void rebuildItemOptions() {
		ContactItem menuItem = null;

		for (int i = 0; i < menuItems.size(); i++) {
			menuItem = menuItems.get(i);
			if (TextUtils.isEmpty(menuItem.parentKey)) {
				continue;
			}

			int childCount = tagContainer.getChildCount();
			boolean noneParentTag = true;
			if (childCount > 0) {
				for (int l = 0; l < childCount; l++) {
					View tagView = tagContainer.getChildAt(l);
					// Tags must have the "position_index" form here. A "position_range" tag is
					// skipped, since its second part is not a number.
					String[] arr = ((String) tagView.getTag()).split("_");
					if ("range".equals(arr[1])) {
						continue;
					}
					int parentPosition = Integer.parseInt(arr[0]);
					int childPosition = Integer.parseInt(arr[1]);
					ContactItem parentItem = menuItems.get(parentPosition);
					if (menuItem.parentKey.equals(parentItem.key)) {
						noneParentTag = false;

						String parentKey = parentItem.values[childPosition];
						// Every parent option value that has a tag must be a key in both maps.
						List<String> textList = choiceTexts.get(parentKey);
						List<String> valueList = choiceValues.get(parentKey);
						String[] texts = textList.toArray(new String[textList.size()]);
						String[] values = valueList.toArray(new String[textList.size()]);
						menuItem.texts = texts;
						menuItem.values = values;
						// 全部
						menuItem.checked = new boolean[texts.length];
						// 如果加入全部
						if (menuItem.hasAll) {
							menuItem.checked[0] = true;
						}
					}
					menuItem.key.equals(parentItem.key);
				}
			}

			if (noneParentTag) {
				menuItem.texts = new String[] { "不限" };
				menuItem.values = new String[] { "0" };
				menuItem.checked = new boolean[] { true };
			}

			refreshItemState(menuItem);
			// The new snapshot entry copies only checked, title, texts and hasAll from the live
			// item.
			removedItem = snapshotItems.remove(i);
			ContactItem newItem = new ContactItem();
			if (menuItem.checked != null) {
				newItem.checked = new boolean[menuItem.checked.length];
				for (int j = 0; j < newItem.checked.length; j++) {
					newItem.checked[j] = menuItem.checked[j];
				}
			}
			newItem.title = menuItem.title;
			newItem.texts = menuItem.texts;
			newItem.hasAll = menuItem.hasAll;
			snapshotItems.add(i, newItem);
			for (int k = 0; k < tagContainer.getChildCount(); k++) {
				View v = tagContainer.getChildAt(k);
				String t = (String) v.getTag();
				int parentPosition = Integer.parseInt(t.split("_")[0]);
				ContactItem tmpItem = menuItems.get(parentPosition);

				if (!TextUtils.isEmpty(activeKey) && activeKey.equals(tmpItem.parentKey)) {
					tagContainer.removeView(v);
					// Steps back after a removal so the next child, now at this index, is not
					// skipped.
					k--;
					refreshItemState(menuItem);
					selectionChanged = true;
				}
			}
			updateClearButton();
		}
	}

	/**
	 * Reports one value per item with a checked option. A multi-select item joins its checked
	 * values with commas, and a single-select item reports its first checked value. Example:
	 * values {"0","a","b"} with checked {false,true,true} give "a,b", or "a" when single-select.
	 * Items with no check, or a null checked array such as range items, are left out, and the
	 * callback runs even when the map is empty.
	 */
	final void notifyResult() {
		if (resultCallback != null && menuItems != null) {
			HashMap<String, String> result = new HashMap<String, String>();
			for (ContactItem item : menuItems) {
				if (item.checked != null && item.checked.length > 0) {
					String value = null;
					for (int i = 0; i < item.checked.length; i++) {
						if (item.checked[i]) {
							if (item.multiSelect) {
								if (value == null) {
									value = item.values[i];
								} else {
									value += "," + item.values[i];
								}
							} else {
								value = item.values[i];
								break;
							}
						}
					}
					if (value != null) {
						result.put(item.key, value);
					}
				}
			}
			resultCallback.onResult(result);
		}
	}

	/**
	 * selectedIndex must be a valid index. Adapters and listeners are created once on the first
	 * call; later calls only refresh the data.
	 */
	public void showMenu() {
		ContactItem menuItem = menuItems.get(selectedIndex);
		if ("range".equals(menuItem.type)) {
			showRangeItem(menuItem);
		} else {
			rightList.setVisibility(View.VISIBLE);
			rangePanel.setVisibility(View.GONE);
		}

		if (leftAdapter == null) {
			leftAdapter = new LeftAdapter(this);
			leftList.setAdapter(leftAdapter);
			leftList.setOnItemClickListener(new LeftItemClickListener(this));
		}
		leftAdapter.notifyDataSetChanged();
		if (rightAdapter == null) {
			rightAdapter = new RightAdapter(this);
			rightList.setAdapter(rightAdapter);
			rightList.setOnItemClickListener(new RightItemClickListener(this));
		}
		rightAdapter.notifyDataSetChanged();
		if (actionListener == null) {
			actionListener = new ActionListener(this);
			resetText.setOnClickListener(actionListener);
			sureText.setOnClickListener(actionListener);
		}
	}

	private void scheduleRefresh() {
		// Handler() binds to the calling thread's looper, so this must run on a looper thread. The
		// runnable runs after the tip view is added in the same call.
		new Handler().post(new ShowTipsRunnable(this));
	}

	/**
	 * Copies snapshot state back into menuItems by index. Range items reapply their range through
	 * applyRange, which also updates the tag and change mark, and the bar redraws when the item is
	 * selected. For choice items, each live checked array must be at least as long as the
	 * snapshot's.
	 */
	private void restoreSnapshot() {
		if (snapshotItems != null) {
			for (int i = 0; i < snapshotItems.size(); i++) {
				ContactItem snapshotItem = snapshotItems.get(i);
				ContactItem menuItem = menuItems.get(i);

				if ("range".equals(menuItem.type)) {
					menuItem.maxValue = snapshotItem.maxValue;
					menuItem.minValue = snapshotItem.minValue;
					menuItem.endIndex = snapshotItem.endIndex;
					menuItem.startIndex = snapshotItem.startIndex;
					menuItem.levelIndex = snapshotItem.levelIndex;
					applyRange(menuItem, menuItem.startIndex, menuItem.endIndex);
					if (menuItem.position == selectedIndex) {
						showRangeItem(menuItem);
					}
				} else {
					if (snapshotItem.checked != null) {
						for (int j = 0; j < snapshotItem.checked.length; j++) {
							menuItems.get(i).checked[j] = snapshotItem.checked[j];
						}
					}
				}
			}

			if (leftAdapter != null && rightAdapter != null) {
				leftAdapter.notifyDataSetChanged();
				rightAdapter.notifyDataSetChanged();
			}
		}
	}

	private void showClearButton() {
		if (clearButton.getVisibility() != View.VISIBLE) {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the clear button exactly when at least one tip view remains.
	 */
	private void updateClearButton() {
		if (tagContainer.getChildCount() == 0) {
			clearButton.setVisibility(View.GONE);
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}
}
