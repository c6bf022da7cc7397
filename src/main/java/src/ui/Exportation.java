/*
 * Lets the user choose which calculations of a workspace to export and in which file formats, then
 * writes them into a chosen folder with the base image, neutral models, charts and an XML
 * description. setEnsembleCalculs fills the left list, the +, - and all buttons move entries
 * between that list and the export list, and updateUI recomputes the button states after every
 * change. export shows the modal form, and only after ok does it ask for a directory, store it in
 * the application properties file and start SwingWorkerExport. The worker reads the dialog's
 * checkboxes and export list, writes files and XML, and done reports any failure.
 */
package src.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

import src.calculations.EnregistrerFile;
import src.model.Calcul;
import src.model.EnsembleCalculs;
import src.model.Image;
import src.model.ImageMonoScale;
import src.model.ImageMultiScale;
import src.model.ImageNeutralModel;
import src.model.ImageNeutralModelCategorial;
import src.util.UtilGeneral;
import src.util.UtilTraitementImage;
import src.util.Variables;
import src.util.extensions.FileExtensions;

/**
 * The form's state is held in the two list models and the checkbox selections. These stay readable
 * after dispose, so the inner worker can still consult them when export starts it after the form
 * has closed.
 */
public class Exportation extends JDialog {

    private static final long serialVersionUID = 3668299075546628395L;
    /**
     * Return status variable
     */
    private int returnStatus = RET_CANCEL;
    /**
     * Return status value : Cancel button clicked
     */
    public static int RET_CANCEL = 0;
    /**
     * Return status value : Ok button clicked
     */
    public static int RET_OK = 1;
    /**
     * Workspace whose calculations and neutral models are exported. It stays null until
     * setEnsembleCalculs runs, and while it is null updateUI leaves the three profile option
     * checkboxes as initComponents set them.
     */
    private EnsembleCalculs ensembleCalculs = null;

    private JButton addButton;
    private JButton allButton;
    private JCheckBox asciiMonoScaleCheckBox;
    private JCheckBox asciiMultiScaleCheckBox;
    private JCheckBox averageCheckBox;
    private JCheckBox binMonoScaleCheckBox;
    private JCheckBox binMultiScaleCheckBox;
    private ButtonGroup buttonGroup1;
    /**
     * Left list of the calculations not yet chosen. setEnsembleCalculs replaces its model with
     * calculationsListModel.
     */
    private JList calculationsList;
    private JButton cancelButton;
    /**
     * Right list of the calculations chosen for export. The worker walks its model in display
     * order.
     */
    private JList exportList;
    private JPanel formatFiles;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JCheckBox jpegMonoScaleCheckBox;
    private JCheckBox jpegMultiScaleCheckBox;
    private JLabel monoScaleLabel;
    private JLabel multiScaleLabel;
    private JButton okButton;
    private JPanel optionsPanel;
    private JCheckBox p95CheckBox;
    private JCheckBox p99CheckBox;
    private JLabel profilLabel;
    private JButton removeButton;
    private JLabel standardDeviationLabel;
    private JCheckBox tiffNeutralCheckBox;
    private JCheckBox tiffMonoScaleCheckBox;
    private JCheckBox tiffMultiScaleCheckBox;
    /**
     * Model of the left list. It is null until setEnsembleCalculs runs, so the all, add and remove
     * handlers depend on that call. The all and add buttons only become enabled once the left list
     * has content, so they cannot run before it.
     */
    DefaultListModel calculationsListModel; // Liste des calculs
    /**
     * Model of the right list, created in the constructor. Its size alone decides the final
     * enabled state of ok.
     */
    DefaultListModel exportListModel;

    /**
     * Creates new form Exportation
     *
     * @param parent
     * @param modal
     */
    public Exportation(JFrame parent, boolean modal) {
        // The modal flag decides whether setVisible in showFormulaireDialog blocks. export depends
        // on it blocking, so that it reads the return status only after the user has closed the
        // form.
        super(parent, modal);
        // Builds every component before any model is attached, because the next lines call
        // setModel on exportList.
        initComponents();

        // The export model must exist before updateUI runs, because updateUI reads its size.
        // Without it, the first updateUI call would throw a NullPointerException.
        this.exportListModel = new DefaultListModel();
        this.exportList.setModel(exportListModel);

        // ensembleCalculs is still null here, so only the list-driven rules apply. The left list
        // still has the empty model a new JList starts with, so all, add, remove and ok all end up
        // disabled.
        updateUI();
        // Centres the dialog on its parent after updateUI has packed it, so the final size is used
        // for placement.
        setLocationRelativeTo(getParent());
    }

    /**
     * Remplir la liste avec les differents calculs disponibles
     *
     * @param ensembleCalculs
     */
    public void setEnsembleCalculs(EnsembleCalculs ensembleCalculs) {
        // Calling this again replaces the left list, but the export list keeps any entries moved
        // into it earlier.
        this.ensembleCalculs = ensembleCalculs;

        // Remplir la liste des calculs
        calculationsListModel = new DefaultListModel();
        // Copies each calculation into a fresh model. Moving entries between the two lists
        // therefore changes only these models and never the workspace's own list.
        for (int i = 0; i < ensembleCalculs.getListCalculs().getSize(); i++) {
            calculationsListModel.addElement(ensembleCalculs.getListCalculs().getElementAt(i));
        }

        calculationsList.setModel(calculationsListModel);

        // With the workspace now set, updateUI also enables the profile options according to its
        // calculation count, and enables all when the left list is not empty.
        updateUI();
    }

    /**
     * Mise a jour de l'etat des composants
     */
    private void updateUI() {
        // mise à jour du menu

        // si l'espace de travail est vide alors null
        if (ensembleCalculs != null) {
            // With no calculation the average, 99 and 95 options are greyed out. The ok state set
            // in this block is provisional, because the export-list check below always overrides
            // it.
            if (ensembleCalculs.getListCalculs().getSize() == 0) {
                okButton.setEnabled(false);
                averageCheckBox.setEnabled(false);
                p95CheckBox.setEnabled(false);
                p99CheckBox.setEnabled(false);
            } // il y'a un calcul
            else {
                okButton.setEnabled(true);
                averageCheckBox.setEnabled(true);
                p95CheckBox.setEnabled(true);
                p99CheckBox.setEnabled(true);
            }
        }

        // all only makes sense when something remains on the left to move.
        if (calculationsList.getModel().getSize() > 0) {
            allButton.setEnabled(true);
        } else {
            allButton.setEnabled(false);
        }

        // This decides ok's final state: ok is enabled exactly when at least one calculation waits
        // in the export list. For example, it turns on after a single + click on a selected left
        // entry and turns off again when - empties the right list.
        if (exportListModel.getSize() > 0) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }

        // remove and add each need a selection in the list they take from; a negative index means
        // nothing is selected.
        if (exportList.getSelectedIndex() >= 0) {
            removeButton.setEnabled(true);
        } else {
            removeButton.setEnabled(false);
        }

        if (calculationsList.getSelectedIndex() >= 0) {
            addButton.setEnabled(true);
        } else {
            addButton.setEnabled(false);
        }

