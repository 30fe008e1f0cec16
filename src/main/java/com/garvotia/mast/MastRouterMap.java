/*
 * Router branch named by MastServiceImpl's @Leaf; its onCreate hook is empty.
 */
package com.garvotia.mast;

import com.dordeno.vivashow.router.AdvanceRouterMapXML;

public class MastRouterMap extends AdvanceRouterMapXML {

    @Override
    public void onCreate() {
    }
}
