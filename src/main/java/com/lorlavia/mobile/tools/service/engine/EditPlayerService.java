package com.lorlavia.mobile.tools.service.engine;

import androidx.fragment.app.Fragment;

import com.dordeno.vivashow.router.IBaseKeepProguardService;
import com.selterel.mobile.engineapi.player.EditPlayerFragment;

/**
 * Makes the player pages the editors show their project in.
 */
public interface EditPlayerService extends IBaseKeepProguardService {
    Fragment createPlayerFragment();

    /**
     * A player for slide-show projects that reports its view to the listener.
     */
    EditPlayerFragment createSlidePlayerFragment(EditPlayerViewSizeListener listener);
}
