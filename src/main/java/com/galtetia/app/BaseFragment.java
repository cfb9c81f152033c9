package com.galtetia.app;

import androidx.fragment.app.Fragment;

/**
 * Base of the screens hosted as tabs. The host calls these hooks when a tab is shown, hidden,
 * refreshed or reselected. The defaults do nothing, so a screen overrides only what it needs.
 * A hook may come before onCreateView has run, so an override must not assume the view exists.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Called when this tab becomes the one on screen.
     */
    public void willBeDisplayed() {
    }

    /**
     * Called when another tab replaces this one on screen.
     */
    public void willBeHidden() {
    }

    /**
     * Called when the host asks for the content to be loaded again.
     */
    public void refresh() {
    }

    /**
     * Called when the tab already on screen is selected again.
     */
    public void goToTop() {
    }
}
