/*
 * ListView whose rows slide their front view left to reveal the back view. swipe() handles touches
 * from both onInterceptTouchEvent and onTouchEvent. On down it records the touched row and closes
 * any other open row. On move it decides between a horizontal swipe and a vertical scroll, and on
 * up it snaps the row open or closed. layoutChildren reapplies openPosition to recycled rows and
 * wires both click targets.
 */
package com.priverix.zgg.common.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.priverix.zgg.R;

/**
 * 可左滑的列表：每行里 id 为 front 的前景向左滑开，露出其下 id 为 back 的背景（如删除按钮）。
 * 同一时间只开一行。
 */
public class SwipeListView extends ListView {

	private BaseSwipeListViewListener listener;
	/** 滑开后前景留在左边的宽度；为 0 时滑开的距离等于背景的宽度 */
	private float offsetLeft;
	private int openPosition = INVALID_POSITION;
	private final int touchSlop;
	/** 0 未定，1 横向滑动中，2 不是横滑 */
	private int mode;
	private float downX, downY, startTranslation;
	private int touchPosition;
	private View touchFront, touchBack;

	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int position = getPositionForView(v);
			if (position == INVALID_POSITION) {
				return;
			}
			// Positions reported to the listener exclude header views.
			position -= getHeaderViewsCount();
			if (v.getId() == R.id.back) {
				if (listener != null) {
					listener.onClickBackView(position);
				}
			} else if (openPosition != INVALID_POSITION) {
				closeOpenedItems();
			} else if (listener != null) {
				listener.onClickFrontView(position);
			}
		}
	};

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	/** 收起滑开的行 */
	public void closeOpenedItems() {
		openPosition = INVALID_POSITION;
		for (int i = 0; i < getChildCount(); i++) {
			View front = getChildAt(i).findViewById(R.id.front);
			if (front != null) {
				front.animate().translationX(0).setDuration(200);
			}
		}
	}

	private float openDistance(View front, View back) {
		// A 1080 px front with offsetLeft 200 slides 880 px; with offsetLeft 0 and a 240 px back
		// it slides 240 px.
		return offsetLeft > 0 ? front.getWidth() - offsetLeft : back.getWidth();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// 行会被复用：按当前打开的行重设前景位置
		for (int i = 0; i < getChildCount(); i++) {
			View row = getChildAt(i);
			int position = getFirstVisiblePosition() + i;
			View front = row.findViewById(R.id.front);
			View back = row.findViewById(R.id.back);
			if (front != null) {
				front.setOnClickListener(clickListener);
				// The row being dragged is skipped so a relayout during the swipe does not reset
				// its position.
				if (mode != 1 || position != touchPosition) {
					front.animate().cancel();
					front.setTranslationX(position == openPosition && back != null ? -openDistance(front, back) : 0);
				}
			}
			if (back != null) {
				back.setOnClickListener(clickListener);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onTouchEvent(ev);
	}

	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = 0;
			downX = ev.getX();
			downY = ev.getY();
			touchPosition = pointToPosition((int) downX, (int) downY);
			touchFront = touchBack = null;
			if (touchPosition != INVALID_POSITION) {
				View row = getChildAt(touchPosition - getFirstVisiblePosition());
				touchFront = row.findViewById(R.id.front);
				touchBack = row.findViewById(R.id.back);
			}
			if (openPosition != INVALID_POSITION && openPosition != touchPosition) {
				closeOpenedItems();
			}
			// Returning false on down keeps normal list handling, such as clicks and scrolling, in
			// place.
			return false;
		case MotionEvent.ACTION_MOVE:
			if (touchFront == null || touchBack == null || mode == 2) {
				return false;
			}
			float dx = ev.getX() - downX;
			if (mode == 0) {
				// Vertical movement beyond the touch slop marks the rest of the gesture as not a
				// swipe.
				if (Math.abs(ev.getY() - downY) > touchSlop) {
					mode = 2;
					return false;
				}
				if (Math.abs(dx) <= touchSlop) {
					return false;
				}
				mode = 1;
				// Restarting from the point where the slop was crossed avoids a jump of touchSlop
				// pixels when dragging begins.
				downX = ev.getX();
				dx = 0;
				touchFront.animate().cancel();
				startTranslation = touchFront.getTranslationX();
				// Stops ancestor views from intercepting once a swipe has started.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			float max = openDistance(touchFront, touchBack);
			// Clamped between -max (fully open) and 0 (closed), so dragging right from closed does
			// nothing.
			touchFront.setTranslationX(Math.max(-max, Math.min(0, startTranslation + dx)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mode != 1) {
				mode = 0;
				return false;
			}
			mode = 0;
			float distance = openDistance(touchFront, touchBack);
			// A row snaps open past half the distance: with 240, a release at -130 opens it and
			// one at -100 closes it.
			boolean open = touchFront.getTranslationX() < -distance / 2;
			openPosition = open ? touchPosition : INVALID_POSITION;
			touchFront.animate().translationX(open ? -distance : 0).setDuration(200);
			return true;
		}
		return false;
	}
}
