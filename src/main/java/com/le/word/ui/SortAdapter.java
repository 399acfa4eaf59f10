/*
 * Shows each SortModel as a single text row with its word, reusing recycled row views. The adapter
 * keeps a reference to the list it is given. updateListView swaps that list and asks the ListView
 * to redraw.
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
 * The search results: one row a word.
 */
public class SortAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<SortModel> mList;

	public SortAdapter(Context context, List<SortModel> list) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	/** Shows the new results; type tells how the search that found them was made. */
	public void updateListView(List<SortModel> list, int type) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the SortModel itself, not its word, so a caller reading a tapped row gets the
		// whole model.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.search_item_content, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(mList.get(position).getWord());
		return convertView;
	}
}
