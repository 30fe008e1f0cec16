// Stand-in for the VVC engine SDK's player listener (not rebuilt).
package com.dordeno.engine.component.vvc.vvcsdk.player;

import com.dordeno.engine.component.vvc.vvcsdk.util.VeMSize;

public interface IVVCPlayerStatusListener {
    void onPlayerPrepared(VeMSize vveMediaInfo);

    void onPlayerStart(boolean isStart);

    void onPlayerTime(int time);
}
