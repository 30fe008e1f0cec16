/*
 * One-argument Kotlin callback that casts its argument to TransferState, hands it to
 * logTransferState on AiFaceHandle.Companion.getInstance(), and returns Unit.
 */
package com.garvotia.mast.studio;

import com.tencent.cos.xml.transfer.TransferState;

import kotlin.jvm.functions.Function1;

public final class AiFaceTransferHandler implements Function1 {
    public AiFaceTransferHandler() {}

    @Override
    public final Object invoke(Object it) {
        AiFaceHandle.Companion.getInstance().logTransferState((TransferState) it);
        return kotlin.Unit.INSTANCE;
    }

    public AiFaceTransferHandler(int i) {}
}
