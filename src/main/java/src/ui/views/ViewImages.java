/*
 * Shows a list of Displayable images in two views switched by a CardLayout. Card "1" is a wrapping
 * grid of thumbnails (imagesList1). Card "2" is a one-row strip (imagesList2) above a
 * RenderableScale that draws the selected image, with a details label below it. changed gives both
 * lists the same model, after first dropping the image icons that the previous model held for the
 * previous type. loadImageSelected reads the strip's selection, loads its screen file and, for
 * ImageMonoScale or ImageNeutralModelCategorial items, fills the details label. As a Scrollable,
 * the panel fills the viewport width and only scrolls vertically once its preferred height exceeds
 * its parent's.
 */
package src.ui.views;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

import src.interfaces.Displayable;
import src.model.Calcul;
import src.model.ImageMonoScale;
import src.model.ImageNeutralModelCategorial;
import src.ui.RenderableScale;

public class ViewImages extends javax.swing.JPanel implements Scrollable {

    /**
     * Created in the constructor with the flag true and placed in the centre of imagePanel;
     * loadImageSelected feeds it the file to draw.
     */
    private RenderableScale renderableScale;

    /** Creates new form ViewImages */
    public ViewImages() {
        // initComponents must run first, since every list, scroll pane and panel configured below
        // is created there.
        initComponents();
        imagesList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With HORIZONTAL_WRAP and a visible row count of -1, the JList lays cells left to right
        // and wraps them into as many rows as the available width requires, which gives a
        // thumbnail grid.
        imagesList1.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        imagesList1.setVisibleRowCount(-1);
        imagesList1.setBackground(this.getBackground());
       
        scrollPane1.setViewportView(imagesList1);

        renderableScale = new RenderableScale(true);
        imagePanel.add(renderableScale, BorderLayout.CENTER);

        // The strip never shows a vertical bar and asks for 100x100, so with a visible row count
        // of 1 below it stays a single scrolling row of thumbnails.
        scrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scrollPane2.setPreferredSize(new Dimension(100, 100));

        imagesList2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        imagesList2.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        imagesList2.setVisibleRowCount(1);
        
    }

    /**
     * Défini le renderer de la JList
     * @param renderer
     */
    public void setCellRenderer(ListCellRenderer renderer) {
        // The same renderer draws the cells of both lists, so the grid and the strip show each
        // element the same way.
        imagesList1.setCellRenderer(renderer);
        imagesList2.setCellRenderer(renderer);
    }

    /**
     * Renvoi la jList qui contient les images
     * @return JList
     */
    public JList getImagesList1() {
        return imagesList1;
    }

    /**
     * Renvoi la jList qui contient les images
     * @return JList
     */
    public JList getImagesList2() {
        return imagesList2;
    }

    /**
     * Renvoie une référence au Bouton de sortie.
     * JButton
     */
    public JButton getCloseButton() {
        return closeButton;
    }

