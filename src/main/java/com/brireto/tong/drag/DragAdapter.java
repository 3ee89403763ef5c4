/*
 * Supplies grid cells from a string list the caller owns, so exchange reorders the caller's list
 * too. Each cell shows its string, plus a delete mark only for the user's own channels while in
 * edit state.
 */
package com.brireto.tong.drag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brireto.tong.R;

import java.util.List;

/**
 * 频道GridView的适配器,直接使用调用者的列表
 */
public class DragAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private boolean isUser; // 是否为"我的频道"
	private boolean editState; // 编辑状态下显示删除标记

	public DragAdapter(Context context, List<String> list, boolean isUser) {
		this.context = context;
		this.list = list;
		this.isUser = isUser;
	}

	public void setEditState(boolean editState) {
		// Existing cells are not refreshed here; the marks change on the next getView pass, such
		// as after notifyDataSetChanged.
		this.editState = editState;
	}

	/**
	 * 拖动时交换位置
	 */
	public void exchange(int from, int to) {
		// Removes and then reinserts, so the items in between shift by one: [A,B,C,D] with from 0
		// and to 2 gives [B,C,A,D].
		list.add(to, list.remove(from));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.drag_grid_item, null);
		}
		((TextView) convertView.findViewById(R.id.drag_item_text)).setText(list
				.get(position));
		// Set on every call because a recycled view keeps the visibility of the item it showed
		// before.
		convertView.findViewById(R.id.drag_item_mark).setVisibility(
				isUser && editState ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
