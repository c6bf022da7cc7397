package src.ui.views;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

import src.model.Calcul;
import src.model.EnsembleCalculs;

/**
 * Cette classe permet d'afficher un arbre représentant la liste des Images.
 * ViewImagesTree hérite de JPanel et implémente l'interface Scrollable. Le panel
 * contient un arbre placé dans un panneau défilant.
 */
public class ViewImagesTree extends javax.swing.JPanel implements Scrollable {

    public ViewImagesTree() {
        initComponents();
        /*
         * Permet de ne pouvoir sélectionner qu'un seul noeud à la fois
         */
        imagesTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // With the root hidden and root handles shown, the top-level nodes appear as expandable
        // entries of their own.
        imagesTree.setRootVisible(false);
        imagesTree.setShowsRootHandles(true);
        imagesTree.setCellRenderer(new MyTreeCellRenderer());
        // The tree repaints on every size or visibility change so the status icons stay current.
        imagesTree.addComponentListener(new MyTreeComponentListener());
    }

    /**
     * Cette classe permet d'afficher des icônes différentes en fonction des objets de l'arbres.
     */
    private class MyTreeCellRenderer extends DefaultTreeCellRenderer {

        /**
         * Icons are loaded once, when the renderer is built. A missing resource makes getResource
         * return null, and building the ImageIcon then fails, so the files must exist under the
         * folder named by imgTreeLocation.
         */
        Icon calculInWaitIcon = createImageIcon("emblem-important.png");
        Icon calculInProgressIcon = createImageIcon("appointment-soon.png");
        Icon calculFinishedIcon = createImageIcon("emblem-default.png");
        Icon ensembleCalculsIcon = createImageIcon("image-x-generic.png");

        public MyTreeCellRenderer() {
        }

        @Override
        public Component getTreeCellRendererComponent(
                JTree tree,
                Object value,
                boolean sel,
                boolean expanded,
                boolean leaf,
                int row,
                boolean hasFocus) {

            // The default renderer fills in text and selection colours first; only the icon and
            // tooltip are replaced afterwards.
            super.getTreeCellRendererComponent(
                    tree, value, sel,
                    expanded, leaf, row,
                    hasFocus);
            if (isEnsembleCalculs(value)) {
                this.setIcon(ensembleCalculsIcon);
                this.setToolTipText("C'est une image");
            } else if (leaf && isCalcul(value)) {
                if (isCalculFinished(value)) {
                    this.setIcon(calculFinishedIcon);
                } else if (isCalculInProgress(value)) {
                    this.setIcon(calculInProgressIcon);
                } else {
                    this.setIcon(calculInWaitIcon);
                }
                this.setToolTipText("C'est un calcul");
            }else{               
                // The icon is cleared explicitly because one renderer instance draws every row,
                // and an icon from an earlier row would otherwise stay.
                this.setIcon(null);
            }

            return this;
        }

        private boolean isEnsembleCalculs(Object value) {

            // Every value drawn by this tree must be a DefaultMutableTreeNode, or the cast fails.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) (value);
            if (node != null && node.getUserObject() instanceof EnsembleCalculs) {
                return true;
            } else {
                return false;
            }
        }

        private Calcul getCalcul(Object value) {

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) (value);
            if (node != null && node.getUserObject() instanceof Calcul) {
                return (Calcul) node.getUserObject();
            } else {
                return null;
            }
        }

        private boolean isCalcul(Object value) {

            return getCalcul(value) != null;
        }

        private boolean isCalculFinished(Object value) {

            return getCalcul(value).isFinished();
        }

        private boolean isCalculInProgress(Object value) {

            return getCalcul(value).isInProgress();
        }

        protected ImageIcon createImageIcon(String path) {
            ResourceBundle bundle = ResourceBundle.getBundle("src/util/resources/UtilGeneralResources");
            // The resource path is the imgTreeLocation prefix from the bundle followed directly by
            // the file name, so the prefix has to end with a separator.
            return new ImageIcon(getClass().getResource(bundle.getString("imgTreeLocation") + path));
        }
    }

    /**
     * Redessine l'arbre à chaque événement de composant.
     */
    private class MyTreeComponentListener implements ComponentListener {

        public void componentResized(ComponentEvent e) {
            imagesTree.repaint();
        }

        public void componentMoved(ComponentEvent e) {           
            imagesTree.repaint();
        }

        public void componentShown(ComponentEvent e) {          
            imagesTree.repaint();
        }

        public void componentHidden(ComponentEvent e) {         
            imagesTree.repaint();
        }
    }

    /**
     * Permet de récupérer le JTree.
     * @return Renvoie un Objet de type JTree.
     */
    public JTree getImagesTree() {
        return imagesTree;
    }

    /**
     * Implémentation ded l'interface Scrollable
     * @return Renvoie la taille préferrée d'une panneau scrollable
     */
    public Dimension getPreferredScrollableViewportSize() {
        // Each Scrollable query also asks for a repaint, so the tree redraws whenever the
        // enclosing scroll pane lays out or scrolls.
        repaint();
        return getPreferredSize();
    }

    /**
     * Implémentation ded l'interface Scrollable
     * @return Renvoie la taille des blocs à afficher pour l'incrémentation
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        repaint();
        if (orientation == SwingConstants.HORIZONTAL) {
            return visibleRect.width;
        } else {
            return visibleRect.height;
        }
    }

    /**
     * Implémentation ded l'interface Scrollable
     * @return Renvoie vrai ou faux selon la taille d'affichage
     */
    public boolean getScrollableTracksViewportHeight() {
        repaint();
        // Follows the viewport height only while the content is shorter than it; getParent() must
        // not be null when this is called.
        return getPreferredSize().height < getParent().getHeight();
    }

    /**
     * Implémentation ded l'interface Scrollable
     * @return Renvoie vrai ou faux selon la largeur d'affichage
     */
    public boolean getScrollableTracksViewportWidth() {
        repaint();
        return true;
    }

    /**
     * Implémentation ded l'interface Scrollable
     * @return Renvoie la quàntité d'incrémentation en pixel
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        repaint();
        // Each unit scroll is a fixed 10 pixels in both directions.
        return 10;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        scrollPane = new javax.swing.JScrollPane();
        imagesTree = new javax.swing.JTree();

        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("src/ui/views/resources/ViewImagesTreeResources"); // NOI18N
        setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("titleBorder"))); // NOI18N

        scrollPane.setViewportView(imagesTree);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 177, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(scrollPane, javax.swing.GroupLayout.DEFAULT_SIZE, 170, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JTree imagesTree;
    private javax.swing.JScrollPane scrollPane;
    // End of variables declaration//GEN-END:variables
}
