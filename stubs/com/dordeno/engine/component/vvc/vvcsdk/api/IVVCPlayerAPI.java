// Stand-in for the VVC engine SDK's player (not rebuilt).
package com.dordeno.engine.component.vvc.vvcsdk.api;

import android.view.ViewGroup;

import com.dordeno.engine.component.vvc.vvcsdk.player.IVVCPlayerStatusListener;

public interface IVVCPlayerAPI {
    void bindPlayer(ViewGroup container, int time);

    void setASyncPlayer(boolean async);

    void registerListener(IVVCPlayerStatusListener listener);

    void unregisterListener(IVVCPlayerStatusListener listener);

    void play();

    void pause();

    void seek(int time, boolean playAfter);

    void setVolume(int volume);

    void releasePlayerStream(boolean release);
}
