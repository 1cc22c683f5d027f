/*
 * Shows one voice-vote task: its time and content text, an optional audio player, and two tabs
 * listing vote totals per key and per-call records. The CustomerInfo from the intent supplies the
 * task id, the texts and the audio path. loadVoteBars and loadVoteRecords each request their list
 * only while it is empty, then reuse the cached list. Callbacks, the Handler and the list listener
 * live in separate classes and write back to the package-visible fields. Playback prepares the
 * stream on a new thread, after which the play button toggles pause and resume. onDestroy releases
 * the player.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.annotation.InjectMultiViews;
import com.obnefen.zhcrm.annotation.InjectView;
import com.obnefen.zhcrm.app.JYActivity;
import com.obnefen.zhcrm.bean.CustomerInfo;
import com.obnefen.zhcrm.bean.TimeCostBean;
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.net.core.NetUtils;
import com.obnefen.zhcrm.net.core.NetworkChecker;
import com.obnefen.zhcrm.widget.listview.IListviewListener;
import com.obnefen.zhcrm.widget.listview.RecordListview;
import com.obnefen.zhcrm.widget.tabview.TitleTabView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 语音投票记录详情.
 */
@SuppressLint("HandlerLeak")
public class VoteRecordDetailsActivity extends JYActivity {
	private CustomerInfo bean;
	@InjectView(id = R.id.titletabview)
	private TitleTabView titleTabView;
	@InjectView(id = R.id.linear_play)
	private LinearLayout linear_play;
	@InjectMultiViews(ids = { R.id.tv_time, R.id.tv_content, R.id.tv_count }, fields = {
			"tv_time", "tv_content", "tv_count" }, index = 1)
	private TextView tv_content, tv_time;
	@InjectMultiViews(ids = { R.id.tv_time, R.id.tv_content, R.id.tv_count }, fields = {
			"tv_time", "tv_content", "tv_count" }, index = 1)
	TextView tv_count;
	@InjectView(click = "play", id = R.id.btn_play)
	ImageButton btn_play;
	@InjectView(id = R.id.progressBar)
	ProgressBar progressBar;
	MediaPlayer mediaPlayer;
	/**
	 * Set on the first play tap and never cleared in this class, so later taps toggle playback
	 * instead of preparing again.
	 */
	boolean isPreparing = false;
	private AudioManager audioManager;
	/**
	 * When false, the next tap pauses and sets it true. When true, the tap resumes and sets it
	 * false.
	 */
	private boolean isPlaying = false;
	@InjectView(id = R.id.lv_voteRecords)
	RecordListview lv_voteRecords;
	VoteBarAdapter barAdapter;
	VoteRecordAdapter recordAdapter;
	Animation animation;
	/**
	 * Cached results for the two tabs. While a list is empty, its load method asks the server
	 * again.
	 */
	List<TimeCostBean> bars = new ArrayList<TimeCostBean>();
	List<TimeCostBean> records = new ArrayList<TimeCostBean>();
	/**
	 * Denominator for every bar's percentage and the maximum of every progress bar.
	 */
	int totalVotes = 0;
	boolean isBarMode = true;
	boolean loaded = false;

