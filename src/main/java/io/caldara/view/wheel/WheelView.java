/*
 * Turns touch gestures into a fractional position and draws the items around it. A scroll moves
 * position by pixels divided by item height; a fling, or the lift that ends a drag, hands a whole
 * target to settle, which animates position there with the interpolator. setPosition and settle
 * clamp to the item range unless cyclic, and indexAt maps places to indexes, wrapping when cyclic.
 * onDraw lays each nearby place out by its distance from position.
 */
package io.caldara.view.wheel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import io.caldara.R;

/**
 * A vertical wheel of items: the current one in the middle, marked, with its neighbours above and
 * below. A drag or fling turns it, wrapping round when cyclic, and it always settles on one item.
 */
public class WheelView extends View {
	private static final long SETTLE_MILLIS = 400;

	private WheelArrayAdapter adapter;
	private boolean cyclic;
	private Interpolator interpolator = new DecelerateInterpolator();
	/** The item at the middle, in items; fractional while the wheel turns. */
	private float position;
	private ValueAnimator settleAnimator;
	private final float itemHeight;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markPaint = new Paint();
	private final GestureDetector gestureDetector;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = 36 * density;
		setMinimumHeight((int) (itemHeight * 5));
		textPaint.setTextSize(18 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		markPaint.setColor(getResources().getColor(R.color.main_purple));
		markPaint.setStrokeWidth(density);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Cancelling here lets a new touch catch a settling wheel where it is, so the
				// animation cannot overwrite the drag.
				if (settleAnimator != null)
					settleAnimator.cancel();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous y minus the current one, so dragging up moves to later
				// items; with a 72 px item height, a 36 px drag moves half an item.
				setPosition(position + distanceY / itemHeight);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// About a fifth of a second of travel at the fling's speed.
				settle(Math.round(position - velocityY * 0.2f / itemHeight));
				return true;
			}
		});
	}

	public void setAdapter(WheelArrayAdapter adapter) {
		this.adapter = adapter;
		setPosition(0);
	}

	public void setCurrentItem(int index) {
		setPosition(index);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public String getCurrentItemValue() {
		// Rounds the fractional position, so mid-turn it reports the nearest item.
		return adapter.getItem(indexAt(Math.round(position)));
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** The item shown at a place on the wheel, or -1 where a wheel that is not cyclic ends. */
	private int indexAt(int place) {
		if (cyclic)
			return Math.floorMod(place, count());
		return place >= 0 && place < count() ? place : -1;
	}

	private void setPosition(float value) {
		// Unclamped when cyclic, since indexAt wraps any place; otherwise held in [0, count-1],
		// and with no items the outer max leaves it at 0.
		position = cyclic ? value : Math.max(0, Math.min(count() - 1, value));
		invalidate();
	}

	private void settle(int target) {
		// A cyclic wheel may settle on any whole place, such as -3, which indexAt later wraps.
		if (!cyclic)
			target = Math.max(0, Math.min(count() - 1, target));
		// Starts from wherever the drag left position, so a release at 2.4 eases back to 2.
		settleAnimator = ValueAnimator.ofFloat(position, target);
		settleAnimator.setDuration(SETTLE_MILLIS);
		settleAnimator.setInterpolator(interpolator);
		settleAnimator.addUpdateListener(animation -> {
			position = (Float) animation.getAnimatedValue();
			invalidate();
		});
		settleAnimator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Keeps a scrolling parent from taking the vertical drag away from the wheel.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		// A true result on ACTION_UP stands for a handled fling, whose onFling has already called
		// settle; any other up or cancel settles to the nearest item instead.
		boolean flung = gestureDetector.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP;
		int action = event.getActionMasked();
		if (!flung && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL))
			settle(Math.round(position));
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (count() == 0)
			return;
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, markPaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, markPaint);
		int middle = Math.round(position);
		// Slots from the centre to an edge, plus one so partly shown items at the edges are drawn:
		// a 360 px view with 72 px items gives 180 / 72 = 2, plus 1 = 3.
		int reach = (int) (centerY / itemHeight) + 1;
		for (int place = middle - reach; place <= middle + reach; place++) {
			int index = indexAt(place);
			if (index < 0)
				continue;
			// The offset uses the fractional position, so items slide smoothly between places
			// during a drag or settle.
			float y = centerY + (place - position) * itemHeight;
			// Only the middle place takes the mark colour; the rest are grey.
			textPaint.setColor(place == middle ? markPaint.getColor() : 0xFF888888);
			// Subtracting half of ascent plus descent centres the glyphs vertically on y instead
			// of resting their baseline there.
			canvas.drawText(adapter.getItem(index), centerX, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
	}
}
