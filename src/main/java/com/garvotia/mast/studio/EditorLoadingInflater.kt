/*
 * Function object that inflates the editor loading binding with no parent, for callers that expect
 * a LayoutInflater-to-binding function.
 */
package com.garvotia.mast.studio

import android.view.LayoutInflater
import com.garvotia.mast.databinding.ActivityEditorLoadingBinding

object EditorLoadingInflater : (LayoutInflater) -> ActivityEditorLoadingBinding {
    override fun invoke(inflater: LayoutInflater): ActivityEditorLoadingBinding {
        return ActivityEditorLoadingBinding.inflate(inflater, null, false)
    }
}
