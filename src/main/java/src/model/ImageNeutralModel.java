package src.model;

import java.io.File;

import javax.media.jai.Histogram;
import javax.media.jai.JAI;

public class ImageNeutralModel extends Image {

    /**
     * Shared by every instance, including ImageNeutralModelCategorial, so all neutral model images
     * draw numbers from one sequence.
     */
    private static Integer cpt = 0;

    private Integer num;

    /**
     * Instancie une <code>ImageNeutralModel</code> à partir de ses composantes
     *
     * @param file nom du fichier contenant l'<code>Image</code> en taille réelle
     * @param smallFile nom du fichier contenant l'<code>Image</code> en petite taille
     * @param screenFile nom du fichier contenant l'<code>Image</code> en taille adaptée à la taille de l'écran
     * @param histogram histogramme relatif à l'image
     * @param widthReal largeur de l'<code>Image</code> en taille réelle
     * @param heightReal hauteur de l'<code>Image</code> en taille réelle
     * @param background valeur du fond de l'image source
     *
     */
    public ImageNeutralModel(File file, File smallFile, File screenFile, Histogram histogram, Integer widthReal, Integer heightReal, Double background) {
        // The raster is read from the image file, for getMax, getMin and the histogram; its
        // background is the source image's.
        super(file, smallFile, screenFile, widthReal, heightReal, RasterMHM.makeRasterMHM(JAI.create("fileload", file.getPath()), background));
        // The first instance gets 0, the next 1, and so on for the life of the process.
        this.num = cpt;
        cpt++;
    }

    /**
     * Indique le numéro associé à l'image d'un modèle neutre à l'aide d'un compteur statique incrémenté à chaque création d'un
     * <code>ImageNeutralModel</code>
     *
     * @return un entier unique indexant l'<code>ImageNeutralModel</code>
     */
    public Integer getNum() {
        return num;
    }
}
