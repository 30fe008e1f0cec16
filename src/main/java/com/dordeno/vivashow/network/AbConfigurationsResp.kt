package com.dordeno.vivashow.network

import com.dordeno.vivashow.entity.Traces

/**
 * Answer of the configuration query: the configs of the requested model codes and the A/B traces
 * they were chosen under.
 */
class AbConfigurationsResp {
    var configuration: List<AbConfigurationBean>? = null
    var traces: List<Traces?>? = null
}
