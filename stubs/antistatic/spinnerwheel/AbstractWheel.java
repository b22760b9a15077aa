/*
 * Stands in for the antistatic.spinnerwheel library, which no registry serves: a wheel that shows
 * its adapter's text for the current item; a tap on its lower half steps to the next item, on its
 * upper half to the previous one.
 */
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

/**
 * Concrete here and drawing its own number text; in the library AbstractWheel is abstract, and its
 * vertical and horizontal subclasses do the drawing.
 */
public class AbstractWheel extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private NumericWheelAdapter adapter;
	private int currentItem;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			setCurrentItem(currentItem + (event.getY() > getHeight() / 2 ? 1 : -1));
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setTextSize(getHeight() / 2);
		canvas.drawText(adapter.getItemText(currentItem).toString(), getWidth() / 2,
				getHeight() * 2 / 3, paint);
	}
}
