/*
 * Gives the editors their player pages, each a new EditPlayerFragment. The slide variant is handed
 * the caller's size listener, so its page reports its first layout, its frame size and the
 * project's stream size.
 */
package com.selterel.mobile.engineapi.impl;

import androidx.fragment.app.Fragment;

import com.lorlavia.mobile.tools.service.engine.EditPlayerService;
import com.lorlavia.mobile.tools.service.engine.EditPlayerViewSizeListener;
import com.selterel.mobile.engineapi.player.EditPlayerFragment;

/**
 * Makes the editors' player pages.
 */
public class EditPlayerServiceImpl implements EditPlayerService {

    @Override
    public Fragment createPlayerFragment() {
        // No size listener is set here, so this page reports no sizes.
        return new EditPlayerFragment();
    }

    @Override
    public EditPlayerFragment createSlidePlayerFragment(EditPlayerViewSizeListener listener) {
        EditPlayerFragment fragment = new EditPlayerFragment();
        // The listener is set before the page is shown, so the size report posted from
        // onViewCreated reaches it.
        fragment.setPlayerViewSizeListener(listener);
        return fragment;
    }

    @Override
    public void onRelease() {
    }
}
