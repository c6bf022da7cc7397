/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here.
 * Only the members MHM calls, written on java.awt.image.
 */
package javax.media.jai;

import java.awt.Point;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class RasterFactory {

    /** Bandes entrelacees, la bande i au decalage n-1-i ; n valeurs par pixel, w*n par ligne. */
    public static PixelInterleavedSampleModel createPixelInterleavedSampleModel(int dataType, int width, int height, int numBands) {
        int[] offsets = new int[numBands];
        for (int i = 0; i < numBands; i++) {
            offsets[i] = numBands - 1 - i;
        }
        return new PixelInterleavedSampleModel(dataType, width, height, numBands, width * numBands, offsets);
    }

    public static WritableRaster createWritableRaster(SampleModel sampleModel, DataBuffer dataBuffer, Point location) {
        return Raster.createWritableRaster(sampleModel, dataBuffer, location);
    }
}
