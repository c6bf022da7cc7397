/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here.
 * Only the members MHM calls.
 */
package javax.media.jai;

/**
 * Histogramme par bande, tel que l'operation "histogram" de JAI.create le calcule.
 */
public class Histogram {

    private final int[][] bins;

    Histogram(int[][] bins) {
        this.bins = bins;
    }

    public int[] getBins(int band) {
        return bins[band];
    }

    /** Nombre de pixels comptes dans chaque bande. */
    public int[] getTotals() {
        int[] totals = new int[bins.length];
        for (int b = 0; b < bins.length; b++) {
            for (int n : bins[b]) {
                totals[b] += n;
            }
        }
        return totals;
    }
}
