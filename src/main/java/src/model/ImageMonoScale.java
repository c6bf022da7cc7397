package src.model;

import java.io.File;

import javax.media.jai.PlanarImage;

import src.util.UtilTraitementImage;
import src.util.Variables;

/**
 * Result at one spatial scale. It holds one Image per palette name: three palettes, each in a
 * plain and a SPREAD form.
 */
public class ImageMonoScale extends ImageResultat {

    private Integer echelle;
    private double erreur;

    /**
     * Instancie une <code>ImageMonoScale</code>
     *
     * @param color la couleur de l'<code>Image</code> fournie
     * @param image l'<code>Image</code>
     * @param saveASCII le fichier stockant les valeurs des pixels de l'<code>Image</code>
     * @param moyenne la moyenne du pixel avec ses voisins de l'<code>Image</code>
     * @param erreur erreur de l'<code>Image</code>
     * @param ecartType écart type du pixel avec ses voisins de l'<code>Image</code>
     * @param echelle l'échelle spatiale de l'<code>Image</code>
     * @param minEtherogeneite la valeur minimale de l'hétérogénité de l'<code>Image</code>
     * @param maxEtherogeneite la valeur maximale de l'hétérogénité de l'<code>Image</code>
     * @param widthReal la largeur de l'<code>Image</code>
     * @param heightReal la hauteur de l'<code>Image</code>
     * @param raster les valeurs des pixels de l'<code>Image</code>
     */
    public ImageMonoScale(String color, Image image, File saveASCII, double moyenne, double erreur, double ecartType, Integer echelle, double minEtherogeneite, double maxEtherogeneite, Integer widthReal, Integer heightReal, RasterMHM raster) {
        // The parent takes the maximum before the minimum, the reverse of this constructor's
        // parameter order.
        super(saveASCII, maxEtherogeneite, minEtherogeneite, widthReal, heightReal, raster);
        // Placeholders with null files, and here a null raster, so that every palette key exists.
        // File getters on a placeholder return null instead of throwing.
        Image imageBw = new Image(null, null, null, widthReal, heightReal, null);
        Image imageBwSpread = new Image(null, null, null, widthReal, heightReal, null);
        Image imageRyw = new Image(null, null, null, widthReal, heightReal, null);
        Image imageRywSpread = new Image(null, null, null, widthReal, heightReal, null);
        Image imageSpectrum = new Image(null, null, null, widthReal, heightReal, null);
        Image imageSpectrumSpread = new Image(null, null, null, widthReal, heightReal, null);

        // An unrecognised colour leaves all six entries as placeholders, and the given image is
        // not stored anywhere.
        if (color.equals(UtilTraitementImage.TYPE_WB)) {
            imageBw = image;
        } else if (color.equals(UtilTraitementImage.TYPE_WB_SPREAD)) {
            imageBwSpread = image;
        } else if (color.equals(UtilTraitementImage.TYPE_WYR)) {
            imageRyw = image;
        } else if (color.equals(UtilTraitementImage.TYPE_WYR_SPREAD)) {
            imageRywSpread = image;
        } else if (color.equals(UtilTraitementImage.TYPE_SPECTRUM)) {
            imageSpectrum = image;
        } else if (color.equals(UtilTraitementImage.TYPE_SPECTRUM_SPREAD)) {
            imageSpectrumSpread = image;
        }

        // All six keys are always present, so the containsKey checks below fail only for names
        // outside this set. The "colors white to black" key is also what the inherited
        // getHistogram requires.
        hashMap.put(UtilTraitementImage.TYPE_WB, imageBw);
        hashMap.put(UtilTraitementImage.TYPE_WB_SPREAD, imageBwSpread);
        hashMap.put(UtilTraitementImage.TYPE_WYR, imageRyw);
        hashMap.put(UtilTraitementImage.TYPE_WYR_SPREAD, imageRywSpread);
        hashMap.put(UtilTraitementImage.TYPE_SPECTRUM, imageSpectrum);
        hashMap.put(UtilTraitementImage.TYPE_SPECTRUM_SPREAD, imageSpectrumSpread);
        // Replaces the -1 "not computed" markers set by the parent with the values supplied.
        this.moyenne = moyenne;
        this.ecartType = ecartType;
        this.erreur = erreur;
        this.echelle = echelle;
    }

