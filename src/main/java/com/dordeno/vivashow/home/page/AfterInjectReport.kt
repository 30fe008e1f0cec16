/*
 * Reports H265 support when run as a suspend task; the scope argument goes unused.
 */
package com.dordeno.vivashow.home.page

import com.dordeno.vivashow.utils.H265Support
import kotlinx.coroutines.CoroutineScope

class AfterInjectReport : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        H265Support.reportH265Support()
    }
}
