/*
 * Loads two images as bitmaps at the same time and passes both to a callback on the main thread.
 * Each load waits at most 10 seconds. A failure or timeout gives null for that image instead of
 * throwing.
 */
package com.dordeno.vivashow.home.manager

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

fun loadImageAndShow(context: Context,imageUrl1: String, imageUrl2: String, action: (Bitmap?, Bitmap?) -> Unit) {
    // Load the images asynchronously
    GlobalScope.launch(Dispatchers.Main) {

        val async1 = async(Dispatchers.IO) {
            try {
                Glide.with(context).asBitmap().load(imageUrl1).submit().get(10, TimeUnit.SECONDS)
            } catch (e: Exception) {
                null
            }
        }
        val async2 = async(Dispatchers.Default) {
            try {
                Glide.with(context).asBitmap().load(imageUrl2).submit().get(10, TimeUnit.SECONDS)
            } catch (e: Exception) {
                null
            }
        }

        // Awaiting in order does not make the loads run one after the other, because both were
        // started above. The action runs once, after the slower load finishes.
        val preload1: Bitmap? = async1.await()
        val preload2: Bitmap? = async2.await()
        action(
            preload1, preload2
        )
    }
}
