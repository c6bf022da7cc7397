/*
 * Shows the parameters of one Calcul as a column of labels, each built from a localized prefix
 * taken from the resource bundle followed by the value, plus an editable name field and a palette
 * combo box. changed is the single entry point for refreshing. Given a Calcul, it fills and
 * enables the widgets; given null, it resets them to bare prefixes and disables them. The
 * constructor calls it with null so the panel starts empty. A listener attached through the two
 * addActionListener methods receives events from the name field and the combo box, tells them
 * apart by action command, and can read the values with getNomCalcul and getColorPalet.
 */
package src.ui.views;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import src.model.Calcul;
import src.util.UtilTraitementImage;

public class ViewCalcul extends JPanel {

    
    /**
     * The two commands are distinct, so a single listener can receive both kinds of event and tell
     * them apart.
     */
    public static final String ACTION_COMMAND_TEXTFIELD = "textField";
    public static final String ACTION_COMMAND_COLOR_PALET = "colorPalet";
    
    /** Creates new form ViewCalcul */
    public ViewCalcul() {
        // changed(null) writes to the widgets created here, so this order must stay.
        initComponents();
        changed(null); 
    }

    /**
     * Returns the constant TYPE_WB whatever is selected in the palette combo; the selection itself
     * comes from getColorPalet.
     */
    public String getImageType(){
        return UtilTraitementImage.TYPE_WB;
    }

    //------------------------------------------------------------------------------------------------------------------
    //------------------------------------------GETTERS------------------------------------------------------
    
    public JLabel getLabelPas(){
        return this.labelPas;
    }

    public JLabel getCircularMaskLabel() {
        return this.circularMaskLabel;
    }

    public JLabel getColorNumberLabel() {
        return this.colorNumberLabel;
    }

    public JLabel getIndiceLabel() {
        return indiceLabel;
    }

    public JLabel getLabelTailleFenetre() {
        return labelTailleFenetre;
    }

    public JLabel getLabelTailleFenetreMax() {
        return labelTailleFenetreMax;
    }

    public JLabel getLabelTailleFenetreMin() {
        return labelTailleFenetreMin;
    }

    public JTextField getTextFieldNomCalcul() {
        return textFieldNomCalcul;
    }

    public JLabel getEdgeEffectLabel() {
        return edgeEffectLabel;
    }

    /**
     * Gives the field's current text, not a value read back from any Calcul.
     */
    public String getNomCalcul(){
        return this.getTextFieldNomCalcul().getText();
    }
    
