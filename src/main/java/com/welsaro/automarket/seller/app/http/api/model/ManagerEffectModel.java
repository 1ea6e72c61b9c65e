/*
 * Holds management-effect totals and three analyses (browse, consume, sale). Each analysis is
 * split into year, month and day series of Point values, each with a string x label and an integer
 * y.
 */
package com.welsaro.automarket.seller.app.http.api.model;

import java.util.List;

public class ManagerEffectModel {
	public String totalBrowseCount;
	public String totalConsumeCount;
	public String totalSaleCount;
	public Analysis browseAnalysis;
	public Analysis consumeAnalysis;
	public Analysis saleAnalysis;
	public class Analysis{
		public Year year;
		public Month month;
		public Day day;
	}
	public class Year{
		public List<Point> point;
	}
	public class Month{
		public List<Point> point;

	}
	public class Day{
		public List<Point> point;
	}
	public class Point{
		public String x;
		public int y;
	}



}
