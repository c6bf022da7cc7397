package src.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;

import javax.media.jai.PlanarImage;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import src.calculations.TraitementImage;
import src.model.Calcul;
import src.model.EnsembleCalculs;
import src.util.UtilTraitementImage;
import src.util.Variables;

/**
 * Swing invokes all the listeners below on the event dispatch thread, and they read and write the
 * fields that follow without any synchronization.
 */
public class WizardCalcul extends JDialog {
	
	/**
	 * Largest allowed window size: half of the image's smaller side, using integer division.
	 * setEnsembleCalculs sets it, and it stays 0 until then. It caps the min, max and step
	 * spinners and is the limit their cross-adjusting listeners test against.
	 */
	private int maxWindowSize;
	/**
	 * Wizard step now shown, from 1 to 4. nextButtonActionPerformed and backButtonActionPerformed
	 * change it by one and build card names from it. It reaches 5 only when Finish disposes the
	 * dialog.
	 */
	private int currentDisplayNum = 1;
    /**
     * 1 for a single calculation and 2 for several, set by the step-1 radio buttons. It picks the
     * step-2 card suffix ("2_1" or "2_2") and the branch getCalculs takes. Both read it at call
     * time, so switching mode after going back changes both.
     */
    private int currentDetailNum = 1;
	/**
	 * Card names for cardOneCalculationPanel. They must equal the literal names initComponents
	 * uses when it adds the density, connectivity and empty option panels, otherwise
	 * CardLayout.show finds no card with that name and leaves the display unchanged.
	 */
	private static String DENSITE_PANEL_CARD_NAME = "densite";
	private static String CONNECTIVITE_PANEL_CARD_NAME = "connectivite";
	private static String EMPTY_PANEL_CARD_NAME = "empty";
	/**
	 * Factors offered in several-calculation mode, seeded from TraitementImage.getIndiceDensites
	 * and installed as factorList's model. Queuing an ordinary factor removes it here, and
	 * removing it from the queue adds it back. "Densite" always stays listed, and "Connectivite"
	 * is dropped only while all three count variants are queued.
	 */
	private DefaultListModel factorListModel;
	private DefaultListModel todoListModel;
	/**
	 * Result exposed through getReturnStatus. Only Finish on the last step sets RET_OK, so Cancel
	 * and closing the window both leave RET_CANCEL.
	 */
	private int returnStatus = RET_CANCEL;
	/**
	 * Results of the modal field and count sub-dialogs. addButtonActionPerformed resets each one
	 * to RET_CANCEL before opening its dialog. Closing a sub-dialog from its title bar only hides
	 * it, as JDialog does by default, so that counts as cancel.
	 */
	private int returnStatusFieldDialog = RET_CANCEL;
	private int returnStatusCountDialog = RET_CANCEL;
	public static int RET_CANCEL = 0;
	public static int RET_OK = 1;
	/**
	 * True only when the dual-core radio button is selected. The constructor hides the core
	 * buttons and initComponents disables them with simple core preselected, so this keeps the
	 * value false.
	 */
	private boolean returnStatusMultiProcessor = false;
    private JButton addButton;
    private JButton backButton;
    private JRadioButton backgroundMaskNo;
    private JRadioButton backgroundMaskYes;
    private JPanel bottomPanel;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private ButtonGroup buttonGroup4;
    private ButtonGroup buttonGroup5;
    private JPanel buttonsSeveralCalculationsPanel;
    private JLabel calculationNameLabel;
    private JTextField calculationNameTextField;
    private JButton cancelButton;
    private JButton cancelCountButton;
    private JButton cancelFieldButton;
    private JPanel cardOneCalculationPanel;
    private JLabel categorialLabel;
    private JSpinner categorialSpinner;
    private JPanel centerPanel;
    private JLabel circularMaskLabel;
    private JRadioButton circularMaskNoRadioButton;
    private JRadioButton circularMaskYesRadioButton;
    private JLabel colorNumberLabel;
    private JSpinner colorNumberSpinner;
    private JComboBox colorPaletComboBox;
    private JLabel colorPaletLabel;
    private JDialog countDialog;
    private JCheckBox doubleCountCheckBox;
    private JRadioButton doubleCountRadioButton;
    private JRadioButton dualCoreRadioButton;
    private JLabel emptyLabel;
    private JList factorList;
    private JComboBox factorToUseComboBox;
    private JLabel factorToUseLabel;
    private JDialog fieldDialog;
    private JLabel fieldLabel;
    private JLabel fieldOneCalculationLabel;
    private JSpinner fieldOneSpinner;
    private JSpinner fieldSpinner;
    private JPanel gridSeveralCalculationsPanel;
    private JPanel imagePanel;
    private JLabel jLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JPanel leftPanel;
    private JPanel mainPanel;
    private JLabel maxColorLabel;
    private JLabel maxLabel;
    private JSpinner maxSpinner;
    private JLabel minColorLabel;
    private JLabel minLabel;
    private JSpinner minSpinner;
    private ButtonGroup multiCoreButtonGroup;
    private JRadioButton neutralModelCategorialRadioButton;
    private JLabel neutralModelNumberLabel;
    private JSpinner neutralModelNumberSpinner;
    private JRadioButton neutralModelRasterRadioButton;
    private JLabel neutralModelTypeLabel;
    private JButton nextButton;
    private JButton okCountButton;
    private JButton okFieldButton;
    private JPanel oneCalculationPanel;
    private JRadioButton oneCalculationRadioButton;
    private JLabel optimisationLabel;
    private JPanel optionsIndiceConnectivitePanel;
    private JPanel optionsIndiceConnectiviteSubPanel;
    private JPanel optionsIndiceDensitePanel;
    private JPanel optionsIndiceDensiteSubPanel;
    private JPanel optionsIndiceEmptyPanel;
    private JPanel optionsIndiceEmptySubPanel;
    private JPanel optionsPanel;
    private JRadioButton orderRadioButton;
    private JCheckBox orderSimpleCountCheckBox;
    private JLabel quantityOfCalculationsLabel;
    private JPanel quantityOfCalculationsPanel;
    private JButton removeButton;
    private JComboBox resolveEdgeEffectComboBox;
    private JLabel resolveEdgeEffectLabel;
    private JPanel severalCalculationsContentPanel;
    private JPanel severalCalculationsPanel;
    private JRadioButton severalCalculationsRadioButton;
    private JRadioButton simpleCoreRadioButton;
    private JRadioButton simpleCountRadioButton;
    private JLabel step1Label;
    private JLabel step2Label;
    private JLabel step3Label;
    private JLabel step4Label;
    private JLabel stepLabel;
    private JSpinner stepSpinner;
    private JCheckBox supremeImprovementCheckBox;
    private JList todoList;
    private ButtonGroup typeOfNeutralModelButtonGroup;
    private JLabel windowSizeLabel;
    private JPanel windowsPanel;
    private JRadioButton withoutOrderRadioButton;
    private JCheckBox withoutOrderSimpleCountCheckBox;

    public WizardCalcul(Frame parent, boolean modal) {
    	super(parent, modal);
    	
    	//Initialisation de la liste des indice de densité
    	factorListModel = new DefaultListModel();
        // Each density factor name becomes an available entry; these are the same names the
        // single-calculation combo offers.
        for (String indice : TraitementImage.getIndiceDensites()) {
        	factorListModel.addElement(indice);
        }
        
        //Initialisation de la liste des calculs à faire
        todoListModel = new DefaultListModel();
        todoListModel.addListDataListener(new TodoListDataListener());
   
        //Initialisation des composants visuels
        initComponents();
        
        //Taille du panneau de gauche
        leftPanel.setPreferredSize(new Dimension(200,200));
        
        //Nombre de points du modèle neutre catégoriel
        categorialSpinner.setModel(new SpinnerNumberModel(100, 3, 10000, 1));
        
        //Mise à jour de l'affichage
        updateOneCalculationPanel();
        // Initial sync of state that the listeners otherwise update only on change. Next is
        // enabled because the card is not "2_2", and the multiprocessor flag is read from the
        // selected core button. Step 1 is bolded and titled, + and - start disabled because
        // nothing is selected, and the color spinner and range labels match the default palette.
        updateNextButton();
        setMultiCore();
        updatePanels();
        updateButtons();
        updateColor();
        // Passing null works because the handler never reads its event. With the default
        // neutral-model count of 0 it disables the type buttons and the categorial point spinner
        // until a count above 0 is chosen.
        neutralModelNumberSpinnerStateChanged(null);
        
        //Taille de la fenetre et position
        setSize(new Dimension(740, 500));
        // Centres the dialog over its owner; when the owner is not showing, setLocationRelativeTo
        // centres it on the screen instead.
        setLocationRelativeTo(getParent());
        
        //Options qui ne sont pas visibles
        resolveEdgeEffectLabel.setVisible(false);
        // These widgets stay in the layout but are hidden, so their values stay at their defaults.
        // That means the initially selected edge-effect entry, simple core with multiprocessor
        // false, and, once setEnsembleCalculs has run, a selected supreme-improvement box.
        resolveEdgeEffectComboBox.setVisible(false);
        jSeparator2.setVisible(false);
        optimisationLabel.setVisible(false);
        simpleCoreRadioButton.setVisible(false);
        dualCoreRadioButton.setVisible(false);
        jSeparator4.setVisible(false);
        supremeImprovementCheckBox.setVisible(false);
    }

    /**
     * Returns RET_OK only after Finish on step 4, which tells a caller whether the values
     * getCalculs reads were confirmed.
     */
    public int getReturnStatus() {
        return returnStatus;
    }
    
    /**
     * Read by addButtonActionPerformed once the modal field dialog has returned from
     * setVisible(true).
     */
    private int getReturnStatusFieldDialog() {
        return returnStatusFieldDialog;
    }

    private int getReturnStatusCountDialog() {
        return returnStatusCountDialog;
    }
    
    /**
     * False unless the hidden dual-core option was selected, as recorded by updateMultiCore.
     */
    public boolean getReturnStatusMultiProcessor() {
        return returnStatusMultiProcessor;
    }
    

    /**
     * These getters hand out the live widgets, so a caller sees, and can change, the dialog's
     * current selections directly.
     */
    public JRadioButton getDoubleCountRadioButton() {
        return doubleCountRadioButton;
    }
    
    public JRadioButton getBackgroundMaskNo() {
		return backgroundMaskNo;
	}
    
	public JRadioButton getBackgroundMaskYes() {
		return backgroundMaskYes;
	}

    public JLabel getStep1Label(){
    	return step1Label;
    }
    
    public JCheckBox getOrderSimpleCountCheckBox() {
        return orderSimpleCountCheckBox;
    }

    public JCheckBox getWithoutOrderSimpleCountCheckBox() {
        return withoutOrderSimpleCountCheckBox;
    }
 
