/*
 * Vertical A-Z plus "#" index strip. A touch maps the finger's y position to one of 27 equal
 * bands; a new band is reported to the OnLetterChangedListener and becomes the selection. onDraw
 * paints each letter centred in its band and highlights the selected one. Text size and per-letter
 * x offsets are computed on the first draw and kept in letterX and letterHeight. show and showText
 * fade views in, and HideSideBarRunnable and HideTextRunnable are Runnables a caller can post to
 * fade them out.
 */
package com.obnefen.zhcrm.module.features.contact.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * 显示右边字母列表的控件
 */
public class JYSideBar extends View {

	static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
			"V", "W", "X", "Y", "Z", "#" };
	/**
	 * -1 means no letter is selected; ACTION_UP resets it so nothing stays highlighted after the
	 * finger lifts.
	 */
	int selectedIndex = -1;

	final int letterCount = LETTERS.length;

	/**
	 * 文字的画笔
	 */
	Paint paint = new Paint();

	/**
	 * 背景色
	 */
	String bgColor = "#40000000";

	/**
	 * 未选中的字母颜色
	 */
	String unselectedColor = "#000000";

	/**
	 * 选中的字母颜色
	 */
	String selectedColor = "#3399ff";

	/**
	 * 字母监听器
	 */
	OnLetterChangedListener letterChangedListener;

	/**
	 * Horizontal start of each letter so that it is centred, filled in on the first onDraw.
	 */
	float[] letterX = new float[letterCount];
	/**
	 * Height of one letter band in pixels; 0 marks that onDraw has not computed the layout yet.
	 */
	float letterHeight = 0f;

	public JYSideBar(Context context) {
		super(context);
	}

	public JYSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JYSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * setFillAfter keeps the final alpha after the animation ends, so a fade to 0 stays invisible
	 * and a fade to 1 stays opaque.
	 */
	private static AlphaAnimation createFadeAnimation(float f, float t, int d) {
		AlphaAnimation am = new AlphaAnimation(f, t);
		am.setDuration(d);
		am.setFillAfter(true);
		return am;
	}

	public HideTextRunnable createHideTextRunnable(TextView txtLetter) {
		return new HideTextRunnable(txtLetter);
	}

	/**
	 * 显示自己
	 */
	public void show(int delay) {
		// The delay argument is used as the fade-in duration in milliseconds, not as a start
		// delay.
		setVisibility(View.VISIBLE);
		startAnimation(createFadeAnimation(0, 1, delay));
	}

	/**
	 * 显示字母的TextView
	 */
	public void showText(TextView txtLetter, int delay) {
		// The fade runs only when the label is hidden, so repeated calls during a drag don't
		// restart it.
		if (txtLetter.getVisibility() != View.VISIBLE) {
			txtLetter.setVisibility(View.VISIBLE);
			txtLetter.startAnimation(createFadeAnimation(0, 1, delay));
		}
	}

	/**
	 * 隐藏自己、无参数版的Runnable形式
	 */
	public class HideSideBarRunnable implements Runnable {

		@Override
		public void run() {
			AlphaAnimation am = createFadeAnimation(1, 0, 400);
			startAnimation(am);
			setVisibility(View.GONE);
		}

	}

	/**
	 * 隐藏自己Runnable
	 */
	public HideSideBarRunnable getHideSideBarRunable() {
		return new HideSideBarRunnable();
	}

	/**
	 * 隐藏字母的TextView
	 *
	 */
	public class HideTextRunnable implements Runnable {

		private TextView textView;

		public HideTextRunnable(TextView txtLetter) {
			this.textView = txtLetter;
		}

		@Override
		public void run() {
			AlphaAnimation am = createFadeAnimation(1, 0, 400);
			textView.startAnimation(am);
			textView.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int preSelectedIndex = selectedIndex;

		// 计算位置会有误差、有待优化
		final int idx = (int) (y / getHeight() * letterCount);

		// The index maps y to a band: height 540 gives 20px bands, so y = 105 yields (int)(105 /
		// 540 * 27) = 5, "F". A y past the bottom, or at least a full band above the top, gives an
		// index outside 0..26, which the range checks ignore.
		switch (action) {
		case MotionEvent.ACTION_DOWN:

			// The listener is told only when the band differs from the current selection, so a
			// move within one letter fires once; with no listener set, the selection is not
			// changed either.
			if (preSelectedIndex != idx && letterChangedListener != null) {
				if (idx >= 0 && idx < letterCount) {
					letterChangedListener.onLetterChanged(LETTERS[idx]); // 收监听事件通知
					selectedIndex = idx;
					invalidate();
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			selectedIndex = -1;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (preSelectedIndex != idx && letterChangedListener != null) {
				if (idx >= 0 && idx < letterCount) {
					letterChangedListener.onLetterChanged(LETTERS[idx]);
					selectedIndex = idx;
					invalidate();
				}
			}
			break;
		}
		// Returns true for every event, so this view keeps the whole gesture and onTouchEvent is
		// never reached through this dispatch.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.parseColor(bgColor)); // 背景色

		// The layout is computed once on the first draw, when getHeight and getWidth are known.
		if (0f == letterHeight) {
			int h = getHeight();
			int perHeight = h / letterCount;

			Paint.FontMetrics fm = paint.getFontMetrics();
			// 计算顶部到底部字母高度的多少。顶部到顶部才是整个字体的高度。而顶部到基线、基线到底部才是字符在一行上画的范围。
			float contentHeight = fm.descent - fm.ascent;
			int wishHeight = (int) Math.ceil(contentHeight);

			// Bands are h / 27 pixels by integer division. The text size is 2 less than the larger
			// of the band height and the font's ascent-to-descent height, measured at the paint's
			// earlier size, e.g. bands of 20 and a 14px font give size 18.
			int textHeight = perHeight > wishHeight ? perHeight - 2
					: wishHeight - 2;
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(textHeight);
			int width = getWidth();

			for (int i = 0; i < letterCount; i++) {
				// Centring offset is (width - text width) / 2, e.g. width 40 and a 12px-wide
				// letter give x = 14.
				letterX[i] = ((float) width - (paint.measureText(LETTERS[i])))
						* 0.5f;
			}
			letterHeight = perHeight;
		}

		for (int i = 0; i < letterCount; i++) {
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor(selectedColor));
				paint.setFakeBoldText(true);
			} else {
				paint.setColor(Color.parseColor(unselectedColor));
				paint.setFakeBoldText(false);
			}
			// Baselines sit at the bottom of each band: letter i is drawn at y = letterHeight * (i
			// + 1), so with 20px bands "A" is at 20 and "#" at 540.
			canvas.drawText(LETTERS[i], letterX[i], letterHeight
					* (1.0f + i), paint);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * The colour strings are parsed with Color.parseColor on every draw, so a new value takes
	 * effect on the next invalidate and must be in a format parseColor accepts.
	 */
	public void setBgCoror(String color) {
		bgColor = color;
	}

	public void setOnTouchingLetterChangedListener(OnLetterChangedListener l) {
		this.letterChangedListener = l;
	}

	public void setSelectedFontColor(String color) {
		selectedColor = color;
	}

	public void setUnselectedFontColor(String color) {
		unselectedColor = color;
	}

	public interface OnLetterChangedListener {
		void onLetterChanged(String letter);
	}
}
