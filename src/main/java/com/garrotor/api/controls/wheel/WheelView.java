/*
 * Draws a vertical picker around a current index and turns vertical drags into index changes.
 * Touch handling accumulates the drag in scrollOffset and moves currentItem one step per row
 * height through setCurrentItem. The remainder stays as an offset that onDraw adds to each row's
 * y. setCurrentItem is the one place that bounds or wraps the index and notifies listeners. Text
 * comes from the adapter on every draw.
 */
package com.garrotor.api.controls.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示5项，中间一项为当前项，上下拖动切换
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private final Paint itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int itemHeight;

	private float lastY;
	private float scrollOffset;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		// Row height is twice the 18sp text size.
		itemHeight = (int) (textSize * 2);
		itemsPaint.setTextSize(textSize);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		itemsPaint.setColor(Color.GRAY);
		valuePaint.setTextSize(textSize);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setColor(Color.BLACK);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 换数据源，当前项序号不变
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项，变化时通知监听；越界时循环滚轮取模，非循环则忽略
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic)
				return;
			// Also wraps negatives: with 5 items, -1 becomes 4 and 7 becomes 2.
			index = ((index % count) + count) % count;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners run before the redraw is requested, and only for a real change.
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * 当前项上下分隔线的颜色，如 "#18ddff"
	 */
	public void setLineColor(String color) {
		linePaint.setColor(Color.parseColor(color));
		invalidate();
	}

	/**
	 * 当前项文字颜色
	 */
	public void setValueTextColor(int color) {
		valuePaint.setColor(color);
		invalidate();
	}

	/**
	 * 其他项文字颜色
	 */
	public void setItemsTextColor(int color) {
		itemsPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int count = adapter.getItemsCount();
		// Three rows on each side, one more than the five visible rows need, so a row partly
		// scrolled in is drawn during a drag.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			}
			// On a non-cyclic wheel, indexes past either end get null from the adapter and are
			// skipped.
			String text = adapter.getItem(index);
			if (text == null)
				continue;
			Paint paint = i == 0 ? valuePaint : itemsPaint;
			// Subtracting half of ascent plus descent centres the text vertically on its row's
			// middle.
			float y = centerY + i * itemHeight + scrollOffset - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, centerX, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			scrollOffset = 0;
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// Each full row height dragged moves one item, and dragging down moves to earlier
			// items. Example: row height 100 and offset 250 downward give two steps back with 50
			// left over.
			while (Math.abs(scrollOffset) >= itemHeight) {
				int step = scrollOffset > 0 ? -1 : 1;
				int before = currentItem;
				setCurrentItem(currentItem + step);
				// At a non-cyclic end setCurrentItem leaves the index unchanged; the offset is
				// cleared so the loop ends and the rows stop moving past the end.
				if (currentItem == before) {
					scrollOffset = 0;
					break;
				}
				scrollOffset += step * itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, a leftover drag of more than half a row snaps one more item, and the
			// offset then returns to zero.
			if (Math.abs(scrollOffset) > itemHeight / 2f) {
				setCurrentItem(currentItem + (scrollOffset > 0 ? -1 : 1));
			}
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