    /**
     * Retrourne le fichier stockant la version en taille réelle de l'image associée à
     * l'<code>ImageMonoScale</code>
     *
     * @return le fichier stockant l'image
     */
    @Override
    public File getFile(String color) {
        // Each stored Image answers only to "STANDARD", so the palette name is resolved here and
        // never passed on.
        if (hashMap.containsKey(color)) {
            return hashMap.get(color).getFile(Variables.TYPE_STANDARD);
        }
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Retrourne le fichier stockant la version en petite taille de l'image associée à
     * l'<code>ImageMonoScale</code>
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
     * Charge l'image de la couleur donnée associée à l'<code>ImageMonoScale</code>
     *
     * @return le <code>PlanarImage</code> de l'image associée à l'<code>ImageMonoScale</code>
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

    /**
     * Replaces the entry for one of the six palette names. Any other name throws; the earlier
     * remove has no effect for such a name because it was never a key.
     */
    public void setImage(Image image, String color) {
        hashMap.remove(color);
        if (color.equals(UtilTraitementImage.TYPE_WB)) {
            hashMap.put(color, image);
            return;
        }
        if (color.equals(UtilTraitementImage.TYPE_WB_SPREAD)) {
            hashMap.put(color, image);
            return;
        }
        if (color.equals(UtilTraitementImage.TYPE_WYR)) {
            hashMap.put(color, image);
            return;
        }
        if (color.equals(UtilTraitementImage.TYPE_WYR_SPREAD)) {
            hashMap.put(color, image);
            return;
        }
        if (color.equals(UtilTraitementImage.TYPE_SPECTRUM)) {
            hashMap.put(color, image);
            return;
        }
        if (color.equals(UtilTraitementImage.TYPE_SPECTRUM_SPREAD)) {
            hashMap.put(color, image);
            return;
        }
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * For a palette never set, this returns the placeholder with null files, not null.
     */
    public Image getImage(String color) {
        if (hashMap.containsKey(color)) {
            return hashMap.get(color);
        }
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Modifie la valeur de la moyenne
     *
     * @param moyenne nouvelle moyenne
     */
    @Override
    public void setMoyenne(double moyenne) {
        this.moyenne = moyenne;
    }

    /**
     * Retourne l'écart-type de l'<code>ImageMonoScale</code>
     *
     * @return l'écart-type de l'<code>ImageMonoScale</code>
     */
    @Override
    public double getEcartType() {
        // Returns the stored value as is, with no lazy computation.
        return ecartType;
    }

    /**
     * Modifie la valeur de l'écart-type de l'objet
     *
     * @param ecartType nouvelle écart-type
     */
    @Override
    public void setEcartType(double ecartType) {
        this.ecartType = ecartType;
    }

    /**
     * Retourne l'échelle de l'<code>ImageMonoScale</code>
     *
     * @return l'échelle de l'<code>ImageMonoScale</code>
     */
    public Integer getEchelle() {
        return echelle;
    }

    /**
     * Affecte la valeur de l'échelle
     *
     * @param echelle nouvelle échelle
     */
    public void setEchelle(Integer echelle) {
        this.echelle = echelle;
    }

    /**
     * Retourne la largeur de l'image associé à l'<code>ImageMonoScale</code>
     *
     * @return la largeur de l'image
     */
    @Override
    public Integer getWidthReal() {
        return widthReal;
    }

    /**
     * Modifie la valeur de la largeur de l'image associée à l'<code>ImageResultat</code>
     *
     * @param widthReal la nouvelle largeur de l'image
     */
    public void setWidthReal(Integer widthReal) {
        this.widthReal = widthReal;
    }

    /**
     * Retourne la hauteur de l'image associée à l'<code>ImageMonoScale</code>
     *
     * @return la hauteur de l'image
     */
    @Override
    public Integer getHeightReal() {
        return heightReal;
    }

    /**
     * Modifie la valeur de la hauteur de l'image associée à l'<code>ImageResultat</code>
     *
     * @param heightReal la nouvelle hauteur de l'image
     */
    public void setHeightReal(Integer heightReal) {
        this.heightReal = heightReal;
    }

    /**
     * Retourne la moyenne de l'image associée à l'<code>ImageMonoScale</code>
     *
     * @return la moyenne de l'image
     */
    @Override
    public double getMoyenne() {
        return moyenne;
    }

    /**
     * Retourne l'erreur de l'image associée à l'<code>ImageMonoScale</code>
     *
     * @return l'erreur de l'image
     */
    public double getErreur() {
        return erreur;
    }

    public void setErreur(double erreur) {
        this.erreur = erreur;
    }
}