    /**
     * Change le contenu de la vue pour être en adéquation avec le calcul en argument
     * @param calcul le calcul à afficher, ou null pour vider et désactiver la vue
     */
    public void changed(Calcul calcul){
        // ResourceBundle caches loaded bundles, so fetching it on each call is a lookup and not a
        // reload of the file.
        ResourceBundle rb = ResourceBundle.getBundle("src/ui/views/resources/ViewCalculResources");
        if (calcul != null){
            // getComponents returns only direct children; every widget is added straight to this
            // panel by its GroupLayout, so the loop reaches all of them, including the combo box
            // and its label.
            Component[] listComponent = this.getComponents();
            for (Component c :listComponent){
                c.setEnabled(true);
            }
            // Each label is its prefix concatenated with the value; for example, a prefix "Indice
            // : " and an index of 2 give "Indice : 2".
            this.getIndiceLabel().setText(rb.getString("indiceLabel") + calcul.getIndice());
            this.getTextFieldNomCalcul().setText(calcul.getNomCalcul());
            this.getLabelPas().setText(rb.getString("LabelPas") + calcul.getPasReel());
            // labelTailleFenetre is never changed here; it stays a fixed heading above the
            // indented min and max labels.
            this.getLabelTailleFenetreMin().setText(rb.getString("LabelMin") + calcul.getTailleMinFen());
            this.getLabelTailleFenetreMax().setText(rb.getString("LabelMax") + calcul.getTailleMaxFen());
            this.getColorNumberLabel().setText(rb.getString("colorNumberLabel") + calcul.getNbrCouleur());
            // The boolean mask flag is shown with the bundle's localized yes and no words rather
            // than true or false.
            if (calcul.getMask()){
                this.getCircularMaskLabel().setText(rb.getString("circularMaskLabel") + rb.getString("Yes"));
            }
            else{
                this.getCircularMaskLabel().setText(rb.getString("circularMaskLabel") + rb.getString("No"));
            }
            this.getEdgeEffectLabel().setText(rb.getString("edgeEffectLabel") + calcul.getGestionEffetBord());
            // With, for example, 3 neutral models the text is the prefix, "3", a space, then the
            // model type; with 0 or a negative count the bundle's "none" word is shown and the
            // type is not read.
            if (calcul.getNbrModelNeutre() > 0)
                this.getNeutralModelLabel().setText(rb.getString("neutralModel") + calcul.getNbrModelNeutre() + " " + calcul.getTypeModeleNeutre());
            else
                this.getNeutralModelLabel().setText(rb.getString("neutralModel") + rb.getString("none"));

            // On a non-editable JComboBox, an item that is not in the list leaves the selection
            // unchanged, so a default colour outside UtilTraitementImage.TYPES keeps the previous
            // palette shown. setSelectedItem also fires an action event, so a listener added
            // through addActionListenerColorPaletComboBox is notified here.
            this.colorPaletComboBox.setSelectedItem(calcul.getDefaultColor());

            // This runs after the enabling loop and overrides it for the palette controls, which
            // are usable only once the calcul is finished; placed before the loop, it would be
            // undone.
            if (calcul.isFinished()){
                this.colorPaletLabel.setEnabled(true);
                this.colorPaletComboBox.setEnabled(true);
            }
            else{
                this.colorPaletLabel.setEnabled(false);
                this.colorPaletComboBox.setEnabled(false);
            }

        }
        else {
            // The combo selection is not reset here, so it keeps the last calcul's palette, but it
            // is shown disabled.
            Component[] listComponent = this.getComponents();
            for (Component c :listComponent){
                c.setEnabled(false);
            }
            // Each label goes back to its bare prefix, the same text that initComponents gives it,
            // and the name field is emptied; colorPaletLabel keeps its fixed text.
            this.getTextFieldNomCalcul().setText("");
            this.getIndiceLabel().setText(rb.getString("indiceLabel"));
            this.getLabelPas().setText(rb.getString("LabelPas"));
            this.getLabelTailleFenetreMin().setText(rb.getString("LabelMin"));
            this.getLabelTailleFenetreMax().setText(rb.getString("LabelMax"));
            this.getColorNumberLabel().setText(rb.getString("colorNumberLabel"));
            this.getCircularMaskLabel().setText(rb.getString("circularMaskLabel"));
            this.getEdgeEffectLabel().setText(rb.getString("edgeEffectLabel"));
            this.getNeutralModelLabel().setText(rb.getString("neutralModel"));
        }
        // repaint only schedules a redraw after the text and enabled-state changes.
        this.repaint();
    }

    public JLabel getNeutralModelLabel() {
        return neutralModelLabel;
    }
    
    //---ACTION LISTENERS---//
    
    /**
     * Ajoute un ActionListener sur le JTextfield
     * @param a l'ActionListener
     */
    public void addActionListenerJT(ActionListener a){
        // A JTextField fires its action event when Enter is pressed in it, so the listener sees
        // the name only then, tagged with ACTION_COMMAND_TEXTFIELD.
        this.getTextFieldNomCalcul().addActionListener(a);
        this.getTextFieldNomCalcul().setActionCommand(ACTION_COMMAND_TEXTFIELD);
    }
    
    /**
     * Ajoute un ActionListener sur le JComboBox
     * @param a l'ActionListener
     */
    public void addActionListenerColorPaletComboBox(ActionListener a){
        // As with the text field, ACTION_COMMAND_COLOR_PALET lets the shared listener recognise
        // palette events.
        this.colorPaletComboBox.addActionListener(a);
        this.colorPaletComboBox.setActionCommand(ACTION_COMMAND_COLOR_PALET);
    }
    
    public String getColorPalet(){
        // The cast holds because the combo's model is typed as String and built from
        // UtilTraitementImage.TYPES.
        return (String)colorPaletComboBox.getSelectedItem();
    }
    
