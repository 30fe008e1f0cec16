/*
 * Mutable pair of an expression type and a touch state, where mState takes one of the four
 * APP_INPUT_EXPRESSION_STATE constants; the copy constructor duplicates both fields.
 */
package com.pririvex.engine;

public class QCamAppInputExpValue {
    public int mExpType;
    public int mState;

    public static final int APP_INPUT_EXPRESSION_STATE_NONE = 0;
    public static final int APP_INPUT_EXPRESSION_STATE_TOUCH_ON = 1;
    public static final int APP_INPUT_EXPRESSION_STATE_TOUCH_OFF = 2;
    public static final int APP_INPUT_EXPRESSION_STATE_TOUCH_ON_ONCE = 3;

    public QCamAppInputExpValue() {
        mExpType = 0;
        mState = 0;
    }

    public QCamAppInputExpValue(QCamAppInputExpValue st) {
        mExpType = st.mExpType;
        mState = st.mState;
    }
}
