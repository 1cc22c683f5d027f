/*
 * Shows a fixed list of help questions whose answers open and close on tap. onCreate writes the
 * app name into the '#' placeholders, reads an optional row index from the intent extra "type",
 * and wires the adapter, the AnswerToggleListener and a long-click listener. The adapter and the
 * toggle listener share expandedAnswerView: getView records the answer it pre-opens for the
 * requested row, and the click listener later uses that record to close it. A long click on the
 * second row flips the two log flags in AppLog.
 */
package com.obnefen.zhcrm.module.more.help;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.config.AppLog;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;

public class HelpActivity extends JYActivity {
	@InjectView(id = R.id.helpList)
	private ListView helpList;

	/**
	 * The two arrays must stay the same length, because questions.length sets the row count and
	 * answers is read at the same position.
	 */
	private String[] questions = { "#怎么计费？", "什么是去电显号？", "什么是接听号码？" };

	private String[] answers = { "企业电话 0.15元/分钟（拨打市话、国内长途统一价格）\n多方通话 0.20元/分钟（只收发起人费用，其他参会人不需再另外付费）.\n网络传真是  0.30元/分钟",
			"使用#通话或语音时，联系人手机上来电显示的号码。建议绑定自己的手机号码。",
			"使用#进行回拨模式下的通话时，你当前接听该电话的号码。\n回拨模式下的通话是系统先呼叫你（主持人）再呼叫其他联系人。" };

	private int type;

	private String appName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v2_activity_help);

		TitleFragment_Login titleFragment = ((TitleFragment_Login) getSupportFragmentManager().findFragmentById(R.id.title_fragment));
		titleFragment.setTitle("帮助");
		appName = this.getString(R.string.app_name);
		questions[0] = questions[0].replace("#", appName);
		answers[1] = answers[1].replace("#", appName);
		answers[2] = answers[2].replace("#", appName);
		// The default of -1 matches no position, so without the extra no answer is pre-opened.
		type = this.getIntent().getIntExtra("type", -1);

		HelpListAdapter helpAdapter = new HelpListAdapter();
		helpList.setAdapter(helpAdapter);
		helpList.setOnItemClickListener(itemClickListener);
		helpList.setOnItemLongClickListener(new DebugToggleListener());
	}

	private class HelpListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return questions.length;
		}

		@Override
		public Object getItem(int position) {
			return questions[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.help_list_item, null);
				holder = new ViewHolder();
				holder.question = (TextView) convertView.findViewById(R.id.tv_question);
				holder.answer = (TextView) convertView.findViewById(R.id.tv_answer);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.question.setText(questions[position]);
			holder.answer.setText(answers[position]);
			// Recording this view lets the first tap on the row close it through the toggle
			// listener's same-view branch.
			if (position == type) {
				holder.answer.setVisibility(View.VISIBLE);
				expandedAnswerView = holder.answer;
			}
			return convertView;
		}

		private class ViewHolder {
			TextView question;
			TextView answer;
		}
	}

	TextView expandedAnswerView = null;

	private AdapterView.OnItemClickListener itemClickListener = new AnswerToggleListener(HelpActivity.this);

	class DebugToggleListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

			if (position == 1) {
				// Each flag is flipped on its own, so flags that start out different stay
				// different.
				AppLog.logEnabled = !AppLog.logEnabled;
				AppLog.traceLogEnabled = !AppLog.traceLogEnabled;
				System.out.println("日志是否开启---" + AppLog.logEnabled);
				System.out.println("日志是否开启写轨迹日志---" + AppLog.traceLogEnabled);
			}
			// Returning false leaves the long click unconsumed.
			return false;
		}

	}

}
