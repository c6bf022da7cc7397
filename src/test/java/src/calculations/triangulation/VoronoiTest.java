/*
 * Checks that getImageAleatoireVoronoi draws only grey levels present in the source, in roughly
 * the source's proportions, and that DelaunayTriangulation splits a square with its centre into
 * four triangles meeting at the centre.
 */
package src.calculations.triangulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Test;

import src.model.Image;
import src.util.UtilTraitementImage;

public class VoronoiTest {

    @Test
    public void imageVoronoiSuitHistogramme() throws Exception {
        int w = 100, h = 100;
        int[] source = new int[w * h];
        for (int i = 0; i < source.length; i++) {
            // The first 25 rows are 50 and the rest 200, so 25% of pixels are 50.
            source[i] = i < source.length / 4 ? 50 : 200;
        }
        // The image goes through a PNG file because Image is built from a File.
        File f = File.createTempFile("source", ".png");
        f.deleteOnExit();
        ImageIO.write(UtilTraitementImage.createNiveauGrisImage(source, w, h).getAsBufferedImage(), "png", f);
        int[] result = UtilTraitementImage.getImageAleatoireVoronoi(new Image(f, null, null, w, h, null), 200, false);
        int n50 = 0;
        for (int v : result) {
            assertTrue(v == 50 || v == 200);
            if (v == 50) {
                n50++;
            }
        }
        // The tolerance of 0.1 accepts any share of 50 from 0.15 to 0.35.
        assertEquals(0.25, n50 / (double) result.length, 0.1);
    }

    @Test
    public void triangulationDUnCarreEtDeSonCentre() {
        Pnt a = new Pnt(0, 0), b = new Pnt(0, 10), c = new Pnt(10, 10), d = new Pnt(10, 0), m = new Pnt(5, 5);
        // The large outer triangle contains every site; triangles touching its corners are dropped
        // at the next filter.
        DelaunayTriangulation dt = new DelaunayTriangulation(new Simplex<Pnt>(new Pnt(-10000, -10000), new Pnt(10000, -10000), new Pnt(0, 10000)));
        for (Pnt p : new Pnt[]{a, b, c, d, m}) {
            dt.delaunayPlace(p);
        }
        Set<Pnt> sites = new HashSet<Pnt>(Arrays.asList(a, b, c, d, m));
        Set<Simplex<Pnt>> interieurs = new HashSet<Simplex<Pnt>>();
        for (Simplex<Pnt> t : dt) {
            if (sites.containsAll(t)) {
                interieurs.add(t);
            }
        }
        Simplex<Pnt> mab = new Simplex<Pnt>(m, a, b);
        assertEquals(new HashSet<Simplex<Pnt>>(Arrays.asList(mab, new Simplex<Pnt>(m, b, c),
                new Simplex<Pnt>(m, c, d), new Simplex<Pnt>(m, d, a))), interieurs);
        assertTrue(dt.neighbors(mab).containsAll(Arrays.asList(new Simplex<Pnt>(m, b, c), new Simplex<Pnt>(m, d, a))));
        // The centre is equidistant from (0,0) and (0,10), so y=5; equidistance from (0,0) and
        // (5,5) gives x²+25 = (x−5)², so x=0.
        assertEquals(new Pnt(0, 5), Pnt.circumcenter(new Pnt[]{m, a, b}));
    }
}
