/*
 * Stands in for the antistatic.spinnerwheel library, which no registry serves: the numeric adapter
 * that labels each wheel item with its number.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;

public class NumericWheelAdapter {
	/**
	 * Takes only a context; the library also offers min, max and format constructors.
	 */
	public NumericWheelAdapter(Context context) {
	}

	public CharSequence getItemText(int index) {
		return Integer.toString(index);
	}

	public int getItemsCount() {
		// items 0 to 9 unless a subclass says otherwise
		return 10;
	}
}
