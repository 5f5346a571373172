package com.lanratro.utils.callback;

import com.lanratro.data.WebCallResults;

/**
 * The Interface RDCGetCheckReviewCallback used for handling callbacks from RDC Get Check Review web call.
 */
public interface RDCGetCheckReviewCallback {

	/**
	 * On return from web call: check WebCallResults for success or failure, if
	 * success try to get data payload of response.
	 */
	public void returnFromGetCheckReview(WebCallResults webCallResults);

}
