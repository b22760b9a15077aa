/*
 * Wheel adapter whose items are multiples of 5. getItemsCount derives the count from the range,
 * the constructor fills numarr with that many values, and getItemText looks an index up and
 * formats it.
 */
package com.bravalia.webguru.nightvisioncamera;

import android.content.Context;

import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

public class MyNumericAdapter extends NumericWheelAdapter {
	private int minValue;
	private int maxValue;
	private int[] numarr;
	private String format;
	private int value = 0;

	public MyNumericAdapter(Context context, int minValue, int maxValue,
			String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
		int j = 0;
		// The count depends on minValue and maxValue, so it is computed only after they are
		// assigned. For example, 0 to 60 gives 13 items: 0, 5, …, 60.
		int l = getItemsCount();
		this.numarr = new int[l];
		// item values go up in steps of 5, starting at 0
		for (int i = 0; i < l; i++) {
			numarr[i] = j;
			j = j + 5;
		}
	}

	@Override
	public CharSequence getItemText(int index) {
		// Indexes outside 0..count-1 return null. Otherwise the text is numarr[index], for example
		// index 2 gives 10.
		if (index >= 0 && index < getItemsCount()) {
			for (int i = 0; i < numarr.length; i++) {
				value = this.numarr[index];
			}
			return format != null ? String.format(format, value)
					: Integer.toString(value);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return ((maxValue - minValue) / 5) + 1;
	}
}
