/*
 * Retrofit callback whose success handler discards the BaseJsonEntity response without acting on
 * it.
 */
package com.garvotia.mast.studio

import com.lorlavia.mobile.common.service.BaseJsonEntity
import com.lorlavia.mobile.common.service.RetrofitCallback

class H5JigsawsFinishDlgCallback : RetrofitCallback<BaseJsonEntity>() {

    override fun onSuccess(responseJson: BaseJsonEntity?) {
    }

}
