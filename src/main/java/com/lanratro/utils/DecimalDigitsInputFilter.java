/*
 * Rejects any edit whose resulting text is not digits with an optional point and at most two
 * decimals.
 */
package com.lanratro.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an amount to digits with at most one decimal point and two digits after it.
 * 
 */
public class DecimalDigitsInputFilter implements InputFilter
{
	/**
	 * Returns "" to reject the change when the text it would give is not such an amount, and null
	 * to accept it.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		// The whole text as it would read after the edit; for example "25.10" with "1" appended at
		// the end gives "25.101", which the pattern rejects.
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
		
		if (result.matches("[0-9]*(\\.[0-9]{0,2})?"))
		{
			return null;
		}
		
		return "";
	}
}
