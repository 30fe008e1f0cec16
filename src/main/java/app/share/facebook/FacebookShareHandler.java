/*
 * Shares text and files to the Facebook app: configure builds an explicit send intent and launches
 * it from the given dialog fragment for a result. The outcome reaches the listener by one of two
 * paths. A launch failure is reported at once and the handler is released. Any result that comes
 * back later is reported as success and then finish.
 */
package app.share.facebook;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import appcontext.AppContextHolder;

import com.dordeno.share.api.config.ShareParamsConfig;
import com.dordeno.share.api.config.ShareStream;
import com.dordeno.xiaoying.sns.SnsShareBase;

import provider.FileUriProvider;

import listener.ShareSnsListener;

import java.util.ArrayList;

public class FacebookShareHandler extends SnsShareBase {

    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    public FacebookShareHandler(DialogFragment fragment) {
        super(fragment);
    }

    /**
     * Any returning result is reported as success and then finish, both tagged 28, when a listener
     * is set; none of the method's arguments are read.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if(listener!=null){
            listener.onShareSuccess(28);
            listener.onShareFinish(28);
        }
    }

    @Override
    public void release() {
        super.release();

    }

    @Override
    public void configure(ShareParamsConfig params, ShareSnsListener shareListener) {
        super.configure(params, shareListener);
        Intent facebookintent = new Intent();
        facebookintent.setAction(Intent.ACTION_SEND_MULTIPLE);
        facebookintent.setPackage(FACEBOOK_PACKAGE);
        facebookintent.setType("*/*");
        // Text is attached only when it is non-null and non-empty.
        if (params.getmShareContent() != null && !params.getmShareContent().isEmpty())
            facebookintent.putExtra(Intent.EXTRA_TEXT, params.getmShareContent());
        // Each stream path becomes a Uri through FileUriProvider using the application context; for
        // example, two streams give a two-element EXTRA_STREAM list.
        if (!params.getStreams().isEmpty()) {
            ArrayList uriList = new ArrayList<>();
            for (ShareStream shareStream : params.getStreams()) {
                uriList.add(FileUriProvider.getUri(AppContextHolder.getContext(), shareStream.getPath()));
            }
            facebookintent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        }
        // If no activity can take the intent, the failure is reported with code 32, -1 and the
        // exception name, and the handler is then released.
        try {
            fragment.startActivityForResult(facebookintent, 32);
        } catch (ActivityNotFoundException ex) {
            listener.onShareFailed(32,-1,"ActivityNotFoundException");
            release();
        }
    }

    public FacebookShareHandler(DialogFragment fragment, int i) {
        super(fragment);
    }
}
