package com.lanratro.utils.callback;

import com.lanratro.data.WebCallResults;

/**
 * The Interface RDCAcceptedTermsAndConditionsCheckCallback used for handling callbacks from RDC Accepted Terms And Conditions Check web call.
 */
public interface RDCAcceptedTermsAndConditionsCheckCallback {

	/**
	 * On return from web call: check WebCallResults for success or failure, if success try to get data payload of response.
	 */
	public void returnFromAcceptedTermsAndConditionsCheck(WebCallResults webCallResults);

}
