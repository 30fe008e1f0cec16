/*
 * A CommonDialog whose platform AlertDialog is made from a Builder's settings: build() hands the
 * Builder to a new instance, and onCreateDialog reads cancelability, title, message, buttons and
 * colours from it. A button is added only when its text is set, and its listener receives this
 * fragment, not the platform dialog. Colours are applied once the dialog is shown, because the
 * buttons exist only then.
 */
package com.dordeno.vivashow.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

/**
 * Alert with a title, a message and up to two buttons, set up through its Builder.
 */
public class VidAlertDialog extends CommonDialog {

    /**
     * Set only by Builder.build(); an instance the system re-creates through the no-argument
     * constructor has it null.
     */
    private Builder builder;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A null builder falls back to a fresh Builder's defaults: cancelable, cancelled on
        // outside touch, with no title, no message and no buttons.
        Builder b = builder != null ? builder : new Builder();
        setCancelable(b.cancelable);
        AlertDialog.Builder alert = new AlertDialog.Builder(requireContext())
                .setTitle(b.title)
                .setMessage(b.message);
        if (b.positiveText != null) {
            alert.setPositiveButton(b.positiveText, (d, which) -> {
                // A button with text but no listener still closes the dialog, since AlertDialog
                // dismisses after a button click.
                if (b.positiveListener != null) b.positiveListener.onClick(this);
            });
        }
        if (b.negativeText != null) {
            alert.setNegativeButton(b.negativeText, (d, which) -> {
                if (b.negativeListener != null) b.negativeListener.onClick(this);
            });
        }
        AlertDialog dialog = alert.create();
        dialog.setCanceledOnTouchOutside(b.canceledOnTouchOutside);
        // getButton returns the buttons only once the dialog is shown, hence the show listener.
        dialog.setOnShowListener(d -> {
            if (b.positiveColor != null) dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(b.positiveColor);
            if (b.negativeColor != null) dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(b.negativeColor);
        });
        return dialog;
    }

    public static class Builder {
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public CharSequence negativeText;
        public OnClickListener positiveListener;
        public OnClickListener negativeListener;
        /**
         * Boxed so that null means the theme's colour stays; setLeftButton and setRightButton box
         * whatever int they get, so after them the colour is never null.
         */
        public Integer positiveColor;
        public Integer negativeColor;
        public boolean isShowCheckBox;

        public boolean isCancelable() {
            return cancelable;
        }

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        /** The left (negative) button, its text colour and its click. */
        public void setLeftButton(CharSequence text, int color, OnClickListener listener) {
            negativeText = text;
            negativeColor = color;
            negativeListener = listener;
        }

        /** The right (positive) button, its text colour and its click. */
        public void setRightButton(CharSequence text, int color, OnClickListener listener) {
            positiveText = text;
            positiveColor = color;
            positiveListener = listener;
        }

        public VidAlertDialog build() {
            VidAlertDialog dialog = new VidAlertDialog();
            dialog.builder = this;
            return dialog;
        }
    }
}
