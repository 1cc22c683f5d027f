/*
 * Frame layout that overlays a loading panel on its children, made of optional text above an
 * animated image. Every constructor posts LoadingLayoutSetup to run 100 ms later, so container and
 * its views stay null until then. Calls to showLoading and hideLoading made before that only
 * record pendingText and pendingShow, which the setup task reads. Later work is posted with longer
 * delays (110 ms for the relayout, 120 ms for backgrounds) so that it runs after setup, and the
 * helper tasks use the package-private fields directly.
 */
package com.obnefen.zhcrm.utils.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载界面控制器
 */
public class JYLoadingStateLayout extends FrameLayout {

	/**
	 * -1 means no colour has been set, so the text is drawn black.
	 */
	int textColor = -1;//文本颜色
	LinearLayout container;

	CharSequence pendingText;
	ImageView loadingImage;
	TextView textView;
	Context context;
	AnimationDrawable animation;
	/**
	 * The no-argument Handler binds to the constructing thread's looper, so every posted task runs
	 * on that thread.
	 */
	private Handler handler = new Handler();

	boolean pendingShow = false;

	public JYLoadingStateLayout(Context context) {
		super(context);
		this.context = context;
		setupLayout(context);

	}

	public JYLoadingStateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupLayout(context);
	}

	public JYLoadingStateLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setupLayout(context);
	}

	private void setupLayout(Context context) {
		handler.postDelayed(new LoadingLayoutSetup(this),100);
	}

	/**
	 * 将加载内容移到顶部显示
	 */
	public void adjustLayout() {
		handler.postDelayed(new LoadingLayoutRelayout(this),110);
	}

	/**
	 * 显示加载
	 *
	 * @param text 显示文本
	 */
	public void showLoading(String text) {
		if (container != null) {
			container.setVisibility(VISIBLE);

		} else {
			pendingShow = true;
		}
		if (textView != null) {
			// Empty text hides an existing text view instead of clearing it.
			if (!TextUtils.isEmpty(text)) {
				if (textColor == -1) {
					textView.setTextColor(this.getResources().getColor(android.R.color.black));
				} else {
					textView.setTextColor(textColor);
				}
				textView.setText(text);
			} else {
				textView.setVisibility(GONE);
			}
		} else {
			pendingText = text;
		}
	}

	/**
	 * 隐藏加载
	 */
	public void hideLoading() {
		if (container != null) {
			container.setVisibility(GONE);
		} else {
			pendingShow = false;
		}

	}

	/**
	 * 显示提示
	 *
	 * @param text 显示内容
	 */
	public void showMessage(String text) {
		handler.postDelayed(new ShowMessageTask(this,text),100);
	}

	@Override
	public void setBackgroundColor(int color) {
		// The background setters are redirected to the inner container instead of this frame,
		// after the setup delay.
		handler.postDelayed(new SetBackgroundColorTask(this,color),120);
	}

	@Override
	public void setBackgroundDrawable(Drawable drawable) {
		if (handler == null) {
			// Called from the super constructor before field initializers have run.
			handler = new Handler();
		}
		handler.postDelayed(new SetBackgroundDrawableTask(this,drawable),120);
	}

	@Override
	public void setBackgroundResource(int resId) {
		handler.postDelayed(new SetBackgroundResourceTask(this,resId),120);
	}

}
