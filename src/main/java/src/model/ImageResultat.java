package src.model;

import java.io.File;
import java.util.HashMap;

import javax.media.jai.PlanarImage;

import org.jfree.chart.JFreeChart;

import src.interfaces.Displayable;
import src.util.UtilTraitementImage;

/**
 * Base of result images. hashMap maps each palette name to its Image, and subclasses fill it in
 * their constructors. Mean and standard deviation use -1 as the "not computed" marker.
 */
public abstract class ImageResultat implements Displayable {

    protected File saveASCII;
    /**
     * Boxed values: getMax and getMin unbox them, so a null here throws NullPointerException
     * there.
     */
    protected Double maxEthero;
    protected Double minEthero;
    protected double moyenne;
    protected double ecartType;
    protected Integer widthReal;
    protected Integer heightReal;
    protected RasterMHM raster;

    protected JFreeChart histogram;

    protected HashMap<String, Image> hashMap;

    /**
     * Instancie une <code>ImageResultat</code> à l'aide des ses composantes.
     *
     * @param saveASCII le fichier stockant des valeurs brutes de l'<code>Image</code>
     * @param maxEtheroMax la valeur maximale de l'hétérogénité de l'<code>Image</code>
     * @param minEtheroMin la valeur minimale de l'hétérogénité de l'<code>Image</code>
     * @param widthReal la largeur de l'<code>Image</code>
     * @param heightReal la hauteur de l'<code>Image</code>
     * @param raster les valeurs des pixels de l'<code>Image</code>
     */
    public ImageResultat(File saveASCII, Double maxEtheroMax, Double minEtheroMin, Integer widthReal, Integer heightReal, RasterMHM raster) {
        this.saveASCII = saveASCII;
        this.maxEthero = maxEtheroMax;
        this.minEthero = minEtheroMin;
        this.widthReal = widthReal;
        this.heightReal = heightReal;
        this.moyenne = -1;
        this.ecartType = -1;
        this.histogram = null;
        this.raster = raster;
        this.hashMap = new HashMap<String, Image>();
    }

    /**
     * Retourne le fichier stockant la version en taille réelle de l'image associée à
     * l'<code>ImageResultat</code>
     *
     * @return le fichier stockant l'image
     */
    @Override
    public abstract File getFile(String color);

    @Override
    public abstract PlanarImage getImageIcon(String color);

    @Override
    public abstract PlanarImage getPlanarImage(String color);
    
    @Override
    public abstract File getSmallFile(String color);
    
    @Override
    public abstract File getScreenFile(String color);
    
    @Override
    public abstract boolean setImageIcon(String color, PlanarImage imageIcon);

    @Override
    public RasterMHM getRaster() {
        return raster;
    }

    /**
     * Retourne la hauteur en pixel de l'image associée à l'<code>ImageResultat</code>
     *
     * @return la hauteur en pixel de l'image
     */
    public Integer getHeightReal() {
        return heightReal;
    }

    /**
     * Retourne la valeur maximale de l'hétérogénité de l'image associé à l'<code>ImageResultat</code>
     *
     * @return la valeur maximale
     */
    @Override
    public double getMax() {
        return maxEthero;
    }

    /**
     * Retourne la valeur minimale de l'hétérogénité de l'image associé à l'<code>ImageResultat</code>
     *
     * @return la valeur minimale
     */
    @Override
    public double getMin() {
        return minEthero;
    }

    /**
     * Retourne le fichier associé à l'<code>ImageResultat</code>
     *
     * @return le fichier de l'<code>ImageResultat</code>
     */
    public File getSaveASCII() {
        return saveASCII;
    }

    /**
     * Retourne la largeur en pixel de l'image associée à l'<code>ImageResultat</code>
     *
     * @return la largeur en pixel de l'image
     */
    public Integer getWidthReal() {
        return widthReal;
    }

    /**
     * Retourne l'histogramme relatif à l'image associée à l'<code>ImageResultat</code>
     *
     * @return l'histogramme associé
     */
    @Override
    public JFreeChart getHistogram(String color) {
        // Checks the "colors white to black" key, not the colour argument. One chart, built from
        // the shared raster, is cached and returned for every colour.
        if (hashMap.containsKey(UtilTraitementImage.TYPE_WB)) {
            if (histogram == null) {
                ChartMHM chart = UtilTraitementImage.createHistogramDensiteImageRaster(raster);
                histogram = chart.getChart();
                // Computing the chart also overwrites any mean and standard deviation already set.
                ecartType = chart.getStdDev();
                moyenne = chart.getMean();
            }
            return histogram;
        }
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Does not clear the cached histogram.
     */
    public void setEcartType(double ecartType) {
        this.ecartType = ecartType;
    }

    public void setMoyenne(double moyenne) {
        this.moyenne = moyenne;
    }
}
