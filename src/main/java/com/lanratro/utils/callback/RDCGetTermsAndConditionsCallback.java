package com.lanratro.utils.callback;

import com.lanratro.data.WebCallResults;

/**
 * The Interface RDCGetTermsAndConditionsCallback used for handling callbacks from RDC Terms And Conditions web call.
 */
public interface RDCGetTermsAndConditionsCallback {
	
	/**
	 * On return from web call: check WebCallResults for success or failure, if success try to get data payload of response.
	 */	
	public void returnFromGetTermsAndConditions(WebCallResults webCallResults);
	
}
