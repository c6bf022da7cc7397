/*
 * Shows the properties of one Displayable image for a given type: a shortened file name, width x
 * height, band count, file size, min, max, mean, standard deviation and a JFreeChart histogram
 * drawn in a ChartPanel. changed is the single entry point. It either fills every label and the
 * chart from the image, or resets the labels to their bare bundle prefixes, disables the direct
 * children and hides the chart. The constructor calls changed(null, null), so the panel starts in
 * that empty state. Mouse listeners added to the panel are routed to the chart panel.
 */
package src.ui.views;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;

import javax.media.jai.PlanarImage;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

import src.interfaces.Displayable;
import src.model.ChartMHM;
import src.util.O;
import src.util.UtilGeneral;
import src.util.UtilTraitementImage;
import src.util.Variables;

/**
 * Cette fenêtre permet d'afficher toutes les informations qui s'appliquent à
 * l'image sélectionner grâce à la fenêtre de sélection d'image.
 *
 */
public class ViewInformations extends javax.swing.JPanel {

    /**
     * The last chart shown. The empty branch of changed does not clear it, so getHistogram keeps
     * returning the previous chart after a reset.
     */
    private JFreeChart histogram = null;
    /**
     * Created once in the constructor with no chart; changed swaps its chart instead of building a
     * new panel.
     */
    private ChartPanel chartPanel;
    /**
     * The last image passed to changed; null in the empty state.
     */
    private Displayable imageDisplayable;

    /** Creates new form ViewInformations */
    public ViewInformations() {
        // initComponents creates panelHistogram and the labels that the rest of the constructor
        // and changed use.
        initComponents();
        /*
         * Création de l'histogramme
         */
        this.getPanelHistogram().setLayout(new BorderLayout());
        // chartPanel must exist before changed is called below, because both branches of changed
        // use it.
        chartPanel = new ChartPanel(null);
        this.getPanelHistogram().add(this.getChartPanel(), BorderLayout.CENTER);
         // Puts every label into its empty, disabled form until an image is given.
         changed(null,null);
    }

    /**
     * Listeners are attached to the ChartPanel only, not to this panel, so they receive events
     * only over the histogram area and only while the chart panel is visible.
     */
    @Override
    public void addMouseListener(MouseListener ml) {
        this.getChartPanel().addMouseListener(ml);
    }

    public JFreeChart getHistogram() {
        return histogram;
    }

    public Displayable getImageDisplayable() {
        return imageDisplayable;
    }

    /**
     * Cette méthode permet de prendre en compte le l'image sélectionner et
     * d'afficher toutes les informations qu'elle implique. ex : resolution,
     * nombre de bandes , taille du fichier , ...
     * @param imageDisplayable
     * @param type
     */
    public void changed(Displayable imageDisplayable, String type) {

        // Stored before any check, so it is kept exactly as given, even when null or without a
        // file for type.
        this.imageDisplayable = imageDisplayable;       

        // Looked up on every call; its strings are prefixes to which the values are appended.
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/views/resources/ViewInformationsResources");
         
        // A null image, or one with no file for type, takes the reset branch.
        if (imageDisplayable != null && imageDisplayable.getFile(type) != null) {

            // getComponents returns only direct children, meaning the labels and panelHistogram;
            // the chart panel nested inside panelHistogram is shown or hidden through setVisible
            // instead.
            for (Component c : this.getComponents()) {
                c.setEnabled(true);
            }
            // Resolution and band count come from this image for type; the file size comes from
            // the file on disk.
            PlanarImage imageEnsembleCalculs = imageDisplayable.getPlanarImage(type);

            O.out("essai1");
            // SetText des labels généraux : nom du fichier, resolution,...
            String nomDuFichier = UtilGeneral.cutString(imageDisplayable.getFile(type).getName(), 15);
            O.out("essai1");
            // For example, an image 640 wide and 480 high gives "640x480".
            String resolution = (imageEnsembleCalculs.getWidth()) + "x" + (imageEnsembleCalculs.getHeight());
            O.out("essai3");
            String bands = imageEnsembleCalculs.getNumBands() + "";
            O.out("essai4");

            this.getLabelNomDuFichier().setText(bundle.getString("LabelNomDuFichier") + nomDuFichier);
            this.getLabelResolution().setText(bundle.getString("LabelResolution") + resolution);
            this.getLabelBands().setText(bundle.getString("LabelBands") + bands);
            // Formatted by UtilGeneral.fileSize from the file's length in bytes.
            String size = UtilGeneral.fileSize(imageDisplayable.getFile(type).length());
            this.getLabelSize().setText(bundle.getString("LabelSize") + size);

            O.out("essai5");

            // A histogram the image already holds for type is reused; only when that is null is
            // one built from getRaster(), which takes no type.
            JFreeChart histo = imageDisplayable.getHistogram(type);

            if (histo == null) {
                ChartMHM jFreeChart = UtilTraitementImage.createHistogramDensiteImageRaster(imageDisplayable.getRaster());
                histogram = jFreeChart.getChart();
            } else {
                histogram = histo;
            }
            // The same ChartPanel is reused, and setVisible undoes the hiding done by the empty
            // branch.
            this.getChartPanel().setChart(histogram);
            this.getChartPanel().setVisible(true);

            // Each statistic is multiplied by Variables.VALEUR_ARRONDI, rounded with Math.round
            // and divided back, which keeps as many decimals as that factor allows. With a factor
            // of 100 and floating-point division, 3.14159 becomes 314 and then 3.14.
            maxLabel.setText(bundle.getString("maxLabel") + (Math.round(imageDisplayable.getMax() * Variables.VALEUR_ARRONDI) / Variables.VALEUR_ARRONDI));
            minLabel.setText(bundle.getString("minLabel") + (Math.round(imageDisplayable.getMin() * Variables.VALEUR_ARRONDI) / Variables.VALEUR_ARRONDI));
            moyLabel.setText(bundle.getString("moyLabel") + (Math.round(imageDisplayable.getMoyenne() * Variables.VALEUR_ARRONDI) / Variables.VALEUR_ARRONDI));
            ecartTypeLabel.setText(bundle.getString("ecartTypeLabel") + (Math.round(imageDisplayable.getEcartType() * Variables.VALEUR_ARRONDI) / Variables.VALEUR_ARRONDI));

        } else {

            // Disabling greys out the labels, and their texts are also reset below so that no
            // value from the previous image remains.
            for (Component c : this.getComponents()) {
                c.setEnabled(false);

            }

            this.getLabelNomDuFichier().setText(bundle.getString("LabelNomDuFichier"));
            this.getLabelResolution().setText(bundle.getString("LabelResolution"));
            this.getLabelBands().setText(bundle.getString("LabelBands"));
            this.getLabelSize().setText(bundle.getString("LabelSize"));
            // Hidden but not cleared: the previous chart stays attached until the next non-empty
            // call replaces it.
            this.getChartPanel().setVisible(false);
            maxLabel.setText(bundle.getString("maxLabel"));
            minLabel.setText(bundle.getString("minLabel"));
            moyLabel.setText(bundle.getString("moyLabel"));
            ecartTypeLabel.setText(bundle.getString("ecartTypeLabel"));
        }
        repaint();
    }

