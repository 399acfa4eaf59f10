/*
 * Binds a list of InformationModel objects to message rows, reusing recycled row views and filling
 * title, summary and time from the model at that position. The unread icon shows only when the
 * model's status is 0 and is set to GONE otherwise.
 */
package com.le.word.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.le.word.R;

import java.util.List;

/**
 * The message list: title, summary and time, with a mark while the message is unread.
 */
public class InformationListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<InformationModel> mList;

	public InformationListAdapter(Context context, List<InformationModel> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id follows the row, not the message, when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.information_item, parent, false);
		}
		InformationModel model = mList.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(model.getTitle());
		((TextView) convertView.findViewById(R.id.data)).setText(model.getData());
		((TextView) convertView.findViewById(R.id.time)).setText(model.getTime());
		// Visibility is set in both branches because a recycled view may still carry the mark of
		// the row it last showed.
		convertView.findViewById(R.id.information_icon)
				.setVisibility(model.getStatus() == 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
