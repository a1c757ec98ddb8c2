/*
 * A vertical scroll wheel drawn by hand. onDraw paints the current item on the middle row and its
 * neighbours above and below, all shifted by offset. Drag moves go to moveBy, which changes
 * currentItem whenever offset passes half a row. On release a Scroller animates to a whole-row
 * position, and computeScroll feeds its steps through the same moveBy. When that settle ends,
 * listeners hear about the change from the item held when the gesture began.
 */
package com.priverix.zgg.ui.address.pca.mywheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖向显示当前项及上下相邻项，拖动、甩动或点选改变当前项，停稳后通知 OnWheelChangedListener。
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	/** 当前项偏离中线的像素 */
	private float offset;
	private float downY, lastY;
	/** 本次滚动开始时的项，空闲时为 -1 */
	private int startItem = -1;
	/**
	 * True only while the Scroller's animation belongs to this view; otherwise computeScroll
	 * ignores it.
	 */
	private boolean settling;
	/**
	 * The scroller's previous Y, so that only the increment is passed to moveBy.
	 */
	private int lastScrollY;
	private final int itemHeight, touchSlop, minFling;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private VelocityTracker velocity;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Rows are 40 dp high, which is 120 px at density 3.
		itemHeight = (int) (40 * density);
		paint.setTextSize(16 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/** 换数据：回到第一项，不通知 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Stops any pending settle so that old motion is not applied to the new data.
		scroller.forceFinished(true);
		settling = false;
		startItem = -1;
		currentItem = 0;
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default height is five rows, 600 px with 120 px rows, unless the parent's spec
		// limits it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		paint.setColor(0xffdddddd);
		canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
		canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
		int n = count();
		// Draws rows -3 to +3, one beyond each edge of the five visible rows, so rows partly
		// scrolled into view still appear.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic && n > 0) {
				// Also wraps negative indexes: with 5 items, -2 becomes 3.
				index = (index % n + n) % n;
			}
			if (index < 0 || index >= n) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			paint.setColor(i == 0 ? 0xff333333 : 0xffaaaaaa);
			float y = center + i * itemHeight + offset;
			// Subtracting half of ascent plus descent centres the glyphs vertically on y.
			canvas.drawText(text, getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	/** 内容下移 dy 像素，越过半项时换当前项 */
	private void moveBy(float dy) {
		int n = count();
		if (n == 0) {
			return;
		}
		offset += dy;
		// With 120 px rows, offset 50 plus dy 30 gives 80, which is over 60. The previous item
		// becomes current and offset becomes -40.
		while (offset > itemHeight / 2f) {
			if (!cyclic && currentItem == 0) {
				// A wheel that is not cyclic stops at the first item, holding offset at half a
				// row.
				offset = itemHeight / 2f;
				break;
			}
			currentItem = (currentItem - 1 + n) % n;
			offset -= itemHeight;
		}
		while (offset < -itemHeight / 2f) {
			if (!cyclic && currentItem == n - 1) {
				offset = -itemHeight / 2f;
				break;
			}
			currentItem = (currentItem + 1) % n;
			offset += itemHeight;
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (count() == 0) {
			return true;
		}
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			settling = false;
			// A touch that interrupts a settle keeps the first start item, so the listener reports
			// the change across both gestures.
			if (startItem < 0) {
				startItem = currentItem;
			}
			downY = lastY = event.getY();
			// Stops a scrolling parent from taking over vertical drags.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			moveBy(event.getY() - lastY);
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The velocity is in pixels per second.
			velocity.computeCurrentVelocity(1000);
			float v = velocity.getYVelocity();
			float target;
			// Movement under the touch slop counts as a tap. With a 600 px view, 120 px rows and
			// offset 0, a tap at y 420 gives target -120, which moves the next item up to the
			// middle.
			if (Math.abs(event.getY() - downY) < touchSlop) {
				// 点选：把点中的项移到中间
				target = -Math.round((event.getY() - getHeight() / 2f - offset) / itemHeight) * itemHeight;
			} else {
				// A fling adds 0.3 s of travel at the release velocity, then rounds to whole rows:
				// 2000 px/s gives 600 px, which is 5 rows of 120. Without a fling the wheel goes
				// to the nearest row, so offset 40 gives target 0.
				target = Math.round((offset + (Math.abs(v) > minFling ? v * 0.3f : 0)) / itemHeight) * itemHeight;
			}
			// The distance is truncated to an int. Any fraction left over is cleared when the
			// settle ends.
			int distance = (int) (target - offset);
			lastScrollY = 0;
			// The duration grows with the distance and is capped at 1 s: 600 px takes 400 ms.
			scroller.startScroll(0, 0, 0, distance, Math.min(1000, 200 + Math.abs(distance) / 3));
			settling = true;
			velocity.recycle();
			velocity = null;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (!settling) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			moveBy(scroller.getCurrY() - lastScrollY);
			lastScrollY = scroller.getCurrY();
			invalidate();
			return;
		}
		settling = false;
		// Zeroing offset centres the item exactly, even after int rounding or clamping at an edge.
		offset = 0;
		invalidate();
		int old = startItem;
		startItem = -1;
		// Listeners are only told when the item really changed, and they get the old and new
		// index.
		if (old != currentItem) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}
}
