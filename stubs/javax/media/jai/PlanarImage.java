/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here.
 * Only the members MHM calls, written on java.awt.image: the image is held in a BufferedImage.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.Transparency;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Vector;

/**
 * Image en memoire (un seul "tile") : toutes les methodes de RenderedImage passent a la
 * BufferedImage tenue.
 */
public class PlanarImage implements RenderedImage {

    protected BufferedImage image;
    private final HashMap<String, Object> properties = new HashMap<String, Object>();

    /**
     * JAI's PlanarImage is abstract; this one is built directly.
     */
    PlanarImage(BufferedImage image) {
        this.image = image;
    }

    /** Image AWT tenue par cette image. */
    public BufferedImage getAsBufferedImage() {
        // Returns the held image itself, where JAI returns a copy; bandCombine writes its output
        // through this.
        return image;
    }

    /**
     * ComponentColorModel pour un SampleModel de 1 a 4 bandes : gris pour 1 ou 2 bandes, sRGB
     * pour 3 ou 4, alpha pour 2 ou 4 bandes ; null sinon.
     */
    public static ColorModel createColorModel(SampleModel sm) {
        int bands = sm.getNumBands();
        if (bands < 1 || bands > 4) {
            return null;
        }
        ColorSpace cs = ColorSpace.getInstance(bands < 3 ? ColorSpace.CS_GRAY : ColorSpace.CS_sRGB);
        boolean alpha = bands == 2 || bands == 4;
        return new ComponentColorModel(cs, alpha, false,
                alpha ? Transparency.TRANSLUCENT : Transparency.OPAQUE, sm.getDataType());
    }

    public int getNumBands() {
        return getSampleModel().getNumBands();
    }

    /** Copie des donnees couvrant exactement l'image. */
    public WritableRaster copyData() {
        return image.copyData(null);
    }

    void setProperty(String name, Object value) {
        properties.put(name.toLowerCase(), value);
    }

    @Override
    public Object getProperty(String name) {
        Object value = properties.get(name.toLowerCase());
        return value != null ? value : java.awt.Image.UndefinedProperty;
    }

    @Override
    public String[] getPropertyNames() {
        return properties.keySet().toArray(new String[0]);
    }

    @Override
    public Vector<RenderedImage> getSources() {
        return null;
    }

    @Override
    public ColorModel getColorModel() {
        return image.getColorModel();
    }

    @Override
    public SampleModel getSampleModel() {
        return image.getSampleModel();
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    public int getMinX() {
        return 0;
    }

    @Override
    public int getMinY() {
        return 0;
    }

    @Override
    public int getNumXTiles() {
        return 1;
    }

    @Override
    public int getNumYTiles() {
        return 1;
    }

    @Override
    public int getMinTileX() {
        return 0;
    }

    @Override
    public int getMinTileY() {
        return 0;
    }

    @Override
    public int getTileWidth() {
        return getWidth();
    }

    @Override
    public int getTileHeight() {
        return getHeight();
    }

    @Override
    public int getTileGridXOffset() {
        return 0;
    }

    @Override
    public int getTileGridYOffset() {
        return 0;
    }

    @Override
    public Raster getTile(int tileX, int tileY) {
        return image.getRaster();
    }

    @Override
    public Raster getData() {
        return image.getData();
    }

    @Override
    public Raster getData(Rectangle rect) {
        return image.getData(rect);
    }

    @Override
    public WritableRaster copyData(WritableRaster raster) {
        return image.copyData(raster);
    }
}
