/*
 * An RxJava ObservableOnSubscribe that holds a view holder and four strings. On each subscription
 * it passes them, with that subscriber's emitter, to PanelActionListener.applyTemplate. The call
 * runs once per subscriber, at subscribe time, on whichever scheduler the subscription uses.
 * Emitting, completing or failing is left to applyTemplate.
 */
package com.selterel.garvotia.module.tool.editor.misc.ui;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class LocalMastResetCallback implements ObservableOnSubscribe<Boolean> {

    /**
     * Captured at construction, so every subscription acts on this same holder.
     */
    public final LocalMastFragment.NormalViewHolder holder;

    public final String firstValue;

    public final String secondValue;

    public final String thirdValue;

    public final String fourthValue;

    /**
     * The values are stored as final fields, so each resubscription reuses the same arguments.
     */
    public LocalMastResetCallback(LocalMastFragment.NormalViewHolder holder, String firstValue, String secondValue, String thirdValue, String fourthValue) {
        this.holder = holder;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
    }

    @Override
    public final void subscribe(ObservableEmitter<Boolean> emitter) {
        // Applies the stored music path, operation name, music id and title, with the emitter passed along.
        LocalMastFragment.NormalViewHolder.PanelActionListener.applyTemplate(this.holder, this.firstValue, this.secondValue, this.thirdValue, this.fourthValue, emitter);
    }
}
