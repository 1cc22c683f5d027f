/*
 * Shows the detail of one record passed in as the "bean" extra, laid out according to the
 * "recordType" extra. initRecordContent fills the two text views from the record. For types 1, 2,
 * 4 and 5 it also attaches a detail adapter keyed by the record's customer id as a string. Types 2
 * and 5 with visit count 6 additionally get a MediaPlayer, which play drives: the first tap
 * prepares it on a worker thread, later taps pause and resume, and onDestroy releases it.
 */
package com.obnefen.zhcrm.module.more.record.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.obnefen.zhcrm.config.ApiConfig;
import com.obnefen.zhcrm.module.features.title.TitleFragment_Login;
import com.obnefen.zhcrm.module.more.record.adapter.CallDetailAdapter;
import com.obnefen.zhcrm.module.more.record.adapter.SmsDetailAdapter;
import com.obnefen.zhcrm.module.more.record.adapter.VoiceDetailAdapter;
import com.obnefen.zhcrm.module.more.record.view.RecordDataSource;
import com.obnefen.zhcrm.net.core.NetworkChecker;
import com.obnefen.zhcrm.widget.listview.RecordListview;

/**
 * RecordDetailsActivity 查看通信记录
 * 
 * 每次启动传递recordType和bean
 * 
 */
public class RecordDetailsActivity extends JYActivity {

	@InjectMultiViews(fields = { "tv_time", "tv_content" }, ids = {
			R.id.tv_time, R.id.tv_content }, index = 1)
	private TextView tv_time;
	@InjectMultiViews(fields = { "tv_time", "tv_content" }, ids = {
			R.id.tv_time, R.id.tv_content }, index = 1)
	private TextView tv_content;

	/** 页面控件初始化 */
	@InjectView(id = R.id.progressBar)
	ProgressBar progressBar;

	@InjectView(id = R.id.btn_play, click = "play")
	ImageButton btn_play;

	@InjectView(id = R.id.linear_play)
	private LinearLayout linear_play;

	@InjectView(id = R.id.lv_record)
	RecordListview lv_record;

	private TitleFragment_Login titleFragment;

	RecordDataSource adapter;

	Animation refreshAnimation;

	MediaPlayer mediaPlayer;

	private int recordType = -1;

	private CustomerInfo record;

	boolean refreshing = false;

	boolean playStarted = false;

	private boolean paused = false;

	private AudioManager audioManager;

	/**
	 * Passed to every detail adapter; the prepared listener below is shared by both audio cases.
	 */
	Handler handler = new RecordDetailsHandler(this);

	private MediaPlayer.OnPreparedListener preparedListener = new RecordDetailsPreparedListener(this);

	private void initRecordContent() {
		// 下拉刷新、上拉加载
		lv_record.setHeadRefresh(true);
		lv_record.setBottomRefresh(true);
		// Case 3, or any other type, leaves adapter unset, so the setLoading call after the switch
		// is skipped.
		switch (recordType) {
		case 1:
			titleFragment.setTitle("短信发送记录");
			tv_time.setText(record.getEmail());
			tv_content.setText(record.getNickname());
			adapter = new SmsDetailAdapter(this, handler, record.getCustomerId()
					+ "");
			lv_record.setAdapter((BaseAdapter) adapter);
			break;

		case 2:
			titleFragment.setTitle("语音短信记录");

			// A visit count of 6 marks the record as an audio message. The text line is hidden,
			// the play controls are shown, and a player is created with no source yet; play builds
			// the path later.
			if (record.getVisitCount() == 6) { // 语音留言
				hideView(tv_content);

				showView(linear_play);

				mediaPlayer = new MediaPlayer();

				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置播放音频模式

				mediaPlayer.setOnPreparedListener(preparedListener);// 注册播放之前的准备监听器

				mediaPlayer
						.setOnCompletionListener(new RecordDetailsCompletionListener(this));// 注册播放完成监听器
			}
			tv_time.setText(record.getEmail());
			tv_content.setText(record.getNickname());
			adapter = new VoiceDetailAdapter(this, handler, record.getCustomerId()
					+ "");
			lv_record.setAdapter((BaseAdapter) adapter);
			break;
		case 3:
			titleFragment.setTitle("企业电话记录");
			break;

		case 4:
			// Multi-party call details turn off both pull directions, so onCreate registers no
			// list listener for them.
			lv_record.setHeadRefresh(false);
			lv_record.setBottomRefresh(false);

			titleFragment.setTitle("多方通话记录");
			tv_time.setText(record.getEmail());

			// An empty or null topic shows the placeholder text instead.
			if (TextUtils.isEmpty(record.getNickname())) {
				tv_content.setText("无主题");
			} else {
				tv_content.setText(record.getNickname());
			}

			adapter = new CallDetailAdapter(this, handler, record.getCustomerId()
					+ "");
			lv_record.setAdapter((BaseAdapter) adapter);
			break;

		case 5: // 语音投票
			titleFragment.setTitle("语音投票记录");

			if (record.getVisitCount() == 6) { // 语音留言
				hideView(tv_content);

				showView(linear_play);

				mediaPlayer = new MediaPlayer();

				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置播放音频模式

				mediaPlayer.setOnPreparedListener(preparedListener);// 注册播放之前的准备监听器

				// Same setup as type 2 apart from the completion listener class.
				mediaPlayer
						.setOnCompletionListener(new RecordDetailsCompletionFallback(this));// 注册播放完成监听器
			}
			tv_time.setText(record.getEmail());
			tv_content.setText(record.getNickname());
			adapter = new VoiceDetailAdapter(this, handler, record.getCustomerId()
					+ "");
			lv_record.setAdapter((BaseAdapter) adapter);
			break;
		}
		if (adapter != null) {
			adapter.setLoading(false);
		}
	}

