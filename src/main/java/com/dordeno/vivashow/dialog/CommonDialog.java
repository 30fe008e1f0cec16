package com.dordeno.vivashow.dialog;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the app's fragment dialogs: shown on a fragment manager under the class name as tag.
 */
public class CommonDialog extends DialogFragment {

    /** A button listener; it gets the dialog so it can dismiss it. */
    public interface OnClickListener {
        void onClick(CommonDialog dialog);
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }
}
