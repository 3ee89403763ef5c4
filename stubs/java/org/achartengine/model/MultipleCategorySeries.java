// 替身: AChartEngine 的 MultipleCategorySeries (环形图的各圈: 名称数组与数值数组)
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class MultipleCategorySeries {
	private final List<String[]> titles = new ArrayList<String[]>();
	private final List<double[]> values = new ArrayList<double[]>();

	/**
	 * This stub drops the title; AChartEngine stores it.
	 */
	public MultipleCategorySeries(String title) {
	}

	public void add(String[] titles, double[] values) {
		this.titles.add(titles);
		this.values.add(values);
	}

	public int getCategoriesCount() {
		return values.size();
	}

	public String[] getTitles(int category) {
		return titles.get(category);
	}

	public double[] getValues(int category) {
		return values.get(category);
	}
}
