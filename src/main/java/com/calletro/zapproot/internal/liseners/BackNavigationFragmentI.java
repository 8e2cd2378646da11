package com.calletro.zapproot.internal.liseners;

/**
 * A fragment that can consume a back press itself.
 */
public interface BackNavigationFragmentI {
    /**
     * @return true when the fragment handled the back press
     */
    boolean handlebBack();
}
