/*
 * Handles a tap in the sign picker grid: the tapped adapter item becomes the chart activity's
 * sign, the popup closes, and the chart is refreshed from the new sign.
 */
package com.m3.xingzuo.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.m3.xingzuo.adapter.ZodiacAdapter;
import com.m3.xingzuo.model.FortuneCategory;

class ChartPopupListener implements AdapterView.OnItemClickListener {
	final ChartActivity chartActivity;
	final GridView gridView;
	final PopupWindow popupWindow;

	ChartPopupListener(ChartActivity chartActivity, GridView gridView, PopupWindow popupWindow) {
		this.chartActivity = chartActivity;
		this.gridView = gridView;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the adapter's item list, so the grid must be backed by a
		// ZodiacAdapter whose items are in displayed order.
		chartActivity.sign = ((ZodiacAdapter) gridView.getAdapter()).getItems().get(position);
		popupWindow.dismiss();
		chartActivity.updateChartData();
	}
}
