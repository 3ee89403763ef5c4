// 替身: AChartEngine 的 BarChart, 只含本项目用到的 Type 枚举
package org.achartengine.chart;

public class BarChart {
	public enum Type {
		DEFAULT
	}
}
