package com.lanratro.app.callback;

import android.support.v4.app.Fragment;

/**
 * Callback for reading and trimming an indexed fragment stack. removeAllFragmentsAfterIndex keeps
 * the fragment at the given index and drops only those after it.
 */
public interface FragmentStackListener {
    /**
     * Returns the fragment at the indicated index into the Fragment Stack.
     *
     * @param index The index of the fragment to retrieve from the Fragment Stack.
     * @return The fragment at the indicated index into the Fragment Stack.
     */
    public Fragment getFragmentAtIndex(int index);

    /**
     * Returns the index of the indicated fragment into the Fragment stack.
     *
     * @param inFragment The fragment to look for in the Fragment stack
     * @return The index of the indicated fragment in the Fragment stack.
     */
    public int getIndexOfFragment(Fragment inFragment);

    /**
     * Removes all fragments after the indicated index to the end of the fragment stack.
     *
     * @param index The index of the last fragment to keep in the Fragment stack.
     */
    public void removeAllFragmentsAfterIndex(int index);

}
