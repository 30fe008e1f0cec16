/*
 * Loads avatars through GlideUtils: the given image path when it is non-empty, otherwise a default
 * drawable chosen by a gender code.
 */
package com.dordeno.vivashow.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.dordeno.vivashow.base.R;

import app.glide.GlideUtils;

public class AvatarImageUtil {


    public static int getDefaultAvatar() {
        return getDefaultAvatarForGender(2);
    }

    /**
     * 0 maps to the male drawable, 1 to the female one, and any other value, such as the 2 used by
     * getDefaultAvatar, to the no-gender drawable.
     */
    public static int getDefaultAvatarForGender(int gender) {
        int avatar;
        if (gender == 0) {
            avatar = R.drawable.lorlavia_user_personal_default_gender_male;
        } else if (gender == 1) {
            avatar = R.drawable.lorlavia_user_personal_default_gender_female;
        } else {
            avatar = R.drawable.lorlavia_user_personal_default_no_gender;
        }
        return avatar;
    }

    public static void loadAvatar(ImageView imageView, String imagePath, int gender) {
        // TextUtils.isEmpty treats null as empty, so a null path also falls back to the gender
        // default.
        if (!TextUtils.isEmpty(imagePath)) {
            GlideUtils.loadSimple(imageView, imagePath);
        } else {
            GlideUtils.loadSimple(imageView, getDefaultAvatarForGender(gender));
        }
    }


}
