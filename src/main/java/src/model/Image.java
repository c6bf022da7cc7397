package src.model;

import java.awt.Toolkit;
import java.io.File;
import java.lang.ref.WeakReference;

import javax.media.jai.Histogram;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

import org.jfree.chart.JFreeChart;

import src.interfaces.Displayable;
import src.util.O;
import src.util.UtilTraitementImage;
import src.util.Variables;

/**
 * A single picture kept as files at up to three sizes (full, small, screen). Only the colour
 * "STANDARD" is accepted; any other name throws, and a null name throws NullPointerException.
 */
public class Image implements Displayable {

    private File file;
    private File smallFile;
    private File screenFile;

    private Histogram histogram = null;

    private Integer widthReal;
    private Integer heightReal;

    private RasterMHM raster;

    /**
     * Held weakly so the thumbnail can be reclaimed under memory pressure; getImageIcon reloads it
     * from the small file once it has been cleared.
     */
    private WeakReference<PlanarImage> imageIcon = new WeakReference<PlanarImage>(null);

    private double moyenne;
    private double ecartType;

    /**
     * Instancie une <code>Image</code> à partir de ses composantes
     *
     * @param file nom du fichier contenant l'<code>Image</code> en taille réelle
     * @param smallFile nom du fichier contenant l'<code>Image</code> en petite taille
     * @param screenFile nom du fichier contenant l'<code>Image</code> en taille adaptée à la taille de l'écran
     * @param widthReal largeur de l'<code>Image</code> en taille réelle
     * @param heightReal hauteur de l'<code>Image</code> en taille réelle
     * @param raster les valeurs des pixels de l'<code>Image</code>
     */
    public Image(File file, File smallFile, File screenFile, Integer widthReal, Integer heightReal, RasterMHM raster) {
        this.file = file;
        this.smallFile = smallFile;
        this.screenFile = screenFile;
        this.widthReal = widthReal;
        this.heightReal = heightReal;
        this.raster = raster;
        // -1 marks mean and standard deviation as not yet computed; getEcartType and getMoyenne
        // fill them on first use.
        moyenne = -1;
        ecartType = -1;
    }

    @Override
    public File getFile(String color) {
        if (color.equals(Variables.TYPE_STANDARD)) {
            return file;
        }

        throw new UnsupportedOperationException("Bad image color");
    }

    @Override
    public RasterMHM getRaster() {
        return raster;
    }

    @Override
    public File getSmallFile(String color) {
        if (color.equals(Variables.TYPE_STANDARD)) {
            if (file != null) {
                // Built on first request from a full reload of the image, then cached for later
                // calls.
                if (smallFile == null) {
                    PlanarImage image = getPlanarImage(Variables.TYPE_STANDARD);
                    smallFile = UtilTraitementImage.createTempScaleSmallFile(image);
                    O.out("getSmallFile " + smallFile);
                }
                return smallFile;
            }
            return null;
        }

        throw new UnsupportedOperationException("Bad image color");
    }

    @Override
    public File getScreenFile(String color) {
        if (color.equals(Variables.TYPE_STANDARD)) {
            if (file != null) {
                if (screenFile == null) {
                    PlanarImage image = getPlanarImage(Variables.TYPE_STANDARD);
                    // Only images wider than the screen get a scaled copy. With a 1920-pixel
                    // screen, a 2500-pixel image is scaled, while a 1200-pixel image reuses the
                    // full-size file itself.
                    float screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
                    if (image.getWidth() > screenWidth) {
                        screenFile = UtilTraitementImage.createTempScaleForScreenFile(image);
                    } else {
                        screenFile = file;
                    }
                }
                return screenFile;
            }
            return null;
        }

        throw new UnsupportedOperationException("Bad image color");
    }

    @Override
    public JFreeChart getHistogram(String color) {
        if (color.equals(Variables.TYPE_STANDARD)) {
            if (file != null) {
                // Not cached: the chart is rebuilt on every call, and each call overwrites the
                // mean and standard deviation. Without a file it returns null and leaves both at
                // -1.
                ChartMHM chart = UtilTraitementImage.createHistogramDensiteImageRaster(raster);
                ecartType = chart.getStdDev();
                moyenne = chart.getMean();
                return chart.getChart();
            }
            return null;
        }

        throw new UnsupportedOperationException("Bad image color");
    }

    @Override
    public PlanarImage getPlanarImage(String color) {
        if (color.equals(Variables.TYPE_STANDARD)) {
            if (file != null) {
                // Loads from disk on every call; nothing is kept.
                return JAI.create("fileload", file.getPath());
            }
            return null;
        }

        throw new UnsupportedOperationException("Bad image color");
    }

    @Override
    public PlanarImage getImageIcon(String color) {
        if (color.equals(Variables.TYPE_STANDARD)) {
            if (file != null) {
                // Reloads only when the reference has been cleared. Calling getSmallFile may
                // create the small file as a side effect.
                if (imageIcon.get() == null && getSmallFile(Variables.TYPE_STANDARD) != null && getSmallFile(Variables.TYPE_STANDARD).exists()) {
                    imageIcon = new WeakReference<PlanarImage>(JAI.create("fileload", getSmallFile(Variables.TYPE_STANDARD).getAbsolutePath()));
                }
            }
            return imageIcon.get();
        }

        throw new UnsupportedOperationException("Bad image color");
    }

    @Override
    public boolean setImageIcon(String color, PlanarImage imageIcon) {
        if (color.equals(Variables.TYPE_STANDARD)) {
            // Stored weakly, so the caller must keep its own reference for the icon to survive.
            this.imageIcon = new WeakReference<PlanarImage>(imageIcon);
            return true;
        }

        throw new UnsupportedOperationException("Bad image color");
    }

    /**
     * Retourne la valeur de la hauteur réelle de l'image
     *
     * @return la hauteur de l'image en pixel
     */
    public Integer getHeightReal() {
        return heightReal;
    }

    /**
     * Retourne la valeur de la largeur réelle de l'image
     *
     * @return la largeur de l'image en pixel
     */
    public Integer getWidthReal() {
        return widthReal;
    }

    /**
     * Modifie la valeur de la hauteur de l'image en pixel
     *
     * @param heightReal la nouvelle hauteur en pixel
     */
    public void setHeightReal(Integer heightReal) {
        this.heightReal = heightReal;
    }

    /**
     * Modifie la valeur de la largeur de l'image en pixel
     *
     * @param widthReal la nouvelle largeur en pixel
     */
    public void setWidthReal(Integer widthReal) {
        this.widthReal = widthReal;
    }

    @Override
    public double getMax() {
        return raster.getMax();
    }

    @Override
    public double getMin() {
        return raster.getMin();
    }

    @Override
    public double getEcartType() {
        // Without a file, getHistogram computes nothing and the -1 marker is returned.
        if (ecartType == -1) {
            getHistogram(Variables.TYPE_STANDARD);
        }
        return ecartType;
    }

    @Override
    public double getMoyenne() {
        if (moyenne == -1) {
            getHistogram(Variables.TYPE_STANDARD);
        }
        return moyenne;
    }
}
