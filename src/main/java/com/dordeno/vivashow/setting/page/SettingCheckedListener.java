/*
 * Forwards every checked-state change of a compound button, together with its new state, to
 * SettingActivity.onFacialInfoSwitch.
 */
package com.dordeno.vivashow.setting.page;

import android.widget.CompoundButton;

public final class SettingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public SettingCheckedListener() {
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingActivity.onFacialInfoSwitch(compoundButton, isChecked);
    }

    /**
     * Ignores its argument and behaves like the no-argument constructor.
     */
    public SettingCheckedListener(int i) {
    }
}
