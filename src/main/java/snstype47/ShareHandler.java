/*
 * configure builds one ACTION_SEND_MULTIPLE intent from the share params and starts the system
 * chooser from the fragment with request code 47. The result comes back through
 * handleActivityResult, which tells the listener success or cancel and then finish. If no activity
 * can take the chooser, the listener gets failed and finish at once and the handler is released.
 */
package snstype47;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.DialogFragment;

import appcontext.AppContextHolder;

import com.dordeno.share.api.config.ShareParamsConfig;
import com.dordeno.share.api.config.ShareStream;
import com.dordeno.xiaoying.sns.SnsShareBase;

import java.util.ArrayList;

import listener.ShareSnsListener;
import provider.FileUriProvider;

/**
 * Share type 47: the text and files go to the system share sheet, for the user to pick the app.
 */
public class ShareHandler extends SnsShareBase {
    private static final int TYPE = 47;

    public ShareHandler(DialogFragment fragment, int i) {
        super(fragment);
    }

    @Override
    public void configure(ShareParamsConfig params, ShareSnsListener shareListener) {
        super.configure(params, shareListener);
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
        share.setType(params.getStreams().isEmpty() ? "text/plain" : "*/*");
        // Lets the chosen app read the content uris built below through the app's FileProvider.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // EXTRA_TEXT is set only for non-empty content.
        if (params.getmShareContent() != null && !params.getmShareContent().isEmpty()) {
            share.putExtra(Intent.EXTRA_TEXT, params.getmShareContent());
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (ShareStream stream : params.getStreams()) {
            uris.add(FileUriProvider.getUri(AppContextHolder.getContext(), stream.getPath()));
        }
        if (!uris.isEmpty()) {
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        try {
            fragment.startActivityForResult(Intent.createChooser(share, null), TYPE);
        } catch (ActivityNotFoundException ex) {
            listener.onShareFailed(TYPE, -1, "ActivityNotFoundException");
            listener.onShareFinish(TYPE);
            release();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener != null) {
            // Any result other than RESULT_OK, such as backing out of the chooser, counts as
            // cancelled; finish is reported either way.
            if (resultCode == Activity.RESULT_OK) {
                listener.onShareSuccess(TYPE);
            } else {
                listener.onShareCanceled(TYPE);
            }
            listener.onShareFinish(TYPE);
        }
    }
}
