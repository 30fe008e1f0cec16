/*
 * Assigns each string key a background color resource, picked at random from a fixed list, and
 * remembers it. The same key then gets the same color on later calls for as long as its entry
 * stays in colorCache.
 */
package app.util;

import com.dordeno.vivashow.library.commonutils.R;

import java.util.HashMap;
import java.util.Random;

public class RandomColorPicker {

    /**
     * Key-to-resource cache with no size limit; it grows by one entry per distinct key.
     */
    public static HashMap<String, Integer> colorCache = new HashMap<>();

    /**
     * Holds thirty color resource ids. getColor returns one of these ids, not a resolved ARGB
     * value, so callers must resolve it through resources.
     */
    public static int[] backgroundColors = new int[]{
            R.color.bg_feed_item_random_efd5c9,
            R.color.bg_feed_item_random_d6e5c2,
            R.color.bg_feed_item_random_cee4e6,
            R.color.bg_feed_item_random_dec6c2,
            R.color.bg_feed_item_random_c9d1e0,
            R.color.bg_feed_item_random_cfece6,
            R.color.bg_feed_item_random_ddd9f4,
            R.color.bg_feed_item_random_f4d9ea,
            R.color.bg_feed_item_random_e9cec2,
            R.color.bg_feed_item_random_d4ccdc,
            R.color.bg_feed_item_random_d3e4e6,
            R.color.bg_feed_item_random_e1d7cf,
            R.color.bg_feed_item_random_d5d8f4,
            R.color.bg_feed_item_random_beced2,
            R.color.bg_feed_item_random_c2d3ee,
            R.color.bg_feed_item_random_e5d8c3,
            R.color.bg_feed_item_random_d2dcc6,
            R.color.bg_feed_item_random_bccad7,
            R.color.bg_feed_item_random_cfedf5,
            R.color.bg_feed_item_random_e4d4ec,
            R.color.bg_feed_item_random_d5bfba,
            R.color.bg_feed_item_random_d1eece,
            R.color.bg_feed_item_random_efeaca,
            R.color.bg_feed_item_random_eed6c6,
            R.color.bg_feed_item_random_f7d4da,
            R.color.bg_feed_item_random_d4cada,
            R.color.bg_feed_item_random_c7daca,
            R.color.bg_feed_item_random_c0ccde,
            R.color.bg_feed_item_random_f3d2d2,
            R.color.bg_feed_item_random_d6c5c2
    };

    public static int getColor(String prefix) {
        if (colorCache.containsKey(prefix)) {
            return colorCache.get(prefix);
        } else {
            // Creates a fresh Random on each cache miss. nextInt(30) yields an index from 0 to 29,
            // so different keys may share a color. HashMap accepts a null key, so null is cached
            // like any other key.
            Random random = new Random();
            int index = random.nextInt(backgroundColors.length);
            int color = backgroundColors[index];
            colorCache.put(prefix, color);
            return color;
        }
    }
}
