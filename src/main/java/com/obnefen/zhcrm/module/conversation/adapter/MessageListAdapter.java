/*
 * Binds a list of chat messages to ListView rows, placing each row either as an outgoing bubble
 * with the avatar on the right or as an incoming bubble with the avatar on the left. The content
 * area is then filled by message mode: text with emoji and links, voice, image, detail card, file
 * or group-action notice. getView assigns fresh layout params and resets visibility, text and
 * listeners on every call, so state from a recycled row does not leak into the next one. Per-row
 * click and long-click listeners call back into shared adapter state (mediaPlayer, voiceAnimation,
 * playingMessage, voiceView), which is how one voice clip is stopped when another starts.
 * deleteMessage removes a message from the database, the list and the image cache together.
 */
package com.obnefen.zhcrm.module.conversation.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obnefen.zhcrm.R;
import com.obnefen.zhcrm.app.JYApplication;
import com.obnefen.zhcrm.app.ViewHolder;
import com.obnefen.zhcrm.bean.Attachment;
import com.obnefen.zhcrm.config.ConfigResources;
import com.obnefen.zhcrm.data.DBManager;
import com.obnefen.zhcrm.module.conversation.touch.ClickSpanMovement;
import com.obnefen.zhcrm.module.conversation.touch.TouchSpan;
import com.obnefen.zhcrm.module.features.attachment.util.AttachmentUtils;
import com.obnefen.zhcrm.module.features.bigPicture.ImageWebView;
import com.obnefen.zhcrm.module.features.browser.WebViewBrowserActivity;
import com.obnefen.zhcrm.module.features.contact.ContactsDetailsActivity;
import com.obnefen.zhcrm.module.features.downLoad.DownloadAttachmentActivity;
import com.obnefen.zhcrm.module.features.face.FaceManager;
import com.obnefen.zhcrm.module.sync.model.ChatMessage;
import com.obnefen.zhcrm.utils.CallUtils;
import com.obnefen.zhcrm.utils.CommonUtils;
import com.obnefen.zhcrm.utils.image.ImageCacheHelper;
import com.obnefen.zhcrm.utils.date.DateUtils;
import com.obnefen.zhcrm.utils.prefs.UserPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageListAdapter extends BaseAdapter {

	/**
	 * Backing list. It starts empty so getCount works when the constructor receives null, and it
	 * is replaced by reference, not copied, by the constructor and updateMessages.
	 */
	private List<ChatMessage> messages = new ArrayList<ChatMessage>();
	/**
	 * Animation of the voice icon most recently started, shared across rows so that a tap on any
	 * voice message or stopVoice can stop it.
	 */
	private AnimationDrawable voiceAnimation;
	/**
	 * Player for the clip being played; set to null by stopVoice and when a second tap on the same
	 * clip stops it.
	 */
	private MediaPlayer mediaPlayer;
	public Context context;
	/**
	 * Message whose clip was last started; its send time is compared with the tapped message to
	 * make a second tap stop playback.
	 */
	private ChatMessage playingMessage;
	/**
	 * Icon view belonging to playingMessage, used with setVoiceIcon to put back the static icon
	 * once its animation stops.
	 */
	private ImageView voiceView;
	public AlertDialog.Builder dialog;
	/**
	 * Avatar drawn for incoming rows when sender names are not shown; chosen from the session id
	 * in loadAvatars.
	 */
	private Bitmap defaultAvatar = null;
	private Bitmap selfAvatar = null;
	/**
	 * Chat mode given by the caller; modes 2 and 7 show sender names, and they decide which id an
	 * avatar tap opens.
	 */
	int chatMode;

	/**
	 * Attached to the resend button of a failed outgoing message. It asks for confirmation and
	 * passes itself to ResendClickListener, which can reach message and adapter through its
	 * fields. The confirm label 确定 is on the negative button, which carries the resend listener;
	 * the positive button labelled 取消 only dismisses the dialog.
	 */
	public class SendFailureClickListener implements OnClickListener {
		ChatMessage message;
		final MessageListAdapter adapter = MessageListAdapter.this;

		public SendFailureClickListener(ChatMessage msg) {
			message = msg;
		}

		@Override
		public void onClick(View v) {
			if (message != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("提示");
				builder.setMessage("是否重发该消息?");
				builder.setPositiveButton("取消", null);
				builder.setNegativeButton("确定", new com.obnefen.zhcrm.module.conversation.adapter.ResendClickListener(this));
				builder.show();
			}
		}
	}

	/**
	 * A null list keeps the empty default. Avatars are loaded only here, so an avatar changed
	 * later appears only in a newly built adapter. sessionId must be non-null when it misses the
	 * cache, because loadAvatars then calls startsWith on it.
	 */
	public MessageListAdapter(Context c, List<ChatMessage> list,
			String sessionId, int chatMode) {
		context = c;
		this.chatMode = chatMode;

		if (list != null) {
			messages = list;
		}
		// 加载头像
		loadAvatars(sessionId);
	}

	/**
	 * Shows the static voice icon for the message's direction: icon_fromvoice3 for other senders
	 * and icon_tovoice3 for the current user. It is used after a running animation has been
	 * stopped.
	 */
	final void setVoiceIcon(ChatMessage message, ImageView voiceView) {
		boolean fromOther = isOtherSender(message.getSenderId());
		if (fromOther) {
			voiceView.setImageResource(R.drawable.icon_fromvoice3);
			return;
		} else {
			voiceView.setImageResource(R.drawable.icon_tovoice3);
			return;
		}
	}

	/**
	 * Looks in the image cache by session id first. On a miss, session ids 20000, 10000 and 20001
	 * and ids starting with "vs" each get a fixed drawable; for 10000 the resource id is looked up
	 * by name through ConfigResources. Any other id falls back to CallUtils.getHeadImage.
	 * selfAvatar follows the same cache-then-fallback rule, keyed by the logged-in user's id.
	 */
	private void loadAvatars(String sessionId) {
		defaultAvatar = ImageCacheHelper.getBitmap(sessionId);
		if (defaultAvatar == null) {
			if ("20000".equals(sessionId)) {
				defaultAvatar = BitmapFactory.decodeResource(
						context.getResources(),
						R.drawable.icon_announcement);
			} else if ("10000".equals(sessionId)) {
				int resourceId = ConfigResources.getResourceId(
						"icon_announcement_system", context);
				defaultAvatar = BitmapFactory.decodeResource(
						context.getResources(), resourceId);
			} else if ("20001".equals(sessionId)) {
				defaultAvatar = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.icon_alarm);
			} else if (sessionId.startsWith("vs")) {
				defaultAvatar = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.icon_visitor);
			} else {
				if (defaultAvatar == null) {
					defaultAvatar = CallUtils.getHeadImage(context);
				}
			}
		}

		selfAvatar = ImageCacheHelper
				.getBitmap(JYApplication.getInstance().userInfo.getUserId());
		if (selfAvatar == null) {
			selfAvatar = CallUtils.getHeadImage(context);
		}
	}

	// 是否为详情类消息
	private boolean isDetailType(int attachMentType) {
		// Only mode 4 counts as a detail message; it always gets the left-hand layout and the
		// alarm-style background.
		if (attachMentType == 4)
			return true;
		return false;
	}

	// 删除消息，图片消息同时清除图片缓存
	void deleteMessage(ChatMessage message) {
		// The database row is deleted by send time and create time, and the list entry is removed
		// through List.remove, which matches by equals. For image messages (mode 2), both keys
		// that getView uses are evicted: the thumbnail key url+"_S" and the full-size url.
		DBManager.getInstance().deleteMessage(message.getSendTime(),
				message.getCreateTime());
		messages.remove(message);
		notifyDataSetChanged();
		if (message.getMode() == 2) {
			String url = CommonUtils.getImageUrl(message.getFileName(), "");
			ImageCacheHelper.removeCache(url + "_S");
			ImageCacheHelper.removeCache(url);
		}
	}

	// 语音播放动画
	private void startVoiceAnimation(ChatMessage msg, ImageView v) {
		// Swaps in the animated drawable for the message's direction and keeps it in
		// voiceAnimation so other code can stop it later. The cast below requires the resource to
		// be an AnimationDrawable.
		if (isOtherSender(msg.getSenderId())) {
			v.setImageResource(R.drawable.chat_from_voice_anim);
		} else {
			v.setImageResource(R.drawable.chat_to_voice_anim);
		}

		voiceAnimation = (AnimationDrawable) v.getDrawable();
		voiceAnimation.start();
	}

	// 是否为文件类消息
	boolean isFileType(int attachMentType) {
		// Only mode 7 counts as a file message; it gets the file icon, an ellipsized name and a
		// size line.
		if (attachMentType == 7)
			return true;
		return false;
	}

	// 发送方不是当前用户时返回 true
	private boolean isOtherSender(String sender) {
		// Compares the sender with the logged-in user's id, so the current user's own messages
		// return false. A null sender would throw here.
		if (sender.equals(JYApplication.getInstance().userInfo.getUserId())) {
			return false;
		}
		return true;
	}

	/**
	 * A null argument is ignored, so the current list and rows stay as they are.
	 */
	public void updateMessages(List<ChatMessage> list) {
		if (list != null) {
			messages = list;
			notifyDataSetChanged();
		}
	}

	public boolean isPlaying() {
		if (mediaPlayer == null)
			return false;
		return mediaPlayer.isPlaying();
	}

	/**
	 * True in chat modes 2 and 7 for every message, and in any chat mode for mode-4 messages. When
	 * true, incoming rows show the group name and the sender's own cached avatar.
	 */
	public boolean showSenderName(ChatMessage message){
		boolean showName = false;
		if (chatMode == 2 || chatMode == 7 || message.getMode() == 4) {
			showName = true;
		}
		return showName;
	}
	/**
	 * The player is stopped and released only while it is playing, but the reference is cleared in
	 * either case. The icon is reset only when the animation is still running, using the
	 * playingMessage and voiceView pair that the content click stores together.
	 */
	public void stopVoice() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			mediaPlayer = null;
			if (voiceAnimation != null && voiceAnimation.isRunning()) {
				voiceAnimation.stop();
				setVoiceIcon(playingMessage, voiceView);
			}
		}
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int index) {
		return messages.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The row position is used as the id, so ids shift whenever messages are inserted or
		// removed.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View view = convertView;

		// When the list holds a single message for target 20001 with state -1, the whole row
		// becomes a centred placeholder image instead of a bubble. A new ImageView is built each
		// time, and the recycled view is ignored.
		if (messages.size() == 1&&"20001".equals(messages.get(0).getTargetId())&&messages.get(0).getState()==-1) {
			// 设置通知为空
			view = new ImageView(context);
			view.setClickable(true);
			((ImageView) view).setImageResource(R.drawable.icon_work_null_bg);
			((ImageView) view).setScaleType(ScaleType.CENTER);
			view.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

		} else {
			// A recycled placeholder ImageView has none of the row's children, so it is replaced
			// by inflating the row layout, just as when no view is recycled.
			if (view == null || view instanceof ImageView) {
				view = LayoutInflater.from(context).inflate(
						R.layout.lv_msglist_item_layout, null);
			}
			// 聊天专区
			RelativeLayout layoutChat = ViewHolder.getView(view,
					R.id.layout_chat);
			// 时间
			LinearLayout layoutSendTime = ViewHolder.getView(view,
					R.id.layout_sendTime);
			// 操作提示专区
			LinearLayout layoutGroupAction = ViewHolder.getView(view,
					R.id.layout_groupAction);
			// 名字
			TextView tvName = ViewHolder.getView(view, R.id.tv_name);
			// 操作提示语
			TextView tvGroupAction = ViewHolder.getView(view,
					R.id.tv_groupAction);
			// 时间
			TextView tvSendTime = ViewHolder.getView(view, R.id.tv_sendTime);
			// ICON
			ImageView ivIcon = ViewHolder.getView(view, R.id.iv_icon);
			// 聊天内容
			RelativeLayout layoutContent = ViewHolder.getView(view,
					R.id.layout_content);
			// 语音
			ImageView ivVoice = ViewHolder.getView(view, R.id.iv_voice);
			// 文本
			TextView tvCenter = ViewHolder.getView(view, R.id.tv_center);
			// 文件大小
			TextView tvRight = ViewHolder.getView(view, R.id.tv_fsize);
			// 详情
			TextView tvDetails = ViewHolder.getView(view, R.id.tv_details);
			// 文件LOGO
			ImageView ivtips = ViewHolder.getView(view, R.id.iv_tips);
			// 其他内容
			LinearLayout layoutRight = ViewHolder.getView(view,
					R.id.layout_right);
			// RightProgress
			ProgressBar pbLoding = ViewHolder.getView(view, R.id.pb_loding);
			// RightText
			TextView tvMore = ViewHolder.getView(view, R.id.tv_right);

			ChatMessage msg = messages.get(index);

			// Each row gets two new listeners: type 0 for the avatar and type 1 for the bubble.
			// Both receive the voice icon and the status text, so a content tap can hide the
			// unread dot.
			ivIcon.setOnClickListener(new MessageClickListener(0, msg, ivVoice,
					tvMore));
			layoutContent.setOnClickListener(new MessageClickListener(1, msg,
					ivVoice, tvMore));
			// 发送方ID
			String senderId = msg.getSenderId();
			// Both avatar sides use a 40 dp square, converted to pixels for the layout params.
			int avaterWideth = CommonUtils.dpToPx(context, 40.0F);

			// 初始化布局
			tvName.setVisibility(View.GONE);
			tvDetails.setVisibility(View.GONE);
			ivtips.setVisibility(View.GONE);
			tvRight.setVisibility(View.GONE);

			tvDetails.setMinWidth(0);
			tvCenter.setSingleLine(false);
			// 判断左右，给ICON布局，然后给内容布局

			// 计算内容宽度，重新布局
			if (!isOtherSender(senderId) && !isDetailType(msg.getMode())) {
				// 发送方
				RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
						avaterWideth, avaterWideth);
				mParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				mParams.setMargins(0, 0, 15, 0);
				ivIcon.setLayoutParams(mParams);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.LEFT_OF, ivIcon.getId());
				params.setMargins(0, 0, 4, 0);
				layoutContent.setLayoutParams(params);

				params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
						RelativeLayout.TRUE);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				tvCenter.setLayoutParams(params);

				params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF, tvCenter.getId());
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				// Images get no gap after the (empty) text view, while other outgoing content
				// keeps 10 px between the text and the voice icon.
				if (msg.getMode() == 2)
					params.setMargins(0, 0, 0, 0);
				else
					params.setMargins(10, 0, 0, 0);
				ivVoice.setLayoutParams(params);

				if (isDetailType(msg.getMode())) {
					ivtips.setVisibility(View.VISIBLE);
					tvDetails.setVisibility(View.VISIBLE);

					params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
							RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP,
							RelativeLayout.TRUE);
					params.setMargins(0, 3, 0, 0);
					ivtips.setLayoutParams(params);

					params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.RIGHT_OF, ivtips.getId());
					params.setMargins(0, 0, 0, 0);
					tvCenter.setLayoutParams(params);

					params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.BELOW, tvCenter.getId());
					params.addRule(RelativeLayout.RIGHT_OF, ivtips.getId());
					params.setMargins(3, 5, 0, 0);
					tvDetails.setLayoutParams(params);
				} else if (isFileType(msg.getMode())) {
					ivtips.setVisibility(View.VISIBLE);
					tvRight.setVisibility(View.VISIBLE);

					params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
							RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP,
							RelativeLayout.TRUE);
					params.setMargins(0, 3, 10, 0);
					ivtips.setLayoutParams(params);

					params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.RIGHT_OF, ivtips.getId());
					params.setMargins(0, 10, 0, 0);
					tvCenter.setLayoutParams(params);

					params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.BELOW, tvCenter.getId());
					params.addRule(RelativeLayout.RIGHT_OF, ivtips.getId());
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, ivtips.getId());

					params.setMargins(0, 0, 0, 10);
					tvRight.setLayoutParams(params);
				}

				// The status area (spinner, 发出, 已读 or resend) sits to the left of the outgoing
				// bubble, 10 px away from it.
				params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.LEFT_OF, layoutContent.getId());
				params.setMargins(0, 0, 10, 0);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutRight.setLayoutParams(params);

			} else {
				// 接收方
				RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
						avaterWideth, avaterWideth);
				mParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
						RelativeLayout.TRUE);
				// In chat mode 2 the avatar is pushed down 10 px to line up with the bubble, which
				// sits under the name line.
				if (chatMode == 2) {
					mParams.setMargins(15, 10, 0, 0);
				} else {
					mParams.setMargins(15, 0, 0, 0);
				}
				ivIcon.setLayoutParams(mParams);
				// 处理名字
				if (showSenderName(msg)) {
					tvName.setVisibility(View.VISIBLE);

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.RIGHT_OF, ivIcon.getId());
					params.setMargins(20, 0, 0, 0);
					tvName.setLayoutParams(params);
				}

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF, ivIcon.getId());
				if (showSenderName(msg)) {
					params.addRule(RelativeLayout.BELOW, tvName.getId());
				}
				params.setMargins(4, 0, 0, 0);
				layoutContent.setLayoutParams(params);

				params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
						RelativeLayout.TRUE);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				ivVoice.setLayoutParams(params);

				params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF, ivVoice.getId());
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				// Voice messages put 10 px between the voice icon and the duration text; other
				// modes have none.
				if (msg.getMode() == 3)
					params.setMargins(10, 0, 0, 0);
				else
					params.setMargins(0, 0, 0, 0);
				tvCenter.setLayoutParams(params);

				if (isDetailType(msg.getMode())) {
					ivtips.setVisibility(View.VISIBLE);
					tvDetails.setVisibility(View.VISIBLE);

					params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
							RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP,
							RelativeLayout.TRUE);
					params.setMargins(0, 3, 0, 0);
					ivtips.setLayoutParams(params);

					params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.RIGHT_OF, ivtips.getId());
					params.setMargins(0, 0, 0, 0);
					tvCenter.setLayoutParams(params);

					params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.BELOW, tvCenter.getId());
					params.addRule(RelativeLayout.RIGHT_OF, ivtips.getId());
					params.setMargins(3, 5, 0, 0);
					tvDetails.setLayoutParams(params);
				} else if (isFileType(msg.getMode())) {
					ivtips.setVisibility(View.VISIBLE);
					tvRight.setVisibility(View.VISIBLE);

					params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
							RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP,
							RelativeLayout.TRUE);
					params.setMargins(0, 3, 10, 0);
					ivtips.setLayoutParams(params);

					params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.RIGHT_OF, ivtips.getId());
					params.setMargins(0, 10, 0, 0);
					tvCenter.setLayoutParams(params);

					params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.BELOW, tvCenter.getId());
					params.addRule(RelativeLayout.RIGHT_OF, ivtips.getId());
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, ivtips.getId());

					params.setMargins(0, 0, 0, 10);
					tvRight.setLayoutParams(params);

				}

				// For incoming rows the status area sits to the right of the bubble; here it shows
				// only the unread dot.
				params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.RIGHT_OF,
						layoutContent.getId());
				params.setMargins(10, 0, 0, 0);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutRight.setLayoutParams(params);
			}

			// The status view is cleared of visibility, background, text and click handler before
			// the state switch, because it may carry a previous row's resend button.
			pbLoding.setVisibility(View.GONE);
			tvMore.setVisibility(View.GONE);
			tvMore.setBackgroundResource(0);
			tvMore.setText("");
			tvMore.setOnClickListener(null);

			// This branch is taken when the current user sent the message, because isOtherSender
			// returns false for the user's own id; the icon goes on the right and the send state
			// is shown.
			if (!isOtherSender(senderId) && !isDetailType(msg.getMode())) {
				ivIcon.setImageBitmap(selfAvatar);
				int status = msg.getState();
				// State -1 shows the spinner, 1 shows 发出, and 0 shows the resend button with its
				// click handler. Any other value shows nothing.
				switch (status) {
				case -1:
					pbLoding.setVisibility(View.VISIBLE);
					break;
				case 1:
					tvMore.setVisibility(View.VISIBLE);
					tvMore.setText("发出");
					break;
				case 0:
					tvMore.setVisibility(View.VISIBLE);
					tvMore.setBackgroundResource(R.drawable.btn_msg_resend_selector);
					tvMore.setOnClickListener(new SendFailureClickListener(msg));
					break;
				default:
					break;
				}
				// The read flag is checked after the switch and overwrites the text. For example,
				// state 1 with isRead ends up showing 已读, and state 0 with isRead keeps the resend
				// background with 已读 over it.
				if (msg.isRead()) {
					tvMore.setVisibility(View.VISIBLE);
					tvMore.setText("已读");
				}
			} else {
				// 第三方
				if (TextUtils.isEmpty(msg.getGroupName())) {
					// An empty group name falls back to 陌生人; the name view itself is only visible
					// when showSenderName is true.
					tvName.setText("陌生人");
				} else {
					tvName.setText(msg.getGroupName());
				}
				// For incoming rows the status view is visible but its text was cleared, so it
				// shows the unread dot background or nothing.
				tvMore.setVisibility(View.VISIBLE);
				if (showSenderName(msg)) {
					// When names are shown, each sender gets their own cached avatar keyed by
					// sender id, falling back to a generic head image.
					Bitmap avatar = ImageCacheHelper.getBitmap(msg.getSenderId());
					if (avatar == null) {
						avatar = CallUtils.getHeadImage(context);
					}
					ivIcon.setImageBitmap(avatar);
				} else {
					ivIcon.setImageBitmap(defaultAvatar);
				}

				// The unread dot is shown only for voice (mode 3) and detail (mode 4) messages
				// whose public flag is 0. A voice tap sets the flag to 1 and hides the view.
				if (msg.getPublicFlag() == 0) {
					if (msg.getMode() == 3
							|| msg.getMode() == 4)
						tvMore.setBackgroundResource(R.drawable.icon_unread_dot_small);
				}
			}
			layoutSendTime.setVisibility(View.VISIBLE);
			// 如果时间距离大于5分钟,显示时间
			if (index > 0) {
				String msgId1 = msg.getMsgId();
				String msgId2 = messages.get(index - 1).getMsgId();
				if (CommonUtils.isTimeDiffExceeds(msgId2, msgId1, 5 * 60 * 1000L)) {
					tvSendTime.setText(DateUtils.formatTime(msg.getMsgId()));
				} else {
					layoutSendTime.setVisibility(View.GONE);
				}
			} else {
				tvSendTime.setText(DateUtils.formatTime(msg.getMsgId()));
			}

			// 文本内容
			if (CallUtils.screenWidth == 0) {
				CallUtils.screenWidth = ((Activity) context).getWindowManager()
						.getDefaultDisplay().getWidth();
			}
			tvCenter.setMaxWidth((int) (CallUtils.screenWidth / 1.7));
			tvCenter.setMinWidth(0);
			tvCenter.setGravity(Gravity.LEFT);

			tvCenter.setText("");
			tvCenter.setBackgroundResource(0);

			if (isDetailType(msg.getMode())) {
				// Detail text is capped a little narrower: 1080 / 1.78 = 606 px on a 1080 px
				// screen.
				tvCenter.setMaxWidth((int) (CallUtils.screenWidth / 1.78));
				tvCenter.setTextColor(context.getResources().getColor(
						R.color.color_2));
				layoutContent
						.setBackgroundResource(R.drawable.chat_from_alarm_bg_selector);
			} else if (isFileType(msg.getMode())) {
				tvCenter.setTextColor(context.getResources().getColor(
						R.color.color_2));
				tvRight.setTextColor(context.getResources()
						.getColor(R.color.color_2));
				// The file name is kept to one line and ellipsized in the middle, so both its
				// start and its end stay visible.
				tvCenter.setSingleLine();
				tvCenter.setEllipsize(TruncateAt.MIDDLE);
				if (isOtherSender(senderId)) {
					layoutContent
							.setBackgroundResource(R.drawable.chat_from_file_bg_selector);
				} else {
					layoutContent
							.setBackgroundResource(R.drawable.chat_to_file_bg_selector);
				}
			} else {
				// 设置背景
				if (isOtherSender(senderId)) {
					tvCenter.setTextColor(context.getResources().getColor(
							R.color.white));
					layoutContent
							.setBackgroundResource(R.drawable.chat_from_bg_selector);
				} else {
					tvCenter.setTextColor(context.getResources().getColor(
							R.color.black));
					layoutContent
							.setBackgroundResource(R.drawable.chat_to_bg_selector);
				}
			}

			// The voice icon, group-action line, link handling and long-click are reset here
			// because the mode switch below changes them only for some modes.
			ivVoice.setVisibility(View.GONE);
			ivVoice.setImageResource(0);
			layoutGroupAction.setVisibility(View.GONE);
			layoutChat.setVisibility(View.VISIBLE);
			layoutContent.setOnLongClickListener(new MessageLongClickListener(
							msg));
			tvCenter.setMovementMethod(null);
			tvCenter.setLongClickable(false);
			// 根据类型设置内容
			switch (msg.getMode()) {
			case 1:

				// Content that is a key of dynamicEmojiMap is drawn as a 100 dp animated image,
				// loaded with Glide into the voice icon view, and the bubble background is
				// removed. The enlarged size does not carry over to reused rows, because every row
				// assigns new params to this view above.
				if (FaceManager.getInstance().dynamicEmojiMap.get(msg.getContent()) != null) {
					try {
						android.view.ViewGroup.LayoutParams layoutParams = ivVoice
								.getLayoutParams();
						layoutParams.height = CommonUtils.dpToPx(context, 100.0F);
						layoutParams.width = CommonUtils.dpToPx(context, 100.0F);
						ivVoice.setLayoutParams(layoutParams);

						// 动态表情
						// 加载图片
						Glide.with(context)
								.load(Integer.valueOf(FaceManager.getInstance()
										.getDynamicResourceId(msg.getContent(), context)))
								.into(ivVoice);
						ivVoice.setVisibility(View.VISIBLE);
						layoutContent.setBackgroundDrawable(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					// 静态表情显示
					tvCenter.setText(FaceManager.getInstance().parseExpressions(
							context, msg.getContent()));
					// Linkify adds a URLSpan to each web address. Each span is covered by a
					// LinkSpan on the same range in a copy of the text, and ClickSpanMovement
					// delivers touches to it so that taps open the in-app browser.
					Linkify.addLinks(tvCenter, Linkify.WEB_URLS);
					CharSequence text = tvCenter.getText();
					if (text instanceof Spannable) {
						tvCenter.setMovementMethod(new ClickSpanMovement());
						int end = tvCenter.length();
						Spannable sp = (Spannable) tvCenter.getText();
						URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
						SpannableStringBuilder style = new SpannableStringBuilder(
								text);
						for (URLSpan urlspan : urlSpans) {
					LinkSpan mWebLinkSpan = new LinkSpan(urlspan.getURL());
					style.setSpan(mWebLinkSpan, sp.getSpanStart(urlspan),
							sp.getSpanEnd(urlspan),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				tvCenter.setText(style);
					}
				}
				break;
			case 3:
				ivVoice.setVisibility(View.VISIBLE);
				if (isOtherSender(senderId)) {
					ivVoice.setImageResource(R.drawable.chat_from_voice_anim);
				} else {
					ivVoice.setImageResource(R.drawable.chat_to_voice_anim);
				}
				((AnimationDrawable) ivVoice.getDrawable()).stop();
				if (msg.isVoicePlaying()) {
					voiceAnimation = (AnimationDrawable) ivVoice.getDrawable();
					voiceAnimation.start();
				}
				// The duration is shown with two apostrophes, for example 5 becomes 5''. Its
				// minimum width is a quarter of the screen, 270 px on a 1080 px screen.
				tvCenter.setMinWidth(CallUtils.screenWidth / 4);
				tvCenter.setText(msg.getDuration() + "''");
				if (!isOtherSender(senderId)) {
					tvCenter.setGravity(Gravity.RIGHT);
				}
				break;
			case 7:
				// File names get a fixed width of screen / 1.85, which is 583 px on a 1080 px
				// screen.
				tvCenter.setMinWidth((int) (CallUtils.screenWidth / 1.85));
				tvCenter.setMaxWidth((int) (CallUtils.screenWidth / 1.85));
				AttachmentUtils.setFileIcon(ivtips, msg.getContent());
				tvCenter.setText(msg.getContent());
				// The file size is carried in sourceName as a decimal string. When it is empty or
				// cannot be parsed, the size is shown as 0.
				int fileSize = 0;
				if (!TextUtils.isEmpty(msg.getSourceName())) {
					try {
						fileSize = Integer.parseInt(msg.getSourceName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				tvRight.setText(AttachmentUtils.formatFileSize(fileSize));
				break;
			case 2:

				ivVoice.setVisibility(View.VISIBLE);
				// Thumbnails are looked up under url+"_S", the same key that deleteMessage evicts.
				String url = CommonUtils.getImageUrl(msg.getFileName(), "");
				Bitmap bitmap = ImageCacheHelper.loadBitmapFromData(url
						+ "_S", msg);
				if (bitmap != null) {
					ivVoice.setImageBitmap(bitmap);
				} else {
					// For a local file, the bitmap is taken from the view's drawing cache right
					// after setting the URI. A copy is stored as the thumbnail, since disabling the
					// cache recycles the original, so later rows hit the cache.
					if (url.startsWith("file://")) {
						ivVoice.setDrawingCacheEnabled(true);
						ivVoice.setImageURI(Uri.parse(url));
						Bitmap tep = ivVoice.getDrawingCache();
						if (tep != null) {
							tep = tep.copy(Bitmap.Config.ARGB_8888, false);
						}
						if (tep != null) {
							ImageCacheHelper.putMemoryCache(url + "_S", tep);
							ImageCacheHelper.saveDiskCache(url + "_S", tep);
						}
						ivVoice.setDrawingCacheEnabled(false);
					} else {
						// For remote images, a full-size bitmap on disk is used directly.
						// Otherwise the image is loaded from the url with the socket session
						// appended, and the cache listener is keyed by the bare url.
						Bitmap data = ImageCacheHelper.getDiskBitmap(url);
						if (data == null) {
							ImageCacheHelper.displayImageWithListener(url
									+ UserPreferences.getSocketSession(), ivVoice,
									ImageCacheHelper.createCacheListener(url
											));
						} else {
							ivVoice.setImageBitmap(data);
						}
					}
				}

				break;
			case 4:
				tvDetails
						.setMinWidth((int) (CallUtils.screenWidth / 1.78));

				tvDetails.setMaxWidth((int) (CallUtils.screenWidth / 1.78));
				tvDetails.setTextColor(context.getResources().getColor(
						R.color.black));
				tvDetails.setText("查看详情");

				// Detail content may be a JSON object whose "content" is the text and whose
				// "replay" replaces the 查看详情 line, coloured by public flag. If "replay" is
				// missing, the exception is swallowed after text was already reassigned:
				// {"content":"A"} shows A with 查看详情.
				String text = msg.getContent();
				if (!TextUtils.isEmpty(text) && text.startsWith("{")
						&& text.endsWith("}")) {
					try {

						JSONObject jsonObj = new JSONObject(text);
						text = jsonObj.getString("content");
						String details = jsonObj.getString("replay");
						if (!TextUtils.isEmpty(details)) {
							tvDetails.setText(details);
							if (msg.getPublicFlag() == 0) {
								tvDetails.setTextColor(context.getResources()
										.getColor(R.color.replay_color));
							} else {
								tvDetails.setTextColor(context.getResources()
										.getColor(R.color.gray));
							}
						}

					} catch (JSONException e) {

					}

				}
				tvCenter.setText(text);

				break;
			case 5:
				// Group-action messages hide the whole chat area and show only the action line.
				layoutGroupAction.setVisibility(View.VISIBLE);
				layoutChat.setVisibility(View.GONE);
				tvGroupAction.setText(msg.getContent());
				break;
			default:
				break;
			}
		}
		return view;
	}

	/**
	 * Opens a menu by mode: text offers delete and copy, image offers delete and save to album,
	 * and voice offers delete only. The menu listeners receive this listener and so get its
	 * message and adapter. Other modes open no menu, but the long press is still consumed.
	 */
	class MessageLongClickListener implements OnLongClickListener {
		ChatMessage message;
		final MessageListAdapter adapter = MessageListAdapter.this;

		public MessageLongClickListener(ChatMessage msg) {
			message = msg;
		}

		@Override
		public boolean onLongClick(View v) {
			if (message.getMode() == 1) {
				// 文本信息
				final String menu[] = { "删除此消息", "复制" };
				dialog = CommonUtils.buildListDialog(context, "提示", menu,
						new MessageMenuClickListener(this));
				dialog.show();
			} else if (message.getMode() == 2) {
				// 图片信息
				final String menu[] = { "删除此消息", "保存图片至相册" };
				dialog = CommonUtils.buildListDialog(context, "提示", menu,
						new SaveImageClickListener(this));
				dialog.show();
			} else if (message.getMode() == 3) {
				// 语音信息
				final String menu[] = { "删除此消息" };
				dialog = CommonUtils.buildListDialog(context, "提示", menu,
						new DeleteClickListener(this));
				dialog.show();
			}
			return true;
		}
	}

	/**
	 * Type 0 handles avatar taps and type 1 handles bubble taps. voiceView and textView belong to
	 * the tapped row, and voiceView is distinct from the adapter field of the same name.
	 */
	public class MessageClickListener implements OnClickListener {
		ChatMessage message;
		final MessageListAdapter adapter = MessageListAdapter.this;
		ImageView voiceView;
		private TextView textView;
		private int type;

		public MessageClickListener(int t, ChatMessage msg, ImageView v,
				TextView tv) {
			type = t;
			message = msg;
			voiceView = v;
			textView = tv;
		}

		@Override
		public void onClick(View v) {
			// Avatar taps do nothing for targets 10000 and 20000, targets starting with "vs", or
			// sender 20001. The target id must be non-null.
			if (type == 0) {
				// 点击头像
				if ("10000".equals(message.getTargetId())
						|| "20000".equals(message.getTargetId())
						|| message.getTargetId().startsWith("vs")
						|| "20001".equals(message.getSenderId())) {
					return;
				}
				Intent i = new Intent(context, ContactsDetailsActivity.class);
				if (isOtherSender(message.getSenderId())) {
					// For incoming messages in chat modes 2 or 7, or for detail messages, the
					// sender's profile opens; otherwise the conversation target's profile opens.
					if(chatMode==2||chatMode==7||isDetailType(message.getMode())){
					i.putExtra("userid", message.getSenderId());
					}else{
						i.putExtra("userid", message.getTargetId());
					}
				} else {
					// 自己的头像
					i.putExtra("userid",
							JYApplication.getInstance().userInfo
									.getUserId());
				}
				context.startActivity(i);
			} else if (type == 1) {
				// 点击内容

				switch (message.getMode()) {
				case 3:// 语音
					// A tap on an incoming voice message marks it read in the database and in
					// memory and hides its unread dot.
					if (isOtherSender(message.getSenderId())) { // 他人发出的
						DBManager.getInstance().markMessageRead(message);
						message.setPublicFlag(1);
						textView.setVisibility(View.GONE);
					}

					// Any running animation is stopped and its icon restored, whether or not the
					// same clip was tapped.
					if (voiceAnimation != null && voiceAnimation.isRunning()) {
						voiceAnimation.stop();
						setVoiceIcon(playingMessage, MessageListAdapter.this.voiceView);
					}

					if (playingMessage != null) {
						playingMessage.setPlaying(false);
					}
					// A second tap on the clip that is still playing, matched by send time, stops
					// and releases the player and returns, so the tap acts as a toggle. If the
					// clip has already finished, playback starts again.
					if (playingMessage != null
							&& playingMessage.getSendTime() == message.getSendTime()) {
						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
							mediaPlayer.release();
							mediaPlayer = null;
							return;
						}
					}
					playingMessage = message;
					MessageListAdapter.this.voiceView = voiceView;
					startVoiceAnimation(playingMessage, voiceView);

					if (mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
							mediaPlayer.release();
						}
						mediaPlayer = null;
					}
					// The attachment bytes are written to a temporary file in the cache directory
					// and played through its file descriptor. prepare blocks until the player is
					// ready. Any failure is only printed.
					try {
						File file = File.createTempFile("chat_voice", "amr",
								context.getCacheDir());
						file.deleteOnExit();
						FileOutputStream out_s = new FileOutputStream(file);
						out_s.write(message.getAttachment());
						out_s.close();
						mediaPlayer = new MediaPlayer();
						mediaPlayer.reset();
						FileInputStream in_s = new FileInputStream(file);
						mediaPlayer.setDataSource(in_s.getFD());
						mediaPlayer.prepare();
						mediaPlayer.start();
						message.setPlaying(true);
						mediaPlayer
								.setOnCompletionListener(new PlaybackCompletionListener(this));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:// 图片;
					// The whole message is passed to the image viewer as an extra, so ChatMessage
					// must be Serializable or Parcelable.
					Intent i = new Intent(context, ImageWebView.class);
					i.putExtra("SyncMsgBody", message);
					i.putExtra(ImageWebView.inputTypeExtra,
								ImageWebView.MODE_SYNC_MSG);
					context.startActivity(i);
					break;
				case 7:// 文件
					Intent fileIntent = new Intent(context,
							DownloadAttachmentActivity.class);
					int fileSize = 0;
					if (!TextUtils.isEmpty(message.getSourceName())) {
						try {
							fileSize = Integer.parseInt(message.getSourceName());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The download screen receives an Attachment built from the content as the
					// file name, the size parsed from sourceName (0 if it cannot be parsed) and
					// the subtype as a string.
					fileIntent.putExtra(
							"downloadBean",
							new Attachment(message.getContent(), fileSize,
									message.getSubType() + ""));
					context.startActivity(fileIntent);
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * Drawn blue, underlined and anti-aliased in place of the default URLSpan style. It opens the
	 * in-app browser on ACTION_UP and returns true for every touch, so each touch on the link is
	 * consumed.
	 */
	private class LinkSpan extends TouchSpan {
		private String url;

		public LinkSpan(String url) {
			super();
			this.url = url;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.BLUE);
			ds.setUnderlineText(true);
			ds.setAntiAlias(true);
		}

		@Override
		public boolean onSpanTouch(View widget, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// 跳转到 内置游览器
				Intent i = new Intent(context, WebViewBrowserActivity.class);
				i.putExtra("url", url);
				context.startActivity(i);
			}
			return true;
		}

	}
}
