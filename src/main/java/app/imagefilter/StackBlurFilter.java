/*
 * Blurs a bitmap with a stack blur whose radius is parsed from the string parameter. It returns a
 * blurred mutable copy, or null when the radius is below 1 or the copy fails. A horizontal pass
 * blurs each row's red, green and blue channels into three per-pixel arrays. A vertical pass then
 * reads those arrays column by column and writes the final colors back into the pixel buffer,
 * keeping each pixel's original alpha. Both passes keep running weighted sums over a circular
 * stack of 2·radius+1 samples, so each output pixel costs the same work whatever the radius.
 */
package app.imagefilter;

import android.graphics.Bitmap;

import java.lang.reflect.Array;

import logging.Logger;

/**
 * 堆栈模糊，paramString 为模糊半径
 */
public class StackBlurFilter extends ImageFilter {
    public static final String TAG = "d";

    public StackBlurFilter() {
        super(0);
    }

    @Override
    public Bitmap apply(Bitmap bitmap, String paramString) {
        // A non-numeric or missing string leaves the radius at 0, which leads to the null return
        // below.
        int i = 0;
        try {
            i = Integer.parseInt(paramString);
        } catch (Throwable e) {
        }
        if (i < 1) {
            return null;
        }
        // Blurring a copy leaves the caller's bitmap untouched; the copy is mutable so the final
        // setPixels is allowed.
        Bitmap result = bitmap.copy(bitmap.getConfig(), true);
        if (result == null) {
            return null;
        }
        int nWidth = result.getWidth();
        int nHeight = result.getHeight();
        int nWh = nWidth * nHeight;
        int[] paramArrayOfInt = new int[nWh];
        Logger.info(TAG, nWidth + " " + nHeight + " " + nWh);
        result.getPixels(paramArrayOfInt, 0, nWidth, 0, 0, nWidth, nHeight);
        int nWidthRealMinus1 = nWidth - 1;
        int nHeightRealMinus1 = nHeight - 1;
        // The window holds 2·radius+1 samples; for radius 2 that is 5.
        int restMinus1 = i + i;
        int rest = restMinus1 + 1;
        int[] redSum = new int[nWh];
        int[] greenSum = new int[nWh];
        int[] blueSum = new int[nWh];
        // Caches clamped positions of the next incoming sample: column indices in the row pass and
        // row offsets (row times width) in the column pass. It is filled on the first row or
        // column only and reused after that.
        int[] vMin = new int[Math.max(nWidth, nHeight)];
        // divSum becomes (radius+1)², the total of the triangular weights; for radius 2 the
        // weights 1,2,3,2,1 sum to 9. dv maps any weighted sum up to 255·divSum to its average, so
        // each pixel needs a table lookup instead of a division.
        int divSum = restMinus1 + 2 >> 1;
        divSum *= divSum;
        int dvLength = divSum * 256;
        int[] dv = new int[dvLength];
        for (int value = 0; value < dvLength; value++) {
            dv[value] = value / divSum;
        }
        int[] stackSize = new int[] { rest, 3 };
        // Creates a rest-by-3 int array, one RGB triple per stack slot.
        int[][] stack = (int[][]) Array.newInstance(Integer.TYPE, stackSize);
        // Peak weight of the centre sample; each sample's weight falls by one per step away from
        // the centre.
        int r = i + 1;
        int yi = 0;
        int yTimesWidth = 0;
        // 水平方向
        for (int y = 0; y < nHeight; y++) {
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            // Seeds the window for a row, clamping positions left of 0 to the first pixel and
            // positions past the end to the last. Samples at or left of the centre go into the
            // out-sums and those right of it into the in-sums.
            for (int sampleIndex = -i; sampleIndex <= i; sampleIndex++) {
                int value = paramArrayOfInt[yi + Math.min(nWidthRealMinus1, Math.max(sampleIndex, 0))];
                int[] sir = stack[sampleIndex + i];
                sir[0] = ((value & 0xFF0000) >> 16);
                sir[1] = ((value & 0xFF00) >> 8);
                sir[2] = (value & 0xFF);
                int weight = r - Math.abs(sampleIndex);
                rSum += sir[0] * weight;
                gSum += sir[1] * weight;
                bSum += sir[2] * weight;
                if (sampleIndex > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
            }
            int stackPointer = i;
            // For each x: store the average, subtract the outgoing half, replace the oldest slot
            // with the pixel radius+1 ahead, add it to the in-sums and the total, then advance the
            // centre one slot, moving that sample from the in-sums to the out-sums.
            for (int x = 0; x < nWidth; x++) {
                redSum[yi] = dv[rSum];
                greenSum[yi] = dv[gSum];
                blueSum[yi] = dv[bSum];
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                // Slot of the sample leaving the window's left edge; adding rest keeps the modulo
                // operand non-negative.
                int[] sir = stack[(stackPointer - i + rest) % rest];
                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];
                if (y == 0) {
                    // The incoming column is clamped; for width 10 and radius 2 at x = 8 it is
                    // min(11, 9) = 9.
                    vMin[x] = Math.min(x + i + 1, nWidthRealMinus1);
                }
                int widthBytes = paramArrayOfInt[yTimesWidth + vMin[x]];
                sir[0] = ((widthBytes & 0xFF0000) >> 16);
                sir[1] = ((widthBytes & 0xFF00) >> 8);
                sir[2] = (widthBytes & 0xFF);
                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % rest;
                sir = stack[stackPointer % rest];
                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];
                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];
                yi++;
            }
            // Row start for the incoming-pixel lookups; yi has already moved on by width through
            // yi++.
            yTimesWidth += nWidth;
        }
        // 垂直方向，保留原 alpha
        for (int x = 0; x < nWidth; x++) {
            // yp starts radius rows above the top, and max(0, yp) clamps those seed rows to row 0.
            int sampleIndex = -i;
            int yp = sampleIndex * nWidth;
            int rSum = 0;
            int gSum = 0;
            int bSum = 0;
            int rOutSum = 0;
            int gOutSum = 0;
            int bOutSum = 0;
            int rInSum = 0;
            int gInSum = 0;
            int bInSum = 0;
            for (; sampleIndex <= i; sampleIndex++) {
                int k = Math.max(0, yp) + x;
                int[] sir = stack[sampleIndex + i];
                sir[0] = redSum[k];
                sir[1] = greenSum[k];
                sir[2] = blueSum[k];
                int weight = r - Math.abs(sampleIndex);
                rSum += redSum[k] * weight;
                gSum += greenSum[k] * weight;
                bSum += blueSum[k] * weight;
                if (sampleIndex > 0) {
                    rInSum += sir[0];
                    gInSum += sir[1];
                    bInSum += sir[2];
                } else {
                    rOutSum += sir[0];
                    gOutSum += sir[1];
                    bOutSum += sir[2];
                }
                // Stops advancing at the last row, so seed positions below the bottom repeat the
                // last row.
                if (sampleIndex < nHeightRealMinus1) {
                    yp += nWidth;
                }
            }
            int yIndex = x;
            int stackPointer = i;
            for (int y = 0; y < nHeight; y++) {
                // Keeps the original alpha byte and replaces RGB with the averaged sums from the
                // lookup table.
                paramArrayOfInt[yIndex] = ((paramArrayOfInt[yIndex] & 0xFF000000) | dv[rSum] << 16 | dv[gSum] << 8 | dv[bSum]);
                rSum -= rOutSum;
                gSum -= gOutSum;
                bSum -= bOutSum;
                int[] sir = stack[(stackPointer - i + rest) % rest];
                rOutSum -= sir[0];
                gOutSum -= sir[1];
                bOutSum -= sir[2];
                if (x == 0) {
                    // Row offset of the incoming row y+radius+1, clamped to the last row and
                    // multiplied by the width.
                    vMin[y] = (Math.min(y + r, nHeightRealMinus1) * nWidth);
                }
                int p = vMin[y] + x;
                sir[0] = redSum[p];
                sir[1] = greenSum[p];
                sir[2] = blueSum[p];
                rInSum += sir[0];
                gInSum += sir[1];
                bInSum += sir[2];
                rSum += rInSum;
                gSum += gInSum;
                bSum += bInSum;
                stackPointer = (stackPointer + 1) % rest;
                sir = stack[stackPointer];
                rOutSum += sir[0];
                gOutSum += sir[1];
                bOutSum += sir[2];
                rInSum -= sir[0];
                gInSum -= sir[1];
                bInSum -= sir[2];
                yIndex += nWidth;
            }
        }
        // Writes the blurred buffer into the copy that is returned.
        result.setPixels(paramArrayOfInt, 0, nWidth, 0, 0, nWidth, nHeight);
        return result;
    }
}
