/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here.
 * Marker of nearest-neighbour interpolation, the only one the "scale" operation does.
 */
package javax.media.jai;

/**
 * Empty here; in JAI this class extends Interpolation.
 */
public class InterpolationNearest {
}
