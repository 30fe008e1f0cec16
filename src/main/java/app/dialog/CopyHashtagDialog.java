/*
 * Shows a full-screen modal dialog with an optional message, a close icon, a confirm button and a
 * checkbox. Confirming copies the given hashtag text to the system clipboard, shows a success
 * toast and then calls the listener. The checkbox writes a preference flag. show and dismiss wrap
 * the platform calls in fade animations, and the real dismissal runs 400 ms after the fade-out
 * starts so the animation can play.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.util.PreferenceUtils;

import com.garvotia.mast.R;
import com.brareza.vivashow.library.commonutils.ToastUtils;

import appcontext.AppContextHolder;

public class CopyHashtagDialog extends Dialog {
    /**
     * Used to reach the clipboard service, and checked before the delayed dismiss to see whether
     * it is a finishing Activity.
     */
    public Context context;
    public View contentView;

    public CopyHashtagDialog(@NonNull Context context, String content, String hashtag, ConfirmListener listener) {
        super(context, R.style.FullscreenDialog);
        this.context = context;
        // Inflated without a parent, so setContentView on the dialog supplies the layout params.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.vid_mast_dialog_ins_feed_copy_mast, null, false);

        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            // An empty ColorDrawable replaces the themed window background, so only the inflated
            // layout's own drawing shows.
            window.setBackgroundDrawable(new ColorDrawable());
        }
        setCanceledOnTouchOutside(false);
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        TextView tvConfirm = contentView.findViewById(R.id.tv_submit);
        ImageView iv_close = contentView.findViewById(R.id.iv_close);
        CheckBox checkBox = contentView.findViewById(R.id.checkbox);
        // With null or empty content the layout's default text stays.
        if (!TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
        iv_close.setOnClickListener(v -> dismiss());
        // Confirm does not close the dialog itself; closing is left to the listener, if one is
        // given.
        tvConfirm.setOnClickListener(v -> {
            copyToClipboard(hashtag);
            if (listener != null) {
                listener.onConfirm();
            }
        });
        // Checking the box stores false for the show flag and unchecking stores true, so the
        // stored value is always the inverse of the checkbox state.
        checkBox.setOnCheckedChangeListener((buttonView, checked) -> {
            if (checked) {
                PreferenceUtils.putBoolean("SP_SHOW_INS_FEED_COPY", false);
            } else {
                PreferenceUtils.putBoolean("SP_SHOW_INS_FEED_COPY", true);
            }
        });
    }

    @Override
    public void dismiss() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        contentView.startAnimation(anim);
        contentView.postDelayed(() -> {
            // When the context is not an Activity the delayed block does nothing and the dialog
            // stays showing; for a finishing Activity it also skips the dismiss.
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) return;
                if (isShowing()) {
                    CopyHashtagDialog.super.dismiss();
                }
            }
        }, 400);
    }

    /**
     * The content becomes the pasted plain text, while the fixed string is only the clip's label;
     * the toast text is read from the application context's resources.
     */
    public final void copyToClipboard(String content) {
        ClipboardManager clipboardManager = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        String clipContent = "#Wahoapp";
        ClipData clip = ClipData.newPlainText(clipContent, content);
        clipboardManager.setPrimaryClip(clip);
        ToastUtils.show(context, AppContextHolder.get().getString(R.string.str_waho_hashtag_copied_to_clipboard), Toast.LENGTH_SHORT,
                ToastUtils.ToastType.SUCCESS);
    }

    @Override
    public void show() {
        // super.show runs first so the content view is attached before its fade-in starts.
        super.show();
        Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        contentView.startAnimation(anim);
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
