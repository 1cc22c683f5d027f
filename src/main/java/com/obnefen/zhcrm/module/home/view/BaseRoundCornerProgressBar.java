package com.obnefen.zhcrm.module.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obnefen.zhcrm.R;

/**
 * Progress bar with rounded corners: a background row holding a progress row whose width the
 * subclass sets in applyStyle (it receives max first, then progress). The layout (getLayoutId)
 * holds layout_background and layout_progress.
 */
public abstract class BaseRoundCornerProgressBar extends LinearLayout {

	private LinearLayout layoutBackground;
	private LinearLayout layoutProgress;
	private float max = 100;
	private float progress = 0;
	private int radius;
	private int padding;
	private int totalWidth;
	private int progressColor = Color.parseColor("#4a81cd");
	private int backgroundColor = Color.parseColor("#e5e5e5");
	private boolean reverse = false;

	public BaseRoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context, attrs);
	}

	public BaseRoundCornerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setup(context, attrs);
	}

	private void setup(Context context, AttributeSet attrs) {
		// These abstract methods run from the superclass constructor, before the subclass's field
		// initializers. They must not rely on subclass fields having their declared values.
		LayoutInflater.from(context).inflate(getLayoutId(), this);
		layoutBackground = (LinearLayout) findViewById(R.id.layout_background);
		layoutProgress = (LinearLayout) findViewById(R.id.layout_progress);
		float density = context.getResources().getDisplayMetrics().density;
		// The 5dp corner radius is converted to pixels; at density 2 that is 10 px.
		radius = (int) (5 * density);
		padding = 0;
		initAttrs(context, attrs);
		onPrepare();
	}

	public abstract int getLayoutId();

	protected abstract void initAttrs(Context context, AttributeSet attributeSet);

	protected abstract void onPrepare();

	protected abstract void applyStyle(LinearLayout background, float md, float originalMax, float originalWidth,
			int radius, int padding, int progressColor, boolean reverse);

	protected abstract void onFinish();

	protected GradientDrawable createDrawable(int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(color);
		return drawable;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		totalWidth = w;
		// totalWidth is 0 until the first size change. The progress update is posted to the view's
		// queue instead of running inside the size callback.
		post(new ProgressUpdater(this));
	}

	public void setMax(float max) {
		// A negative max is ignored, but progress is still clamped to whatever max now is.
		if (max >= 0) {
			this.max = max;
		}
		if (progress > this.max) {
			progress = this.max;
		}
		post(new ProgressUpdater(this));
	}

	public void setProgress(float progress) {
		// Keeps progress within 0..max. With max 100, 150 becomes 100 and -5 becomes 0.
		if (progress < 0) {
			this.progress = 0;
		} else {
			this.progress = Math.min(progress, max);
		}
		post(new ProgressUpdater(this));
	}

	void updateProgress() {
		// The progress row goes in the parameter named background. max goes in md and progress in
		// originalMax.
		applyStyle(layoutProgress, max, progress, totalWidth, radius, padding, progressColor, reverse);
	}

	void refresh() {
		// A new drawable is built on every call, so changes to the color or radius show on the
		// next refresh.
		GradientDrawable background = createDrawable(backgroundColor);
		background.setCornerRadius(radius);
		layoutBackground.setBackground(background);
		layoutBackground.setPadding(padding, padding, padding, padding);
		onFinish();
	}
}
