package com.lanratro.utils.callback;

import com.lanratro.data.WebCallResults;

/**
 * The Interface RDCGetLimitsCallback used for handling callbacks from RDC Get Limits web call.
 */
public interface RDCGetLimitsCallback {
	
	/**
	 * On return from web call: check WebCallResults for success or
	 * failure, if success try to get data payload of response.
	 */
	public void returnFromGetLimits(WebCallResults webCallResults);

}
