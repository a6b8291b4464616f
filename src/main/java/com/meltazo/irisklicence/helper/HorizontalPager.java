/*
 * Measures and lays out each child at exactly the pager's size, with child i starting at i times
 * the width, and shows one child at a time by scrolling its own content; currentScreen is the only
 * page state. onInterceptTouchEvent takes a gesture from the children once it turns horizontal.
 * onTouchEvent then decides on release whether to move one screen, and the Scroller animates the
 * move through computeScroll.
 */
package com.meltazo.irisklicence.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, one screen each. A swipe moves one screen and reports it to the
 * OnScreenSwitchListener; setCurrentScreen moves without reporting.
 */
public class HorizontalPager extends ViewGroup {
	private final Scroller scroller;
	private final int touchSlop;
	private OnScreenSwitchListener listener;
	private int currentScreen = 0;
	private float downX;
	private float downY;

	public interface OnScreenSwitchListener {
		void onScreenSwitched(int screen);
	}

	public HorizontalPager(Context context) {
		this(context, null);
	}

	public HorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
		listener = onScreenSwitchListener;
	}

	public void setCurrentScreen(int screen, boolean animate) {
		// The index is clamped to the children: with 4 children, 7 becomes 3 and -1 becomes 0;
		// with no children it becomes 0.
		currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int target = currentScreen * getWidth();
		if (animate) {
			scroller.startScroll(getScrollX(), 0, target - getScrollX(), 0);
			invalidate();
		} else {
			// Stopping the Scroller first keeps computeScroll from pulling the view back toward an
			// old target.
			scroller.forceFinished(true);
			scrollTo(target, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// This runs only when no animation is in progress, so a relayout does not cut a swipe
		// short, while a size change at rest snaps to the current screen.
		if (scroller.isFinished()) {
			scrollTo(currentScreen * width, 0);
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's position and asks for another redraw until the
		// animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
			// The down event is only recorded and not taken, so children still receive taps.
			return false;
		}
		float dx = Math.abs(event.getX() - downX);
		// Takes only a move that is past the touch slop and more horizontal than vertical: with a
		// slop of 16, a move of 30 right and 10 down is taken, but 30 right and 40 down is not.
		return event.getAction() == MotionEvent.ACTION_MOVE && dx > touchSlop && dx > Math.abs(event.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			// A move past the slop to the left shows the next screen and one to the right shows
			// the previous; smaller moves snap back. With a slop of 16, a dx of -50 goes from
			// screen 1 to screen 2.
			float dx = event.getX() - downX;
			int screen = currentScreen;
			if (dx < -touchSlop) {
				screen++;
			} else if (dx > touchSlop) {
				screen--;
			}
			setCurrentScreen(screen, true);
			if (listener != null) {
				// The listener hears the clamped screen on every release, even when the screen did
				// not change.
				listener.onScreenSwitched(currentScreen);
			}
			return true;
		default:
			// Every event is consumed, so the rest of the gesture keeps coming here until it ends.
			return true;
		}
	}
}
