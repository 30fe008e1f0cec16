/*
 * Dialog key listener that hands every key event to CustomDownloadDialogFragment.handleDialogKey
 * and returns its answer, which tells the dialog whether the key was consumed.
 */
package media2;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.selterel.garvotia.tool.download.CustomDownloadDialogFragment;

public final class DownloadDialogKeyListener implements DialogInterface.OnKeyListener {
    
    public DownloadDialogKeyListener() {
    }
    
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return CustomDownloadDialogFragment.handleDialogKey(dialog, keyCode, event);
    }

    public DownloadDialogKeyListener(int ignored) {
    }
}
