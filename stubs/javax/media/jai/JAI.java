/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here.
 * Only the operations MHM calls ("fileload", "filestore", "scale", "histogram", "BandCombine"),
 * done on java.awt.image and javax.imageio.
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class JAI {

    private JAI() {
    }

    /** "fileload" : lit l'image du fichier dont le chemin est donne. */
    public static PlanarImage create(String op, Object param) {
        if (!op.equalsIgnoreCase("fileload")) {
            throw new IllegalArgumentException("Unsupported operation " + op);
        }
        BufferedImage image;
        try {
            image = ImageIO.read(new File((String) param));
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + param, e);
        }
        if (image == null) {
            throw new IllegalArgumentException("Not an image: " + param);
        }
        return new PlanarImage(image);
    }

    /** "filestore" : ecrit l'image tout de suite dans le fichier, au format donne. */
    public static PlanarImage create(String op, RenderedImage source, Object path, Object format) {
        if (!op.equalsIgnoreCase("filestore")) {
            throw new IllegalArgumentException("Unsupported operation " + op);
        }
        RenderedImage image = source instanceof PlanarImage ? ((PlanarImage) source).getAsBufferedImage() : source;
        try {
            if (!ImageIO.write(image, (String) format, new File((String) path))) {
                throw new IllegalArgumentException("No writer for " + format);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot write " + path, e);
        }
        return source instanceof PlanarImage ? (PlanarImage) source : null;
    }

    public static PlanarImage create(String op, ParameterBlock pb) {
        return create(op, pb, null);
    }

    /**
     * The hints are not read in this stub, unlike JAI, which passes them to the operation.
     */
    public static PlanarImage create(String op, ParameterBlock pb, RenderingHints hints) {
        PlanarImage source = (PlanarImage) pb.getRenderedSource(0);
        if (op.equalsIgnoreCase("scale")) {
            // Only the two scale factors are read; the translation parameters and interpolation
            // that JAI's scale takes are ignored, so output is always nearest-neighbour with no
            // shift.
            return scale(source, pb.getFloatParameter(0), pb.getFloatParameter(1));
        }
        if (op.equalsIgnoreCase("histogram")) {
            // Parameters 0 to 2, the ROI and x/y sampling periods in JAI's histogram, are ignored
            // here: every pixel is counted.
            return histogram(source, (int[]) pb.getObjectParameter(3),
                    (double[]) pb.getObjectParameter(4), (double[]) pb.getObjectParameter(5));
        }
        if (op.equalsIgnoreCase("BandCombine")) {
            return bandCombine(source, (double[][]) pb.getObjectParameter(0));
        }
        throw new IllegalArgumentException("Unsupported operation " + op);
    }

    /** Plus proche voisin : le pixel x de la destination vient du pixel floor((x+0.5)/s). */
    private static PlanarImage scale(PlanarImage source, float scaleX, float scaleY) {
        int w = Math.max(1, (int) Math.ceil(source.getWidth() * (double) scaleX - 0.5));
        int h = Math.max(1, (int) Math.ceil(source.getHeight() * (double) scaleY - 0.5));
        Raster src = source.getData();
        ColorModel cm = source.getColorModel();
        WritableRaster dst = src.createCompatibleWritableRaster(w, h);
        Object pixel = null;
        for (int y = 0; y < h; y++) {
            int sy = Math.min(source.getHeight() - 1, (int) Math.floor((y + 0.5) / scaleY));
            for (int x = 0; x < w; x++) {
                int sx = Math.min(source.getWidth() - 1, (int) Math.floor((x + 0.5) / scaleX));
                pixel = src.getDataElements(sx, sy, pixel);
                dst.setDataElements(x, y, pixel);
            }
        }
        return new PlanarImage(new BufferedImage(cm, dst, cm.isAlphaPremultiplied(), null));
    }

    /** Histogramme de chaque bande, avec les pixels de [low, high[ repartis en numBins cases. */
    private static PlanarImage histogram(PlanarImage source, int[] numBins, double[] low, double[] high) {
        Raster raster = source.getData();
        int bands = raster.getNumBands();
        int[][] bins = new int[bands][];
        for (int b = 0; b < bands; b++) {
            int n = numBins[Math.min(b, numBins.length - 1)];
            double lo = low[Math.min(b, low.length - 1)];
            double hi = high[Math.min(b, high.length - 1)];
            bins[b] = new int[n];
            for (int y = 0; y < raster.getHeight(); y++) {
                for (int x = 0; x < raster.getWidth(); x++) {
                    double v = raster.getSampleDouble(x, y, b);
                    if (v >= lo && v < hi) {
                        bins[b][(int) ((v - lo) * n / (hi - lo))]++;
                    }
                }
            }
        }
        PlanarImage result = new PlanarImage(source.getAsBufferedImage());
        result.setProperty("histogram", new Histogram(bins));
        return result;
    }

    /** Chaque bande de sortie : somme des bandes ponderees plus la derniere colonne, en octets. */
    private static PlanarImage bandCombine(PlanarImage source, double[][] matrix) {
        Raster src = source.getData();
        int w = src.getWidth();
        int h = src.getHeight();
        int bands = src.getNumBands();
        TiledImage result = new TiledImage(0, 0, w, h, 0, 0,
                RasterFactory.createPixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, w, h, matrix.length),
                PlanarImage.createColorModel(RasterFactory.createPixelInterleavedSampleModel(DataBuffer.TYPE_BYTE, 1, 1, matrix.length)));
        WritableRaster dst = result.getAsBufferedImage().getRaster();
        double[] pixel = new double[bands];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                src.getPixel(x, y, pixel);
                for (int o = 0; o < matrix.length; o++) {
                    // la derniere colonne est la constante ; une bande de plus (alpha) est ignoree
                    int n = Math.min(bands, matrix[o].length - 1);
                    float sum = (float) matrix[o][matrix[o].length - 1];
                    for (int b = 0; b < n; b++) {
                        sum += (float) (matrix[o][b] * pixel[b]);
                    }
                    dst.setSample(x, y, o, Math.max(0, Math.min(255, Math.round(sum))));
                }
            }
        }
        return result;
    }
}
