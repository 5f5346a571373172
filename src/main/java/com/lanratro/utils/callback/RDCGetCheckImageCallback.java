package com.lanratro.utils.callback;

import com.lanratro.data.WebCallResults;

/**
 * The Interface RDCGetCheckImageCallback used for handling callbacks from RDC Check Image web call.
 */
public interface RDCGetCheckImageCallback {
	
	/**
	 * On return from web call: check WebCallResults for success or failure, if success try to get data payload of response.
	 */
	public void returnFromGetCheckImage(WebCallResults webCallResults);
	
}