    /**
     * Tests the strip on card "2", not the grid; getSelectedIndex returns -1 when nothing is
     * selected.
     */
    public boolean isImageSelected() {
        if (imagesList2.getSelectedIndex() >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * First releases the icons held by the previous model: for each element of oldModel that is
     * non-null, has a file for oldType that exists on disk and still holds an icon for oldType,
     * that icon is set to null. Then the model and type are remembered. A new model that differs
     * from the installed one is put into both lists, and card "1" is shown. Passing null still
     * releases the old icons and forgets the old model, but leaves the lists unchanged.
     */
    public void changed(DefaultListModel model, String type) {

        if (oldModel != null && oldType != null) {
            for (int i = 0; i < oldModel.getSize(); i++) {

                if (((Displayable) oldModel.getElementAt(i)) != null && ((Displayable) oldModel.getElementAt(i)).getFile(oldType) != null && ((Displayable) oldModel.getElementAt(i)).getFile(oldType).exists() && ((Displayable) oldModel.getElementAt(i)).getImageIcon(oldType) != null) {
                    ((Displayable) oldModel.getElementAt(i)).setImageIcon(oldType, null);
                }
            }
        }

        // Stored before the lists change, so the next call knows which icons to release, even when
        // model is null.
        oldModel = model;
        oldType = type;

        // Images 1
        if (model != null && model != imagesList1.getModel()) {
            imagesList1.setModel(model);
            // Both lists share one model, so an index in the strip refers to the same element as
            // in the grid; loadImageSelected relies on that index.
            imagesList2.setModel(model);
            imagesList1.clearSelection();

            // The layout is the CardLayout installed by initComponents; a new model always brings
            // the user back to the thumbnail grid.
            CardLayout c = (CardLayout) this.getLayout();
            c.show(this, "1");
        }
    }

    /**
     * Does nothing when the strip has no selection. Otherwise it loads the selected item's screen
     * file for type into the RenderableScale and sets the details label according to the item's
     * class.
     */
    public void loadImageSelected(String type) {
        if (imagesList2.getSelectedValue() != null) {
            renderableScale.loadImage(((Displayable) imagesList2.getSelectedValue()).getScreenFile(type));
            
            // For ImageMonoScale items the strip's model must be a Calcul, because it is cast to
            // one here. The window size shown is the minimum window size plus the step times the
            // selected index: with a minimum of 3, a step of 2 and index 4, the label shows 3 +
            // 2*4 = 11.
            if(imagesList2.getSelectedValue() instanceof ImageMonoScale){
                Calcul c = (Calcul)imagesList2.getModel();
                
                ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WizardCalculResources");
                detailsImageLabel.setText(bundle.getString("windowSizeLabel") +(c.getTailleMinFen().intValue()+(c.getPasCalcul().intValue()*imagesList2.getSelectedIndex())));
                detailsImageLabel.setVisible(true);
            } else if(imagesList2.getSelectedValue() instanceof ImageNeutralModelCategorial){
                // The number of centres is read from the selected item itself, not from the model.
                detailsImageLabel.setText("Nombre de centre : "+((ImageNeutralModelCategorial) imagesList2.getSelectedValue()).getNbCentre() );
                detailsImageLabel.setVisible(true);
                
            } else{
                // Other item types have no detail line, so the label is hidden rather than left
                // with the previous text.
                detailsImageLabel.setVisible(false);
            }
            
        }


    }

    /**
     * Returns null when the strip has no selection; a model holding elements that are not
     * Displayable makes the cast fail here.
     */
    public Displayable getImageSelected() {
        return ((Displayable) imagesList2.getSelectedValue());
    }

    /**
     * The viewport is given the panel's own preferred size, so the scroll pane starts at the size
     * the layout computed.
     */
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    /**
     * A block scroll moves by one full visible width or height, depending on orientation;
     * direction is ignored.
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.HORIZONTAL) {
            return visibleRect.width;
        } else {
            return visibleRect.height;
        }
    }

    /**
     * Returns true while the panel is shorter than its parent, so the viewport stretches it to
     * full height; once it is taller, it keeps its preferred height and scrolls vertically. A
     * parent must be present when this is called.
     */
    public boolean getScrollableTracksViewportHeight() {

        return getPreferredSize().height < getParent().getHeight();
    }

    /**
     * The panel is always sized to the viewport width, so it never scrolls horizontally and the
     * wrapping grid reflows to that width.
     */
    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    /**
     * Each unit scroll steps 10 pixels in either orientation, and every query also repaints the
     * panel.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        repaint();
        return 10;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        imagesListPanel = new javax.swing.JPanel();
        scrollPane1 = new javax.swing.JScrollPane();
        imagesList1 = new javax.swing.JList();
        bottomImagesListPanel = new javax.swing.JPanel();
        panel = new javax.swing.JPanel();
        bottomImagesListLabel = new javax.swing.JLabel();
        ImagesListAndImagePanel = new javax.swing.JPanel();
        parentImagePanel = new javax.swing.JPanel();
        detailsImageLabel = new javax.swing.JLabel();
        centerPanel = new javax.swing.JPanel();
        imagePanel = new javax.swing.JPanel();
        topPanel = new javax.swing.JPanel();
        scrollPane2 = new javax.swing.JScrollPane();
        imagesList2 = new javax.swing.JList();
        bottomTopPanel = new javax.swing.JPanel();
        closeButton = new javax.swing.JButton();

        // The cards are named "1" and "2"; changed relies on the name "1".
        setLayout(new java.awt.CardLayout());

        imagesListPanel.setLayout(new java.awt.BorderLayout());

        scrollPane1.setBorder(null);

        // An empty placeholder model that changed replaces.
        imagesList1.setModel(new javax.swing.DefaultListModel());
        scrollPane1.setViewportView(imagesList1);

        imagesListPanel.add(scrollPane1, java.awt.BorderLayout.CENTER);

        panel.setBackground(new java.awt.Color(255, 255, 255));
        panel.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));

        // This one bundle supplies both the grid's header label and the close button text below.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("src/ui/views/resources/ViewImagesResources"); // NOI18N
        bottomImagesListLabel.setText(bundle.getString("label")); // NOI18N
        panel.add(bottomImagesListLabel);

        javax.swing.GroupLayout bottomImagesListPanelLayout = new javax.swing.GroupLayout(bottomImagesListPanel);
        bottomImagesListPanel.setLayout(bottomImagesListPanelLayout);
        bottomImagesListPanelLayout.setHorizontalGroup(
            bottomImagesListPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(bottomImagesListPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panel, javax.swing.GroupLayout.DEFAULT_SIZE, 363, Short.MAX_VALUE)
                .addContainerGap())
        );
        bottomImagesListPanelLayout.setVerticalGroup(
            bottomImagesListPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(bottomImagesListPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(panel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The header label sits above the grid, inside a white panel with a black border.
        imagesListPanel.add(bottomImagesListPanel, java.awt.BorderLayout.PAGE_START);

        add(imagesListPanel, "1");

        ImagesListAndImagePanel.setLayout(new java.awt.BorderLayout());

        parentImagePanel.setLayout(new java.awt.BorderLayout());

        detailsImageLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Placeholder text; loadImageSelected replaces it or hides the label.
        detailsImageLabel.setText("Image x/y");
        detailsImageLabel.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        parentImagePanel.add(detailsImageLabel, java.awt.BorderLayout.PAGE_END);

        imagePanel.setLayout(new java.awt.BorderLayout());

        javax.swing.GroupLayout centerPanelLayout = new javax.swing.GroupLayout(centerPanel);
        centerPanel.setLayout(centerPanelLayout);
        centerPanelLayout.setHorizontalGroup(
            centerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(imagePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 363, Short.MAX_VALUE)
                .addContainerGap())
        );
        centerPanelLayout.setVerticalGroup(
            centerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(centerPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(imagePanel, javax.swing.GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE)
                .addContainerGap())
        );

        parentImagePanel.add(centerPanel, java.awt.BorderLayout.CENTER);

        ImagesListAndImagePanel.add(parentImagePanel, java.awt.BorderLayout.CENTER);

        topPanel.setLayout(new java.awt.BorderLayout());

        scrollPane2.setBorder(null);

        imagesList2.setModel(new javax.swing.DefaultListModel());
        scrollPane2.setViewportView(imagesList2);

        topPanel.add(scrollPane2, java.awt.BorderLayout.CENTER);

        bottomTopPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 0));

        closeButton.setText(bundle.getString("closeButton")); // NOI18N
        bottomTopPanel.add(closeButton);

        topPanel.add(bottomTopPanel, java.awt.BorderLayout.PAGE_END);

        // On card "2", the strip and the close button sit above the displayed image.
        ImagesListAndImagePanel.add(topPanel, java.awt.BorderLayout.PAGE_START);

        add(ImagesListAndImagePanel, "2");
    }// </editor-fold>//GEN-END:initComponents
    /**
     * oldType and oldModel stay null until the first changed call; together they name the icons to
     * release on the next call.
     */
    private String oldType = null;
    private DefaultListModel oldModel = null;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel ImagesListAndImagePanel;
    private javax.swing.JLabel bottomImagesListLabel;
    private javax.swing.JPanel bottomImagesListPanel;
    private javax.swing.JPanel bottomTopPanel;
    private javax.swing.JPanel centerPanel;
    private javax.swing.JButton closeButton;
    private javax.swing.JLabel detailsImageLabel;
    private javax.swing.JPanel imagePanel;
    private javax.swing.JList imagesList1;
    private javax.swing.JList imagesList2;
    private javax.swing.JPanel imagesListPanel;
    private javax.swing.JPanel panel;
    private javax.swing.JPanel parentImagePanel;
    private javax.swing.JScrollPane scrollPane1;
    private javax.swing.JScrollPane scrollPane2;
    private javax.swing.JPanel topPanel;
    // End of variables declaration//GEN-END:variables
}
