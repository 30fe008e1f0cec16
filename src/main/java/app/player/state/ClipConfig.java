/*
 * Mutable settings for one clip: label, order, rotation, crop rectangle, volume, and mirrored and
 * reversed flags, set all at once by configure.
 */
package app.player.state;

import android.graphics.Rect;

public class ClipConfig {
    public String label = "";
    public int order = 0;
    public int rotation = 0;
    /**
     * Until configure runs, the crop spans 0 to 10000 on both axes.
     */
    public Rect cropRect = new Rect(0, 0, 10000, 10000);
    public int volume = 0;
    public boolean mirrored;
    public boolean reversed;

    public void configure(String label, int order, int rotation,
                          Rect cropRect, int volume,
                          boolean mirrored, boolean reversed) {
        this.label = label;
        this.order = order;
        this.rotation = rotation;
        // The caller's Rect is stored by reference, so later changes to that object show up here.
        this.cropRect = cropRect;
        this.volume = volume;
        this.mirrored = mirrored;
        this.reversed = reversed;
    }
}