    public JLabel getLabelBands() {
        return labelBands;
    }

    public JLabel getLabelNomDuFichier() {
        return labelNomDuFichier;
    }

    public JLabel getLabelResolution() {
        return labelResolution;
    }

    public JLabel getLabelSize() {
        return labelSize;
    }

    public JPanel getPanelHistogram() {
        return panelHistogram;
    }

    public ChartPanel getChartPanel() {
        return chartPanel;
    }

    /**
     * Crée l'interface de la fenêtre.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        labelNomDuFichier = new javax.swing.JLabel();
        labelResolution = new javax.swing.JLabel();
        labelBands = new javax.swing.JLabel();
        labelSize = new javax.swing.JLabel();
        panelHistogram = new javax.swing.JPanel();
        maxLabel = new javax.swing.JLabel();
        minLabel = new javax.swing.JLabel();
        moyLabel = new javax.swing.JLabel();
        ecartTypeLabel = new javax.swing.JLabel();

        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("src/ui/views/resources/ViewInformationsResources"); // NOI18N
        // Same bundle as changed; the initial texts set here match the empty state that
        // changed(null, null) produces.
        setBorder(javax.swing.BorderFactory.createTitledBorder(bundle.getString("TitleBorder"))); // NOI18N

        labelNomDuFichier.setText(bundle.getString("LabelNomDuFichier")); // NOI18N

        labelResolution.setText(bundle.getString("LabelResolution")); // NOI18N

        labelBands.setText(bundle.getString("LabelBands")); // NOI18N

        labelSize.setText(bundle.getString("LabelSize")); // NOI18N

        javax.swing.GroupLayout panelHistogramLayout = new javax.swing.GroupLayout(panelHistogram);
        panelHistogram.setLayout(panelHistogramLayout);
        // These 180 by 76 gaps size panelHistogram only until the constructor replaces its layout
        // with a BorderLayout holding the chart panel.
        panelHistogramLayout.setHorizontalGroup(
            panelHistogramLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 180, Short.MAX_VALUE)
        );
        panelHistogramLayout.setVerticalGroup(
            panelHistogramLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 76, Short.MAX_VALUE)
        );

        maxLabel.setText(bundle.getString("maxLabel")); // NOI18N

        minLabel.setText(bundle.getString("minLabel")); // NOI18N

        moyLabel.setText(bundle.getString("moyLabel")); // NOI18N

        ecartTypeLabel.setText(bundle.getString("ecartTypeLabel")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // All labels and the histogram share one column; each label starts at 180 pixels wide, and
        // all of them stretch with the panel.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(labelResolution, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                    .addComponent(panelHistogram, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(labelBands, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                    .addComponent(labelSize, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                    .addComponent(minLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                    .addComponent(maxLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                    .addComponent(moyLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                    .addComponent(ecartTypeLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE)
                    .addComponent(labelNomDuFichier, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 180, Short.MAX_VALUE))
                .addContainerGap())
        );
        // The labels are stacked in the order name, resolution, bands, size, min, max, mean,
        // deviation, and the histogram takes all the remaining height.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(labelNomDuFichier)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelResolution)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelBands)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelSize)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(minLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(maxLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(moyLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(ecartTypeLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(panelHistogram, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel ecartTypeLabel;
    private javax.swing.JLabel labelBands;
    private javax.swing.JLabel labelNomDuFichier;
    private javax.swing.JLabel labelResolution;
    private javax.swing.JLabel labelSize;
    private javax.swing.JLabel maxLabel;
    private javax.swing.JLabel minLabel;
    private javax.swing.JLabel moyLabel;
    private javax.swing.JPanel panelHistogram;
    // End of variables declaration//GEN-END:variables
}
