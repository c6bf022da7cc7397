/*
 * Wraps a one-band Raster together with its minimum, maximum and an optional background value. A
 * RasterMHM is built from a stream of doubles read from an Enregistrable, or from a PlanarImage.
 * The background is either given or found from the four corners, and min and max skip background
 * pixels. bufferizeRasterMHM pads an existing RasterMHM with a border filled with its background
 * value.
 */
package src.model;

import java.awt.Point;
import java.awt.image.BandedSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferDouble;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.HashMap;
import java.util.Map;

import javax.media.jai.PlanarImage;

import src.calculations.Enregistrable;
import src.util.UtilTraitementImage;

public class RasterMHM {

    private double min;
    private double max;
    private Double background;
    private Raster raster;

    /**
     * Used only by bufferizeRasterMHM, which sets every field itself.
     */
    private RasterMHM() {
    }

    private RasterMHM(Raster raster, double min, double max, Double background) {
        this.min = min;
        this.max = max;
        this.raster = raster;
        this.background = background;
    }

    public double getMin() {
        return min;
    }

    public double getMax() {
        return max;
    }

    public Raster getRaster() {
        return raster;
    }

    public Double getBackground() {
        return background;
    }

    public static boolean valueIsBackground(double val, Double background) {
        return !valueIsNotBackground(val, background);
    }

    /**
     * A null background matches no value. A NaN background also matches nothing, because NaN !=
     * NaN, so NaN pixels still count toward min and max. With background 0.0, a value of 0.0 gives
     * false and 3.0 gives true.
     */
    public static boolean valueIsNotBackground(double val, Double background) {
        boolean ret = false;
        if (background == null || val != background) {
            ret = true;
        }
        return ret;
    }

    /**
     * Reads width*height doubles from e in row order, so e must supply at least that many. With
     * width 3 and height 2, the six values fill row 0 and then row 1.
     */
    public static RasterMHM makeRasterMHM(Enregistrable e, int width, int height) {
        int size = width * height;

        SampleModel sampleModel = new BandedSampleModel(DataBuffer.TYPE_DOUBLE, width, height, 1);

        double[] dataArray = new double[size];

        for (int i = 0; i < size; i++) {
            double tmp = e.getDouble();
            dataArray[i] = tmp;
        }

        DataBuffer db = new DataBufferDouble(dataArray, size);

        Point p = new Point(0, 0);

        Raster r = Raster.createRaster(sampleModel, db, p);

        Double background = computeBackground(r);

        double[] minmax = computeMinMax(r, background);

        return new RasterMHM(r, minmax[0], minmax[1], background);
    }

    public static RasterMHM makeRasterMHM(PlanarImage image) {
        // The background comes from the image's own corners.
        return makeRasterMHM(image, computeBackground(image.getData()));
    }

    // le fond est donné : celui de l'image source pour un modèle neutre
    public static RasterMHM makeRasterMHM(PlanarImage image, Double background) {
        double[] minmax = computeMinMax(image.getData(), background);

        // copyData returns a copy of the image data, so later changes to the image do not reach
        // this raster.
        return new RasterMHM(image.copyData(), minmax[0], minmax[1], background);
    }

    // le fond est la valeur commune aux quatre coins, s'il y en a une
    private static Double computeBackground(Raster raster) {
        double[] corners = new double[4];
        int width = raster.getWidth();
        int height = raster.getHeight();
        corners[0] = raster.getSampleDouble(0, 0, 0);
        corners[1] = raster.getSampleDouble(0, height - 1, 0);
        corners[2] = raster.getSampleDouble(width - 1, 0, 0);
        corners[3] = raster.getSampleDouble(width - 1, height - 1, 0);
        // A background is set only when all four corners hold the same value: corners 0, 0, 0, 5
        // give null. Double keys compare with equals, so four NaN corners give a NaN background.
        Map<Double, Integer> map = new HashMap<Double, Integer>();
        for (int i = 0; i < corners.length; i++) {
            if (map.containsKey(corners[i])) {
                map.put(corners[i], map.get(corners[i]) + 1);
            } else {
                map.put(corners[i], 1);
            }
        }
        Double background = null;
        for (Double key : map.keySet()) {
            if (map.get(key) >= 4) {
                background = key;
            }
        }
        return background;
    }

    private static double[] computeMinMax(Raster raster, Double background) {
        // If every pixel is background, min stays positive infinity and max stays negative
        // infinity.
        double[] minmax = {Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY};

        // pixel par pixel : une image de 1, 2 ou 4 bits tient plusieurs pixels par élément
        for (int i = 0; i < raster.getWidth() * raster.getHeight(); i++) {
            // Index i maps to x = i % width and y = i / width. With width 4, i = 6 gives (2, 1).
            double tmp = raster.getSampleDouble(i % raster.getWidth(), i / raster.getWidth(), 0);

            if (valueIsNotBackground(tmp, background)) {
                if (minmax[0] > tmp) {
                    minmax[0] = tmp;
                }
                if (minmax[1] < tmp) {
                    minmax[1] = tmp;
                }
            }
        }
        return minmax;
    }

    public static RasterMHM bufferizeRasterMHM(RasterMHM originalRasterMHM, int deltaX, int deltaY) {
        // Adds delta on each side: a 10x5 raster with deltaX 2 and deltaY 1 becomes 14x7.
        int newWidth = originalRasterMHM.raster.getWidth() + 2 * deltaX;
        int newHeight = originalRasterMHM.raster.getHeight() + 2 * deltaY;

        SampleModel sampleModel = new BandedSampleModel(DataBuffer.TYPE_DOUBLE, newWidth, newHeight, 1);

        WritableRaster wraster = WritableRaster.createWritableRaster(sampleModel, new Point(0, 0));

        double bg;

        // Border fill value: the background, or DEFAULT_BACKGROUND when there is none or it is NaN.
        if (originalRasterMHM.background == null || Double.isNaN(originalRasterMHM.background)) {
            bg = UtilTraitementImage.DEFAULT_BACKGROUND;
        } else {
            bg = originalRasterMHM.background;
        }

        for (int y = 0; y < newHeight; y++) {
            for (int x = 0; x < newWidth; x++) {
                // Cells within delta of an edge get the fill value. Every other cell copies from
                // (x - deltaX, y - deltaY), so with deltaX 2, x = 2 reads column 0.
                if (x < deltaX || x >= (newWidth - deltaX) || y < deltaY || y >= newHeight - deltaY) {
                    wraster.setSample(x, y, 0, bg);
                } else {
                    wraster.setSample(x, y, 0, originalRasterMHM.getRaster().getSampleDouble(x - deltaX, y - deltaY, 0));
                }
            }
        }

        RasterMHM newRasterMHM = new RasterMHM();
        // Min, max and background are copied unchanged, not recomputed over the new border.
        newRasterMHM.max = originalRasterMHM.max;
        newRasterMHM.min = originalRasterMHM.min;
        newRasterMHM.background = originalRasterMHM.background;
        newRasterMHM.raster = wraster;
        return newRasterMHM;
    }
}
