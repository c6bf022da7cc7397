/*
 * Stand-in for Java Advanced Imaging (javax.media.jai), which no registry serves here.
 * A RenderableImage made from its first (highest resolution) source, rendered by the "scale"
 * operation at the size asked.
 */
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.awt.image.renderable.RenderContext;
import java.awt.image.renderable.RenderableImage;
import java.util.Vector;

public class MultiResolutionRenderableImage implements RenderableImage {

    private final PlanarImage source;
    private final float minX;
    private final float minY;
    private final float height;

    public MultiResolutionRenderableImage(Vector<RenderedImage> renderedSources, float minX, float minY, float height) {
        // Only the first source is kept. JAI's class keeps every resolution and renders from the
        // one nearest the size asked; here every rendering scales the first.
        this.source = (PlanarImage) renderedSources.get(0);
        this.minX = minX;
        this.minY = minY;
        this.height = height;
    }

    @Override
    public Vector<RenderableImage> getSources() {
        return null;
    }

    @Override
    public Object getProperty(String name) {
        return source.getProperty(name);
    }

    @Override
    public String[] getPropertyNames() {
        return source.getPropertyNames();
    }

    @Override
    public boolean isDynamic() {
        return false;
    }

    /** Largeur dans l'espace de rendu : la hauteur donnee fois le rapport de l'image. */
    @Override
    public float getWidth() {
        return height * source.getWidth() / source.getHeight();
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float getMinX() {
        return minX;
    }

    @Override
    public float getMinY() {
        return minY;
    }

    @Override
    public RenderedImage createScaledRendering(int w, int h, RenderingHints hints) {
        ParameterBlock pb = new ParameterBlock();
        pb.addSource(source);
        pb.add((float) w / source.getWidth());
        pb.add((float) h / source.getHeight());
        return JAI.create("scale", pb, hints);
    }

    @Override
    public RenderedImage createDefaultRendering() {
        return source;
    }

    @Override
    public RenderedImage createRendering(RenderContext renderContext) {
        return createScaledRendering((int) Math.round(renderContext.getTransform().getScaleX() * getWidth()),
                (int) Math.round(renderContext.getTransform().getScaleY() * getHeight()), renderContext.getRenderingHints());
    }
}
