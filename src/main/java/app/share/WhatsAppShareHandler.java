/*
 * Shares text and videos to WhatsApp through an explicit ACTION_SEND_MULTIPLE intent and reports
 * the outcome to the listener under request code 32. configure builds the intent from
 * ShareParamsConfig: it sets skip_preview from a ConfigCenter switch, attaches a content URI for
 * each stream, adds an optional jid for a target number, then starts the intent from the fragment.
 * handleActivityResult maps the returned result code to success, cancel or failure, then calls
 * onShareFinish. If no activity can handle the intent, configure reports the failure itself and
 * releases.
 */
package app.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import androidx.fragment.app.DialogFragment;

import appcontext.AppContextHolder;

import com.dordeno.share.api.config.ShareParamsConfig;
import com.dordeno.share.api.config.ShareStream;

import com.dordeno.xiaoying.sns.SnsShareBase;

import config.ConfigCenter;

import java.util.ArrayList;

import listener.ShareSnsListener;

import provider.FileUriProvider;

import app.util.BuildFlags;

public class WhatsAppShareHandler extends SnsShareBase {
    public static final String WHATSAPP_PACKAGE = "com.whatsapp";

    public static final String SKIP_PREVIEW_KEY = "skip_preview";

    public WhatsAppShareHandler(DialogFragment fragment) {
        super(fragment);
    }

    public WhatsAppShareHandler(DialogFragment fragment, int i) {
        super(fragment);
    }

    @Override
    public void configure(final ShareParamsConfig param, final ShareSnsListener shareAPIListener) {
        super.configure(param, shareAPIListener);
        Intent share = new Intent(Intent.ACTION_MAIN);
        share.setAction(Intent.ACTION_SEND_MULTIPLE);
        share.setPackage(WHATSAPP_PACKAGE);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Release builds read the RELEASE_ key, while debug and internal builds read the debug_
        // key. Only the value "open", in any case, sets skip_preview to false; a missing or
        // different value sets it to true.
        if (!BuildFlags.isDebug && !BuildFlags.isInternal) {
            if ("open".equalsIgnoreCase(ConfigCenter.getInstance().getString("RELEASE_WHATSAPP_SHARE_TRIM_V_1_1_5"))) {
                share.putExtra(SKIP_PREVIEW_KEY, false);
            } else {
                share.putExtra(SKIP_PREVIEW_KEY, true);
            }
        } else {
            if ("open".equalsIgnoreCase(ConfigCenter.getInstance().getString("debug_whatsapp_share_trim_v_1_1_5"))) {
                share.putExtra(SKIP_PREVIEW_KEY, false);
            } else {
                share.putExtra(SKIP_PREVIEW_KEY, true);
            }
        }
        share.setType("*/*");
        String content = param.getmShareContent();
        if (content != null && !content.isEmpty()) {
            share.putExtra(Intent.EXTRA_TEXT, content);

        }
        if (!param.getStreams().isEmpty()) {
            share.setType("video/*");
            ArrayList<Uri> contentUris = new ArrayList<>();
            for (ShareStream shareStream : param.getStreams()) {
                // Stream paths become content URIs from FileUriProvider, which WhatsApp can read
                // thanks to FLAG_GRANT_READ_URI_PERMISSION set above.
                contentUris.add(FileUriProvider.getUri(AppContextHolder.getContext(), shareStream.getPath()));
            }
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, contentUris);
        } else {
            share.setType("text/plain");
        }
        String phoneNum = param.getTargetNum();
        if (phoneNum != null && !phoneNum.isEmpty()) {
            String formattedPhoneNum = PhoneNumberUtils.stripSeparators(param.getTargetNum()) + "@s.whatsapp.net";
            share.putExtra("jid", formattedPhoneNum);
        }
        try {
            // The same request code 32 is used in every listener callback of this class.
            fragment.startActivityForResult(share, 32);
        } catch (ActivityNotFoundException ex) {
            // Reports failure with code -1 and then finish, matching the sequence
            // handleActivityResult would produce, because no result will arrive.
            listener.onShareFailed(32, -1, "ActivityNotFoundException");
            listener.onShareFinish(32);
            release();
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dropped when no listener is set.
        if (null != listener) {
            if (Activity.RESULT_OK == resultCode) {
                listener.onShareSuccess(32);
            } else if (Activity.RESULT_CANCELED == resultCode) {
                listener.onShareCanceled(32);
            } else {
                // Any other result code is passed on as the failure code, with an empty message.
                listener.onShareFailed(32, resultCode, "");
            }
            listener.onShareFinish(32);
        }
    }

    @Override
    public void release() {
        super.release();
    }
}