    //------------------------------------------------------------------------------------------------------------------
    //------------------------------------------GUI BUILDER CODE------------------------------------------------------
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */

    private void initComponents() {//GEN-BEGIN:initComponents
        textFieldNomCalcul = new javax.swing.JTextField();
        labelPas = new javax.swing.JLabel();
        labelTailleFenetre = new javax.swing.JLabel();
        labelTailleFenetreMin = new javax.swing.JLabel();
        labelTailleFenetreMax = new javax.swing.JLabel();
        colorNumberLabel = new javax.swing.JLabel();
        circularMaskLabel = new javax.swing.JLabel();
        indiceLabel = new javax.swing.JLabel();
        edgeEffectLabel = new javax.swing.JLabel();
        colorPaletLabel = new javax.swing.JLabel();
        colorPaletComboBox = new javax.swing.JComboBox<>();
        neutralModelLabel = new javax.swing.JLabel();

        ResourceBundle rb = ResourceBundle.getBundle("src/ui/views/resources/ViewCalculResources");
        setBorder(javax.swing.BorderFactory.createTitledBorder(rb.getString("TitleBorder")));
        labelPas.setText(rb.getString("LabelPas"));

        labelTailleFenetre.setText(rb.getString("LabelTaille"));

        labelTailleFenetreMin.setText(rb.getString("LabelMin"));

        labelTailleFenetreMax.setText(rb.getString("LabelMax"));

        colorNumberLabel.setText(rb.getString("colorNumberLabel"));

        circularMaskLabel.setText(rb.getString("circularMaskLabel"));

        indiceLabel.setText(rb.getString("indiceLabel"));

        edgeEffectLabel.setText(rb.getString("edgeEffectLabel"));

        colorPaletLabel.setText(rb.getString("colorPaletLabel"));
        // When the array is non-empty, DefaultComboBoxModel selects its first entry, so before any
        // Calcul is shown the combo holds the first type.
        colorPaletComboBox.setModel(new javax.swing.DefaultComboBoxModel<>(UtilTraitementImage.TYPES));

        neutralModelLabel.setText(rb.getString("neutralModel"));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // All rows share one column that starts at 166 pixels and grows with the panel, and the
        // min and max labels share a row indented by 24 pixels.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(colorNumberLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                    .addComponent(colorPaletComboBox, javax.swing.GroupLayout.Alignment.LEADING, 0, 166, Short.MAX_VALUE)
                    .addComponent(colorPaletLabel, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(textFieldNomCalcul, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                    .addComponent(indiceLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                    .addComponent(labelPas, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                    .addComponent(labelTailleFenetre, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                    .addComponent(circularMaskLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                    .addComponent(edgeEffectLabel, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 166, Short.MAX_VALUE)
                    .addComponent(neutralModelLabel, javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addGap(24, 24, 24)
                        .addComponent(labelTailleFenetreMin)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(labelTailleFenetreMax, javax.swing.GroupLayout.DEFAULT_SIZE, 113, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The gap before colorPaletLabel stretches without limit, which pushes the palette label
        // and combo box to the bottom when the panel is taller than needed.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(textFieldNomCalcul, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(indiceLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelPas)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(labelTailleFenetre)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(labelTailleFenetreMin)
                    .addComponent(labelTailleFenetreMax))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(colorNumberLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(circularMaskLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(edgeEffectLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(neutralModelLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(colorPaletLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(colorPaletComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }//GEN-END:initComponents

    /**
     * These two fields sit outside the generated block and are typed with String, matching the
     * typed model built in initComponents.
     */
    private JComboBox<String> colorPaletComboBox;
    private JLabel colorPaletLabel;
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel circularMaskLabel;
    private javax.swing.JLabel colorNumberLabel;
    private javax.swing.JLabel edgeEffectLabel;
    private javax.swing.JLabel indiceLabel;
    private javax.swing.JLabel labelPas;
    private javax.swing.JLabel labelTailleFenetre;
    private javax.swing.JLabel labelTailleFenetreMax;
    private javax.swing.JLabel labelTailleFenetreMin;
    private javax.swing.JLabel neutralModelLabel;
    private javax.swing.JTextField textFieldNomCalcul;
    // End of variables declaration//GEN-END:variables

}
