package src.ui;

import java.awt.BorderLayout;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.File;
import java.util.Vector;

import javax.media.jai.JAI;
import javax.media.jai.MultiResolutionRenderableImage;
import javax.swing.JPanel;

/**
 * Panel to display big image.
 */
public class RenderableScale extends JPanel
{
        private RenderableDisplay canvas = null;
        private JPanel panel;
        private boolean centered;

        /**
         * Constructor of the RenderableScale class.
         *
         */
        public RenderableScale(boolean centered)
        {
            this.centered = centered;
            setLayout(new BorderLayout());

            panel = new JPanel(new BorderLayout());
            add(panel, BorderLayout.CENTER);

            setVisible(true);
        }

        /**
         * Create the objets required to display the image.
         *
         * @param imageFile : Object File of the image to display.
         */
        public void loadImage(File imageFile)
        {
            RenderableImage renderableImage;
            RenderedImage im;

            // The previous display is removed first, so a null file leaves the panel empty.
            if(canvas != null)
                panel.remove(canvas);

            if(imageFile != null){
                Vector<RenderedImage> sources = new Vector<RenderedImage>();

                im = JAI.create("fileload", imageFile.getAbsolutePath());
                sources.addElement(im);

                // A single source image is given, with the minimum x, minimum y and height set to
                // 0, 0 and 1.
                renderableImage = new MultiResolutionRenderableImage(sources,0.0f,0.0f,1.0f);
                canvas = new RenderableDisplay(renderableImage,centered);
                panel.add(canvas, BorderLayout.CENTER);
                }
                // The panel is laid out and repainted also when the file is null, so the new image
                // gets its size and the removed image disappears from the screen.
                revalidate();
                repaint();
            }
        }
