/*
 * Builds a chart panel with year, month and day charts taken from a ManagerEffectModel.Analysis,
 * and a radio group that switches which chart is shown. init inflates the container, creates all
 * three charts up front with MyChart.create and shows the year chart first. It then installs a
 * listener that clears the frame and adds the chosen chart, or a shared placeholder text when
 * ValidateUtil rejects that chart.
 */
package com.welsaro.automarket.seller.app.ui.model;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welsaro.automarket.seller.app.R;
import com.welsaro.automarket.seller.app.http.api.model.ManagerEffectModel;
import com.welsaro.automarket.seller.app.utils.MyChart;
import com.ixmelix.app.lib.utils.ValidateUtil;

import org.achartengine.GraphicalView;

public class AnalysisModel {
    /**
     * Holds the last checked radio id; it starts at rb_1, which the listener maps to the year
     * chart.
     */
    public int curId = R.id.rb_1;
	public GraphicalModel month = new GraphicalModel();
	public GraphicalModel year = new GraphicalModel();
	public GraphicalModel week = new GraphicalModel();
	public TextView empty_view;
	public FrameLayout chartLayout;
	public View container;
	public RadioGroup rg_select;
	public void init(LayoutInflater mInflater, Context context,ManagerEffectModel.Analysis analysis) {
		container = mInflater.inflate(R.layout.item_manager_effect_contain,
				null);
		chartLayout = (FrameLayout) container.findViewById(R.id.chart_content);
		year.checked = true;
		month.checked = false;
		week.checked = false;
		year.view = MyChart.create(context,analysis.year.point);
		month.view = MyChart.create(context,analysis.month.point);
		// The week model is built from the analysis.day series.
		week.view = MyChart.create(context,analysis.day.point);
		// One placeholder is shared by all three ranges; removeAllViews runs before each add, so
		// the view has no parent when it is added again.
		empty_view = new TextView(context);
		empty_view.setText("现无数据");
		empty_view.setGravity(Gravity.CENTER);
		empty_view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		if (ValidateUtil.isValidate(year.view)) {
			chartLayout.addView(year.view);
		} else {
			chartLayout.addView(empty_view);
		}
		rg_select = (RadioGroup) container.findViewById(R.id.rg_select);
		rg_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				curId = checkedId;
				switch (checkedId) {
				case R.id.rb_1:
					chartLayout.removeAllViews();
					if (ValidateUtil.isValidate(year.view)) {
						chartLayout.addView(year.view);
					} else {
						chartLayout.addView(empty_view);
					}
					break;
				case R.id.rb_2:
					chartLayout.removeAllViews();
					if (ValidateUtil.isValidate(month.view)) {
						chartLayout.addView(month.view);
					} else {
						chartLayout.addView(empty_view);
					}
					break;
				case R.id.rb_3:
					chartLayout.removeAllViews();
					if (ValidateUtil.isValidate(week.view)) {
						chartLayout.addView(week.view);
					} else {
						chartLayout.addView(empty_view);
					}
					break;
				// Any other id only updates curId and leaves the current chart on screen.
				default:
					break;
				}
			}
		});
	}

	public static class GraphicalModel {
		public GraphicalView view;
		public boolean checked;
	}
}
