// 替身: AChartEngine 的 DefaultRenderer, 保存本项目设置的图表样式
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;

public class DefaultRenderer {
	private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
	/**
	 * These switches and the legend and axis title sizes are only stored; drawing reads just the
	 * margins and the label color and size, unlike AChartEngine.
	 */
	private boolean clickEnabled = true, panEnabled = true, zoomEnabled = true, showLegend = true, showLabels = true;
	private int labelsColor = Color.LTGRAY;
	private float labelsTextSize = 10, legendTextSize = 12, axisTitleTextSize = 12;
	private int[] margins = { 20, 30, 10, 20 };

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public void removeAllRenderers() {
		renderers.clear();
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	public void setPanEnabled(boolean enabled) {
		panEnabled = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public void setShowLabels(boolean show) {
		showLabels = show;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	// 上、左、下、右
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}
}
