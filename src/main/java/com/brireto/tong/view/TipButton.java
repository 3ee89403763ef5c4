package com.brireto.tong.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 右上角可显示红点的 RadioButton
 */
public class TipButton extends RadioButton {
	private boolean tipOn;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.RED);
	}

	public void setTipOn(boolean tipOn) {
		this.tipOn = tipOn;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tipOn) {
			float r = getResources().getDisplayMetrics().density * 4;
			canvas.drawCircle(getWidth() * 3 / 4, r * 2, r, paint);
		}
	}
}
