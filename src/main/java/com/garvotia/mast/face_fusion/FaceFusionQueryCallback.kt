/*
 * Callback for a query that can report query content, a typed success value, or an error code with
 * a message.
 */
package com.garvotia.mast.face_fusion

import com.garvotia.mast.bean.FaceFusionQueryContent

interface FaceFusionQueryCallback<T> {
    fun onQueryContent(content: FaceFusionQueryContent)
    fun onSuccess(data: T)
    fun onError(code: Int, message: String)
}
