// 替身: AChartEngine 的 XYSeriesRenderer (一条折线的样式)
package org.achartengine.renderer;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
	/**
	 * No point markers are drawn, so fillPoints changes nothing here.
	 */
	private boolean fillPoints;
	private float lineWidth = 1;

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}
}
