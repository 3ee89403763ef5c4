// 替身: AChartEngine 的 CategorySeries (名称 -> 数值)
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
	private final String title;
	private final List<String> categories = new ArrayList<String>();
	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public void add(double value) {
		add(title + " " + (categories.size() + 1), value);
	}

	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	public void clear() {
		categories.clear();
		values.clear();
	}

	public int getItemCount() {
		return values.size();
	}

	public String getCategory(int index) {
		return categories.get(index);
	}

	public double getValue(int index) {
		return values.get(index);
	}

	// 第 i 项为点 (i + 1, 值)
	public XYSeries toXYSeries() {
		XYSeries s = new XYSeries(title, 0);
		for (int i = 0; i < values.size(); i++) {
			s.add(i + 1, values.get(i));
		}
		return s;
	}
}