	/**
	 * 停止并释放播放器
	 */
	public void releasePlayer() {
		// Setting the field to null after release makes play skip its pause and resume branch, and
		// lets a second call return at once.
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (IllegalStateException e) {
				// Not prepared yet, nothing to stop.
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.record_details_layout);

		titleFragment = (TitleFragment_Login) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);

		tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());// 设置TextView滚动
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);// 获取系统的音频服务

		recordType = getIntent().getIntExtra("recordType", -1);
		record = (CustomerInfo) getIntent().getSerializableExtra("bean");

		initRecordContent();
		// 下拉刷新、上拉加载
		if (lv_record.isHeadRefresh()) {
			lv_record
					.setListviewListener(new RecordDetailsListviewListener(this));
		}
	}

	@Override
	protected void onDestroy() {
		// Releasing here stops playback when the screen closes.
		releasePlayer();
		super.onDestroy();
	}

	public void play(View v) {
		if (NetworkChecker.checkNetwork(this)) {
			// Once playStarted is set, taps toggle: with paused false the player pauses and paused
			// becomes true, and the next tap resumes.
			if (playStarted) {
				if (mediaPlayer != null) {
					if (paused) {
						btn_play.setImageResource(R.drawable.btn_pause);
						mediaPlayer.start();
					} else {
						btn_play.setImageResource(R.drawable.voice_rcd_cast);
						mediaPlayer.pause();
					}
					paused = !paused;
				}
			} else {
				playStarted = true;
				// 获取当前音量
				int maxVolume = audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int volume = audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Music volume below half the maximum is raised to half, using integer division.
				// With a maximum of 15 and a current level of 4 it is set to 7; at 7 or more it is
				// left alone.
				if (volume < maxVolume / 2) {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							maxVolume / 2, AudioManager.FLAG_ALLOW_RINGER_MODES);
				}

				// The record's nickname is appended to the audio base URL to form the stream path.
				String path = ApiConfig.AUDIO_BASE_URL + record.getNickname();
				// The button is swapped for the progress bar, and preparation runs off the main
				// thread because preparing a network source can block.
				showView(progressBar);
				hideView(btn_play);
				new Thread(new RecordDetailsPrepareTask(this, path)).start();
			}
		}
	}

	public void refresh(View v) {
		if (!refreshing) {
			refreshAnimation = AnimationUtils.loadAnimation(this,
					R.anim.refresh);
			if (!lv_record.isBottomRefresh()) {
				lv_record.setBottomRefresh(true);
			}
			lv_record.setSelection(0);
			lv_record.setFastScrollEnabled(false);
			// Unlike the list screen this refresh shows no loading overlay; the refreshing flag
			// alternates the same way.
			adapter.setLoading(true);
		}
		refreshing = !refreshing;
	}
}
