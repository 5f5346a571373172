package com.lanratro.app.callback;

/**
 * Callback invoked once the Remote Deposit Capture process finishes.
 */
public interface RDCCompleteListener {

    /**
     * Called when the Remote Deposit Capture process has finished.
     */
    public void rDCProcessFinished();
}
