/*
 * Lets a long press pick up a cell, then moves that item one cell at a time through the adapter's
 * exchange as the finger travels, until the finger lifts or the gesture is cancelled. Its adapter
 * must be a DragAdapter.
 */
package com.brireto.tong.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 长按后拖动可调整频道顺序的GridView
 */
public class DragGridView extends MyGridView implements
		AdapterView.OnItemLongClickListener {

	private int dragPosition = INVALID_POSITION;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnItemLongClickListener(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		dragPosition = position;
		// Stops the enclosing scroll container from taking the move events that follow.
		getParent().requestDisallowInterceptTouchEvent(true);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION && position != dragPosition) {
				((DragAdapter) getAdapter()).exchange(dragPosition, position);
				// Tracks the item's new index so the next move swaps from where it now sits.
				dragPosition = position;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = INVALID_POSITION;
			break;
		}
		// While dragging, every event is consumed, so the grid's own scrolling and clicks stay off
		// until the drag ends.
		return true;
	}
}
