/*
 * Stands in for the antistatic.spinnerwheel library, which no registry serves: the numeric adapter
 * that labels each wheel item with its number.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;

public class NumericWheelAdapter {
	public static final int DEFAULT_MAX_VALUE = 9;

	public NumericWheelAdapter(Context context) {
	}

	public CharSequence getItemText(int index) {
		return Integer.toString(index);
	}

	public int getItemsCount() {
		return DEFAULT_MAX_VALUE + 1;
	}
}
