package com.lanratro.app.callback;

/**
 * Callback receiving the movement and selection events of the selected fragment.
 */
public interface OnViewPageChangeListener {
    /**
     * The selected fragment is moving.
     */
    void onFragmentMoving();

    /**
     * The selected fragment has moved off the top.
     */
    void onFragmentMovedOffTop();

    /**
     * The selected fragment has moved to the top.
     */
    void onFragmentMovedToTop();

    /**
     * The fragment has been selected.
     */
    void onFragmentSelected();

}
