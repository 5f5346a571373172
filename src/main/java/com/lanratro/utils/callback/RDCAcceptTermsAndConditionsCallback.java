package com.lanratro.utils.callback;

import com.lanratro.data.WebCallResults;

/**
 * The Interface RDCAcceptTermsAndConditionsCallback used for handling callbacks from RDC Accept Terms And Conditions web call.
 */
public interface RDCAcceptTermsAndConditionsCallback {
	
	/**
	 * On return from web call: check WebCallResults for success or failure, if success try to get data payload of response.
	 */
	public void returnFromAcceptTermsAndConditions(WebCallResults webCallResults);
}
