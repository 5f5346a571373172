package com.lanratro.app.callback;

/**
 * Callback notified each time the user logs in or logs out.
 */
public interface LoggedInStatusChangeListener {
    /**
     * Indicates the login status has changed
     *
     * @param inIsLoggedIn Set to true if the user has just logged in, and false if the user has
     *                     just logged out.
     */
    public void loggedInStatusChanged(boolean inIsLoggedIn);
}