        // Re-packs after every state change so the dialog takes the preferred sizes of its
        // components.
        this.pack();

    }

    /**
     * Show Formulaire Dialog
     *
     * @return int returnStatus
     *
     */
    public int showFormulaireDialog() {
        // Blocks here while the dialog is modal. ok sets returnStatus to RET_OK before disposing,
        // while cancel or the window's close box leave the initial RET_CANCEL.
        setVisible(true);
        return returnStatus;
    }

    /**
     * Show the dialog then export the selected calculations into a chosen folder
     *
     * @param frame
     */
    public void export(JFrame frame) {
        // Nothing further happens unless ok closed the form. Cancelling skips the folder chooser
        // entirely.
        int returnFormExportation = showFormulaireDialog();

        // L'utilisateur souhaite proceder a l'exportation
        if (returnFormExportation == RET_OK) {

            // A fresh chooser is used for each export. The starting folder comes from the
            // properties file, not from any earlier chooser.
            JFileChooser fileChooser = new JFileChooser();

            // The chooser title key is looked up in AppResources. A missing key would throw
            // MissingResourceException before the chooser appears.
            ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/AppResources");
            fileChooser.setDialogTitle(bundle.getString("FileChooserExportation"));
            // Only directories can be chosen, because the export writes a whole folder tree rather
            // than one file.
            fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

            fileChooser.setMultiSelectionEnabled(false);
            // Starts the chooser in the folder remembered from the last export. A null result,
            // meaning no key or an unreadable file, leaves the chooser at its own default.
            File defaultDir = getDefaultDIrectory();
            if (defaultDir != null) {
                fileChooser.setCurrentDirectory(defaultDir);
            }
            // showSaveDialog blocks until the user approves or cancels. Any result other than
            // APPROVE_OPTION ends the export silently.
            int returnFileChooser = fileChooser.showSaveDialog(frame);

            if (returnFileChooser == JFileChooser.APPROVE_OPTION) {
                // The chosen folder is stored before the export starts, so it is remembered even
                // if the export later fails.
                setDefaultDirectory(fileChooser.getSelectedFile());
                //On lance le SWingWorker

                SwingWorkerExport swingWorkerExport = new SwingWorkerExport(frame, this.ensembleCalculs, fileChooser.getSelectedFile());
                // execute returns at once. doInBackground runs on a worker thread and done runs
                // later on the event thread, so export returns before any file is written.
                swingWorkerExport.execute();

            }
        }

    }

    /**
     * Background task that builds the export folder tree and the XML file. As an inner class it
     * reads the enclosing dialog's checkboxes and exportListModel directly instead of receiving
     * them. Those selections therefore need to stay as they were until the task ends.
     */
    public class SwingWorkerExport extends SwingWorker<Integer, String> {
        /*
         * Main task. Executed in background thread.
         */

        private JFrame frame;
        /**
         * Used for the base image and the neutral models. The calculations themselves come from
         * the dialog's export list, not from this object's list.
         */
        private EnsembleCalculs ensembleCalculs;
        /**
         * Root of the export. It is created if it is not already a directory, and every subfolder
         * and the XML file are placed beneath it.
         */
        private File folderFile;
        /**
         * Non-modal progress dialog, shown at the start of doInBackground and disposed in done.
         */
        private WaitDialog waitExportDialog;

        /**
         * Only stores the frame used as parent of the wait and error dialogs, the workspace and
         * the target folder. No work happens until execute.
         */
        public SwingWorkerExport(JFrame frame, EnsembleCalculs ensembleCalculs, File folderFile) {
            this.frame = frame;
            this.ensembleCalculs = ensembleCalculs;
            this.folderFile = folderFile;
        }

        /**
         * Runs the steps in a fixed order. First the progress dialog and the base image, then raw
         * and categorial neutral models, then for each exported calculation its multi-scale
         * images, charts and mono-scale images. The XML file is closed last. All elements go
         * inside one root element, so an exception mid-way leaves the XML unfinished and reaches
         * done through get().
         */
        @Override
        protected Integer doInBackground() throws Exception {

            // The progress labels come from WaitExportDialogResources. A missing key throws here
            // and ends the export through done.
            ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WaitExportDialogResources");

            // Built non-modal (false), so that showing it does not block this method.
            waitExportDialog = new src.ui.WaitDialog(frame, false);
            waitExportDialog.getTitleLabel().setText(bundle.getString("titleLabel"));
            waitExportDialog.getDetailsTextPane().setText(bundle.getString("descriptionTextpane"));
            waitExportDialog.getStateLabel().setText(bundle.getString("stateLabelExportImage"));
            // Five progress values: 1 for neutral models, 2 for calculations, 3 for multi-scale,
            // then 4 and 5 for mono-scale. With a maximum of 5, value 3 fills 60% of the bar. With
            // several calculations the bar drops back to 3 at the start of each one.
            waitExportDialog.getProgressBar().setMaximum(5);
            waitExportDialog.setVisible(true);

            // mkdir creates only the last level of the path. That covers a new folder name typed
            // into the chooser under an existing parent.
            if (!this.folderFile.isDirectory()) {
                this.folderFile.mkdir();
            }

            // Fichier de sortie XML
            File writerFile = new File(this.folderFile, Variables.FILE_XML_EXPORT);
            // The StAX writer streams elements straight into the file. Elements must therefore be
            // opened and closed in strict nesting order by the code below.
            XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
            FileOutputStream sortie = new FileOutputStream(writerFile);
            XMLStreamWriter writer = outputFactory.createXMLStreamWriter(sortie);

            writer.writeStartDocument("1.0"); //Version de XML
            // Root element. Every later element, from raster to monoScale, is nested inside it,
            // and it is closed only after the calculation loop.
            writer.writeStartElement(Variables.XML_ENSEMBLE_CALCULS_NODE);  // <ensembleCalculs>

            // Sauvegarder l'image initial
            if (this.ensembleCalculs.getImage().getFile(Variables.TYPE_STANDARD) != null) {
                // The workspace image is copied to the root of the export folder under its own
                // file name.
                File outFile = new File(this.folderFile, this.ensembleCalculs.getImage().getFile(Variables.TYPE_STANDARD).getName());
                UtilGeneral.copyFile(this.ensembleCalculs.getImage().getFile(Variables.TYPE_STANDARD), outFile);
                // The name attribute has to be written here, right after the root start tag and
                // before any child element, because StAX only accepts attributes directly after
                // their start element. When there is no base image, the root carries no name.
                writer.writeAttribute(Variables.XML_ENSEMBLE_CALCULS_NAME, this.ensembleCalculs.getName());
            }

            /*
             Les modeles neutres
             */
            waitExportDialog.getProgressBar().setValue(1);
            // Step 1 of the progress bar: neutral models.
            waitExportDialog.getStateLabel().setText(bundle.getString("stateLabelExportNeutralModels"));
            /**
             * **** modeles neutres bruts
             */
            if (this.ensembleCalculs.getNbrModelNeutreRaster() > 0) {
                // Both folders stay null when the neutral-model TIFF box is unchecked. They are
                // only used under that same condition, so the XML elements are still written even
                // though nothing is copied.
                File neutralModelsFolder = null;

                /* Le dossier des modeles bruts */
                File rasterFolder = null;

                // The categorial block creates the same shared neutral-models folder. The
                // isDirectory check lets either block run first, or run alone.
                if (tiffNeutralCheckBox.isSelected()) {
                    // Creation du dossier des modeles neutres
                    neutralModelsFolder = new File(folderFile, Variables.EXPORT_FOLDER_NEUTRAL_MODEL);
                    if (!neutralModelsFolder.isDirectory()) {
                        neutralModelsFolder.mkdir();
                    }
                }

                /* Gestion du modele neutre brut */
                // Creation du sous-dossier models bruts
                if (tiffNeutralCheckBox.isSelected()) {
                    // Raw neutral models go into their own subfolder beneath the shared
                    // neutral-models folder.
                    rasterFolder = new File(neutralModelsFolder, Variables.EXPORT_FOLDER_RASTER);
                    if (!rasterFolder.isDirectory()) {
                        rasterFolder.mkdir();
                    }
                }

                /* Les balises du modele neutre brut */
                for (int index = 0; index < this.ensembleCalculs.getNbrModelNeutreRaster(); index++) {
                    // Null entries are skipped with no XML element. Every other entry gets a
                    // raster element, whether or not its file was copied.
                    Image ic_raster = this.ensembleCalculs.getModelNeutreRaster(index);
                    if (ic_raster != null) {
                        if (tiffNeutralCheckBox.isSelected()) {
                            // The copy keeps the source file name, and the same name is written to
                            // the XML, so each XML entry names its copied file.
                            File outNeutralModelFile = new File(rasterFolder, ic_raster.getFile(Variables.TYPE_STANDARD).getName());
                            UtilGeneral.copyFile(ic_raster.getFile(Variables.TYPE_STANDARD), outNeutralModelFile);
                        }

                        // One raster element per non-null raw model, holding name, an optional
                        // number and the real size. It is closed before the next model.
                        writer.writeStartElement(Variables.XML_ELEMENT_RASTER_NODE); // <raster>
                        writer.writeAttribute(Variables.XML_ELEMENT_RASTER_NAME, ic_raster.getFile(Variables.TYPE_STANDARD).getName());

                        // ImageNeutralModel
                        if (ic_raster instanceof ImageNeutralModel) {
                            // Only the ImageNeutralModel subtype carries a number attribute. Other
                            // Image types get only the name and the real size.
                            writer.writeAttribute(Variables.XML_ELEMENT_RASTER_NUM, ((ImageNeutralModel) ic_raster).getNum().toString());
                        }

                        // Real width and height are boxed numbers written with toString.
                        writer.writeAttribute(Variables.XML_ELEMENT_RASTER_WIDTH_REAL, ic_raster.getWidthReal().toString());
                        writer.writeAttribute(Variables.XML_ELEMENT_RASTER_HEIGHT_REAL, ic_raster.getHeightReal().toString());
                        // Fin de la balise model raster
                        writer.writeEndElement();
                    }
                }
            }

            /**
             * **** modeles neutres categoriels
             */
            // S'il existe des modeles neutres categoriels
            if (this.ensembleCalculs.getNbrModelNeutreCategoriel() > 0) {
                // Same folder logic as the raw block, but ending in the categorial subfolder.
                File neutralModelsFolder = null;

                /* Le dossier des modeles categoriels */
                File categorialFolder = null;

                if (tiffNeutralCheckBox.isSelected()) {
                    // Creation du dossier des modeles neutres
                    neutralModelsFolder = new File(folderFile, Variables.EXPORT_FOLDER_NEUTRAL_MODEL);
                    if (!neutralModelsFolder.isDirectory()) {
                        neutralModelsFolder.mkdir();
                    }
                }

                /* Gestion du modele neutre categoriel */
                // Creation du sous-dossier models categoriels
                if (tiffNeutralCheckBox.isSelected()) {
                    categorialFolder = new File(neutralModelsFolder, Variables.EXPORT_FOLDER_CATEGORIAL);
                    if (!categorialFolder.isDirectory()) {
                        categorialFolder.mkdir();
                    }
                }

                // Each non-null categorial model gets one categorial element with name, number,
                // optional centre count and real size. Null entries produce nothing.
                for (int index = 0; index < this.ensembleCalculs.getNbrModelNeutreCategoriel(); index++) {

                    Image ic_cat = this.ensembleCalculs.getModelNeutreCategoriel(index);
                    if (ic_cat != null) {
                        if (tiffNeutralCheckBox.isSelected()) {
                            File outNeutralModelFile = new File(categorialFolder, ic_cat.getFile(Variables.TYPE_STANDARD).getName());
                            UtilGeneral.copyFile(ic_cat.getFile(Variables.TYPE_STANDARD), outNeutralModelFile);
                        }

                        // Opened after the optional file copy, so the copy has already happened if
                        // writing this element fails.
                        writer.writeStartElement(Variables.XML_ELEMENT_CATEGORIAL_NODE); // <categorial>
                        writer.writeAttribute(Variables.XML_ELEMENT_CATEGORIAL_NAME, ic_cat.getFile(Variables.TYPE_STANDARD).getName());
                        writer.writeAttribute(Variables.XML_ELEMENT_CATEGORIAL_NUM, ((ImageNeutralModelCategorial) ic_cat).getNum().toString());

                        // ImageNeutralModel Categorial
                        if (ic_cat instanceof ImageNeutralModelCategorial) {
                            // The number of centres is written only for instances of
                            // ImageNeutralModelCategorial.
                            writer.writeAttribute(Variables.XML_ELEMENT_CATEGORIAL_NB_CENTERS, ((ImageNeutralModelCategorial) ic_cat).getNbCentre().toString());
                        }

                        writer.writeAttribute(Variables.XML_ELEMENT_CATEGORIAL_WIDTH_REAL, ic_cat.getWidthReal().toString());
                        writer.writeAttribute(Variables.XML_ELEMENT_CATEGORIAL_HEIGHT_REAL, ic_cat.getHeightReal().toString());
                        // Fin de la balise model categoriel
                        writer.writeEndElement();
                    }
                }
            }

            /*
             Les balises de calcul
             */
            waitExportDialog.getProgressBar().setValue(2);
            // Step 2: calculations. repaint asks the wait dialog to redraw with the new label.
            waitExportDialog.getStateLabel().setText(bundle.getString("stateLabelExportCalculations"));
            waitExportDialog.repaint();
            // The test uses the workspace's calculation count, but the loop below walks
            // exportListModel. Only calculations moved to the right-hand list are exported, in
            // that list's order.
            if (ensembleCalculs.getListCalculs().getSize() > 0) {
                // Creation du dossier calculations
                File calculationsFolder = new File(this.folderFile, Variables.EXPORT_FOLDER_CALCULATIONS);
                if (!calculationsFolder.isDirectory()) {
                    calculationsFolder.mkdir();
                }

                // Entries are cast to Calcul. The export list only receives entries copied from
                // the workspace list, through the all and + buttons.
                for (int i = 0; i < exportListModel.size(); i++) {
                    Calcul calcul = (Calcul) exportListModel.getElementAt(i);

                    // Creation des dossiers du calcul en cours
                    File calculFolder = new File(calculationsFolder, calcul.getNomCalcul() + calcul.getIndice());
                    // Each calculation gets its own folder, named by joining its name and its
                    // indice. For example, name "Calc" and indice "3" give the folder "Calc3".
                    if (!calculFolder.isDirectory()) {
                        calculFolder.mkdir();
                    }

                    // The calculation element stays open while its multiScale and monoScale
                    // children are written, and is closed at the end of the loop body.
                    writer.writeStartElement(Variables.XML_CALCULATION_NODE); // <calculation>
                    writer.writeAttribute(Variables.XML_CALCULATION_NAME, calcul.getNomCalcul());
                    writer.writeAttribute(Variables.XML_CALCULATION_FACTOR, calcul.getIndice());
                    writer.writeAttribute(Variables.XML_CALCULATION_BORDER_EFFECT, calcul.getGestionEffetBord());
                    // Window sizes, step, colour count, mask, density value and the model counts
                    // are boxed values written with toString. The two etalage bounds are turned
                    // into text by concatenation with an empty string.
                    writer.writeAttribute(Variables.XML_CALCULATION_WINDOW_MIN, calcul.getTailleMinFen().toString());
                    writer.writeAttribute(Variables.XML_CALCULATION_WINDOW_MAX, calcul.getTailleMaxFen().toString());
                    writer.writeAttribute(Variables.XML_CALCULATION_WINDOW_STEP, calcul.getPasReel().toString());
                    writer.writeAttribute(Variables.XML_CALCULATION_NB_COLORS, calcul.getNbrCouleur().toString());
                    writer.writeAttribute(Variables.XML_CALCULATION_MASK, calcul.getMask().toString());
                    writer.writeAttribute(Variables.XML_CALCULATION_INDEX_DENSITY, calcul.getValeurPixelIndiceDensite().toString());
                    writer.writeAttribute(Variables.XML_CALCULATION_MAX_ETHERO, calcul.getMaxEtheroEtalage() + "");
                    writer.writeAttribute(Variables.XML_CALCULATION_MIN_ETHERO, calcul.getMinEtheroEtalage() + "");
                    writer.writeAttribute(Variables.XML_CALCULATION_TYPE_NEUTRAL_MODELS, calcul.getTypeModeleNeutre());
                    writer.writeAttribute(Variables.XML_CALCULATION_NB_NEUTRAL_MODELS, calcul.getNbrModelNeutre().toString());
                    writer.writeAttribute(Variables.XML_CALCULATION_NB_CENTER_CATEGORIALS, calcul.getNbrDeCentreModelCategoriel().toString());
                    writer.writeAttribute(Variables.XML_CALCULATION_DEFAULT_COLOR, calcul.getDefaultColor());

                    /* Gestion des multiscales */
                    waitExportDialog.getProgressBar().setValue(3);
                    // Step 3: the multi-scale images of this calculation.
                    waitExportDialog.getStateLabel().setText(bundle.getString("stateLabelExportMultiScale"));
                    waitExportDialog.repaint();

                    // Created only when at least one of the four multi-scale format boxes is
                    // checked. Otherwise it stays null and no multi-scale file is written, though
                    // the XML elements still are.
                    File multiScaleFolder = null;

                    // Si une extension est cochée
                    if (binMultiScaleCheckBox.isSelected() || jpegMultiScaleCheckBox.isSelected()
                            || asciiMultiScaleCheckBox.isSelected() || tiffMultiScaleCheckBox.isSelected()) {
                        // Creation du dossier multiScales
                        multiScaleFolder = new File(calculFolder, Variables.EXPORT_FOLDER_MULTI_SCALES);
                        if (!multiScaleFolder.isDirectory()) {
                            multiScaleFolder.mkdir();
                        }
                    }

                    // Pour chaque image multiScale du calcul
                    List<ImageMultiScale> list = calcul.getAllImageMultiScale();

                    if (list != null) {
                        for (ImageMultiScale imageMultiScale : list) {
                            // Re-tests the same four boxes for each image. Each selected format
                            // below is produced on its own, so checking all four gives a copied
                            // binary file, a .tif, a .jpg and an ASCII conversion.
                            if (binMultiScaleCheckBox.isSelected() || jpegMultiScaleCheckBox.isSelected()
                                    || asciiMultiScaleCheckBox.isSelected() || tiffMultiScaleCheckBox.isSelected()) {
                                // Binaire
                                if (binMultiScaleCheckBox.isSelected()) {
                                    // The binary option copies the file returned by getSaveASCII
                                    // unchanged, under its own name.
                                    File outImageAsciiFile = new File(multiScaleFolder, imageMultiScale.getSaveASCII().getName());
                                    UtilGeneral.copyFile(imageMultiScale.getSaveASCII(), outImageAsciiFile);
                                }
                                // TIFF Export
                                if (tiffMultiScaleCheckBox.isSelected()) {
                                    // The output name is the default-colour file's name, passed
                                    // through getNameFileWithoutExtension, with .tif appended. The
                                    // JPEG branch builds the same name with .jpg.
                                    File outImage = new File(multiScaleFolder, FileExtensions.getNameFileWithoutExtension(imageMultiScale.getFile(calcul.getDefaultColor())) + ".tif");
                                    // Rendered with the calculation's colour count and default
                                    // colour, the image's own max and min, and the raster's
                                    // background value.
                                    UtilTraitementImage.saveImageWithLargeFromASCII(outImage, "TIFF", imageMultiScale, calcul.getNbrCouleur(), calcul.getDefaultColor(), imageMultiScale.getMax(), imageMultiScale.getMin(), imageMultiScale.getRaster().getBackground());
                                }

                                //JPEG Export
                                if (jpegMultiScaleCheckBox.isSelected()) {
                                    File outImage = new File(multiScaleFolder, FileExtensions.getNameFileWithoutExtension(imageMultiScale.getFile(calcul.getDefaultColor())) + ".jpg");
                                    UtilTraitementImage.saveImageWithLargeFromASCII(outImage, "JPEG", imageMultiScale, calcul.getNbrCouleur(), calcul.getDefaultColor(), imageMultiScale.getMax(), imageMultiScale.getMin(), imageMultiScale.getRaster().getBackground());
                                }

                                // ASCIIFile File
                                if (asciiMultiScaleCheckBox.isSelected()) {
                                    // The conversion reads the saved data through an
                                    // EnregistrerFile sized by real height times real width; for
                                    // example, 200 by 150 gives 30000. It writes into the
                                    // multi-scale folder, with the image type as the second
                                    // argument.
                                    UtilGeneral.conversionBinaireAscii(new EnregistrerFile(imageMultiScale.getSaveASCII(), imageMultiScale.getHeightReal() * imageMultiScale.getWidthReal()), imageMultiScale.getType(), multiScaleFolder, imageMultiScale.getWidthReal(), imageMultiScale.getHeightReal());
                                }
                            }

                            // Les attributs du multicalcul
                            writer.writeStartElement(Variables.XML_MULTI_SCALE_NODE); // <multiScale>
                            // The name attribute prefers the TIFF name over the JPEG one and is
                            // empty when neither image format is checked. This matches whichever
                            // image file was written.
                            String nameMultiScale = "";
                            if (tiffMultiScaleCheckBox.isSelected()) {
                                nameMultiScale = FileExtensions.getNameFileWithoutExtension(imageMultiScale.getFile(calcul.getDefaultColor())) + ".tif";
                            } else if (jpegMultiScaleCheckBox.isSelected()) {
                                nameMultiScale = FileExtensions.getNameFileWithoutExtension(imageMultiScale.getFile(calcul.getDefaultColor())) + ".jpg";
                            }
                            writer.writeAttribute(Variables.XML_MULTI_SCALE_NAME, nameMultiScale);
                            // The ascii attribute names the copied binary file only when the
                            // binary box is checked, and is empty otherwise.
                            writer.writeAttribute(Variables.XML_MULTI_SCALE_ASCII, binMultiScaleCheckBox.isSelected() ? imageMultiScale.getSaveASCII().getName() : "");
                            writer.writeAttribute(Variables.XML_MULTI_SCALE_MAX_ETHERO, "" + imageMultiScale.getMax());
                            writer.writeAttribute(Variables.XML_MULTI_SCALE_MIN_ETHERO, "" + imageMultiScale.getMin());
                            writer.writeAttribute(Variables.XML_MULTI_SCALE_WIDTH_REAL, imageMultiScale.getWidthReal().toString());
                            writer.writeAttribute(Variables.XML_MULTI_SCALE_HEIGHT_REAL, imageMultiScale.getHeightReal().toString());
                            writer.writeAttribute(Variables.XML_MULTI_SCALE_TYPE, imageMultiScale.getType());
                            writer.writeAttribute(Variables.XML_MULTI_SCALE_MOYENNE, imageMultiScale.getMoyenne() + "");
                            writer.writeAttribute(Variables.XML_MULTI_SCALE_ECART_TYPE, imageMultiScale.getEcartType() + "");
                            writer.writeEndElement();
                        }
                    }

                    // Charts and profile data are produced only for JPEG, ASCII or TIFF; the
                    // binary box alone exports no chart. multiScaleFolder is non-null here,
                    // because any of these boxes also caused it to be created above.
                    if (jpegMultiScaleCheckBox.isSelected() || asciiMultiScaleCheckBox.isSelected() || tiffMultiScaleCheckBox.isSelected()) {
                        /* Chart ErrorBar*/
                        JFreeChart chartErrorBar = UtilTraitementImage.createChartErrorBar(calcul, averageCheckBox.isSelected(), p99CheckBox.isSelected(), p95CheckBox.isSelected());
                        // The TIFF option saves its charts as PNG. Charts in either format are 640
                        // by 480 pixels.
                        if (tiffMultiScaleCheckBox.isSelected()) {
                            File chartFile = new File(multiScaleFolder, "chartErrorBar.png");
                            ChartUtilities.saveChartAsPNG(chartFile, chartErrorBar, 640, 480);
                        }
                        if (jpegMultiScaleCheckBox.isSelected()) {
                            File chartFile = new File(multiScaleFolder, "chartErrorBar.jpg");
                            ChartUtilities.saveChartAsJPEG(chartFile, chartErrorBar, 640, 480);
                        }

                        if (asciiMultiScaleCheckBox.isSelected()) {
                            // Les datas du multicalcul et du profil
                            System.out.println("asciiMultiScaleCheckBox");
                            UtilTraitementImage.createSaveAsciiErrorBarAndLog(calcul, multiScaleFolder);
                        }

                        // The log-log chart is drawn only when the calculation's real step is
                        // positive; a step of 0, for example, skips it. The ASCII output above
                        // does not depend on this test.
                        if (calcul.getPasReel() > 0) {
                            /* Chart LogLOg*/
                            JFreeChart chartLog = UtilTraitementImage.createChartLogLog(calcul);
                            if (tiffMultiScaleCheckBox.isSelected()) {
                                File chartFile = new File(multiScaleFolder, "chartLog.png");
                                ChartUtilities.saveChartAsPNG(chartFile, chartLog, 640, 480);
                            }
                            if (jpegMultiScaleCheckBox.isSelected()) {
                                File chartFile = new File(multiScaleFolder, "chartLog.jpg");
                                ChartUtilities.saveChartAsJPEG(chartFile, chartLog, 640, 480);
                            }

                        }
                    }

                    /**
                     * ***** Les dossiers et sous-dossiers des monoscales
                     *
                     */
                    /* Dossiers */
                    waitExportDialog.getProgressBar().setValue(4);
                    // Step 4 is followed straight away by step 5, with no work in between: the
                    // mono-scale images.
                    waitExportDialog.getStateLabel().setText(bundle.getString("stateLabelExportMonoScale"));
                    waitExportDialog.repaint();

                    // Creation du dossier imagesMonoScale
                    waitExportDialog.getProgressBar().setValue(5);
                    // All five mono-scale folders are created for every exported calculation,
                    // whatever the format boxes say, so formats left unchecked leave empty
                    // folders.
                    File imagesMonoScaleFolder = new File(calculFolder, Variables.EXPORT_FOLDER_MONO_SCALES);
                    if (!imagesMonoScaleFolder.isDirectory()) {
                        imagesMonoScaleFolder.mkdir();
                    }

                    // Creation du dossier monoScalesNotSameScaleFolder
                    File imagesMonoScaleNotSameScaleFolder = new File(imagesMonoScaleFolder, Variables.EXPORT_FOLDER_MONO_SCALES_NOT_SAME_SCALE);
                    if (!imagesMonoScaleNotSameScaleFolder.isDirectory()) {
                        imagesMonoScaleNotSameScaleFolder.mkdir();
                    }

                    // Creation du dossier imagesMonoScaleSameScale
                    File imagesMonoScaleSameScaleFolder = new File(imagesMonoScaleFolder, Variables.EXPORT_FOLDER_MONO_SCALES_SAME_SCALE);
                    if (!imagesMonoScaleSameScaleFolder.isDirectory()) {
                        imagesMonoScaleSameScaleFolder.mkdir();
                    }

                    // Creation du dossier monoScalesAscii
                    File imagesMonoScaleAsciiFolder = new File(imagesMonoScaleFolder, Variables.EXPORT_FOLDER_MONO_SCALES_ASCII);
                    if (!imagesMonoScaleAsciiFolder.isDirectory()) {
                        imagesMonoScaleAsciiFolder.mkdir();
                    }

                    // Creation du dossier monoScalesBinaire
                    File imagesMonoScaleBinaireFolder = new File(imagesMonoScaleFolder, Variables.EXPORT_FOLDER_MONO_SCALES_BINAIRE);
                    if (!imagesMonoScaleBinaireFolder.isDirectory()) {
                        imagesMonoScaleBinaireFolder.mkdir();
                    }

                    // Images monoscales du calcul
                    for (int index = 0; index < calcul.getSize(); index++) {

                        // A null element is skipped without writing an XML element.
                        ImageMonoScale ic = calcul.getElementAt(index);

                        if (ic != null) {
                            // Files are produced only when some mono-scale box is checked. The
                            // monoScale XML element below is written either way.
                            if (binMonoScaleCheckBox.isSelected() || jpegMonoScaleCheckBox.isSelected()
                                    || asciiMonoScaleCheckBox.isSelected() || tiffMonoScaleCheckBox.isSelected()) {
                                /* Format binaire */
                                if (binMonoScaleCheckBox.isSelected()) {
                                    // Same binary copy as for multi-scale images, but into the
                                    // mono-scale binary folder.
                                    File outImageBinaireFile = new File(imagesMonoScaleBinaireFolder, ic.getSaveASCII().getName());
                                    UtilGeneral.copyFile(ic.getSaveASCII(), outImageBinaireFile);
                                }

                                // TIFF Export
                                if (tiffMonoScaleCheckBox.isSelected()) {
                                    // Two TIFFs per image. The same-scale one is named from the
                                    // file stored under the default colour key joined with SPREAD;
                                    // the not-same-scale one is named from the plain default
                                    // colour key.
                                    File outImageMonoScaleSameScale = new File(imagesMonoScaleSameScaleFolder, FileExtensions.getNameFileWithoutExtension(ic.getFile(calcul.getDefaultColor() + UtilTraitementImage.SPREAD)) + ".tif");
                                    File outImageMonoScale = new File(imagesMonoScaleNotSameScaleFolder, FileExtensions.getNameFileWithoutExtension(ic.getFile(calcul.getDefaultColor())) + ".tif");

                                    // The same-scale image uses the calculation's shared max and
                                    // min, so every image of one calculation maps onto the same
                                    // colour range and can be compared. The next call uses the
                                    // image's own max and min, which spreads the colours across
                                    // that image alone.
                                    UtilTraitementImage.saveImageWithLargeFromASCII(outImageMonoScaleSameScale, "TIFF", ic, calcul.getNbrCouleur(), calcul.getDefaultColor(), calcul.getMaxEtheroEtalage(), calcul.getMinEtheroEtalage(), ic.getRaster().getBackground());
                                    UtilTraitementImage.saveImageWithLargeFromASCII(outImageMonoScale, "TIFF", ic, calcul.getNbrCouleur(), calcul.getDefaultColor(), ic.getMax(), ic.getMin(), ic.getRaster().getBackground());
                                }

                                // JPEG Export
                                if (jpegMonoScaleCheckBox.isSelected()) {
                                    File outImageMonoScaleSameScale = new File(imagesMonoScaleSameScaleFolder, FileExtensions.getNameFileWithoutExtension(ic.getFile(calcul.getDefaultColor() + UtilTraitementImage.SPREAD)) + ".jpg");
                                    File outImageMonoScale = new File(imagesMonoScaleNotSameScaleFolder, FileExtensions.getNameFileWithoutExtension(ic.getFile(calcul.getDefaultColor())) + ".jpg");

                                    // JPEG follows the same pairing as TIFF: the shared range goes
                                    // into the same-scale folder, the image's own range into the
                                    // other folder.
                                    UtilTraitementImage.saveImageWithLargeFromASCII(outImageMonoScaleSameScale, "JPEG", ic, calcul.getNbrCouleur(), calcul.getDefaultColor(), calcul.getMaxEtheroEtalage(), calcul.getMinEtheroEtalage(), ic.getRaster().getBackground());
                                    UtilTraitementImage.saveImageWithLargeFromASCII(outImageMonoScale, "JPEG", ic, calcul.getNbrCouleur(), calcul.getDefaultColor(), ic.getMax(), ic.getMin(), ic.getRaster().getBackground());
                                }

                                // ASCII File Export
                                if (asciiMonoScaleCheckBox.isSelected()) {
                                    // Unlike the multi-scale conversion, this passes the
                                    // default-colour file's base name as the second argument and
                                    // writes into the mono-scale ASCII folder.
                                    UtilGeneral.conversionBinaireAscii(new EnregistrerFile(ic.getSaveASCII(), ic.getHeightReal() * ic.getWidthReal()), FileExtensions.getNameFileWithoutExtension(ic.getFile(calcul.getDefaultColor())), imagesMonoScaleAsciiFolder, ic.getWidthReal(), ic.getHeightReal());
                                }

                            }

                            /* Les balises de l'image monoscale ic */
                            writer.writeStartElement(Variables.XML_MONO_SCALE_NODE); // <monoScale>
                            // Holds the plain default-colour name, which matches the file in the
                            // not-same-scale folder. TIFF is preferred over JPEG, and the name is
                            // empty if neither is checked.
                            String nameMonoScale = "";
                            if (tiffMonoScaleCheckBox.isSelected()) {
                                nameMonoScale = FileExtensions.getNameFileWithoutExtension(ic.getFile(calcul.getDefaultColor())) + ".tif";
                            } else if (jpegMonoScaleCheckBox.isSelected()) {
                                nameMonoScale = FileExtensions.getNameFileWithoutExtension(ic.getFile(calcul.getDefaultColor())) + ".jpg";
                            }

                            writer.writeAttribute(Variables.XML_MONO_SCALE_NAME, nameMonoScale);
                            // nameMonoScaleNotSameScale is built from the SPREAD key, which
                            // matches the file written to the same-scale folder, and it is stored
                            // under the same-scale attribute.
                            String nameMonoScaleNotSameScale = "";
                            if (tiffMonoScaleCheckBox.isSelected()) {
                                nameMonoScaleNotSameScale = FileExtensions.getNameFileWithoutExtension(ic.getFile(calcul.getDefaultColor() + UtilTraitementImage.SPREAD)) + ".tif";
                            } else if (jpegMonoScaleCheckBox.isSelected()) {
                                nameMonoScaleNotSameScale = FileExtensions.getNameFileWithoutExtension(ic.getFile(calcul.getDefaultColor() + UtilTraitementImage.SPREAD)) + ".jpg";
                            }
                            writer.writeAttribute(Variables.XML_MONO_SCALE_SAME_SCALE_NAME, nameMonoScaleNotSameScale);
                            // Names the copied binary file only when the mono-scale binary box is
                            // checked; otherwise the attribute is empty.
                            writer.writeAttribute(Variables.XML_MONO_SCALE_ASCII, binMonoScaleCheckBox.isSelected() ? ic.getSaveASCII().getName() : "");
                            writer.writeAttribute(Variables.XML_MONO_SCALE_AVERAGE, "" + ic.getMoyenne());
                            writer.writeAttribute(Variables.XML_MONO_SCALE_ERROR, "" + ic.getErreur());
                            writer.writeAttribute(Variables.XML_MONO_SCALE_ECART_TYPE, "" + ic.getEcartType());
                            writer.writeAttribute(Variables.XML_MONO_SCALE_SCALE, ic.getEchelle().toString());
                            writer.writeAttribute(Variables.XML_MONO_SCALE_MAX_ETHERO, "" + ic.getMax());
                            writer.writeAttribute(Variables.XML_MONO_SCALE_MIN_ETHERO, "" + ic.getMin());
                            writer.writeAttribute(Variables.XML_MONO_SCALE_WIDTH_REAL, ic.getWidthReal().toString());
                            writer.writeAttribute(Variables.XML_MONO_SCALE_HEIGHT_REAL, ic.getHeightReal().toString());
                            // Fin monoScale
                            writer.writeEndElement();
                        }
                    }

                    // Fin de la balise calcul
                    writer.writeEndElement();

                }
            }

            // Closes the root element. Each calculation element was already closed in its own loop
            // pass, so the nesting ends balanced.
            writer.writeEndElement();

            // Fin de fichier
            writer.flush();
            writer.close();
            // Closing the XML writer leaves its stream open.
            sortie.close();

            // The returned 1 is only retrieved by get() in done, which uses it solely to learn
            // whether an exception occurred.
            return 1;
        }

        @Override
        protected void done() {
            // done() runs on the event thread whether doInBackground finished or threw. A failure is
            // shown in a message after the wait dialog closes.
            waitExportDialog.dispose();
            // get() rethrows a failure from doInBackground wrapped in an ExecutionException. The
            // message therefore shows the cause, which is the original exception, when one is
            // present.
            try {
                get();
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(frame, ex.getCause() != null ? ex.getCause().toString() : ex.toString());
            }
        }
    }

    /**
     * Reads the properties file on each call and returns the remembered export folder. It returns
     * null when the key is absent or the file cannot be read; such failures are only logged at
     * SEVERE. The File is built from the stored path without checking that it still exists.
     */
    private File getDefaultDIrectory() {
        File directory = null;

        try {
            // Reading Properties file in order to set File Chooser's default directory
            Properties appProps = new Properties();
            FileInputStream in = new FileInputStream(UtilGeneral.getAppPropertiesFile());
            appProps.load(in);
            in.close();
            // A missing key is not an error: the method returns null and the chooser keeps its
            // default folder.
            if (appProps.containsKey(Variables.KEY_PROPERTIE_EXPORT_DIRECTORY)) {
                directory = new File(appProps.getProperty(Variables.KEY_PROPERTIE_EXPORT_DIRECTORY));
            }
        } catch (FileNotFoundException ex) {
            Logger.getLogger(Exportation.class.getName()).log(Level.SEVERE, null, ex);

        } catch (IOException ex) {
            Logger.getLogger(Exportation.class.getName()).log(Level.SEVERE, null, ex);
        }

        return directory;
    }

    /**
     * Reads the whole properties file, changes only the export-directory key and writes everything
     * back, so all other keys survive. If the file cannot be read, nothing is written, and every
     * error is only logged.
     */
    private void setDefaultDirectory(File directory) {
        // Write directory to AppProperties
        try {
            Properties appProps = new Properties();
            FileInputStream in = new FileInputStream(UtilGeneral.getAppPropertiesFile());
            appProps.load(in);
            in.close();
            // The absolute path is stored, so the next getDefaultDIrectory call gets the same
            // folder whatever the working directory.
            appProps.setProperty(Variables.KEY_PROPERTIE_EXPORT_DIRECTORY, directory.getAbsolutePath());

            FileOutputStream out = new FileOutputStream(UtilGeneral.getAppPropertiesFile());
            // The string becomes a comment header in the file, which Properties.load ignores on
            // the next read.
            appProps.store(out, "---No Comment---");
            out.close();
        } catch (IOException ex) {
            Logger.getLogger(Exportation.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Every component field is created first, so the layout code below can refer to any of
        // them.
        buttonGroup1 = new ButtonGroup();
        cancelButton = new JButton();
        okButton = new JButton();
        optionsPanel = new JPanel();
        averageCheckBox = new JCheckBox();
        p99CheckBox = new JCheckBox();
        p95CheckBox = new JCheckBox();
        standardDeviationLabel = new JLabel();
        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        jPanel4 = new JPanel();
        jScrollPane1 = new JScrollPane();
        calculationsList = new JList<>();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        addButton = new JButton();
        removeButton = new JButton();
        allButton = new JButton();
        jPanel5 = new JPanel();
        jScrollPane2 = new JScrollPane();
        exportList = new JList<>();
        formatFiles = new JPanel();
        jpegMultiScaleCheckBox = new JCheckBox();
        tiffMultiScaleCheckBox = new JCheckBox();
        tiffNeutralCheckBox = new JCheckBox();
        asciiMultiScaleCheckBox = new JCheckBox();
        multiScaleLabel = new JLabel();
        profilLabel = new JLabel();
        monoScaleLabel = new JLabel();
        tiffMonoScaleCheckBox = new JCheckBox();
        jpegMonoScaleCheckBox = new JCheckBox();
        asciiMonoScaleCheckBox = new JCheckBox();
        binMultiScaleCheckBox = new JCheckBox();
        binMonoScaleCheckBox = new JCheckBox();
        jLabel2 = new JLabel();

        // Closing the window only disposes it and leaves returnStatus at RET_CANCEL, the same
        // outcome as cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // All texts and titles below come from WizardExportationResources. Each key must exist
        // there, or getString throws MissingResourceException and the dialog cannot be built.
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WizardExportationResources");
        setTitle(bundle.getString("TitleBorder"));
        cancelButton.setText(bundle.getString("ButtonCancel"));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setText(bundle.getString("ButtonOk"));
        // ok starts disabled. updateUI enables it only once the export list has an entry.
        okButton.setEnabled(false);
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        optionsPanel.setBorder(BorderFactory.createTitledBorder(bundle.getString("TitleBorderOptionsPanel")));

        // All three profile options start checked. Their states become the average, 99 and 95
        // flags passed to createChartErrorBar.
        averageCheckBox.setSelected(true);
        averageCheckBox.setText(bundle.getString("average"));
        averageCheckBox.setMargin(new Insets(0, 0, 0, 0));

        p99CheckBox.setSelected(true);
        p99CheckBox.setText(bundle.getString("standardDeviation99CheckBox"));
        p99CheckBox.setMargin(new Insets(0, 0, 0, 0));

        p95CheckBox.setSelected(true);
        p95CheckBox.setText(bundle.getString("standardDeviation95CheckBox"));
        p95CheckBox.setMargin(new Insets(0, 0, 0, 0));

        standardDeviationLabel.setText(bundle.getString("standardDeviationLabel"));

        jLabel1.setText(bundle.getString("Profil"));

        // Places the profile label first, then the average box, then the standard-deviation label
        // with the 99 and 95 boxes on one baseline. These rows are indented 30 pixels.
        GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsPanelLayout);
        optionsPanelLayout.setHorizontalGroup(
                optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(optionsPanelLayout.createSequentialGroup()
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(optionsPanelLayout.createSequentialGroup()
                .addGap(30, 30, 30)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(optionsPanelLayout.createSequentialGroup()
                .addComponent(standardDeviationLabel)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(p99CheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(p95CheckBox))
                .addComponent(averageCheckBox)))
                .addComponent(jLabel1))
                .addContainerGap(462, Short.MAX_VALUE))
        );
        optionsPanelLayout.setVerticalGroup(
                optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(optionsPanelLayout.createSequentialGroup()
                .addGap(12, 12, 12)
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(averageCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(optionsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(standardDeviationLabel)
                .addComponent(p99CheckBox)
                .addComponent(p95CheckBox))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // With the rows fixed at one, GridLayout places the three panels added below in three
        // equal columns: the available calculations, the buttons and the export list.
        jPanel1.setLayout(new GridLayout(1, 4));

        jPanel4.setBorder(BorderFactory.createTitledBorder(bundle.getString("calculationsAvailable")));
        jPanel4.setLayout(new BorderLayout());

        // Every selection change in either list re-runs updateUI, so add and remove follow the
        // current selection.
        calculationsList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                calculationsListValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(calculationsList);

        jPanel4.add(jScrollPane1, BorderLayout.CENTER);

        jPanel1.add(jPanel4);

        jPanel2.setLayout(new BorderLayout());

        // add and remove start disabled, because neither list has a selection yet.
        addButton.setText("+");
        addButton.setEnabled(false);
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        removeButton.setText("-");
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                removeButtonActionPerformed(evt);
            }
        });

        allButton.setText(bundle.getString("allCalculations"));
        allButton.setEnabled(false);
        allButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                allButtonActionPerformed(evt);
            }
        });

        // Stacks all, + and - at one shared width. The 193-pixel gap below them keeps them at the
        // top of the middle column.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(allButton, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                .addComponent(addButton, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE)
                .addComponent(removeButton, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 212, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(allButton)
                .addGap(3, 3, 3)
                .addComponent(addButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(removeButton)
                .addGap(193, 193, 193))
        );

        jPanel2.add(jPanel3, BorderLayout.CENTER);

        jPanel1.add(jPanel2);

        jPanel5.setBorder(BorderFactory.createTitledBorder(bundle.getString("calculationsToBeExported")));
        jPanel5.setLayout(new BorderLayout());

        exportList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent evt) {
                exportListValueChanged(evt);
            }
        });
        jScrollPane2.setViewportView(exportList);

        jPanel5.add(jScrollPane2, BorderLayout.CENTER);

        jPanel1.add(jPanel5);

        formatFiles.setBorder(BorderFactory.createTitledBorder(bundle.getString("Format files")));

        // By default only the multi-scale JPEG and ASCII boxes are checked. Every mono-scale,
        // binary and neutral-model format starts unchecked.
        jpegMultiScaleCheckBox.setSelected(true);
        jpegMultiScaleCheckBox.setText(bundle.getString("Jpeg"));
        jpegMultiScaleCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jpegMultiScaleCheckBox.setMargin(new Insets(0, 0, 0, 0));

        tiffMultiScaleCheckBox.setText(bundle.getString("Tiff"));
        tiffMultiScaleCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        tiffMultiScaleCheckBox.setMargin(new Insets(0, 0, 0, 0));

        tiffNeutralCheckBox.setText(bundle.getString("Tiff"));
        tiffNeutralCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        tiffNeutralCheckBox.setMargin(new Insets(0, 0, 0, 0));

        asciiMultiScaleCheckBox.setSelected(true);
        asciiMultiScaleCheckBox.setText(bundle.getString("Ascii"));
        asciiMultiScaleCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        asciiMultiScaleCheckBox.setMargin(new Insets(0, 0, 0, 0));

        multiScaleLabel.setText(bundle.getString("MultiScale"));

        profilLabel.setText(bundle.getString("modelNeutre"));

        monoScaleLabel.setText(bundle.getString("MonoScale:"));

        tiffMonoScaleCheckBox.setText(bundle.getString("Tiff"));
        tiffMonoScaleCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        tiffMonoScaleCheckBox.setMargin(new Insets(0, 0, 0, 0));

        jpegMonoScaleCheckBox.setText(bundle.getString("Jpeg"));
        jpegMonoScaleCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jpegMonoScaleCheckBox.setMargin(new Insets(0, 0, 0, 0));

        asciiMonoScaleCheckBox.setText(bundle.getString("Ascii"));
        asciiMonoScaleCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        asciiMonoScaleCheckBox.setMargin(new Insets(0, 0, 0, 0));

        binMultiScaleCheckBox.setText(bundle.getString("Binaire"));
        binMultiScaleCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        binMultiScaleCheckBox.setMargin(new Insets(0, 0, 0, 0));
        // The two binary boxes mirror each other through their action listeners. Both start
        // unchecked, so the binary choice always applies to both scales together.
        binMultiScaleCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                binaireMultiScaleActionPerformed(evt);
            }
        });

        binMonoScaleCheckBox.setText(bundle.getString("Binaire"));
        binMonoScaleCheckBox.setActionCommand(bundle.getString("Binaire"));
        binMonoScaleCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        binMonoScaleCheckBox.setMargin(new Insets(0, 0, 0, 0));
        binMonoScaleCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                binMonoActionPerformed(evt);
            }
        });

        jLabel2.setText(bundle.getString("attention"));

        // The format panel has rows for multi-scale, mono-scale and the neutral-model TIFF box,
        // which is offset 98 pixels, with the warning label last.
        GroupLayout formatFilesLayout = new GroupLayout(formatFiles);
        formatFiles.setLayout(formatFilesLayout);
        formatFilesLayout.setHorizontalGroup(
                formatFilesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(formatFilesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(formatFilesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(formatFilesLayout.createSequentialGroup()
                .addGroup(formatFilesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(profilLabel)
                .addComponent(monoScaleLabel)
                .addComponent(multiScaleLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(formatFilesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(binMultiScaleCheckBox)
                .addComponent(binMonoScaleCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(formatFilesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(formatFilesLayout.createSequentialGroup()
                .addGroup(formatFilesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(formatFilesLayout.createSequentialGroup()
                .addComponent(asciiMonoScaleCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jpegMonoScaleCheckBox))
                .addGroup(formatFilesLayout.createSequentialGroup()
                .addComponent(asciiMultiScaleCheckBox)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jpegMultiScaleCheckBox)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(formatFilesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(tiffMonoScaleCheckBox)
                .addComponent(tiffMultiScaleCheckBox)))
                .addGroup(formatFilesLayout.createSequentialGroup()
                .addGap(98, 98, 98)
                .addComponent(tiffNeutralCheckBox))))
                .addComponent(jLabel2))
                .addContainerGap(342, Short.MAX_VALUE))
        );
        formatFilesLayout.setVerticalGroup(
                formatFilesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(formatFilesLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(formatFilesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(multiScaleLabel)
                .addComponent(jpegMultiScaleCheckBox)
                .addComponent(binMultiScaleCheckBox)
                .addComponent(tiffMultiScaleCheckBox)
                .addComponent(asciiMultiScaleCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(formatFilesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(monoScaleLabel)
                .addComponent(jpegMonoScaleCheckBox)
                .addComponent(binMonoScaleCheckBox)
                .addComponent(tiffMonoScaleCheckBox, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                .addComponent(asciiMonoScaleCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(formatFilesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(profilLabel)
                .addComponent(tiffNeutralCheckBox))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jLabel2))
        );

        // Stacks the lists, the format panel, the options panel and the ok and cancel row from top
        // to bottom. Only the list panel grows vertically.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                .addComponent(optionsPanel, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(formatFiles, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 697, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                .addComponent(okButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cancelButton)))
                .addContainerGap())
        );

        // Gives ok and cancel the same width.
        layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new Component[] {cancelButton, okButton});

        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(formatFiles, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(optionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(20, 20, 20)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(cancelButton)
                .addComponent(okButton))
                .addContainerGap())
        );

        // Sizes the dialog to its preferred layout before the constructor centres it.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Copies this box's new state to the multi-scale binary box. setSelected does not fire an
     * action event, so the two listeners never call each other in a loop.
     */
    private void binMonoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_binMonoActionPerformed
        binMultiScaleCheckBox.setSelected(binMonoScaleCheckBox.isSelected());
    }//GEN-LAST:event_binMonoActionPerformed

    /**
     * Mirror of binMonoActionPerformed: the mono-scale binary box follows the multi-scale one.
     */
    private void binaireMultiScaleActionPerformed(ActionEvent evt) {//GEN-FIRST:event_binaireMultiScaleActionPerformed
        binMonoScaleCheckBox.setSelected(binMultiScaleCheckBox.isSelected());
    }//GEN-LAST:event_binaireMultiScaleActionPerformed

    /**
     * Appends every remaining calculation to the end of the export list in left-list order, then
     * empties the left list. updateUI then disables all and enables ok.
     */
    private void allButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_allButtonActionPerformed
        for (int i = 0; i < calculationsListModel.getSize(); i++) {
            exportListModel.addElement(calculationsListModel.getElementAt(i));
        }

        calculationsListModel.clear();

        updateUI();

    }//GEN-LAST:event_allButtonActionPerformed

    /**
     * Moves the selected export entry back to the end of the left list, so the entry may not
     * return to its original position.
     */
    private void removeButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_removeButtonActionPerformed
        if (exportList.getSelectedIndex() >= 0) {

            // The selected value is read for both calls before the removal, which clears the
            // selection.
            calculationsListModel.addElement(exportList.getSelectedValue());
            // removeElement drops the first entry equal to the selected value.
            exportListModel.removeElement(exportList.getSelectedValue());
        }

        updateUI();
    }//GEN-LAST:event_removeButtonActionPerformed

    /**
     * Moves the selected left entry to the end of the export list. It uses the same
     * add-then-remove order as the remove handler.
     */
    private void addButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
        if (calculationsList.getSelectedIndex() >= 0) {
            exportListModel.addElement(calculationsList.getSelectedValue());
            calculationsListModel.removeElement(calculationsList.getSelectedValue());
        }

        updateUI();
    }//GEN-LAST:event_addButtonActionPerformed

    /**
     * A selection change in the export list only affects the button states.
     */
    private void exportListValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_exportListValueChanged
        updateUI();
    }//GEN-LAST:event_exportListValueChanged

    /**
     * A selection change in the left list enables or disables add.
     */
    private void calculationsListValueChanged(ListSelectionEvent evt) {//GEN-FIRST:event_calculationsListValueChanged
        updateUI();
    }

    /**
     * Only refreshes the button states and the dialog size through updateUI.
     */
    private void neutralModelsCheckBoxActionPerformed(ActionEvent evt) {
        updateUI();
    }

    private void monoScaleCheckBoxActionPerformed(ActionEvent evt) {
        updateUI();
    }

    private void profilCheckBoxActionPerformed(ActionEvent evt) {
        updateUI();
    }

    private void multiScaleCheckBoxActionPerformed(ActionEvent evt) {
        updateUI();
    }

    private void initialImageCheckBoxActionPerformed(ActionEvent evt) {
        updateUI();
    }

    /**
     * Marks the form as accepted.
     */
    private void okButtonActionPerformed(ActionEvent evt) {
        // Modification du status de retours
        // l'utilisateur à cliqué sur ok
        returnStatus = RET_OK;
        // dispose must follow the status change, because it ends the modal setVisible and
        // showFormulaireDialog then returns returnStatus at once.
        dispose();
    }

    /**
     * Only disposes, leaving returnStatus at RET_CANCEL, so export skips the folder chooser.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        dispose();
    }

    /**
     * Only refreshes the button states through updateUI.
     */
    private void allCalculationsRadioButtonActionPerformed(ActionEvent evt) {
        updateUI();
    }

    private void oneCalculationRadioButtonActionPerformed(ActionEvent evt) {
        updateUI();
    }

}
