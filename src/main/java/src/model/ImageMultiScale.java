package src.model;

import java.io.File;

import javax.media.jai.PlanarImage;

import src.calculations.EnregistrerFile;
import src.util.UtilAlgo;
import src.util.UtilTraitementImage;
import src.util.Variables;

/**
 * Result combining several scales. It knows only the three plain palettes; the SPREAD names throw
 * here.
 */
public class ImageMultiScale extends ImageResultat {

    public static final String ORIGINE_MULTI_NORMAL = "NORMAL";
    public static final String ORIGINE_MULTI_NEUTRAL = "NEUTRAL";

    private String origine = null;
    private String type = null;

    /**
     * Instancie une <code>ImageMultiScale</code>
     *
     * @param image l'<code>Image</code>
     * @param saveASCII le fichier stockant les valeurs des pixels de l'<code>Image</code>
     * @param maxEthero la valeur maximale de l'hétérogénité de l'<code>Image</code>
     * @param minEthero la valeur minimale de l'hétérogénité de l'<code>Image</code>
     * @param widthReal la largeur de l'<code>Image</code>
     * @param heightReal la hauteur de l'<code>Image</code>
     * @param type l'origine de l'<code>Image</code>
     * @param color la couleur de l'<code>Image</code> fournie
     * @param raster les valeurs des pixels de l'<code>Image</code>
     */
    public ImageMultiScale(Image image, File saveASCII, Double maxEthero, Double minEthero, Integer widthReal, Integer heightReal, String type, String color, RasterMHM raster) {
        super(saveASCII, maxEthero, minEthero, widthReal, heightReal, raster);
        // The constructor argument named type is stored as origine; the type field stays null
        // until setType is called.
        this.origine = type;

        // Placeholders share the result raster but have no files, so their file getters return
        // null.
        Image imageBw = new Image(null, null, null, widthReal, heightReal, raster);
        Image imageRyw = new Image(null, null, null, widthReal, heightReal, raster);
        Image imageSpectrum = new Image(null, null, null, widthReal, heightReal, raster);

        // With an unrecognised colour, the given image is dropped and all three entries stay
        // placeholders.
        if (color.equals(UtilTraitementImage.TYPE_WB)) {
            imageBw = image;
        } else if (color.equals(UtilTraitementImage.TYPE_WYR)) {
            imageRyw = image;
        } else if (color.equals(UtilTraitementImage.TYPE_SPECTRUM)) {
            imageSpectrum = image;
        }

        hashMap.put(UtilTraitementImage.TYPE_WB, imageBw);
        hashMap.put(UtilTraitementImage.TYPE_WYR, imageRyw);
        hashMap.put(UtilTraitementImage.TYPE_SPECTRUM, imageSpectrum);
    }

    public String getOrigine() {
        return origine;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Retrourne le fichier stockant la version en taille réelle de l'image associée à
     * l'<code>ImageMultiScale</code>
     *
     * @return le fichier stockant l'image
     */
    @Override
    public File getFile(String color) {
        if (hashMap.containsKey(color)) {
            return hashMap.get(color).getFile(Variables.TYPE_STANDARD);
        }
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Retrourne le fichier stockant la version en petite taille de l'image associée à
     * l'<code>ImageMultiScale</code>
     *
     * @return le fichier stockant la version en petite taille de l'image
     */
    @Override
    public File getSmallFile(String color) {
        if (hashMap.containsKey(color)) {
            return hashMap.get(color).getSmallFile(Variables.TYPE_STANDARD);
        }
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public File getScreenFile(String color) {
        if (hashMap.containsKey(color)) {
            return hashMap.get(color).getScreenFile(Variables.TYPE_STANDARD);
        }
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Charge l'image de la couleur donnée associée à l'<code>ImageMultiScale</code>
     *
     * @return le <code>PlanarImage</code> de l'image associée à l'<code>ImageMultiScale</code>
     */
    @Override
    public PlanarImage getPlanarImage(String color) {
        if (hashMap.containsKey(color)) {
            return hashMap.get(color).getPlanarImage(Variables.TYPE_STANDARD);
        }
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public PlanarImage getImageIcon(String color) {
        if (hashMap.containsKey(color)) {
            return hashMap.get(color).getImageIcon(Variables.TYPE_STANDARD);
        }
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean setImageIcon(String color, PlanarImage imageIcon) {
        if (hashMap.containsKey(color)) {
            return hashMap.get(color).setImageIcon(Variables.TYPE_STANDARD, imageIcon);
        }
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setImage(Image image, String color) {
        hashMap.remove(color);
        if (color.equals(UtilTraitementImage.TYPE_WB)) {
            hashMap.put(color, image);
            return;
        }
        if (color.equals(UtilTraitementImage.TYPE_WYR)) {
            hashMap.put(color, image);
            return;
        }
        if (color.equals(UtilTraitementImage.TYPE_SPECTRUM)) {
            hashMap.put(color, image);
            return;
        }
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Retourne l'écart-type de l'<code>ImageMultiScale</code>
     *
     * @return l'écart-type de l'<code>ImageMultiScale</code>
     */
    @Override
    public double getEcartType() {
        if (ecartType == -1) {
            // Computed once, on first request, from the saveASCII file, reading width × height
            // values (a 100 × 80 image gives 8000). saveASCII and both dimensions must be set.
            ecartType = UtilAlgo.ecartType(new EnregistrerFile(getSaveASCII(), getWidthReal() * getHeightReal()));
        }
        return ecartType;
    }

    /**
     * Retourne la moyenne de l'<code>ImageMultiScale</code>
     *
     * @return la moyenne de l'<code>ImageMultiScale</code>
     */
    @Override
    public double getMoyenne() {
        if (moyenne == -1) {
            // Same lazy rule as getEcartType. getHistogram may also set this value first, in which
            // case the file is not read.
            moyenne = UtilAlgo.moyenne(new EnregistrerFile(getSaveASCII(), getWidthReal() * getHeightReal()));
        }
        return moyenne;
    }

    public String getType() {
        return type;
    }
}
