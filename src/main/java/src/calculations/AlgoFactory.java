package src.calculations;

import java.util.LinkedList;

import javax.media.jai.PlanarImage;

import src.model.RasterMHM;

/**
 * Stateless singleton holding no fields, so the single instance is shared by every caller without
 * synchronisation.
 */
public class AlgoFactory {
    private static AlgoFactory instance = new AlgoFactory() ;

    private AlgoFactory() {
    }

    public static AlgoFactory getInstance() {
        return instance ;
    }

    /**
     * Calcule l'image de densité selon le mode de gestion des effets de bords choisi.
     * Seul le mode Buffer est pris en charge ; retourne null pour un mode inconnu.
     */
    public LinkedList<Enregistrable> getImageDensite(PlanarImage image, RasterMHM raster, String indice, String gestionEffetBord, Integer nbCouleurs, Integer valeursPixels[], int large, int bord, boolean maskCirc, boolean maskFond, boolean optimisation) {

        TraitementImage ti = new TraitementImage(image,raster);

        // gestionEffetBord must not be null; an unknown mode falls through to the final return
        // null.
        if (gestionEffetBord.equals("Aucun")) {
            throw new UnsupportedOperationException("Edge effects Aucun is not supported");
        }
        /*
        Gestion effet de bords : Tore
         */
        if (gestionEffetBord.equals("Tore")) {
            throw new UnsupportedOperationException("Edge effects Tore is not supported");
        }
        /*
        Gestion effet de bords : Rognage
         */
        if (gestionEffetBord.equals("Rognage")) {
            throw new UnsupportedOperationException("Edge effects Rognage is not supported");
        }
        /*
        Gestion effet de bords : Buffer
         */
        if (gestionEffetBord.equals("Buffer")) {
            // The buffer mode is set on ti before the density call, so that call runs in that
            // mode.
            ti.setBuffer();

            int newWidth = image.getWidth();

            int newHeight = image.getHeight();

            // The window size also serves as the start offset: with large = 5, processing starts
            // at index 5.
            int deb = large;
            return ti.getImageDensite(indice,nbCouleurs,valeursPixels, large, bord, maskCirc,maskFond,optimisation,newWidth,newHeight,deb);
        }

        return null;
    }

}
