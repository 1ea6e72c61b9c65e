/*
 * Contract for a chart entry that builds an Intent to show itself and supplies a name and
 * description.
 */
package com.welsaro.automarket.seller.app.chart;

import android.content.Context;
import android.content.Intent;

public interface IDemoChart {
	public static final String NAME = "name";
	public static final String DESC = "desc";

	public abstract Intent execute(Context context);

	public abstract String getName();

	public abstract String getDesc();

}