    /**
     * Maps the connectivity radio buttons to the indice string stored in a single Calcul; the
     * order choice counts only under simple count. For example, simple count with "without order"
     * gives "Connectivite Simple Count Sans Ordre". Returns an empty string when neither count
     * button is selected or, under simple count, when neither order button is.
     */
    private String getOneCalculationCountSelection() {
        if(simpleCountRadioButton.isSelected()){
            if(orderRadioButton.isSelected()){
                return "Connectivite Simple Count Avec Ordre";
            }else if(withoutOrderRadioButton.isSelected()){
                return "Connectivite Simple Count Sans Ordre";
            }
        }else if(doubleCountRadioButton.isSelected()){
            return "Connectivite Double Count";
        }
        return "";
        
    }

    /**
     * Stores the sub-dialog result and hides the dialog. Hiding lets the blocked setVisible(true)
     * call in addButtonActionPerformed return, and that method then reads the stored status.
     */
    private void doCloseFieldDialog(int retStatus) {
        returnStatusFieldDialog = retStatus;
        fieldDialog.setVisible(false);
    }

    /**
     * Count-dialog counterpart of doCloseFieldDialog, storing the status read after
     * countDialog.setVisible(true) returns.
     */
    private void doCloseCountDialog(int retStatus) {
        returnStatusCountDialog = retStatus;
        countDialog.setVisible(false);
    }

    /**
    * @param args the command line arguments
    */
   public static void main(String args[]) {
       // Standalone launcher that builds the dialog on the event dispatch thread with a throwaway
       // owner frame and ends the JVM when the window is closed. It never calls
       // setEnsembleCalculs, so the window-size spinners keep JSpinner's unbounded default models
       // and maxWindowSize stays 0.
       EventQueue.invokeLater(new Runnable() {
           public void run() {
               WizardCalcul dialog = new WizardCalcul(new JFrame(), true);
               dialog.addWindowListener(new WindowAdapter() {
                   public void windowClosing(WindowEvent e) {
                       System.exit(0);
                   }
               });
               dialog.setVisible(true);
           }
       });
   }
   
   /**
    * Prepares the dialog for one set of calculations: adds an image preview, derives
    * maxWindowSize, proposes a name and installs the bounded spinner models. For a 500 x 301
    * image, maxWindowSize = min(250, 150) = 150. Both image sides need at least 4 pixels.
    * Otherwise maxWindowSize falls below 2, the minimum of the min and max spinners, and
    * SpinnerNumberModel throws IllegalArgumentException.
    */
   public void setEnsembleCalculs(EnsembleCalculs ensembleCalculs){
	   // The planar image is fetched here only for its width and height.
	   PlanarImage imageEnsembleCalculs = ensembleCalculs.getImage().getPlanarImage(Variables.TYPE_STANDARD);

	   // The preview comes from the image's small standard file and fills imagePanel's centre.
	   RenderableScale renderableScale = new RenderableScale(false);
	   renderableScale.loadImage(ensembleCalculs.getImage().getSmallFile(Variables.TYPE_STANDARD));
	   imagePanel.add(renderableScale, BorderLayout.CENTER);
	   
	   maxWindowSize = Math.min(imageEnsembleCalculs.getWidth()/2, imageEnsembleCalculs.getHeight()/2);
	   
	   // Proposes the next number as the name, so with 3 existing calculations the field reads
	   // "4". This replaces the factor name initComponents put there.
	   calculationNameTextField.setText((ensembleCalculs.getListCalculs().getSize() + 1) + "");
	   
       // Both pixel-value spinners start at 1 and have no bounds.
       fieldSpinner.setModel(new SpinnerNumberModel(1,null,null,1));
       // The defaults (10, 100, 20) are kept within [min, maxWindowSize], where SpinnerNumberModel
       // requires them, so a small image gets smaller defaults.
       minSpinner.setModel(new SpinnerNumberModel(Math.min(10, maxWindowSize), 2, maxWindowSize, 1));
       maxSpinner.setModel(new SpinnerNumberModel(Math.min(100, maxWindowSize), 2, maxWindowSize, 1));
       // Step may be 0 and moves by 2 per click. A step of 0 is the case the listeners treat as a
       // single window size, with max pulled down to min.
       stepSpinner.setModel(new SpinnerNumberModel(Math.min(20, maxWindowSize), 0, maxWindowSize, 2));
       fieldOneSpinner.setModel(new SpinnerNumberModel(1,null,null,1));
       
       // Selects the hidden, disabled supreme-improvement box, which is the state
       // isSupremeImprovementCheckBox then reports.
       supremeImprovementCheckBox.setSelected(true);
   }
   
   /**
    * Retourne la liste des calculs selectionné par l'utilisateur.
    */
    public List<Calcul> getCalculs() {
       // Builds a fresh list on every call from the widgets as they are now, so the result
       // reflects whatever the user last left on each step.
       LinkedList<Calcul> retour = new LinkedList<Calcul>();
       
       // Single mode builds one new Calcul, passing null as its first argument and sending 0 as
       // the categorial point count unless the categorial type is selected. When "Connectivite" is
       // chosen, the indice is the variant string from getOneCalculationCountSelection rather than
       // the combo text.
       if(currentDetailNum == 1){
           Calcul calcul = new Calcul(
                   null,
                   calculationNameTextField.getText(),
                   (String)(factorToUseComboBox.getSelectedItem().equals("Connectivite") ? getOneCalculationCountSelection() : factorToUseComboBox.getSelectedItem()),
                   (String)resolveEdgeEffectComboBox.getSelectedItem(),
                   (Integer)fieldSpinner.getValue(),
                   (Integer)minSpinner.getValue(),
                   (Integer)stepSpinner.getValue(),
                   (Integer)maxSpinner.getValue(),
                   getTypeModeleNeutre(),
                   (Integer)neutralModelNumberSpinner.getValue(),
                   neutralModelCategorialRadioButton.isSelected() ? (Integer)categorialSpinner.getValue() : 0,
                   (Integer)colorNumberSpinner.getValue(),
                   circularMaskYesRadioButton.isSelected(),
                   backgroundMaskYes.isSelected(),
                   (String)colorPaletComboBox.getSelectedItem());
           retour.add(calcul);
       }else{
           // Several mode reuses the queued Calcul objects, so they are modified in place and keep
           // their own indice and, for density, the pixel value set when queued. The outer loop
           // over TraitementImage.getIndiceOrdonnees fixes the output order. A queued entry whose
           // indice is not in that array is not returned.
           Calcul c = null;
           for(int j = 0; j < TraitementImage.getIndiceOrdonnees().length; j++){
               for(int i = 0; i < todoListModel.size(); i++){
                   c = (Calcul)todoListModel.get(i);
                   if(c.getIndice().equals(TraitementImage.getIndiceOrdonnees()[j])){

                       // Every queued entry receives the same name and the same edge-effect, mask,
                       // color, window and neutral-model settings.
                       c.setNomCalcul(calculationNameTextField.getText());
                       c.setGestionEffetBord((String)resolveEdgeEffectComboBox.getSelectedItem());
                       c.setMask(circularMaskYesRadioButton.isSelected());
                       c.setNbrCouleur((Integer)colorNumberSpinner.getValue());
                       c.setPas(getStepSpinnerValue());
                       c.setTailleMaxFen(getMaxSpinnerValue());
                       c.setTailleMinFen(getMinSpinnerValue());
                       c.setNbrModelNeutre((Integer)neutralModelNumberSpinner.getValue());
                       c.setNbrDeCentreModelCategoriel(neutralModelCategorialRadioButton.isSelected() ? (Integer)categorialSpinner.getValue() : 0);
                       c.setTypeModeleNeutre(getTypeModeleNeutre());
                       c.setDefaultColor((String)colorPaletComboBox.getSelectedItem());
                       c.setBackgroundMask(backgroundMaskYes.isSelected());
                       
                       // Density entries go to the front and all others to the back, so density
                       // comes first whatever its place in getIndiceOrdonnees. addFirst reverses
                       // density entries among themselves: queued D1 then D2 come out as D2, D1.
                       if(c.getIndice().equals("Densite")){
                           retour.addFirst(c);
                       }else{
                           retour.addLast(c);
                       }
                        
                   }
               }
           }
       }

       return retour;
   }

   /**
    * Returns "" when no neutral model is requested (count 0); otherwise returns "Raster" or
    * "Categoriel" from the type buttons. For example, a count of 5 with categorial selected gives
    * "Categoriel".
    */
   private String getTypeModeleNeutre(){
       String typeModeleNeutre = "";
       if(((Integer)neutralModelNumberSpinner.getValue() > 0) && neutralModelRasterRadioButton.isSelected()){
           typeModeleNeutre = "Raster";
       }else if(((Integer)neutralModelNumberSpinner.getValue() > 0) && !neutralModelRasterRadioButton.isSelected()){
           typeModeleNeutre = "Categoriel";
       }
       return typeModeleNeutre;
   }

   /**
    * Shows the option card for the factor chosen in the single-calculation combo. Only the exact
    * strings "Densite" and "Connectivite" have option cards; every other factor gets the empty
    * card.
    */
   private void updateOneCalculationPanel(){
       CardLayout cardLayout = (CardLayout)cardOneCalculationPanel.getLayout();
       if(factorToUseComboBox.getSelectedItem().equals("Densite")){
           cardLayout.show(cardOneCalculationPanel, DENSITE_PANEL_CARD_NAME);
       }else if(factorToUseComboBox.getSelectedItem().equals("Connectivite")){
           cardLayout.show(cardOneCalculationPanel, CONNECTIVITE_PANEL_CARD_NAME);
       }else{
           cardLayout.show(cardOneCalculationPanel, EMPTY_PANEL_CARD_NAME);
       }
   }
   
   /**
    * Builds the current card name the same way navigation does, and disables Next only on the
    * several-calculations card while nothing is queued. For example, "2_2" with 0 entries disables
    * it, while "2_1" or "3" always enable it. Called by the queue listener on every change and
    * after each navigation.
    */
   private void updateNextButton(){
       String card = String.valueOf(currentDisplayNum);
       card = card + "_" + String.valueOf(currentDetailNum);
       
       if(card.equals("2_2")){
           if(todoListModel.getSize() == 0){
               nextButton.setEnabled(false);
           }else{
               nextButton.setEnabled(true);
           }
       }else{
               nextButton.setEnabled(true);
       }
   }
   
