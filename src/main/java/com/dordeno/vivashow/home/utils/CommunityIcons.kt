/*
 * Picks a community icon for a language tag: setCommunityIcon lowercases the tag,
 * getCommunityDrawableRes maps it to a fixed drawable, and the result is set on the ImageView.
 * getLanguageIconResId instead builds a resource name from the tag and looks it up by name at
 * runtime. The two paths share no state.
 */
package com.dordeno.vivashow.home.utils

import android.content.Context
import android.widget.ImageView
import com.dordeno.vivashow.home.R
import logging.Logger
import java.util.Locale

class CommunityIcons {

    companion object CommunityIconResolver {
        /**
         * The tag is inserted as given, so its case must match the drawable name.
         */
        fun getLanguageIconResId(context: Context, communityLanguage: String): Int {
            val resPrefix = "lorlavia_home_community_"
            val resName = resPrefix + communityLanguage + "_n"
            val resCls = "drawable"
            // getIdentifier returns 0 when no drawable with a name like
            // "lorlavia_home_community_hi_n" exists.
            val resId = context.resources.getIdentifier(
                resName,
                resCls,
                context.packageName
            )
            return resId
        }

        fun getCommunityDrawableRes(communityTag: String): Int {
            // Matching is case-sensitive, so "HI" reaches the Hindi branch only after lowercasing.
            // Any other tag, including an empty one, also gets the Hindi drawable.
            return when (communityTag) {
                "hi" -> R.drawable.mast_community_hindi
                "bn" -> R.drawable.mast_community_bengali
                "mr" -> R.drawable.mast_community_marathi
                "te" -> R.drawable.mast_community_telugu
                "ta" -> R.drawable.mast_community_tamil
                "kn" -> R.drawable.mast_community_kannada
                "ml" -> R.drawable.mast_community_malayalamu
                "gu" -> R.drawable.mast_community_gujarati
                "pa" -> R.drawable.mast_community_punjabi
                else -> R.drawable.mast_community_hindi
            };
        }

        fun setCommunityIcon(imageView: ImageView, communityTag: String) {
            Logger.log("communityTag = ", communityTag)
            imageView.setImageResource(
                getCommunityDrawableRes(
                    communityTag.lowercase(Locale.getDefault())
                )
            )
        }
    }
}
