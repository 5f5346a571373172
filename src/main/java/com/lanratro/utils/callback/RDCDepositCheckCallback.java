package com.lanratro.utils.callback;

import com.lanratro.data.WebCallResults;

/**
 * The Interface RDCDepositCheckCallback used for handling callbacks from RDC Add Checks To Deposit web call.
 */
public interface RDCDepositCheckCallback {
	
	/**
	 * On return from web call: check WebCallResults for success or failure, if success try to get data payload of response.
	 */
	public void returnFromDepositCheck(WebCallResults webCallResults);

}