   /**
    * Bolds the current step and resets only its neighbours, which is enough because Next and Back
    * move one step at a time. It then titles the centre panel from the resource bundle. A value
    * outside 1 to 4, as after Finish, changes nothing.
    */
   private void updatePanels(){
       ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WizardCalculResources");
       
       if(currentDisplayNum == 1){
           step1Label.setFont(step1Label.getFont().deriveFont(Font.BOLD));
           step2Label.setFont(step2Label.getFont().deriveFont(Font.PLAIN));
           centerPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("TitleBorderQuantityOfCalculations")));
       }else if(currentDisplayNum == 2){
           step1Label.setFont(step1Label.getFont().deriveFont(Font.PLAIN));
           step2Label.setFont(step2Label.getFont().deriveFont(Font.BOLD));
           step3Label.setFont(step3Label.getFont().deriveFont(Font.PLAIN));
           centerPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("TitleBorderOneCalculation")));
       }else if(currentDisplayNum == 3){
           step2Label.setFont(step2Label.getFont().deriveFont(Font.PLAIN));
           step3Label.setFont(step3Label.getFont().deriveFont(Font.BOLD));
           step4Label.setFont(step4Label.getFont().deriveFont(Font.PLAIN));
           centerPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("TitleBorderWindow")));
       }else if(currentDisplayNum == 4){
           step3Label.setFont(step3Label.getFont().deriveFont(Font.PLAIN));
           step4Label.setFont(step4Label.getFont().deriveFont(Font.BOLD));
           centerPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("TitleBorderOptions")));
       }
       leftPanel.repaint();
   }

   class TodoListDataListener implements ListDataListener{

       @Override
       public void intervalAdded(ListDataEvent ev) {
            updateNextButton();
       }

       @Override
       public void intervalRemoved(ListDataEvent ev) {
            updateNextButton();
       }

       @Override
       public void contentsChanged(ListDataEvent ev) {
            updateNextButton();
       }
       
   }
   /**
    * Reports the hidden box's state. It is true after setEnsembleCalculs and false before, because
    * the box is created unchecked and can't be clicked.
    */
   public boolean isSupremeImprovementCheckBox() {
	return supremeImprovementCheckBox.isSelected();
}
	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
   private void initComponents() {

       // Generated layout code: creates every widget, labels it from the WizardCalculResources
       // bundle and wires each listener to the handler methods below. fieldDialog and countDialog
       // are created as modal children of this dialog, so showing either one blocks its caller
       // until it is hidden.
       buttonGroup1 = new ButtonGroup();
       buttonGroup2 = new ButtonGroup();
       fieldDialog = new JDialog(this, true);
       fieldLabel = new JLabel();
       cancelFieldButton = new JButton();
       okFieldButton = new JButton();
       fieldOneSpinner = new JSpinner();
       buttonGroup3 = new ButtonGroup();
       buttonGroup4 = new ButtonGroup();
       countDialog = new JDialog(this, true);
       cancelCountButton = new JButton();
       okCountButton = new JButton();
       orderSimpleCountCheckBox = new JCheckBox();
       withoutOrderSimpleCountCheckBox = new JCheckBox();
       doubleCountCheckBox = new JCheckBox();
       multiCoreButtonGroup = new ButtonGroup();
       typeOfNeutralModelButtonGroup = new ButtonGroup();
       buttonGroup5 = new ButtonGroup();
       leftPanel = new JPanel();
       step1Label = new JLabel();
       step2Label = new JLabel();
       step3Label = new JLabel();
       step4Label = new JLabel();
       imagePanel = new JPanel();
       centerPanel = new JPanel();
       mainPanel = new JPanel();
       quantityOfCalculationsPanel = new JPanel();
       quantityOfCalculationsLabel = new JLabel();
       oneCalculationRadioButton = new JRadioButton();
       severalCalculationsRadioButton = new JRadioButton();
       oneCalculationPanel = new JPanel();
       factorToUseLabel = new JLabel();
       factorToUseComboBox = new JComboBox();
       calculationNameLabel = new JLabel();
       calculationNameTextField = new JTextField();
       cardOneCalculationPanel = new JPanel();
       optionsIndiceDensitePanel = new JPanel();
       optionsIndiceDensiteSubPanel = new JPanel();
       fieldOneCalculationLabel = new JLabel();
       fieldSpinner = new JSpinner();
       optionsIndiceConnectivitePanel = new JPanel();
       optionsIndiceConnectiviteSubPanel = new JPanel();
       simpleCountRadioButton = new JRadioButton();
       orderRadioButton = new JRadioButton();
       withoutOrderRadioButton = new JRadioButton();
       doubleCountRadioButton = new JRadioButton();
       optionsIndiceEmptyPanel = new JPanel();
       optionsIndiceEmptySubPanel = new JPanel();
       emptyLabel = new JLabel();
       severalCalculationsPanel = new JPanel();
       severalCalculationsContentPanel = new JPanel();
       jPanel2 = new JPanel();
       jScrollPane1 = new JScrollPane();
       // This array-backed model is later replaced by factorListModel, which is the model the +
       // and - buttons change.
       factorList = new JList(TraitementImage.getIndiceDensites());
       gridSeveralCalculationsPanel = new JPanel();
       buttonsSeveralCalculationsPanel = new JPanel();
       addButton = new JButton();
       removeButton = new JButton();
       jPanel1 = new JPanel();
       jScrollPane2 = new JScrollPane();
       todoList = new JList();
       windowsPanel = new JPanel();
       windowSizeLabel = new JLabel();
       minLabel = new JLabel();
       maxLabel = new JLabel();
       stepLabel = new JLabel();
       resolveEdgeEffectLabel = new JLabel();
       circularMaskLabel = new JLabel();
       resolveEdgeEffectComboBox = new JComboBox();
       circularMaskYesRadioButton = new JRadioButton();
       circularMaskNoRadioButton = new JRadioButton();
       jSeparator3 = new JSeparator();
       minSpinner = new JSpinner();
       maxSpinner = new JSpinner();
       stepSpinner = new JSpinner();
       jLabel1 = new JLabel();
       backgroundMaskYes = new JRadioButton();
       backgroundMaskNo = new JRadioButton();
       optionsPanel = new JPanel();
       colorPaletLabel = new JLabel();
       colorPaletComboBox = new JComboBox();
       colorNumberLabel = new JLabel();
       colorNumberSpinner = new JSpinner();
       minColorLabel = new JLabel();
       maxColorLabel = new JLabel();
       jSeparator1 = new JSeparator();
       neutralModelNumberLabel = new JLabel();
       neutralModelNumberSpinner = new JSpinner();
       neutralModelTypeLabel = new JLabel();
       neutralModelRasterRadioButton = new JRadioButton();
       neutralModelCategorialRadioButton = new JRadioButton();
       categorialSpinner = new JSpinner();
       categorialLabel = new JLabel();
       jSeparator2 = new JSeparator();
       optimisationLabel = new JLabel();
       simpleCoreRadioButton = new JRadioButton();
       dualCoreRadioButton = new JRadioButton();
       jSeparator4 = new JSeparator();
       supremeImprovementCheckBox = new JCheckBox();
       bottomPanel = new JPanel();
       nextButton = new JButton();
       cancelButton = new JButton();
       backButton = new JButton();

       // A key absent from this bundle makes getString throw MissingResourceException while the
       // dialog is being built, so every key used below must exist in WizardCalculResources.
       ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WizardCalculResources");
       
       fieldLabel.setText(bundle.getString("fieldLabel"));

       cancelFieldButton.setText(bundle.getString("cancelFieldButton"));
       cancelFieldButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               cancelFieldButtonActionPerformed(evt);
           }
       });

       okFieldButton.setText(bundle.getString("okFieldButton"));
       okFieldButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               okFieldButtonActionPerformed(evt);
           }
       });

       GroupLayout fieldDialogLayout = new GroupLayout(fieldDialog.getContentPane());
       fieldDialog.getContentPane().setLayout(fieldDialogLayout);
       fieldDialogLayout.setHorizontalGroup(
           fieldDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(fieldDialogLayout.createSequentialGroup()
               .addContainerGap()
               .addGroup(fieldDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                   .addGroup(GroupLayout.Alignment.TRAILING, fieldDialogLayout.createSequentialGroup()
                       .addComponent(okFieldButton)
                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                       .addComponent(cancelFieldButton))
                   .addGroup(fieldDialogLayout.createSequentialGroup()
                       .addComponent(fieldLabel)
                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                       .addComponent(fieldOneSpinner, GroupLayout.DEFAULT_SIZE, 207, Short.MAX_VALUE)))
               .addContainerGap())
       );

       fieldDialogLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelFieldButton, okFieldButton});

       fieldDialogLayout.setVerticalGroup(
           fieldDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(fieldDialogLayout.createSequentialGroup()
               .addContainerGap()
               .addGroup(fieldDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                   .addComponent(fieldLabel)
                   .addComponent(fieldOneSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addGroup(fieldDialogLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                   .addComponent(cancelFieldButton)
                   .addComponent(okFieldButton))
               .addContainerGap())
       );

       cancelCountButton.setText(bundle.getString("cancelCountButton"));
       cancelCountButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               cancelCountButtonActionPerformed(evt);
           }
       });

       okCountButton.setText(bundle.getString("okCountButton"));
       okCountButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               okCountButtonActionPerformed(evt);
           }
       });

       orderSimpleCountCheckBox.setText(bundle.getString("orderSimpleCountCheckCount"));
       orderSimpleCountCheckBox.setMargin(new Insets(0, 0, 0, 0));
       orderSimpleCountCheckBox.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               orderSimpleCountCheckBoxActionPerformed(evt);
           }
       });

       withoutOrderSimpleCountCheckBox.setText(bundle.getString("withoutOrderSimpleCountCheckBox"));
       withoutOrderSimpleCountCheckBox.setMargin(new Insets(0, 0, 0, 0));
       withoutOrderSimpleCountCheckBox.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               withoutOrderSimpleCountCheckBoxActionPerformed(evt);
           }
       });

       doubleCountCheckBox.setText(bundle.getString("doubleCountCheckBox"));
       doubleCountCheckBox.setMargin(new Insets(0, 0, 0, 0));
       doubleCountCheckBox.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               doubleCountCheckBoxActionPerformed(evt);
           }
       });
       GroupLayout countDialogLayout = new GroupLayout(countDialog.getContentPane());
       countDialog.getContentPane().setLayout(countDialogLayout);
       countDialogLayout.setHorizontalGroup(
           countDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(GroupLayout.Alignment.TRAILING, countDialogLayout.createSequentialGroup()
               .addContainerGap(124, Short.MAX_VALUE)
               .addComponent(okCountButton)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(cancelCountButton)
               .addContainerGap())
           .addGroup(countDialogLayout.createSequentialGroup()
               .addContainerGap()
               .addComponent(orderSimpleCountCheckBox)
               .addContainerGap(113, Short.MAX_VALUE))
           .addGroup(countDialogLayout.createSequentialGroup()
               .addContainerGap()
               .addComponent(withoutOrderSimpleCountCheckBox)
               .addContainerGap(92, Short.MAX_VALUE))
           .addGroup(countDialogLayout.createSequentialGroup()
               .addContainerGap()
               .addComponent(doubleCountCheckBox)
               .addContainerGap(179, Short.MAX_VALUE))
       );

       countDialogLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelCountButton, okCountButton});

       countDialogLayout.setVerticalGroup(
           countDialogLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(GroupLayout.Alignment.TRAILING, countDialogLayout.createSequentialGroup()
               .addContainerGap()
               .addComponent(orderSimpleCountCheckBox)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(withoutOrderSimpleCountCheckBox)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(doubleCountCheckBox)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 62, Short.MAX_VALUE)
               .addGroup(countDialogLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                   .addComponent(cancelCountButton)
                   .addComponent(okCountButton))
               .addContainerGap())
       );

       // Closing the main window disposes it without touching returnStatus, which therefore stays
       // RET_CANCEL.
       setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
       setTitle(bundle.getString("title"));

       leftPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("TitleLeftPanel")));

       step1Label.setText(bundle.getString("step1Label"));

       step2Label.setText(bundle.getString("step2Label"));

       step3Label.setText(bundle.getString("step3Label"));

       step4Label.setText(bundle.getString("step4Label"));

       imagePanel.setLayout(new BorderLayout());

       GroupLayout leftPanelLayout = new GroupLayout(leftPanel);
       leftPanel.setLayout(leftPanelLayout);
       leftPanelLayout.setHorizontalGroup(
           leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(leftPanelLayout.createSequentialGroup()
               .addContainerGap()
               .addGroup(leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                   .addComponent(step1Label)
                   .addComponent(step3Label)
                   .addComponent(step4Label)
                   .addComponent(step2Label))
               .addContainerGap(121, Short.MAX_VALUE))
           .addComponent(imagePanel, GroupLayout.DEFAULT_SIZE, 252, Short.MAX_VALUE)
       );
       leftPanelLayout.setVerticalGroup(
           leftPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(leftPanelLayout.createSequentialGroup()
               .addComponent(step1Label)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(step2Label)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(step3Label)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(step4Label)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 327, Short.MAX_VALUE)
               .addComponent(imagePanel, GroupLayout.PREFERRED_SIZE, 187, GroupLayout.PREFERRED_SIZE))
       );

       getContentPane().add(leftPanel, BorderLayout.LINE_START);

       // Placeholder title; updatePanels replaces this border with the localized step title from
       // the constructor onwards.
       centerPanel.setBorder(BorderFactory.createTitledBorder("titre"));
       centerPanel.setLayout(new BorderLayout());

       // mainPanel's cards are named "1", "2_1", "2_2", "3" and "4". nextButtonActionPerformed,
       // backButtonActionPerformed and updateNextButton rebuild these exact strings from
       // currentDisplayNum and currentDetailNum.
       mainPanel.setLayout(new CardLayout());

       quantityOfCalculationsLabel.setText(bundle.getString("quantityOfCalculationsLabel"));

       buttonGroup1.add(oneCalculationRadioButton);
       // Single-calculation mode is preselected to match currentDetailNum's initial value of 1;
       // the two radio handlers keep them in step afterwards.
       oneCalculationRadioButton.setSelected(true);
       oneCalculationRadioButton.setText(bundle.getString("oneCalculationRadioButton"));
       oneCalculationRadioButton.setMargin(new Insets(0, 0, 0, 0));
       oneCalculationRadioButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               oneCalculationRadioButtonActionPerformed(evt);
           }
       });

       buttonGroup1.add(severalCalculationsRadioButton);
       severalCalculationsRadioButton.setText(bundle.getString("severalCalculationsRadioButton"));
       severalCalculationsRadioButton.setMargin(new Insets(0, 0, 0, 0));
       severalCalculationsRadioButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               severalCalculationsRadioButtonActionPerformed(evt);
           }
       });

       GroupLayout quantityOfCalculationsPanelLayout = new GroupLayout(quantityOfCalculationsPanel);
       quantityOfCalculationsPanel.setLayout(quantityOfCalculationsPanelLayout);
       quantityOfCalculationsPanelLayout.setHorizontalGroup(
           quantityOfCalculationsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(quantityOfCalculationsPanelLayout.createSequentialGroup()
               .addContainerGap()
               .addGroup(quantityOfCalculationsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                   .addComponent(quantityOfCalculationsLabel)
                   .addGroup(quantityOfCalculationsPanelLayout.createSequentialGroup()
                       .addGap(21, 21, 21)
                       .addGroup(quantityOfCalculationsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                           .addComponent(oneCalculationRadioButton)
                           .addComponent(severalCalculationsRadioButton))))
               .addContainerGap(399, Short.MAX_VALUE))
       );
       quantityOfCalculationsPanelLayout.setVerticalGroup(
           quantityOfCalculationsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(quantityOfCalculationsPanelLayout.createSequentialGroup()
               .addContainerGap()
               .addComponent(quantityOfCalculationsLabel)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(oneCalculationRadioButton)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(severalCalculationsRadioButton)
               .addContainerGap(468, Short.MAX_VALUE))
       );

       mainPanel.add(quantityOfCalculationsPanel, "1");

       factorToUseLabel.setText(bundle.getString("factorToUseLabel"));

       // The combo offers the same factor names as the several-calculation list.
       // updateOneCalculationPanel and getCalculs test its selection against the exact strings
       // "Densite" and "Connectivite".
       factorToUseComboBox.setModel(new DefaultComboBoxModel(TraitementImage.getIndiceDensites()));
       factorToUseComboBox.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               factorToUseComboBoxActionPerformed(evt);
           }
       });

       calculationNameLabel.setText(bundle.getString("calculationNameLabel"));

       // The initial name is the first factor's name; setEnsembleCalculs overwrites it with a
       // number.
       calculationNameTextField.setText((String)factorToUseComboBox.getSelectedItem());
       calculationNameTextField.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               calculationNameTextFieldActionPerformed(evt);
           }
       });

       cardOneCalculationPanel.setLayout(new CardLayout());

       optionsIndiceDensiteSubPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("optionsTitleBorder")));
       fieldOneCalculationLabel.setText(bundle.getString("filedOneCalculationLabel"));

       GroupLayout optionsIndiceDensiteSubPanelLayout = new GroupLayout(optionsIndiceDensiteSubPanel);
       optionsIndiceDensiteSubPanel.setLayout(optionsIndiceDensiteSubPanelLayout);
       optionsIndiceDensiteSubPanelLayout.setHorizontalGroup(
           optionsIndiceDensiteSubPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(optionsIndiceDensiteSubPanelLayout.createSequentialGroup()
               .addContainerGap()
               .addComponent(fieldOneCalculationLabel)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(fieldSpinner, GroupLayout.DEFAULT_SIZE, 460, Short.MAX_VALUE)
               .addContainerGap())
       );
       optionsIndiceDensiteSubPanelLayout.setVerticalGroup(
           optionsIndiceDensiteSubPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(optionsIndiceDensiteSubPanelLayout.createSequentialGroup()
               .addContainerGap()
               .addGroup(optionsIndiceDensiteSubPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                   .addComponent(fieldOneCalculationLabel)
                   .addComponent(fieldSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
               .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
       );
       GroupLayout optionsIndiceDensitePanelLayout = new GroupLayout(optionsIndiceDensitePanel);
       optionsIndiceDensitePanel.setLayout(optionsIndiceDensitePanelLayout);
       optionsIndiceDensitePanelLayout.setHorizontalGroup(
           optionsIndiceDensitePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addComponent(optionsIndiceDensiteSubPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
       );
       optionsIndiceDensitePanelLayout.setVerticalGroup(
           optionsIndiceDensitePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(optionsIndiceDensitePanelLayout.createSequentialGroup()
               .addComponent(optionsIndiceDensiteSubPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addContainerGap(394, Short.MAX_VALUE))
       );
       // These three card names must stay equal to DENSITE_PANEL_CARD_NAME,
       // CONNECTIVITE_PANEL_CARD_NAME and EMPTY_PANEL_CARD_NAME.
       cardOneCalculationPanel.add(optionsIndiceDensitePanel, "densite");
       optionsIndiceConnectiviteSubPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("optionsTitleBorder")));

       // buttonGroup3 holds simple versus double count, and buttonGroup4 holds the nested order
       // choice. The groups are independent, so the order choice keeps its value while double
       // count is selected; getOneCalculationCountSelection simply ignores it then.
       buttonGroup3.add(simpleCountRadioButton);
       simpleCountRadioButton.setText(bundle.getString("simpleCountRadioButton"));
       simpleCountRadioButton.setMargin(new Insets(0, 0, 0, 0));
       simpleCountRadioButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               simpleCountRadioButtonActionPerformed(evt);
           }
       });

       buttonGroup4.add(orderRadioButton);
       orderRadioButton.setSelected(true);
       orderRadioButton.setText(bundle.getString("orderRadioButton"));
       orderRadioButton.setMargin(new Insets(0, 0, 0, 0));

       buttonGroup4.add(withoutOrderRadioButton);
       withoutOrderRadioButton.setText(bundle.getString("withoutOrderRadioButton"));
       withoutOrderRadioButton.setMargin(new Insets(0, 0, 0, 0));

       buttonGroup3.add(doubleCountRadioButton);
       // Double count is preselected. The order buttons stay enabled until a count button is
       // clicked, because only the click handlers change their enabled state.
       doubleCountRadioButton.setSelected(true);
       doubleCountRadioButton.setText(bundle.getString("doubleCountRadioButton"));
       doubleCountRadioButton.setMargin(new Insets(0, 0, 0, 0));
       doubleCountRadioButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               doubleCountRadioButtonActionPerformed(evt);
           }
       });

       GroupLayout optionsIndiceConnectiviteSubPanelLayout = new GroupLayout(optionsIndiceConnectiviteSubPanel);
       optionsIndiceConnectiviteSubPanel.setLayout(optionsIndiceConnectiviteSubPanelLayout);
       optionsIndiceConnectiviteSubPanelLayout.setHorizontalGroup(
           optionsIndiceConnectiviteSubPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(optionsIndiceConnectiviteSubPanelLayout.createSequentialGroup()
               .addContainerGap()
               .addGroup(optionsIndiceConnectiviteSubPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                   .addGroup(optionsIndiceConnectiviteSubPanelLayout.createSequentialGroup()
                       .addGap(22, 22, 22)
                       .addGroup(optionsIndiceConnectiviteSubPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                           .addComponent(withoutOrderRadioButton)
                           .addComponent(orderRadioButton)))
                   .addComponent(doubleCountRadioButton)
                   .addComponent(simpleCountRadioButton))
               .addContainerGap(394, Short.MAX_VALUE))
       );
       optionsIndiceConnectiviteSubPanelLayout.setVerticalGroup(
           optionsIndiceConnectiviteSubPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(optionsIndiceConnectiviteSubPanelLayout.createSequentialGroup()
               .addContainerGap()
               .addComponent(simpleCountRadioButton)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(orderRadioButton)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(withoutOrderRadioButton)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(doubleCountRadioButton)
               .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
       );
       GroupLayout optionsIndiceConnectivitePanelLayout = new GroupLayout(optionsIndiceConnectivitePanel);
       optionsIndiceConnectivitePanel.setLayout(optionsIndiceConnectivitePanelLayout);
       optionsIndiceConnectivitePanelLayout.setHorizontalGroup(
           optionsIndiceConnectivitePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addComponent(optionsIndiceConnectiviteSubPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
       );
       optionsIndiceConnectivitePanelLayout.setVerticalGroup(
           optionsIndiceConnectivitePanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(optionsIndiceConnectivitePanelLayout.createSequentialGroup()
               .addComponent(optionsIndiceConnectiviteSubPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addContainerGap(336, Short.MAX_VALUE))
       );
       cardOneCalculationPanel.add(optionsIndiceConnectivitePanel, "connectivite");
       optionsIndiceEmptySubPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("optionsTitleBorder")));
       emptyLabel.setText(bundle.getString("emptyLabel"));

       GroupLayout optionsIndiceEmptySubPanelLayout = new GroupLayout(optionsIndiceEmptySubPanel);
       optionsIndiceEmptySubPanel.setLayout(optionsIndiceEmptySubPanelLayout);
       optionsIndiceEmptySubPanelLayout.setHorizontalGroup(
           optionsIndiceEmptySubPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(optionsIndiceEmptySubPanelLayout.createSequentialGroup()
               .addContainerGap()
               .addComponent(emptyLabel)
               .addContainerGap(408, Short.MAX_VALUE))
       );
       optionsIndiceEmptySubPanelLayout.setVerticalGroup(
           optionsIndiceEmptySubPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(optionsIndiceEmptySubPanelLayout.createSequentialGroup()
               .addContainerGap()
               .addComponent(emptyLabel)
               .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
       );
       GroupLayout optionsIndiceEmptyPanelLayout = new GroupLayout(optionsIndiceEmptyPanel);
       optionsIndiceEmptyPanel.setLayout(optionsIndiceEmptyPanelLayout);
       optionsIndiceEmptyPanelLayout.setHorizontalGroup(
           optionsIndiceEmptyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addComponent(optionsIndiceEmptySubPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
       );
       optionsIndiceEmptyPanelLayout.setVerticalGroup(
           optionsIndiceEmptyPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(optionsIndiceEmptyPanelLayout.createSequentialGroup()
               .addComponent(optionsIndiceEmptySubPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .addContainerGap(400, Short.MAX_VALUE))
       );
       cardOneCalculationPanel.add(optionsIndiceEmptyPanel, "empty");
       GroupLayout oneCalculationPanelLayout = new GroupLayout(oneCalculationPanel);
       oneCalculationPanel.setLayout(oneCalculationPanelLayout);
       oneCalculationPanelLayout.setHorizontalGroup(
           oneCalculationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(oneCalculationPanelLayout.createSequentialGroup()
               .addContainerGap()
               .addGroup(oneCalculationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                   .addComponent(cardOneCalculationPanel, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                   .addGroup(oneCalculationPanelLayout.createSequentialGroup()
                       .addGroup(oneCalculationPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                           .addComponent(calculationNameLabel)
                           .addComponent(factorToUseLabel))
                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                       .addGroup(oneCalculationPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                           .addComponent(factorToUseComboBox, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                           .addComponent(calculationNameTextField, GroupLayout.Alignment.LEADING))))
               .addContainerGap())
       );
       oneCalculationPanelLayout.setVerticalGroup(
           oneCalculationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(oneCalculationPanelLayout.createSequentialGroup()
               .addContainerGap()
               .addGroup(oneCalculationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                   .addComponent(factorToUseLabel)
                   .addComponent(factorToUseComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addGroup(oneCalculationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                   .addComponent(calculationNameLabel)
                   .addComponent(calculationNameTextField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(cardOneCalculationPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addContainerGap())
       );

       mainPanel.add(oneCalculationPanel, "2_1");

       // GridLayout(1, 0) puts the available list, the +/- buttons and the queued list side by
       // side in equal-width columns.
       severalCalculationsContentPanel.setLayout(new GridLayout(1, 0));

       jPanel2.setBorder(BorderFactory.createTitledBorder(bundle.getString("factorsAvailable")));

       factorList.setModel(factorListModel);
       factorList.addListSelectionListener(new ListSelectionListener() {
           public void valueChanged(ListSelectionEvent evt) {
               factorListValueChanged(evt);
           }
       });
       jScrollPane1.setViewportView(factorList);

       GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
       jPanel2.setLayout(jPanel2Layout);
       jPanel2Layout.setHorizontalGroup(
           jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(jPanel2Layout.createSequentialGroup()
               .addContainerGap()
               .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE)
               .addContainerGap())
       );
       jPanel2Layout.setVerticalGroup(
           jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(jPanel2Layout.createSequentialGroup()
               .addContainerGap()
               .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 466, Short.MAX_VALUE)
               .addContainerGap())
       );

       severalCalculationsContentPanel.add(jPanel2);

       gridSeveralCalculationsPanel.setLayout(new GridLayout(1, 3));

       addButton.setText("+");
       addButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               addButtonActionPerformed(evt);
           }
       });

       removeButton.setText("-");
       removeButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               removeButtonActionPerformed(evt);
           }
       });

       GroupLayout buttonsSeveralCalculationsPanelLayout = new GroupLayout(buttonsSeveralCalculationsPanel);
       buttonsSeveralCalculationsPanel.setLayout(buttonsSeveralCalculationsPanelLayout);
       buttonsSeveralCalculationsPanelLayout.setHorizontalGroup(
           buttonsSeveralCalculationsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(GroupLayout.Alignment.TRAILING, buttonsSeveralCalculationsPanelLayout.createSequentialGroup()
               .addContainerGap()
               .addGroup(buttonsSeveralCalculationsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                   .addComponent(removeButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE)
                   .addComponent(addButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 155, Short.MAX_VALUE))
               .addContainerGap())
       );
       buttonsSeveralCalculationsPanelLayout.setVerticalGroup(
           buttonsSeveralCalculationsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(buttonsSeveralCalculationsPanelLayout.createSequentialGroup()
               .addContainerGap()
               .addComponent(addButton)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(removeButton)
               .addContainerGap(452, Short.MAX_VALUE))
       );

       gridSeveralCalculationsPanel.add(buttonsSeveralCalculationsPanel);

       severalCalculationsContentPanel.add(gridSeveralCalculationsPanel);

       jPanel1.setBorder(BorderFactory.createTitledBorder(bundle.getString("factorsUsed")));

       todoList.setModel(todoListModel);
       todoList.addListSelectionListener(new ListSelectionListener() {
           public void valueChanged(ListSelectionEvent evt) {
               todoListValueChanged(evt);
           }
       });
       jScrollPane2.setViewportView(todoList);

       GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
       jPanel1.setLayout(jPanel1Layout);
       jPanel1Layout.setHorizontalGroup(
           jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(jPanel1Layout.createSequentialGroup()
               .addContainerGap()
               .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 143, Short.MAX_VALUE)
               .addContainerGap())
       );
       jPanel1Layout.setVerticalGroup(
           jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(jPanel1Layout.createSequentialGroup()
               .addContainerGap()
               .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 466, Short.MAX_VALUE)
               .addContainerGap())
       );

       severalCalculationsContentPanel.add(jPanel1);

       GroupLayout severalCalculationsPanelLayout = new GroupLayout(severalCalculationsPanel);
       severalCalculationsPanel.setLayout(severalCalculationsPanelLayout);
       severalCalculationsPanelLayout.setHorizontalGroup(
           severalCalculationsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(severalCalculationsPanelLayout.createSequentialGroup()
               .addContainerGap()
               .addComponent(severalCalculationsContentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addContainerGap())
       );
       severalCalculationsPanelLayout.setVerticalGroup(
           severalCalculationsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(severalCalculationsPanelLayout.createSequentialGroup()
               .addContainerGap()
               .addComponent(severalCalculationsContentPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
               .addContainerGap())
       );

       mainPanel.add(severalCalculationsPanel, "2_2");

       windowSizeLabel.setText(bundle.getString("windowSizeLabel"));

       minLabel.setText(bundle.getString("minLabel"));

       maxLabel.setText(bundle.getString("maxLabel"));

       stepLabel.setText(bundle.getString("stepLabel"));

       resolveEdgeEffectLabel.setText(bundle.getString("resolveEdgeEffectLabel"));

       circularMaskLabel.setText(bundle.getString("circularMaskLabel"));

       // Edge-effect choices come from TraitementImage. The combo is hidden by the constructor, so
       // getCalculs passes its initially selected entry.
       resolveEdgeEffectComboBox.setModel(new DefaultComboBoxModel(TraitementImage.getGestionEffetBord()));

       buttonGroup2.add(circularMaskYesRadioButton);
       circularMaskYesRadioButton.setText(bundle.getString("yesRadioButton"));
       circularMaskYesRadioButton.setMargin(new Insets(0, 0, 0, 0));

       buttonGroup2.add(circularMaskNoRadioButton);
       // No circular mask by default; getCalculs reads only the Yes button of this pair.
       circularMaskNoRadioButton.setSelected(true);
       circularMaskNoRadioButton.setText(bundle.getString("noRadioButton"));
       circularMaskNoRadioButton.setMargin(new Insets(0, 0, 0, 0));

       // The three spinner listeners call each other indirectly: each may set another spinner's
       // value, which fires that spinner's listener in turn. The chain ends because
       // SpinnerNumberModel fires a change only when the new value differs from the old one.
       minSpinner.addChangeListener(new ChangeListener() {
           public void stateChanged(ChangeEvent evt) {
               minSpinnerStateChanged(evt);
           }
       });

       maxSpinner.addChangeListener(new ChangeListener() {
           public void stateChanged(ChangeEvent evt) {
               maxSpinnerStateChanged(evt);
           }
       });

       stepSpinner.addChangeListener(new ChangeListener() {
           public void stateChanged(ChangeEvent evt) {
               stepSpinnerStateChanged(evt);
           }
       });

       // The labels in this block come from two other bundles, WizardExportationResources and
       // ViewCalculResources, which must also carry these keys.
       ResourceBundle exportationBundle = ResourceBundle.getBundle("src/ui/resources/WizardExportationResources");
       
       jLabel1.setText(exportationBundle.getString("backgroundMask"));

       buttonGroup5.add(backgroundMaskYes);
       // The background mask is on by default, and getCalculs reads only the Yes button.
       backgroundMaskYes.setSelected(true);
       ResourceBundle viewBundle = ResourceBundle.getBundle("src/ui/views/resources/ViewCalculResources");
       
       backgroundMaskYes.setText(viewBundle.getString("Yes"));
       backgroundMaskYes.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
       backgroundMaskYes.setMargin(new Insets(0, 0, 0, 0));

       buttonGroup5.add(backgroundMaskNo);
       backgroundMaskNo.setText(viewBundle.getString("No"));
       backgroundMaskNo.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
       backgroundMaskNo.setMargin(new Insets(0, 0, 0, 0));

       GroupLayout windowsPanelLayout = new GroupLayout(windowsPanel);
       windowsPanel.setLayout(windowsPanelLayout);
       windowsPanelLayout.setHorizontalGroup(
           windowsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(windowsPanelLayout.createSequentialGroup()
               .addContainerGap()
               .addGroup(windowsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                   .addGroup(windowsPanelLayout.createSequentialGroup()
                       .addGap(42, 42, 42)
                       .addGroup(windowsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                           .addComponent(resolveEdgeEffectLabel)
                           .addComponent(circularMaskLabel)
                           .addComponent(jLabel1))
                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                       .addGroup(windowsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                           .addGroup(windowsPanelLayout.createSequentialGroup()
                               .addComponent(backgroundMaskYes)
                               .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                               .addComponent(backgroundMaskNo))
                           .addComponent(resolveEdgeEffectComboBox, 0, 360, Short.MAX_VALUE)
                           .addGroup(windowsPanelLayout.createSequentialGroup()
                               .addComponent(circularMaskYesRadioButton)
                               .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                               .addComponent(circularMaskNoRadioButton))))
                   .addComponent(windowSizeLabel)
                   .addGroup(windowsPanelLayout.createSequentialGroup()
                       .addGap(10, 10, 10)
                       .addGroup(windowsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                           .addComponent(maxLabel, GroupLayout.Alignment.TRAILING)
                           .addComponent(minLabel, GroupLayout.Alignment.TRAILING)
                           .addComponent(stepLabel, GroupLayout.Alignment.TRAILING))
                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                       .addGroup(windowsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                           .addComponent(maxSpinner, GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE)
                           .addComponent(minSpinner, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE)
                           .addComponent(stepSpinner, GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE)))
                   .addComponent(jSeparator3, GroupLayout.DEFAULT_SIZE, 525, Short.MAX_VALUE))
               .addContainerGap())
       );
       windowsPanelLayout.setVerticalGroup(
           windowsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(windowsPanelLayout.createSequentialGroup()
               .addContainerGap()
               .addGroup(windowsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                   .addComponent(resolveEdgeEffectLabel)
                   .addComponent(resolveEdgeEffectComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addGroup(windowsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                   .addComponent(circularMaskLabel)
                   .addComponent(circularMaskYesRadioButton)
                   .addComponent(circularMaskNoRadioButton))
               .addGap(1, 1, 1)
               .addGroup(windowsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                   .addComponent(jLabel1)
                   .addComponent(backgroundMaskYes)
                   .addComponent(backgroundMaskNo))
               .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
               .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(windowSizeLabel)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addGroup(windowsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                   .addComponent(minLabel)
                   .addComponent(minSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addGroup(windowsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                   .addComponent(maxLabel)
                   .addComponent(maxSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addGroup(windowsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                   .addComponent(stepLabel)
                   .addComponent(stepSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
               .addGap(293, 293, 293))
       );

       mainPanel.add(windowsPanel, "3");

       colorPaletLabel.setText(bundle.getString("colorPaletLabel"));

       // Palette names come from UtilTraitementImage.TYPES. updateColor compares the selection
       // against TYPE_SPECTRUM, TYPE_WYR and TYPE_WB.
       colorPaletComboBox.setModel(new DefaultComboBoxModel(UtilTraitementImage.TYPES));
       colorPaletComboBox.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               colorPaletComboBoxActionPerformed(evt);
           }
       });

       colorNumberLabel.setText(bundle.getString("colorNumberLabel"));

       // Starts with the spectrum bounds; updateColor then installs the bounds of whichever
       // palette is selected.
       colorNumberSpinner.setModel(new SpinnerNumberModel(UtilTraitementImage.TYPE_SPECTRUM_MAX, 1, UtilTraitementImage.TYPE_SPECTRUM_MAX, 1));

       minColorLabel.setText(bundle.getString("minColorLabel"));

       maxColorLabel.setText(bundle.getString("maxColorLabel"));

       neutralModelNumberLabel.setText(bundle.getString("neutralModelNumberLabel"));

       // The neutral-model count runs from 0 to 1000. A count of 0 means none and disables the
       // type choices through neutralModelNumberSpinnerStateChanged.
       neutralModelNumberSpinner.setModel(new SpinnerNumberModel(0, 0, 1000, 1));
       neutralModelNumberSpinner.addChangeListener(new ChangeListener() {
           public void stateChanged(ChangeEvent evt) {
               neutralModelNumberSpinnerStateChanged(evt);
           }
       });

       neutralModelTypeLabel.setText(bundle.getString("neutralModelTypeLabel"));

       typeOfNeutralModelButtonGroup.add(neutralModelRasterRadioButton);
       // Raster is the default type, which keeps the categorial point spinner disabled until
       // categorial is chosen with a positive count.
       neutralModelRasterRadioButton.setSelected(true);
       neutralModelRasterRadioButton.setText(bundle.getString("neutralModelRasterRadioButton"));
       neutralModelRasterRadioButton.setMargin(new Insets(0, 0, 0, 0));
       neutralModelRasterRadioButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               neutralModelRasterRadioButtonActionPerformed(evt);
           }
       });

       typeOfNeutralModelButtonGroup.add(neutralModelCategorialRadioButton);
       neutralModelCategorialRadioButton.setText(bundle.getString("neutralModelCategorialRadioButton"));
       neutralModelCategorialRadioButton.setMargin(new Insets(0, 0, 0, 0));
       neutralModelCategorialRadioButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               neutralModelCategorialRadioButtonActionPerformed(evt);
           }
       });

       categorialLabel.setText("points");

       optimisationLabel.setText(bundle.getString("optimisationLabel"));
       // The optimisation label and both core buttons are created disabled, and the constructor
       // also hides them.
       optimisationLabel.setEnabled(false);

       multiCoreButtonGroup.add(simpleCoreRadioButton);
       simpleCoreRadioButton.setSelected(true);
       simpleCoreRadioButton.setText(bundle.getString("simpleCoreRadioButton"));
       simpleCoreRadioButton.setEnabled(false);
       simpleCoreRadioButton.setMargin(new Insets(0, 0, 0, 0));
       simpleCoreRadioButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               simpleCoreRadioButtonActionPerformed(evt);
           }
       });

       multiCoreButtonGroup.add(dualCoreRadioButton);
       dualCoreRadioButton.setText(bundle.getString("dualCoreRadioButton"));
       dualCoreRadioButton.setEnabled(false);
       dualCoreRadioButton.setMargin(new Insets(0, 0, 0, 0));
       dualCoreRadioButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               dualCoreRadioButtonActionPerformed(evt);
           }
       });

       jSeparator4.setEnabled(false);

       supremeImprovementCheckBox.setText(bundle.getString("supremeImprovementCheckBox"));
       supremeImprovementCheckBox.setEnabled(false);
       supremeImprovementCheckBox.setFocusable(false);
       supremeImprovementCheckBox.setMargin(new Insets(0, 0, 0, 0));

       GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
       optionsPanel.setLayout(optionsPanelLayout);
       optionsPanelLayout.setHorizontalGroup(
           optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(optionsPanelLayout.createSequentialGroup()
               .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                   .addGroup(optionsPanelLayout.createSequentialGroup()
                       .addGap(6, 6, 6)
                       .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                           .addComponent(neutralModelNumberLabel)
                           .addComponent(neutralModelTypeLabel))
                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                       .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                           .addGroup(optionsPanelLayout.createSequentialGroup()
                               .addGap(22, 22, 22)
                               .addComponent(categorialSpinner, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                               .addComponent(categorialLabel))
                           .addComponent(neutralModelCategorialRadioButton)
                           .addComponent(neutralModelRasterRadioButton)
                           .addComponent(neutralModelNumberSpinner, GroupLayout.DEFAULT_SIZE, 374, Short.MAX_VALUE)))
                   .addGroup(optionsPanelLayout.createSequentialGroup()
                       .addContainerGap()
                       .addComponent(optimisationLabel))
                   .addGroup(optionsPanelLayout.createSequentialGroup()
                       .addGap(18, 18, 18)
                       .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                           .addComponent(dualCoreRadioButton)
                           .addComponent(simpleCoreRadioButton)))
                   .addGroup(optionsPanelLayout.createSequentialGroup()
                       .addContainerGap()
                       .addComponent(supremeImprovementCheckBox))
                   .addGroup(optionsPanelLayout.createSequentialGroup()
                       .addContainerGap()
                       .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                           .addGroup(optionsPanelLayout.createSequentialGroup()
                               .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                   .addComponent(colorNumberLabel)
                                   .addGroup(optionsPanelLayout.createSequentialGroup()
                                       .addGap(6, 6, 6)
                                       .addComponent(minColorLabel)
                                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                       .addComponent(maxColorLabel)))
                               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                               .addComponent(colorNumberSpinner, GroupLayout.DEFAULT_SIZE, 267, Short.MAX_VALUE))
                           .addGroup(optionsPanelLayout.createSequentialGroup()
                               .addComponent(colorPaletLabel)
                               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                               .addComponent(colorPaletComboBox, 0, 462, Short.MAX_VALUE))))
                   .addGroup(optionsPanelLayout.createSequentialGroup()
                       .addContainerGap()
                       .addComponent(jSeparator1, GroupLayout.DEFAULT_SIZE, 525, Short.MAX_VALUE))
                   .addGroup(optionsPanelLayout.createSequentialGroup()
                       .addContainerGap()
                       .addComponent(jSeparator2, GroupLayout.DEFAULT_SIZE, 525, Short.MAX_VALUE))
                   .addGroup(optionsPanelLayout.createSequentialGroup()
                       .addContainerGap()
                       .addComponent(jSeparator4, GroupLayout.DEFAULT_SIZE, 525, Short.MAX_VALUE)))
               .addContainerGap())
       );
       optionsPanelLayout.setVerticalGroup(
           optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(optionsPanelLayout.createSequentialGroup()
               .addContainerGap()
               .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                   .addComponent(colorPaletLabel)
                   .addComponent(colorPaletComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                   .addGroup(optionsPanelLayout.createSequentialGroup()
                       .addComponent(colorNumberLabel)
                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                       .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                           .addComponent(minColorLabel)
                           .addComponent(maxColorLabel)))
                   .addComponent(colorNumberSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
               .addGap(14, 14, 14)
               .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                   .addComponent(neutralModelNumberLabel)
                   .addGroup(optionsPanelLayout.createSequentialGroup()
                       .addComponent(neutralModelNumberSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                       .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                           .addComponent(neutralModelRasterRadioButton)
                           .addComponent(neutralModelTypeLabel))
                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                       .addComponent(neutralModelCategorialRadioButton)
                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                       .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                           .addComponent(categorialLabel)
                           .addComponent(categorialSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))))
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(optimisationLabel)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(simpleCoreRadioButton)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(dualCoreRadioButton)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(jSeparator4, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(supremeImprovementCheckBox)
               .addContainerGap(231, Short.MAX_VALUE))
       );

       mainPanel.add(optionsPanel, "4");

       centerPanel.add(mainPanel, BorderLayout.CENTER);

       nextButton.setText(bundle.getString("nextButton"));
       nextButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               nextButtonActionPerformed(evt);
           }
       });

       cancelButton.setText(bundle.getString("cancelButton"));
       cancelButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               cancelButtonActionPerformed(evt);
           }
       });

       backButton.setText(bundle.getString("backButton"));
       // Back starts disabled because step 1 has nothing before it; nextButtonActionPerformed
       // enables it when leaving step 1.
       backButton.setEnabled(false);
       backButton.addActionListener(new ActionListener() {
           public void actionPerformed(ActionEvent evt) {
               backButtonActionPerformed(evt);
           }
       });

       GroupLayout bottomPanelLayout = new GroupLayout(bottomPanel);
       bottomPanel.setLayout(bottomPanelLayout);
       bottomPanelLayout.setHorizontalGroup(
           bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(GroupLayout.Alignment.TRAILING, bottomPanelLayout.createSequentialGroup()
               .addContainerGap(322, Short.MAX_VALUE)
               .addComponent(backButton)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(nextButton)
               .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
               .addComponent(cancelButton)
               .addContainerGap())
       );

       // Back, Next and Cancel are linked to one width, the widest of the three.
       bottomPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {backButton, cancelButton, nextButton});

       bottomPanelLayout.setVerticalGroup(
           bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(GroupLayout.Alignment.TRAILING, bottomPanelLayout.createSequentialGroup()
               .addContainerGap(17, Short.MAX_VALUE)
               .addGroup(bottomPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                   .addComponent(cancelButton)
                   .addComponent(nextButton)
                   .addComponent(backButton))
               .addContainerGap())
       );

       centerPanel.add(bottomPanel, BorderLayout.PAGE_END);

       getContentPane().add(centerPanel, BorderLayout.CENTER);

       // pack computes a preferred size, which the constructor then replaces with a fixed 740 x
       // 500.
       pack();
   }// </editor-fold>

   private void calculationNameTextFieldActionPerformed(ActionEvent evt) {
   }

   /**
    * Enables the type buttons only for a positive count. For example, raising the count from 0 to
    * 3 enables them and, if categorial is selected, its point spinner too.
    */
   private void neutralModelNumberSpinnerStateChanged(ChangeEvent evt) {
       if((Integer)neutralModelNumberSpinner.getValue() == 0){
           updateNeutralModelPanels(false);
       }else{
           updateNeutralModelPanels(true);
       }
   }

   /**
    * Both core buttons route to the same flag update.
    */
   private void simpleCoreRadioButtonActionPerformed(ActionEvent evt) {
       updateMultiCore();
   }

   private void dualCoreRadioButtonActionPerformed(ActionEvent evt) {
       updateMultiCore();
   }

   /**
    * The type buttons can be clicked only while enabled, which happens only for a positive count,
    * so passing true matches that state. The call re-evaluates whether the categorial point
    * spinner is usable.
    */
   private void neutralModelRasterRadioButtonActionPerformed(ActionEvent evt) {
        updateNeutralModelPanels(true);
   }

   private void neutralModelCategorialRadioButtonActionPerformed(ActionEvent evt) {
       updateNeutralModelPanels(true);
   }

   private void colorPaletComboBoxActionPerformed(ActionEvent evt) {
       updateColor();
   }
   
   /**
    * Resets the color count spinner to the chosen palette's range 1..max with the maximum as its
    * value, so changing palette discards the previous count. The range labels get "1" and that
    * maximum appended. A palette matching none of the three constants leaves the spinner and
    * labels unchanged.
    */
   private void updateColor() {
	   ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WizardCalculResources");
       if(colorPaletComboBox.getSelectedItem().equals(UtilTraitementImage.TYPE_SPECTRUM)){
           colorNumberSpinner.setModel(new SpinnerNumberModel(UtilTraitementImage.TYPE_SPECTRUM_MAX, 1, UtilTraitementImage.TYPE_SPECTRUM_MAX, 1));
           minColorLabel.setText(bundle.getString("minColorLabel") + "1");
           maxColorLabel.setText(bundle.getString("maxColorLabel") + UtilTraitementImage.TYPE_SPECTRUM_MAX);
       }else if(colorPaletComboBox.getSelectedItem().equals(UtilTraitementImage.TYPE_WYR)){
           colorNumberSpinner.setModel(new SpinnerNumberModel(UtilTraitementImage.TYPE_WYR_MAX, 1, UtilTraitementImage.TYPE_WYR_MAX, 1));
           minColorLabel.setText(bundle.getString("minColorLabel") + "1");
           maxColorLabel.setText(bundle.getString("maxColorLabel") + UtilTraitementImage.TYPE_WYR_MAX);
       }else if(colorPaletComboBox.getSelectedItem().equals(UtilTraitementImage.TYPE_WB)){
           colorNumberSpinner.setModel(new SpinnerNumberModel(UtilTraitementImage.TYPE_WB_MAX, 1, UtilTraitementImage.TYPE_WB_MAX, 1));
           minColorLabel.setText(bundle.getString("minColorLabel") + "1");
           maxColorLabel.setText(bundle.getString("maxColorLabel") + UtilTraitementImage.TYPE_WB_MAX);
       }
   }

   private void todoListValueChanged(ListSelectionEvent evt) {
       updateButtons();
   }

   private void factorListValueChanged(ListSelectionEvent evt) {
       updateButtons();
   }

   /**
    * Enables + only while a factor is selected and - only while a queued entry is selected;
    * getSelectedIndex returns -1 when there is no selection.
    */
   private void updateButtons(){
       if(factorList.getSelectedIndex() >= 0){
           addButton.setEnabled(true);
       }else{
           addButton.setEnabled(false);
       }
       if(todoList.getSelectedIndex() >= 0){
           removeButton.setEnabled(true);
       }else{
           removeButton.setEnabled(false);
       }
   }

   /**
    * The casts rely on the spinner models holding Integer values, which the int-based
    * SpinnerNumberModel constructors and autoboxed setValue calls used here produce.
    */
   private Integer getMinSpinnerValue(){
       return (Integer)minSpinner.getValue();
   }

   private Integer getMaxSpinnerValue(){
       return (Integer)maxSpinner.getValue();
   }

   private Integer getStepSpinnerValue(){
       return (Integer)stepSpinner.getValue();
   }

   /**
    * Keeps min + step within max after a step change. If min + step passes max, max is raised to
    * min + step while that stays under maxWindowSize. Failing that, min is lowered to max - step
    * when that stays above 1, and otherwise step shrinks to max - min. Example with maxWindowSize
    * 150: min 10, max 100, step raised to 100 gives max 110.
    */
   private void stepSpinnerStateChanged(ChangeEvent evt) {
       if(getStepSpinnerValue() < 0){
           stepSpinner.setValue(0);
       }
       // A step of 0 means a single window size, so max is pulled down to min. For example, min 10
       // and max 100 become max 10. The resulting max change runs maxSpinnerStateChanged, which
       // leaves everything as is because max now equals min.
       if(getStepSpinnerValue() == 0){
           maxSpinner.setValue(getMinSpinnerValue());
       }
       if(getMinSpinnerValue() + getStepSpinnerValue() > getMaxSpinnerValue()){
           if(getMinSpinnerValue() + getStepSpinnerValue() < maxWindowSize){
               maxSpinner.setValue(getMinSpinnerValue() + getStepSpinnerValue());
           }else if(getMaxSpinnerValue() - getStepSpinnerValue() > 1){
               // Example with maxWindowSize 100: min 50, max 100, step set to 60 gives 110, which
               // is not below 100. Since 100 - 60 = 40 is above 1, min becomes 40.
               minSpinner.setValue(getMaxSpinnerValue() - getStepSpinnerValue());
           }else{
               // Example with maxWindowSize 100: min 10, max 100, step 100 gives 110, which is not
               // below 100, and 100 - 100 = 0 is not above 1, so step becomes 90.
               stepSpinner.setValue(getMaxSpinnerValue() - getMinSpinnerValue());
           }
       }

   }

   /**
    * Keeps max at least 2 and at least min + step after a max change: it lowers min when min is
    * above 2, and otherwise shrinks step. For example, min 10, step 20, max lowered to 25 sets min
    * to 5. With min 2, step 20 and max lowered to 15, step becomes 13.
    */
   private void maxSpinnerStateChanged(ChangeEvent evt) {

       if(getMaxSpinnerValue() < 2){
           maxSpinner.setValue(2);
       }
       if(getMaxSpinnerValue() < getMinSpinnerValue() + getStepSpinnerValue()){
           if(getMinSpinnerValue() > 2){
               minSpinner.setValue(getMaxSpinnerValue() - getStepSpinnerValue());
           }else{
               stepSpinner.setValue(getMaxSpinnerValue() - getMinSpinnerValue());
           }
       }
       // A zero step with max above min becomes 1, so a max change that reopens a range leaves a
       // usable step. For example, min 10, max 10, step 0 with max raised to 30 sets step to 1.
       if(getStepSpinnerValue() == 0 && getMaxSpinnerValue() > getMinSpinnerValue()){
           stepSpinner.setValue(1);
       }
       if(getStepSpinnerValue() < 0 && getMinSpinnerValue() != getMaxSpinnerValue()){
           stepSpinner.setValue(1);
       }


   }

   /**
    * Keeps min >= 2 and raises max, or shrinks step when min + step would pass the image limit.
    * Example: min 90, step 20, max 100 gives max 110 if not over maxWindowSize.
    */
   private void minSpinnerStateChanged(ChangeEvent evt) {
       if(getMinSpinnerValue() < 2){
           minSpinner.setValue(2);
       }
       if(getMinSpinnerValue() + getStepSpinnerValue() > getMaxSpinnerValue()){
           if(getMinSpinnerValue() + getStepSpinnerValue() <= maxWindowSize){
               maxSpinner.setValue(getMinSpinnerValue() + getStepSpinnerValue());
           }else{
               // Example with maxWindowSize 150: min raised to 140 with step 20 and max 150 gives
               // 160, which is over both max and the limit, so step becomes 10.
               stepSpinner.setValue(getMaxSpinnerValue() - getMinSpinnerValue());
           }
       }
       // Same zero-step rule as the max listener: once min drops below max, a step of 0 becomes 1.
       // For example, min 10, max 10, step 0 with min lowered to 5 sets step to 1.
       if(getStepSpinnerValue() == 0 && getMaxSpinnerValue() > getMinSpinnerValue()){
           stepSpinner.setValue(1);
       }
   }

   /**
    * Enables or disables the neutral-model type choices. The categorial point spinner and its
    * label are usable only when value is true and the raster button is not selected.
    */
   private void updateNeutralModelPanels(boolean value){
       neutralModelRasterRadioButton.setEnabled(value);
       neutralModelCategorialRadioButton.setEnabled(value);
       if(!neutralModelRasterRadioButton.isSelected()){
           categorialLabel.setEnabled(value);
           categorialSpinner.setEnabled(value);
       }else{
           categorialLabel.setEnabled(false);
           categorialSpinner.setEnabled(false);
       }
   }

   /**
    * Leaves the flag unchanged if neither core button is selected.
    */
   private void updateMultiCore(){
        if(simpleCoreRadioButton.isSelected()){
            returnStatusMultiProcessor = false;
        }else if(dualCoreRadioButton.isSelected()){
            returnStatusMultiProcessor = true;
        }

   }

   /**
    * Used only by the constructor for the initial sync.
    */
   private void setMultiCore(){
       updateMultiCore();
   }

   /**
    * Reflects the queued connectivity variants in the count dialog and the factor list. Each
    * variant already queued has its box unchecked and disabled and adds 1, 2 or 4 to value. A
    * total of 7 means all three are queued and "Connectivite" is removed from the available
    * factors; any other total puts it back if absent. Called after every add and remove, and on
    * each box click.
    */
   private void updateCountDialog(){
       orderSimpleCountCheckBox.setEnabled(true);
       withoutOrderSimpleCountCheckBox.setEnabled(true);
       doubleCountCheckBox.setEnabled(true);
       int value = 0;

       for(int index = 0; index < todoListModel.getSize(); index++){
            Calcul calcul = (Calcul)todoListModel.getElementAt(index);
            if(calcul.getIndice().equals("Connectivite Simple Count Avec Ordre")){
                orderSimpleCountCheckBox.setSelected(false);
                orderSimpleCountCheckBox.setEnabled(false);
                value++;
            }else if(calcul.getIndice().equals("Connectivite Simple Count Sans Ordre")){
                withoutOrderSimpleCountCheckBox.setSelected(false);
                withoutOrderSimpleCountCheckBox.setEnabled(false);
                value+=2;
            }else if(calcul.getIndice().equals("Connectivite Double Count")){
                doubleCountCheckBox.setSelected(false);
                doubleCountCheckBox.setEnabled(false);
                value +=4;
            }
       }

       if(value == 7){
           // removeElement does nothing when the name is already gone, so repeated calls with a
           // total of 7 have no further effect.
           factorListModel.removeElement("Connectivite");
       }else if(!factorListModel.contains("Connectivite")){
           // Re-adding appends the name to the end of the available list, so its position can
           // change after a remove.
           factorListModel.addElement("Connectivite");
       }
       
       //Gere l'activation du boutton OK
       if(!orderSimpleCountCheckBox.isSelected()){
            if(!withoutOrderSimpleCountCheckBox.isSelected()){
                if(!doubleCountCheckBox.isSelected()){
                    okCountButton.setEnabled(false);
                }else{
                    okCountButton.setEnabled(true);
                }
            }else{
                okCountButton.setEnabled(true);
            }
        }else{
            okCountButton.setEnabled(true);
        }
   }
   
   private void doubleCountCheckBoxActionPerformed(ActionEvent evt) {
       updateCountDialog();
   }

   private void withoutOrderSimpleCountCheckBoxActionPerformed(ActionEvent evt) {
       updateCountDialog();
   }

   private void orderSimpleCountCheckBoxActionPerformed(ActionEvent evt) {
       updateCountDialog();
   }

   private void cancelCountButtonActionPerformed(ActionEvent evt) {
        doCloseCountDialog(RET_CANCEL);
   }

   private void okCountButtonActionPerformed(ActionEvent evt) {
       doCloseCountDialog(RET_OK);
   }

   /**
    * Re-enables the order choice when simple count is picked; the double-count handler disables it
    * again.
    */
   private void simpleCountRadioButtonActionPerformed(ActionEvent evt) {
       if(simpleCountRadioButton.isSelected()){
           orderRadioButton.setEnabled(true);
           withoutOrderRadioButton.setEnabled(true);
       }
   }

   private void doubleCountRadioButtonActionPerformed(ActionEvent evt) {
       if(doubleCountRadioButton.isSelected()){
           orderRadioButton.setEnabled(false);
           withoutOrderRadioButton.setEnabled(false);
       }
   }

   private void factorToUseComboBoxActionPerformed(ActionEvent evt) {
       updateOneCalculationPanel();
   }

   private void cancelFieldButtonActionPerformed(ActionEvent evt) {
       doCloseFieldDialog(RET_CANCEL);
   }

    private void okFieldButtonActionPerformed(ActionEvent evt) {
        doCloseFieldDialog(RET_OK);
    }

    /**
     * Removes the selected queued entry. Density and the three connectivity variants return
     * nothing to the available list, because "Densite" is never taken off it and updateCountDialog
     * restores "Connectivite". Any other factor is added back from the entry's toString text,
     * which must be the plain factor name for addButtonActionPerformed's string tests to match it
     * again. The final calls refresh the count dialog and the button states.
     */
    private void removeButtonActionPerformed(ActionEvent evt) {
        if(todoList.getSelectedValue() != null){
            Calcul calcul = (Calcul)todoList.getSelectedValue();
            if(calcul.getIndice().equals("Densite")){
                todoListModel.removeElement(todoList.getSelectedValue());
            }else if(calcul.getIndice().equals("Connectivite Simple Count Avec Ordre")){
                todoListModel.removeElement(todoList.getSelectedValue());
            }else if(calcul.getIndice().equals("Connectivite Simple Count Sans Ordre")){
                todoListModel.removeElement(todoList.getSelectedValue());
            }else if(calcul.getIndice().equals("Connectivite Double Count")){
                todoListModel.removeElement(todoList.getSelectedValue());
            } else {
                factorListModel.addElement(todoList.getSelectedValue().toString());
                todoListModel.removeElement(todoList.getSelectedValue());
            }
        }
        updateCountDialog();
        updateButtons();
    }

    /**
     * Queues the selected factor. "Densite" opens the modal field dialog and, on OK, queues one
     * entry with the chosen pixel value, staying available for more. "Connectivite" opens the
     * count dialog and queues one entry per checked box. Any other factor is queued at once and
     * removed from the available list.
     */
    private void addButtonActionPerformed(ActionEvent evt) {
        if(factorList.getSelectedValue() != null){
            if(factorList.getSelectedValue().equals("Densite")){
                // Reset before showing, so a dialog closed without OK or Cancel still reads as
                // cancelled.
                returnStatusFieldDialog = RET_CANCEL;
                fieldDialog.pack();
                fieldDialog.setLocationRelativeTo(fieldDialog.getParent());
                // Blocks here until the OK or Cancel button, or the title bar, hides the modal
                // dialog.
                fieldDialog.setVisible(true);
                if(getReturnStatusFieldDialog() == RET_OK){
                    Calcul c = new Calcul();
                    c.setIndice((String)factorList.getSelectedValue());
                    // The pixel value is read now, so later spinner changes do not affect entries
                    // already queued; several density entries may each hold a different value.
                    c.setValeurPixelIndiceDensite((Integer)fieldOneSpinner.getValue());
                    todoListModel.addElement(c);
                }
            }else if(factorList.getSelectedValue().equals("Connectivite")){
                returnStatusCountDialog = RET_CANCEL;
                countDialog.pack();
                countDialog.setLocationRelativeTo(countDialog.getParent());
                countDialog.setVisible(true);
                if(getReturnStatusCountDialog() == RET_OK){
                    // Each checked box yields its own entry, so checking both simple-count boxes
                    // queues two entries. updateCountDialog below then unchecks and disables those
                    // boxes.
                    if(orderSimpleCountCheckBox.isSelected()){
                        Calcul c = new Calcul();
                        c.setIndice("Connectivite Simple Count Avec Ordre");
                        todoListModel.addElement(c);
                    }
                    if(withoutOrderSimpleCountCheckBox.isSelected()){
                        Calcul c = new Calcul();
                        c.setIndice("Connectivite Simple Count Sans Ordre");
                        todoListModel.addElement(c);
                    }
                    if(doubleCountCheckBox.isSelected()){
                        Calcul c = new Calcul();
                        c.setIndice("Connectivite Double Count");
                        todoListModel.addElement(c);
                    }
                }
            }else{
                Calcul c = new Calcul();
                c.setIndice((String)factorList.getSelectedValue());
                todoListModel.addElement(c);
                // Taken off the available list so the factor can be queued at most once until
                // removeButtonActionPerformed puts it back.
                factorListModel.removeElement(factorList.getSelectedValue());
            }
        }

        updateCountDialog();
        updateButtons();
    }

   /**
    * Only records the mode; the step-2 card is chosen when Next is pressed.
    */
   private void severalCalculationsRadioButtonActionPerformed(ActionEvent evt) {
       currentDetailNum = 2;
   }

   private void oneCalculationRadioButtonActionPerformed(ActionEvent evt) {
       currentDetailNum = 1;
   }

   /**
    * Advances one step, targeting card currentDisplayNum + 1. Leaving step 1 appends the mode
    * suffix, so several mode shows "2_2". Entering step 4 relabels Next as Finish. Pressing it on
    * step 4 sets RET_OK and disposes the dialog; the following show call then asks for card "5",
    * and CardLayout does nothing for a name it does not hold.
    */
   private void nextButtonActionPerformed(ActionEvent evt) {
       CardLayout cl = (CardLayout)(mainPanel.getLayout());
       String card = String.valueOf(currentDisplayNum+1);
       if(currentDisplayNum == 1){
           card = card + "_" + String.valueOf(currentDetailNum);
           backButton.setEnabled(true);
       }else if(currentDisplayNum == 2){
       }else if(currentDisplayNum == 3){
            ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WizardCalculResources");
            nextButton.setText(bundle.getString("finishButton"));
        }else if(currentDisplayNum == 4){
            // Disposing the modal dialog lets the opener's setVisible(true) call return, while the
            // remaining lines of this handler still run.
            returnStatus = RET_OK;
            dispose();
        }
       cl.show(mainPanel, card);
       currentDisplayNum++;
       updateNextButton();
       updatePanels();
   }

   /**
    * Closes without setting RET_OK, so getReturnStatus stays RET_CANCEL.
    */
   private void cancelButtonActionPerformed(ActionEvent evt) {
       dispose();
   }

   /**
    * Goes back one step and rebuilds the same card names. Leaving step 4 restores the Next label.
    * Reaching step 1 disables Back again.
    */
   private void backButtonActionPerformed(ActionEvent evt) {
       CardLayout cl = (CardLayout)(mainPanel.getLayout());
       String card = String.valueOf(currentDisplayNum - 1);
       if(currentDisplayNum == 4){
           ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WizardCalculResources");
           nextButton.setText(bundle.getString("nextButton"));
       }else if(currentDisplayNum == 3){
            // From step 3 the target is a step-2 card, so the mode suffix is appended using
            // currentDetailNum as it is now.
            card = card + "_" + String.valueOf(currentDetailNum);
        }else if(currentDisplayNum == 2){
           backButton.setEnabled(false);
       }else if(currentDisplayNum == 1){
       }
       cl.show(mainPanel, card);
       // The clamp keeps the counter at 1 if Back is triggered on step 1, where the button is
       // otherwise disabled.
       currentDisplayNum = (currentDisplayNum > 1) ? currentDisplayNum - 1 : 1;
       updateNextButton();
       updatePanels();
   }
}
