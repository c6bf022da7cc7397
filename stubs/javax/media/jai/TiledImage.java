/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here.
 * Only the members MHM calls, written on java.awt.image.
 */
package javax.media.jai;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;

/**
 * Image modifiable : ses donnees se remplacent par setData et se dessinent par createGraphics.
 */
public class TiledImage extends PlanarImage {

    public TiledImage(int minX, int minY, int width, int height, int tileGridXOffset, int tileGridYOffset,
            SampleModel sampleModel, ColorModel colorModel) {
        // Unlike JAI, minX, minY and tile offsets are ignored here.
        super(new BufferedImage(colorModel, Raster.createWritableRaster(
                sampleModel.createCompatibleSampleModel(width, height), new Point(0, 0)), false, null));
    }

    /** Copie dans l'image les pixels du raster donne. */
    public void setData(Raster raster) {
        image.setData(raster);
    }

    public Graphics2D createGraphics() {
        return image.createGraphics();
    }
}
