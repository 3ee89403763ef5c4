// 替身: AChartEngine 的 XYMultipleSeriesRenderer, 保存本项目设置的坐标图样式
package org.achartengine.renderer;

import java.util.Map;
import java.util.TreeMap;

import android.graphics.Paint;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
	public enum Orientation {
		HORIZONTAL, VERTICAL
	}

	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	/**
	 * Orientation, Y label alignment, margins color and X label count are only stored;
	 * AChartEngine applies them when drawing.
	 */
	private Orientation orientation = Orientation.HORIZONTAL;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private int marginsColor, xLabels = 5;
	private float barWidth = 10;
	private double xAxisMin = Double.NaN, xAxisMax = Double.NaN;

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setXLabels(int count) {
		xLabels = count;
	}

	public void setBarWidth(float width) {
		barWidth = width;
	}

	public float getBarWidth() {
		return barWidth;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}
}
