/*
 * Adapts quiz option results to rows of the result_single_radio layout, one per option. It reuses
 * a recycled row when one is offered and refills every field on each bind.
 */
package com.elrotra.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrotra.AppSettingsKeys.LayoutResIds;
import com.elrotra.AppSettingsKeys.ViewResIds;
import com.elrotra.vo.Credentials;

import java.util.ArrayList;

/**
 * One row per quiz option: its name, a bar filled to the share of answers, and the share as text.
 */
public class ResultListAdapter extends BaseAdapter {
	private final ArrayList<Credentials> items;
	private final LayoutInflater inflater;

	/**
	 * The inflater is taken once from the given context and reused for every row.
	 */
	public ResultListAdapter(Context context, ArrayList<Credentials> items) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row, not the option, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(LayoutResIds.result_single_radio, parent, false);
		}
		Credentials item = items.get(position);
		((TextView) convertView.findViewById(ViewResIds.singleOptionName)).setText(item.getOptionName());
		ProgressBar bar = (ProgressBar) convertView.findViewById(ViewResIds.progress_horizontal);
		// The bar's range is fixed at 0 to 100, so getPercent is read as a whole-number
		// percentage; ProgressBar clamps values outside that range.
		bar.setMax(100);
		bar.setProgress(item.getPercent());
		((TextView) convertView.findViewById(ViewResIds.singleOptionTxt)).setText(item.getPercentText());
		return convertView;
	}
}
