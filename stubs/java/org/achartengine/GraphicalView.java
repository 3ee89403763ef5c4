// 替身: AChartEngine 的 GraphicalView: 按数据和样式简单地画出环形图、折线图或柱状图
package org.achartengine;

import java.util.Map;

import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Unlike AChartEngine's GraphicalView, this view ignores touches, so there is no pan, zoom or
 * click, and it never draws a legend or series titles.
 */
public class GraphicalView extends View {
	private final MultipleCategorySeries ring;
	private final XYMultipleSeriesDataset data;
	private final DefaultRenderer renderer;
	private final boolean bars;

	GraphicalView(Context context, MultipleCategorySeries ring, XYMultipleSeriesDataset data,
			DefaultRenderer renderer, boolean bars) {
		super(context);
		this.ring = ring;
		this.data = data;
		this.renderer = renderer;
		this.bars = bars;
	}

	private int color(int i) {
		int n = renderer.getSeriesRendererCount();
		return n == 0 ? Color.GRAY : renderer.getSeriesRendererAt(i % n).getColor();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] m = renderer.getMargins();
		float l = m[1], t = m[0], w = getWidth() - m[1] - m[3], h = getHeight() - m[0] - m[2];
		if (w <= 0 || h <= 0) {
			return;
		}
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		// AChartEngine draws every ring of a doughnut with its labels; here only the values of
		// ring 0 are drawn, without labels.
		if (ring != null) {
			// 环形图: 第一圈的各项按比例画弧
			double[] v = ring.getCategoriesCount() > 0 ? ring.getValues(0) : new double[0];
			double sum = 0;
			for (double d : v) {
				sum += Math.max(d, 0);
			}
			float r = Math.min(w, h) / 2, s = r / 3, a = -90;
			RectF oval = new RectF(l + w / 2 - r + s / 2, t + h / 2 - r + s / 2, l + w / 2 + r - s / 2, t + h / 2 + r - s / 2);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(s);
			for (int i = 0; i < v.length && sum > 0; i++) {
				float sweep = (float) (360 * Math.max(v[i], 0) / sum);
				p.setColor(color(i));
				canvas.drawArc(oval, a, sweep, false, p);
				a += sweep;
			}
			return;
		}
		XYMultipleSeriesRenderer xr = (XYMultipleSeriesRenderer) renderer;
		double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE, maxY = 0;
		for (int s = 0; s < data.getSeriesCount(); s++) {
			XYSeries ser = data.getSeriesAt(s);
			for (int i = 0; i < ser.getItemCount(); i++) {
				lo = Math.min(lo, ser.getX(i));
				hi = Math.max(hi, ser.getX(i));
				maxY = Math.max(maxY, ser.getY(i));
			}
		}
		double minX = Double.isNaN(xr.getXAxisMin()) ? lo : xr.getXAxisMin();
		double maxX = Double.isNaN(xr.getXAxisMax()) ? hi : xr.getXAxisMax();
		if (!(maxX > minX)) {
			minX = lo > hi ? 0 : minX - 1;
			maxX = minX + 2;
		}
		if (!(maxY > 0)) {
			maxY = 1;
		}
		double kx = w / (maxX - minX), ky = h / maxY;
		float bottom = t + h, bw = xr.getBarWidth();
		for (int s = 0; s < data.getSeriesCount(); s++) {
			XYSeries ser = data.getSeriesAt(s);
			SimpleSeriesRenderer sr = s < xr.getSeriesRendererCount() ? xr.getSeriesRendererAt(s) : null;
			p.setColor(color(s));
			p.setStrokeWidth(sr instanceof XYSeriesRenderer ? ((XYSeriesRenderer) sr).getLineWidth() : 1);
			float px = 0, py = 0;
			for (int i = 0; i < ser.getItemCount(); i++) {
				float x = l + (float) ((ser.getX(i) - minX) * kx), y = bottom - (float) (ser.getY(i) * ky);
				if (bars) {
					canvas.drawRect(x - bw / 2, y, x + bw / 2, bottom, p);
				} else if (i > 0) {
					canvas.drawLine(px, py, x, y, p);
				}
				px = x;
				py = y;
			}
		}
		// 坐标轴与标签
		p.setColor(xr.getLabelsColor());
		p.setStrokeWidth(1);
		p.setTextSize(xr.getLabelsTextSize());
		canvas.drawLine(l, bottom, l + w, bottom, p);
		canvas.drawLine(l, t, l, bottom, p);
		p.setTextAlign(Paint.Align.RIGHT);
		// Only the maximum Y value is labelled; AChartEngine spreads several Y labels along the
		// axis.
		canvas.drawText(String.valueOf((long) maxY), l - 4, t + p.getTextSize(), p);
		p.setTextAlign(Paint.Align.CENTER);
		for (Map.Entry<Double, String> e : xr.getXTextLabels().entrySet()) {
			canvas.drawText(e.getValue() == null ? "" : e.getValue(), l + (float) ((e.getKey() - minX) * kx), bottom + p.getTextSize() + 2, p);
		}
	}
}
