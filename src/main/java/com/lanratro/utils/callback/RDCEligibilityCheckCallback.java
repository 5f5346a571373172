package com.lanratro.utils.callback;

import com.lanratro.data.WebCallResults;

/**
 * The Interface RDCEligibilityCheckCallback used for handling callbacks from RDC Eligibility Check web call.
 */
public interface RDCEligibilityCheckCallback {
	
	/**
	 * On return from web call: check WebCallResults for success or failure, if success try to get data payload of response.
	 */
	public void returnFromRDCEligibilityCheck(WebCallResults webCallResults);

}
