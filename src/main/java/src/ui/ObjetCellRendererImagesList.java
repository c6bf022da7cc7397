/*
 * Renders each list entry as a centered thumbnail with a caption beneath. The image of the
 * configured type is taken from the entry, converted for Swing, and labelled by its scale or by
 * its one-based position.
 */
package src.ui;

import java.awt.Component;

import javax.media.jai.PlanarImage;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import src.interfaces.Displayable;
import src.model.ImageMonoScale;

/**
 * Renderer of the image lists: each cell shows the thumbnail of the image of the given type, with
 * its window size (mono-scale images) or its rank below it.
 */
public class ObjetCellRendererImagesList extends JLabel implements ListCellRenderer
{
        private String type;

        public ObjetCellRendererImagesList(String type)
        {
            this.type = type;
            // Without opacity a JLabel does not paint its background, so the selection colours set
            // in the method below would not show.
            setOpaque(true);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
        {
            Displayable displayable = (Displayable) value;
            PlanarImage icon = displayable.getImageIcon(type);
            setIcon(icon != null ? new ImageIcon(icon.getAsBufferedImage()) : null);
            // Mono-scale entries show their scale, and any other entry shows index + 1, so the
            // first row reads "1".
            setText(value instanceof ImageMonoScale ? "" + ((ImageMonoScale) value).getEchelle() : "" + (index + 1));
            setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            return this;
        }
}
