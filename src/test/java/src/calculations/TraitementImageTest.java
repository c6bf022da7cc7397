package src.calculations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.media.jai.PlanarImage;

import org.junit.Test;

import src.model.RasterMHM;
import src.util.UtilTraitementImage;

/**
 * Les indices calculés par AlgoFactory.getImageDensite, comme le programme l'appelle, sur de petites images.
 */
public class TraitementImageTest {

    private static final double EPS = 1e-9;

    private static double[] carte(int[] pixels, int w, int h, String indice, Integer valeur, int large, boolean maskCirc, boolean maskFond) {
        PlanarImage image = UtilTraitementImage.createNiveauGrisImage(pixels, w, h);
        Enregistrable e = AlgoFactory.getInstance().getImageDensite(image, RasterMHM.makeRasterMHM(image), indice, "Buffer",
                255, new Integer[]{valeur}, large, large, maskCirc, maskFond, true).getFirst();
        double[] result = new double[w * h];
        for (int i = 0; i < result.length; i++) {
            result[i] = e.getDouble();
        }
        return result;
    }

    @Test
    public void densiteCompteLaValeurDansLaFenetre() {
        int[] image = {1, 0, 1,
                       0, 1, 0,
                       1, 0, 2};
        double[] d = carte(image, 3, 3, "Densite", 1, 3, false, true);
        // coin : fenêtre réduite à l'image, 2 fois la valeur 1 sur 4 cellules
        assertEquals(2 / (4 * Math.log(4)), d[0], EPS);
        // centre : toute l'image, 4 fois la valeur 1 sur 9 cellules
        assertEquals(4 / (9 * Math.log(9)), d[4], EPS);
    }

    @Test
    public void connectiviteSimpleCountAvecOrdre() {
        int[] image = {1, 0, 1,
                       0, 1, 0,
                       1, 0, 2};
        double[] hc = carte(image, 3, 3, "Connectivite Simple Count Avec Ordre", 0, 2, false, true);
        // fenêtre 2x2 en haut à gauche : 1 0 / 0 1, appariements (1,0)x2 (1,1)x1 (0,0)x1 (0,1)x2
        double s = 2 * (2 / 6.0) * Math.log(2 / 6.0) + 2 * (1 / 6.0) * Math.log(1 / 6.0);
        // With 6 pairs, the pair entropy is divided by 2 ln 2, then by ln 6.
        assertEquals(-s / (2 * Math.log(2)) / Math.log(6), hc[0], EPS);
    }

    @Test
    public void masquesCirculaireEtFond() {
        // coins à 1 (le fond), le reste à 0 ; fenêtre 5 : le disque inscrit ôte les 4 coins
        int[] image = new int[25];
        image[0] = image[4] = image[20] = image[24] = 1;
        // No mask: the 4 corners of 25 cells give 4 / (25 ln 25).
        assertEquals(4 / (25 * Math.log(25)), carte(image, 5, 5, "Densite", 1, 5, false, false)[12], EPS);
        // The circular mask drops the four corners, the only cells at 1, so the density is 0.
        assertEquals(0, carte(image, 5, 5, "Densite", 1, 5, true, false)[12], EPS);
        double[] fond = carte(image, 5, 5, "Densite", 0, 5, false, true);
        // The background mask drops the 4 corners, leaving 21 cells, all at 0: 21 / (21 ln 21) = 1
        // / ln 21.
        assertEquals(21 / (21 * Math.log(21)), fond[12], EPS);
        // A pixel that is itself background gets DEFAULT_BACKGROUND instead of a density.
        assertEquals(UtilTraitementImage.DEFAULT_BACKGROUND, fond[0], EPS);

        // disque de rayon 1,5 dans une fenêtre de 6 : seules les 4 cellules du centre restent
        int[] fenetre = new int[36];
        FenetreCalcul fc = new FenetreCalcul(fenetre, 1, 36, 1);
        fc.appliqueMask(FenetreCalcul.getMaskVals(fenetre, 1, 1.5));
        // Masked cells end up nonzero, so the zeros count the cells kept.
        assertEquals(4, java.util.Arrays.stream(fenetre).filter(v -> v == 0).count());
        // la moyenne ignore les cellules masquées
        assertEquals(3, new FenetreCalcul(new int[]{2, -1, 4, -1}, 1, 4, 2).getMoyenne(), EPS);
    }

    @Test
    public void modeDeBordInconnuOuNonPrisEnCharge() {
        PlanarImage image = UtilTraitementImage.createNiveauGrisImage(new int[]{0, 1, 2, 3}, 2, 2);
        RasterMHM raster = RasterMHM.makeRasterMHM(image);
        // An unknown border mode gives null, while "Tore" throws.
        assertNull(AlgoFactory.getInstance().getImageDensite(image, raster, "Densite", "Inconnu", 255, new Integer[]{1}, 2, 2, false, false, true));
        try {
            AlgoFactory.getInstance().getImageDensite(image, raster, "Densite", "Tore", 255, new Integer[]{1}, 2, 2, false, false, true);
            org.junit.Assert.fail();
        } catch (UnsupportedOperationException e) {
            // seul Buffer est pris en charge
        }
    }

    @Test
    public void contrasteDeGrandeFenetreSansDepassement() {
        int n = 200;
        int[] damier = new int[n * n];
        for (int i = 0; i < damier.length; i++) {
            damier[i] = ((i / n + i % n) % 2) * 255;
        }
        // 40,000 cells of 255² = 65,025 sum to 2.6e9, past Integer.MAX_VALUE, so an int sum would
        // wrap.
        assertEquals(n * 65025.0 / (2 * (2 * n - 1)), new FenetreCalcul(damier, 1, n * n, 2).getContraste(), 1e-6);
    }
}
