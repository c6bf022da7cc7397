package src.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;

import javax.swing.JComponent;

/**
 * Component showing a RenderableImage scaled to fit its size, keeping its proportions.
 */
public class RenderableDisplay extends JComponent
{
        private RenderableImage image;
        private boolean centered;
        // Last rendering, kept while the size does not change.
        private RenderedImage rendering;

        /**
         * @param image : the image to display.
         * @param centered : true to center the image, false to draw it in the top left corner.
         */
        public RenderableDisplay(RenderableImage image, boolean centered)
        {
            this.image = image;
            this.centered = centered;
            RenderedImage full = image.createDefaultRendering();
            // The preferred size is that of the unscaled default rendering.
            setPreferredSize(new Dimension(full.getWidth(), full.getHeight()));
        }

        @Override
        protected void paintComponent(Graphics g)
        {
            super.paintComponent(g);
            RenderedImage full = image.createDefaultRendering();
            // The smaller ratio fits both sides: a 200x100 image in a 100x100 component gets scale
            // 0.5 and is drawn 100x50.
            double scale = Math.min((double) getWidth() / full.getWidth(), (double) getHeight() / full.getHeight());
            int w = (int) (full.getWidth() * scale);
            int h = (int) (full.getHeight() * scale);
            // Nothing is drawn when a side rounds down to zero.
            if (w < 1 || h < 1)
                return;
            // The scaled rendering is rebuilt only when the drawn size changes.
            if (rendering == null || rendering.getWidth() != w || rendering.getHeight() != h)
                rendering = image.createScaledRendering(w, h, null);
            // With the 100x50 drawing above, the result is x 0 and y 25.
            int x = centered ? (getWidth() - w) / 2 : 0;
            int y = centered ? (getHeight() - h) / 2 : 0;
            ((Graphics2D) g).drawRenderedImage(rendering, AffineTransform.getTranslateInstance(x, y));
        }
}