	/**
	 * "##.0" always shows one decimal and no leading zero below 1, so 33.333 prints as "33.3" and
	 * 0.5 as ".5".
	 */
	DecimalFormat percentFormat = new DecimalFormat("##.0");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.v2_activity_vote_record_details);

		TitleFragment_Login tf = (TitleFragment_Login) getSupportFragmentManager().findFragmentById(
				R.id.title_fragment);
		tf.setTitle("语音投票记录详情");
		tf.setHelpButton(R.drawable.refresh, new VoteRecordRefreshClickListener(this));

		titleTabView.setOnTabClickListener(new TabClickListener());
		// The intent must carry a CustomerInfo under "bean". Without it the value is null and
		// getVisitCount below throws.
		bean = (CustomerInfo) getIntent().getSerializableExtra("bean");
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// For other types no MediaPlayer is created and mediaPlayer stays null, which
		// releasePlayer and the toggle branch of play check for.
		if (bean.getVisitCount() == 6) {// 类型为6时显示播放控件.
			hideView(tv_content);
			showView(linear_play);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// The listener field is initialised during construction, before onCreate runs, so it
			// is non-null here.
			mediaPlayer.setOnPreparedListener(preparedListener);
			mediaPlayer.setOnCompletionListener(new VoteRecordCompletionListener(this));
		}
		tv_time.setText(bean.getEmail());
		tv_content.setText(bean.getNickname());
		loadVoteBars();
		// refreshListener is likewise created during construction, so it is ready when attached
		// here.
		lv_voteRecords.setListviewListener(refreshListener);
	}

	@Override
	protected void onDestroy() {
		releasePlayer();
		super.onDestroy();
	}

	public void releasePlayer() {
		if (mediaPlayer != null) {
			// stop throws IllegalStateException in states where stopping is not allowed. Catching
			// it lets release still run, and nulling the field stops later use.
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// Not prepared yet, nothing to stop.
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/** 播放or暂停. **/
	@SuppressWarnings("deprecation")
	public void play(View view) {
		// Nothing happens without a network connection, since the audio streams from a URL.
		if (!NetworkChecker.checkNetwork(this))
			return;
		if (isPreparing) {
			if (mediaPlayer == null)
				return;
			if (isPlaying) {
				btn_play.setImageResource(R.drawable.btn_pause);
				mediaPlayer.start();
			} else {
				btn_play.setImageResource(R.drawable.voice_rcd_cast);
				mediaPlayer.pause();
			}
			isPlaying = !isPlaying;
		} else {
			// Set before the thread starts, so a second tap during preparation goes to the toggle
			// branch instead of preparing twice.
			isPreparing = true;
			// 获取系统最大音量
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// 获取当前值
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			// 单独设置播放的音量.
			int volume = maxVolume / 2;
			if (currentVolume < volume)
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
						AudioManager.FLAG_ALLOW_RINGER_MODES);

			// The audio path is the bean's nickname, the same value shown in tv_content.
			String url = ApiConfig.MEDIA_BASE_URL + bean.getNickname();
			showView(progressBar);
			hideView(btn_play);
			new Thread(new VoteRecordPrepareTask(this, url)).start();
		}
	}

	private MediaPlayer.OnPreparedListener preparedListener = new VoteRecordPreparedListener(
			this);

	final void loadVoteBars() {
		// Requests the totals with flag "2" only while bars is empty. Otherwise the cached list is
		// shown through a lazily created adapter, so switching tabs makes no new request.
		if (bars == null || bars.size() == 0) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("id", bean.getCustomerId() + ""));
			nvps.add(new BasicNameValuePair("flag", "2"));
			NetUtils.postAsync(ApiConfig.VOTE_RECORD_URL, nvps, new VoteCountCallback(this));
		} else {
			if (barAdapter == null) {
				barAdapter = new VoteBarAdapter();
			}
			lv_voteRecords.setAdapter(barAdapter);
		}
	}

	final void loadVoteRecords() {
		// Same pattern as loadVoteBars, using flag "1" and the records list.
		if (records == null || records.size() == 0) {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("id", bean.getCustomerId() + ""));
			nvps.add(new BasicNameValuePair("flag", "1"));
			NetUtils.postAsync(ApiConfig.VOTE_RECORD_URL, nvps,
					new VoteRecordListCallback(this));
		} else {
			if (recordAdapter == null) {
				recordAdapter = new VoteRecordAdapter();
			}
			lv_voteRecords.setAdapter(recordAdapter);
		}
	}

	/**
	 * One row per key, showing its count, its share of totalVotes and a bar scaled to totalVotes.
	 */
	class VoteBarAdapter extends BaseAdapter {
		public int getCount() {
			return bars.size();
		}

		public Object getItem(int position) {
			return bars.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView,
				ViewGroup viewgroup) {
			BarViewHolder viewHolder = null;
			// Lookups are done only for newly inflated rows; recycled rows take their views from
			// the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.v2_vote_bar_lv_item, null);
				viewHolder = new BarViewHolder();
				viewHolder.keyName = (TextView) convertView
						.findViewById(R.id.keyName);
				viewHolder.keyCount = (TextView) convertView
						.findViewById(R.id.keyCount);
				viewHolder.keyPercent = (TextView) convertView
						.findViewById(R.id.keyPercent);
				viewHolder.keyBar = (ProgressBar) convertView
						.findViewById(R.id.key_bar);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (BarViewHolder) convertView.getTag();
			}

			TimeCostBean bean = bars.get(position);
			// An empty key name counts as "no key pressed". The special name "failCount" is the
			// unanswered bucket. getName never returns null.
			if (TextUtils.isEmpty(bean.getName().trim())) {
				viewHolder.keyName.setText("无按键操作");
			} else {
				if ("failCount".equals(bean.getName())) {
					viewHolder.keyName.setText("未接听");
				} else
					viewHolder.keyName.setText("按键操作: " + bean.getName());
			}

			// Example: 3 of 8 votes gives 0.375, times 100 is 37.5, shown as "37.5%". A count of 0
			// skips the division.
			int voteCount = bean.getCount();
			viewHolder.keyCount.setText(voteCount + "次");
			if (voteCount > 0) {
				System.out.println((double)voteCount / totalVotes);
				String percent = percentFormat.format((double)voteCount/totalVotes * 100);
				viewHolder.keyPercent.setText(percent + "%");
			}
			// The max is set before the progress because ProgressBar clamps progress to the
			// current max.
			viewHolder.keyBar.setMax(totalVotes);
			viewHolder.keyBar.setProgress(voteCount);
			// Even and odd rows alternate between yellow and red bar drawables.
			if (position % 2 == 0) {
				viewHolder.keyBar.setProgressDrawable(getResources().getDrawable(R.drawable.vote_bar_yellow));
			} else {
				viewHolder.keyBar.setProgressDrawable(getResources().getDrawable(R.drawable.vote_bar_red));
			}
			return convertView;
		}

		private class BarViewHolder {
			TextView keyName, keyCount, keyPercent;
			ProgressBar keyBar;
		}

	}

	/**
	 * One row per call, showing the callee name, the key pressed, the status and the duration and
	 * cost.
	 */
	class VoteRecordAdapter extends BaseAdapter {
		public int getCount() {
			return records.size();
		}

		public Object getItem(int position) {
			return records.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView,
				ViewGroup viewgroup) {
			RecordViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.v2_vote_record_lv_item, null);
				viewHolder = new RecordViewHolder();
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tvKey = (TextView) convertView
						.findViewById(R.id.tv_key);
				viewHolder.tvCost = (TextView) convertView
						.findViewById(R.id.tv_cost);
				viewHolder.tvStatus = (TextView) convertView
						.findViewById(R.id.tv_status);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (RecordViewHolder) convertView.getTag();
			}

			TimeCostBean bean = records.get(position);
			String key = bean.getLabel();
			// getLabel must return non-null, since trim is called on it. A blank key shows
			// "无按键操作".
			if (TextUtils.isEmpty(key.trim())) {
				viewHolder.tvKey.setText("无按键操作");
			} else {
				viewHolder.tvKey.setText("按键操作: " + key);
			}
			// This check runs after the key text is set, so it overrides that text.
			if (bean.isTypeThree()) {
				viewHolder.tvKey.setText("未接听");
			}

			// Statuses 0 and 1 both read "已提交". Status 3 and any value outside 0 to 4 read "发送失败".
			int status = bean.getType();
			if (status == 0) {
				viewHolder.tvStatus.setText("已提交");
			} else if (status == 1) {
				viewHolder.tvStatus.setText("已提交");
			} else if (status == 2) {
				viewHolder.tvStatus.setText("发送成功");
			} else if (status == 3) {
				viewHolder.tvStatus.setText("发送失败");
			} else if (status == 4) {
				viewHolder.tvStatus.setText("未接听");
			} else {
				viewHolder.tvStatus.setText("发送失败");
			}

			String name = bean.getName();//姓名.
			viewHolder.tvName.setText(name);
			String sb = bean.getSeconds() + bean.getAmountText();
			// The red span runs from just after the first "秒" up to the last "元". For "30秒0.5元"
			// that is indices 3 to 6, so only "0.5" is red.
			int idxFirst = sb.indexOf("秒") + 1;
			int idxLast = sb.lastIndexOf("元");
			SpannableStringBuilder spannable = new SpannableStringBuilder(sb);
			spannable.setSpan(new ForegroundColorSpan(Color.RED), idxFirst,
					idxLast, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			viewHolder.tvCost.setText(spannable);
			return convertView;
		}

		private class RecordViewHolder {
			TextView tvName, tvKey, tvCost, tvStatus;
		}
	}

	/** 页签点击事件监听器. */
	class TabClickListener implements TitleTabView.OnTabClickListener {
		/**
		 * Tab 0 shows the bar totals and tab 1 the call records. isBarMode records which tab is
		 * active before loading.
		 */
		public void onTabClick(int position, String name) {
			switch (position) {
			case 0:
				isBarMode = true;
				//投票统计.
				loadVoteBars();
				break;
			case 1:
				isBarMode = false;
				//投票详情.
				loadVoteRecords();
				break;
			}
		}
	}

	/**
	 * Built during construction with this activity and attached to the list in onCreate.
	 */
	private IListviewListener refreshListener = new VoteRecordListListener(this);

	Handler handler = new VoteRecordHandler(this);
}
