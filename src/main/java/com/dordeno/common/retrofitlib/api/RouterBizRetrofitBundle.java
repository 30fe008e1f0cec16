/*
 * A router map subclass whose onCreate hook does nothing.
 */
package com.dordeno.common.retrofitlib.api;

import com.dordeno.vivashow.router.AdvanceRouterMapXML;

public class RouterBizRetrofitBundle extends AdvanceRouterMapXML {

    @Override
    public void onCreate() {
    }

}
