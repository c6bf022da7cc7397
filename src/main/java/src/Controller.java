/*
 * Builds the main Swing window of an image-analysis tool and turns commands from the menu,
 * toolbar, welcome screen and views into actions on a shared tree of opened images. Opening or
 * importing an image adds an EnsembleCalculs node under a hidden root; its Calcul children are
 * attached when a calculation is started or imported. Selecting a node runs selectionne, which
 * keeps ensembleSelectionne and calculSelectionne consistent, fills the views and subscribes the
 * controller to the selected Calcul. calculate queues a SwingWorkerCalcul in tasksListModel; the
 * worker computes maps on its own thread and pushes every result into the models through
 * invokeAndWait on the Swing thread. A language change rebuilds all views while the final tree and
 * task models, and so the open work, are kept.
 */
package src;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.media.jai.Histogram;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.TiledImage;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import src.calculations.AlgoFactory;
import src.calculations.Enregistrable;
import src.calculations.EnregistrerFile;
import src.interfaces.listerner.AttributCalculListener;
import src.interfaces.listerner.ImageMultiScaleListener;
import src.interfaces.listerner.MoyenneModeleListener;
import src.model.Calcul;
import src.model.EnsembleCalculs;
import src.model.Image;
import src.model.ImageMonoScale;
import src.model.ImageMultiScale;
import src.model.ImageNeutralModel;
import src.model.ImageNeutralModelCategorial;
import src.model.ImageResultat;
import src.model.RasterMHM;
import src.model.TasksListModel;
import src.ui.About;
import src.ui.Exportation;
import src.ui.Log;
import src.ui.MenuBar;
import src.ui.ToolBar;
import src.ui.WelcomeScreen;
import src.ui.WizardCalcul;
import src.ui.views.ViewCalcul;
import src.ui.views.ViewImage;
import src.ui.views.ViewImages;
import src.ui.views.ViewImagesTree;
import src.ui.views.ViewInformations;
import src.ui.views.ViewMonoScale;
import src.ui.views.ViewMultiScale;
import src.ui.views.ViewNeutralModels;
import src.ui.views.ViewProfil;
import src.ui.views.ViewTask;
import src.ui.views.interfaces.Viewable;
import src.util.UtilAlgo;
import src.util.UtilGeneral;
import src.util.UtilTraitementImage;
import src.util.Variables;
import src.util.extensions.FileExtensions;

/**
 * Contrôleur de MHM : il construit la fenêtre principale et ses vues, écoute le menu, la barre
 * d'outils, l'écran d'accueil et les vues, et lance les tâches de calcul.
 */
public class Controller implements ActionListener, TreeSelectionListener, ListDataListener,
        AttributCalculListener, ImageMultiScaleListener, MoyenneModeleListener {

    /**
     * The window and every view field down to log are created anew by each call of
     * construireFenetre, which changeLangue triggers; only the final models below survive a
     * rebuild.
     */
    private JFrame frame;
    private MenuBar menuBar;
    private ToolBar toolBar;
    private ViewImagesTree viewImagesTree;
    private ViewTask viewTask;
    private ViewCalcul viewCalcul;
    private ViewInformations viewInformations;
    private ViewImage viewImage;
    private ViewMonoScale viewMonoScale;
    private ViewMultiScale viewMultiScale;
    private ViewNeutralModels viewNeutralModels;
    private ViewProfil viewProfil;
    private WelcomeScreen welcomeScreen;
    /**
     * Recreated with the window, but its text is copied from the previous instance, so the session
     * log survives a language change.
     */
    private Log log;

    // Racine cachée de l'arbre : ses enfants sont les EnsembleCalculs, et leurs feuilles les Calcul.
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode();
    /**
     * Final and reattached to each rebuilt tree view, so the opened images and their calculations
     * outlive a language change.
     */
    private final DefaultTreeModel treeModel = new DefaultTreeModel(root);
    /**
     * The queue of calculation tasks; the controller listens to it from the constructor, and every
     * change refreshes viewTask through changedTask.
     */
    private final TasksListModel tasksListModel = new TasksListModel();
    // Modèle vide donné aux vues d'images quand rien n'est à montrer.
    private final DefaultListModel vide = new DefaultListModel();

    /**
     * Written only by selectionne: when calculSelectionne is not null, this is always that
     * calculation's EnsembleCalculs; both are null when nothing is selected.
     */
    private EnsembleCalculs ensembleSelectionne;
    private Calcul calculSelectionne;

    /**
     * The window is built and shown on the Swing event thread, as all Swing component work must
     * be.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new Controller().start());
    }

    public Controller() {
        construireFenetre();
        // Registered here, once, rather than in construireFenetre, so rebuilding the window never
        // subscribes the controller to the task queue twice.
        tasksListModel.addListDataListener(this);
    }

    /**
     * Affiche la fenêtre principale, puis l'écran d'accueil sauf si appProperties contient Welcome=NO.
     */
    public void start() {
        // The frame is shown before the properties are read, so the welcome dialog, which has the
        // frame as owner, opens over a visible window.
        frame.setVisible(true);
        Properties appProps = new Properties();
        // If the file cannot be read, the stack trace is printed and appProps stays empty, which
        // leads to the welcome screen being shown.
        try (FileInputStream in = new FileInputStream(UtilGeneral.getAppPropertiesFile())) {
            appProps.load(in);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Only the exact value NO hides the welcome screen; a missing key gives null, which also
        // shows it.
        if (!"NO".equals(appProps.getProperty(Variables.KEY_PROPERTIE_WELCOME))) {
            welcomeScreen.setVisible(true);
        }
    }

    /**
     * Construit la fenêtre et ses vues dans la langue courante, avec les modèles déjà ouverts.
     */
    private void construireFenetre() {
        // Looked up with the current default locale, which changeLangue sets and whose bundle
        // cache it clears before calling this method.
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/AppResources");
        frame = new JFrame(bundle.getString("TitleFrame"));
        frame.setIconImage(new ImageIcon(getClass().getResource("/src/ui/resources/icon/MHM.png")).getImage());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        menuBar = new MenuBar();
        toolBar = new ToolBar();
        viewImagesTree = new ViewImagesTree();
        viewTask = new ViewTask();
        viewCalcul = new ViewCalcul();
        viewInformations = new ViewInformations();
        viewImage = new ViewImage();
        viewMonoScale = new ViewMonoScale();
        viewMultiScale = new ViewMultiScale();
        viewNeutralModels = new ViewNeutralModels();
        viewProfil = new ViewProfil();
        welcomeScreen = new WelcomeScreen(frame, false);
        // Null on the first construction from the constructor; on a rebuild it still holds the
        // previous window's log.
        Log ancien = log;
        log = new Log(frame, false);
        // le journal de la session passe à la fenêtre reconstruite
        if (ancien != null) {
            log.getTextArea().setText(ancien.getTextArea().getText());
        }

        // The controller becomes the action listener of each new component, so every command
        // reaches actionPerformed whatever window was built.
        menuBar.addActionListener(this);
        toolBar.addActionListener(this);
        welcomeScreen.addActionListener(this);
        viewTask.addActionListener(this);
        viewCalcul.addActionListenerJT(this);
        viewCalcul.addActionListenerColorPaletComboBox(this);
        viewMonoScale.addActionListener(this);
        viewMultiScale.addActionListener(this);
        viewNeutralModels.addActionListener(this);
        // Each of the three result views holds two lists in a CardLayout: picking an entry in the
        // first list selects the same index in the second and shows card 2; fermeApercu returns to
        // card 1.
        for (Viewable v : new Viewable[]{viewMonoScale, viewMultiScale, viewNeutralModels}) {
            ViewImages vi = v.getViewImages();
            vi.getImagesList1().addListSelectionListener(e -> {
                // Skipping adjusting events avoids repeated work during a mouse drag; the index
                // test ignores the -1 fired when fermeApercu clears the selection.
                if (!e.getValueIsAdjusting() && vi.getImagesList1().getSelectedIndex() >= 0) {
                    vi.getImagesList2().setSelectedIndex(vi.getImagesList1().getSelectedIndex());
                    ((CardLayout) vi.getLayout()).show(vi, "2");
                }
            });
            vi.getImagesList2().addListSelectionListener(e -> {
                // The image type is computed by typeDe at each event, so the view's current radio
                // buttons and the selected calculation's palette decide which rendering is loaded.
                if (!e.getValueIsAdjusting() && vi.getImageSelected() != null) {
                    vi.loadImageSelected(typeDe(v));
                    viewInformations.changed(vi.getImageSelected(), typeDe(v));
                }
            });
        }

        // The rebuilt tree view is given the shared model, so existing nodes appear in it at once.
        viewImagesTree.getImagesTree().setModel(treeModel);
        viewImagesTree.getImagesTree().addTreeSelectionListener(this);
        // A JTree shows tool tips only once it is registered with the ToolTipManager.
        ToolTipManager.sharedInstance().registerComponent(viewImagesTree.getImagesTree());

        // la colonne prend la largeur de sa vue défilante : ses vues s'y resserrent, sans défiler de côté
        JPanel gauche = new JPanel() {
            // Width 0 lets the scroll pane's viewport stretch the column to its own width, so
            // there is no horizontal scrolling, while the real preferred height still allows
            // vertical scrolling.
            public Dimension getPreferredSize() {
                return new Dimension(0, super.getPreferredSize().height);
            }
        };
        gauche.setLayout(new BoxLayout(gauche, BoxLayout.Y_AXIS));
        gauche.add(new JScrollPane(viewImagesTree));
        gauche.add(viewTask);
        gauche.add(viewCalcul);
        gauche.add(viewInformations);
        // chaque vue des résultats a au moins sa largeur préférée : tous ses boutons se voient
        JPanel resultats = new JPanel();
        resultats.setLayout(new BoxLayout(resultats, BoxLayout.X_AXIS));
        resultats.add(viewMonoScale);
        resultats.add(viewMultiScale);
        resultats.add(viewNeutralModels);
        JSplitPane haut = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, viewImage, viewProfil);
        // A weight of 0.5 shares extra space equally between the image view and the profile view;
        // the vertical split below does the same for the top area and the result views.
        haut.setResizeWeight(0.5);
        JSplitPane centre = new JSplitPane(JSplitPane.VERTICAL_SPLIT, haut, resultats);
        centre.setResizeWeight(0.5);

        frame.setJMenuBar(menuBar);
        frame.getContentPane().add(toolBar, BorderLayout.NORTH);
        JScrollPane colonne = new JScrollPane(gauche);
        // BorderLayout.WEST honours only the preferred width, 340 pixels; the height of 0 is
        // ignored because the column is stretched to the frame's height.
        colonne.setPreferredSize(new Dimension(340, 0));
        frame.getContentPane().add(colonne, BorderLayout.WEST);
        frame.getContentPane().add(centre, BorderLayout.CENTER);
        frame.setPreferredSize(new Dimension(1200, 800));
        // pack sizes the frame to its 1200 by 800 preferred size, and setLocationRelativeTo(null)
        // centres it on the screen.
        frame.pack();
        frame.setLocationRelativeTo(null);

        // Clears the selection state, disables the close, export and calculate buttons and empties
        // the views; changeLangue reselects the previous node after this returns.
        selectionne(null);
        changedTask();
    }

    /**
     * Dispatches on the action command string; the first matching branch runs and an unknown
     * command does nothing.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals(MenuBar.OPEN) || cmd.equals(WelcomeScreen.ACTION_COMMAND_WELCOME_OPEN)) {
            // The welcome dialog is not modal, so it is hidden before the file chooser opens over
            // the frame.
            welcomeScreen.setVisible(false);
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new FileNameExtensionFilter("Images", "tif", "tiff", "png", "jpg", "jpeg", "bmp", "gif"));
            if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                openImage(chooser.getSelectedFile());
            }
        } else if (cmd.equals(MenuBar.IMPORT) || cmd.equals(WelcomeScreen.ACTION_COMMAND_WELCOME_IMPORT)) {
            welcomeScreen.setVisible(false);
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                File choisi = chooser.getSelectedFile();
                // Choosing a file inside an export folder, such as its XML file, imports the
                // folder that contains it.
                importe(choisi.isDirectory() ? choisi : choisi.getParentFile());
            }
        } else if (cmd.equals(MenuBar.CLOSE)) {
            closeImage();
        } else if (cmd.equals(MenuBar.EXPORT) || cmd.equals(ToolBar.EXPORT)) {
            Exportation exportation = new Exportation(frame, true);
            // The export and calculate buttons are enabled only while an image is selected, as set
            // in selectionne.
            exportation.setEnsembleCalculs(ensembleSelectionne);
            exportation.export(frame);
        } else if (cmd.equals(MenuBar.QUIT)) {
            System.exit(0);
        } else if (cmd.equals(MenuBar.CALCULATE) || cmd.equals(ToolBar.CALCULATE)) {
            WizardCalcul wizard = new WizardCalcul(frame, true);
            wizard.setEnsembleCalculs(ensembleSelectionne);
            // The wizard is a modal dialog, so setVisible blocks until it closes; only an OK
            // return starts the calculations.
            wizard.setVisible(true);
            if (wizard.getReturnStatus() == WizardCalcul.RET_OK) {
                calculate(ensembleSelectionne, wizard.getCalculs(), wizard.isSupremeImprovementCheckBox());
            }
        } else if (cmd.equals(ToolBar.LOG)) {
            log.setVisible(true);
        } else if (cmd.equals(ToolBar.WEB) || cmd.equals(WelcomeScreen.ACTION_COMMAND_WELCOME_WEB)) {
            welcomeScreen.setVisible(false);
            web();
        } else if (cmd.equals(ToolBar.HELP)) {
            aide();
        } else if (cmd.equals(ToolBar.UPDATE)) {
            miseAJour();
        } else if (cmd.equals(MenuBar.ABOUT)) {
            new About(frame, true);
        } else if (cmd.equals(MenuBar.WELCOME)) {
            welcomeScreen.setVisible(true);
        } else if (cmd.equals(Locale.FRENCH.getLanguage()) || cmd.equals(Locale.ENGLISH.getLanguage())) {
            // The language code itself is the command, for example fr or en, and becomes the new
            // default locale.
            changeLangue(new Locale(cmd));
        } else if (cmd.equals(ViewTask.ACTION_COMMAND_BUTTON)) {
            // The task view's button acts on the task returned by getTacheEnCours; pauseOuAnnule
            // ignores a null task.
            pauseOuAnnule(tasksListModel.getTacheEnCours());
        } else if (cmd.equals(ViewCalcul.ACTION_COMMAND_TEXTFIELD)) {
            if (calculSelectionne != null) {
                calculSelectionne.setNomCalcul(viewCalcul.getNomCalcul());
            }
        } else if (cmd.equals(ViewCalcul.ACTION_COMMAND_COLOR_PALET)) {
            // The palette is re-rendered only for a finished calculation whose chosen palette
            // differs from its current one; choosing the same palette again does nothing.
            if (calculSelectionne != null && calculSelectionne.isFinished()
                    && !viewCalcul.getColorPalet().equals(calculSelectionne.getDefaultColor())) {
                changePalette(calculSelectionne, viewCalcul.getColorPalet());
            }
        } else if (cmd.equals(ViewMonoScale.ACTION_COMMAND_NOT_SAME_SCALE) || cmd.equals(ViewMonoScale.ACTION_COMMAND_SAME_SCALE)
                || cmd.equals(ViewMultiScale.ACTION_COMMAND_AVERAGE) || cmd.equals(ViewMultiScale.ACTION_COMMAND_MULTI)
                || cmd.equals(ViewMultiScale.ACTION_COMMAND_MULTI_LOG) || cmd.equals(ViewNeutralModels.ACTION_COMMAND_RASTER)
                || cmd.equals(ViewNeutralModels.ACTION_COMMAND_CATEGORIAL)) {
            // Every radio button of the result views only changes which list or rendering is
            // shown, so all of them just refresh the lists.
            changedViewables();
        } else if (cmd.equals(ViewMonoScale.ACTION_COMMAND_CLOSE_VIEW_MONO_SCALE)) {
            fermeApercu(viewMonoScale.getViewImages());
        } else if (cmd.equals(ViewMultiScale.ACTION_COMMAND_CLOSE_VIEW_MULTI_SCALE)) {
            fermeApercu(viewMultiScale.getViewImages());
        } else if (cmd.equals(ViewNeutralModels.ACTION_COMMAND_CLOSE_VIEW_NEUTRAL_MODEL)) {
            fermeApercu(viewNeutralModels.getViewImages());
        }
    }

    /**
     * Ouvre une image : une image en couleur est convertie en niveaux de gris. Un fichier qui n'est
     * pas une image donne un message.
     */
    public EnsembleCalculs openImage(File file) {
        PlanarImage image;
        try {
            // JAI's fileload operation throws IllegalArgumentException for a file it cannot read
            // as an image; that case shows a message and returns null, while other exceptions
            // propagate.
            image = JAI.create("fileload", file.getPath());
        } catch (IllegalArgumentException ex) {
            JOptionPane.showMessageDialog(frame, ResourceBundle.getBundle("src/ui/resources/AppResources").getString("NotAnImage") + file.getName());
            return null;
        }
        File imageFile = file;
        // A multi-band image is converted to grayscale and saved to a new file, which is then
        // reloaded so that width, height and raster come from the grayscale version.
        if (UtilAlgo.getNbrBands(image) > 1) {
            imageFile = UtilTraitementImage.convertAndSaveRGBtoGrayScale(image, FileExtensions.getNameFileWithoutExtension(file));
            image = JAI.create("fileload", imageFile.getPath());
        }
        Image img = new Image(imageFile, null, null, image.getWidth(), image.getHeight(), RasterMHM.makeRasterMHM(image));
        // The EnsembleCalculs keeps the name and file the user picked, while its Image points to
        // the converted file when a conversion took place.
        EnsembleCalculs ens = new EnsembleCalculs(img, file.getName(), file);
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(ens);
        // The node is appended after the last opened image, and insertNodeInto notifies the tree
        // so it appears at once.
        treeModel.insertNodeInto(node, root, root.getChildCount());
        // Selecting the new node fires valueChanged, so the views show the opened image before
        // this method returns.
        viewImagesTree.getImagesTree().setSelectionPath(new TreePath(node.getPath()));
        return ens;
    }

    /**
     * Ferme l'image sélectionnée : son noeud disparaît et les vues se vident.
     */
    public void closeImage() {
        // The node is looked up by identity; with no image selected, noeud receives null and
        // nothing is closed.
        DefaultMutableTreeNode node = noeud(ensembleSelectionne);
        if (node != null) {
            // Clearing the selection first runs selectionne(null), which unsubscribes the
            // controller from the selected Calcul and empties the views before the node leaves the
            // tree.
            viewImagesTree.getImagesTree().clearSelection();
            treeModel.removeNodeFromParent(node);
        }
    }

    private void web() {
        try {
            // When the desktop cannot browse, or browsing throws, execution reaches the dialog
            // below, which shows the site address instead.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(new URI(Variables.WEB_SITE));
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        JOptionPane.showMessageDialog(frame, Variables.WEB_SITE);
    }

    /**
     * Le jeu d'aide JavaHelp de la langue donnée : français, sinon anglais.
     */
    private static HelpSet helpSet(Locale locale) throws HelpSetException {
        // Any language other than French gets the English help set.
        String langue = locale.getLanguage().equals(Locale.FRENCH.getLanguage()) ? "fr" : "en";
        ClassLoader cl = Controller.class.getClassLoader();
        return new HelpSet(cl, HelpSet.findHelpSet(cl, "help/" + langue + "/MHM.hs"));
    }

    private void aide() {
        try {
            // Uses the default locale, which changeLangue keeps in step with the interface
            // language.
            helpSet(Locale.getDefault()).createHelpBroker().setDisplayed(true);
        } catch (HelpSetException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lit le fichier de version à l'adresse donnée.
     *
     * @return la version offerte si elle est plus récente que Variables.APP_VERSION, sinon null
     */
    private static String versionPlusRecente(String adresse) throws Exception {
        // Connection and read are each limited to 10 seconds, so an unreachable server makes
        // miseAJour report an error rather than hang.
        URLConnection connexion = new URL(adresse).openConnection();
        connexion.setConnectTimeout(10000);
        connexion.setReadTimeout(10000);
        String version;
        try (InputStream in = connexion.getInputStream()) {
            // Takes the trimmed text of the first version element; a document without one throws,
            // and the exception reaches the catch in miseAJour.
            version = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("version").item(0).getTextContent().trim();
        }
        // Both versions are split on dots and compared part by part as integers, a missing part
        // counting as 0: offered 1.10 against current 1.9 compares 10 with 9 and is newer; 2.0
        // against 2 is equal and gives null; a non-numeric part throws NumberFormatException.
        String[] offerte = version.split("\\."), courante = Variables.APP_VERSION.split("\\.");
        for (int i = 0; i < Math.max(offerte.length, courante.length); i++) {
            int o = i < offerte.length ? Integer.parseInt(offerte[i]) : 0;
            int c = i < courante.length ? Integer.parseInt(courante[i]) : 0;
            if (o != c) {
                return o > c ? version : null;
            }
        }
        return null;
    }

    /**
     * Télécharge le programme dans le dossier donné, à la place de MHM.jar.
     */
    private static File installe(URL jar, File dossier) throws IOException {
        // The download goes to a temporary file in the target folder, so the later move stays on
        // the same file system and MHM.jar is only replaced once the copy has fully succeeded.
        File temp = File.createTempFile("MHM", ".jar", dossier);
        try (InputStream in = jar.openStream()) {
            Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File cible = new File(dossier, "MHM.jar");
        // ATOMIC_MOVE swaps in the new program in one step; where the file system cannot do that,
        // Files.move throws and the update fails.
        Files.move(temp.toPath(), cible.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        return cible;
    }

    /**
     * Cherche une version plus récente à l'adresse de la propriété système mhm.update (par défaut
     * Variables.APP_UPDATE_XML_PATH), l'installe et relance le programme.
     */
    private void miseAJour() {
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/AppResources");
        // The system property mhm.update, when set, overrides the built-in address of the version
        // file.
        String adresse = System.getProperty("mhm.update", Variables.APP_UPDATE_XML_PATH);
        try {
            String version = versionPlusRecente(adresse);
            File dossier = UtilGeneral.getJarFolderFile();
            // When a newer version exists but getJarFolderFile returns null, no dialog is shown at
            // all.
            if (version == null) {
                JOptionPane.showMessageDialog(frame, bundle.getString("UpdateUpToDate"));
            } else if (dossier != null && JOptionPane.showConfirmDialog(frame, bundle.getString("UpdateAvailable") + version,
                    bundle.getString("TitleFrame"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                // le programme est dans le même dossier que le fichier de version, ou à UPDATING_LINK
                URL lien = System.getProperty("mhm.update") != null ? new URL(new URL(adresse), "MHM.jar") : new URL(Variables.UPDATING_LINK + "MHM.jar");
                installe(lien, dossier);
                // The relaunch command is started before exit so the new program takes over; any
                // failure of check, download or relaunch ends in the message below.
                Runtime.getRuntime().exec(UtilGeneral.getCommandToReLaunch());
                System.exit(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(frame, bundle.getString("UpdateUnreachable") + adresse);
        }
    }

    /**
     * Reconstruit la fenêtre dans la langue donnée ; les images ouvertes restent.
     */
    public void changeLangue(Locale locale) {
        // The new default locale and the cleared bundle cache make every bundle lookup during the
        // rebuild load the new language.
        Locale.setDefault(locale);
        ResourceBundle.clearCache();
        // Saved before the rebuild because construireFenetre calls selectionne(null), which clears
        // both selection fields.
        Object selection = selectionCourante();
        boolean visible = frame.isVisible();
        // Disposing the old frame releases it; its dialogs, such as the log, are replaced by new
        // ones in construireFenetre.
        frame.dispose();
        construireFenetre();
        frame.setVisible(visible);
        // The shared tree model still holds the nodes, so the saved object is found by identity
        // and reselecting it fires valueChanged, which refills the new views.
        DefaultMutableTreeNode node = noeud(selection);
        if (node != null) {
            viewImagesTree.getImagesTree().setSelectionPath(new TreePath(node.getPath()));
        }
    }

    public void valueChanged(TreeSelectionEvent e) {
        TreePath path = viewImagesTree.getImagesTree().getSelectionPath();
        // The hidden root carries no user object, so selecting it, or selecting nothing, gives
        // null.
        selectionne(path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject());
    }

    private Object selectionCourante() {
        return calculSelectionne != null ? calculSelectionne : ensembleSelectionne;
    }

    /**
     * Montre dans les vues l'image (EnsembleCalculs) ou le calcul choisi, ou les vide.
     */
    private void selectionne(Object objet) {
        // Only the selected Calcul keeps the controller as a listener; dropping it from the
        // previous one stops its changes from repainting views that now show something else.
        if (calculSelectionne != null) {
            calculSelectionne.removeListDataListener(this);
            calculSelectionne.removeListener(ImageMultiScaleListener.class);
            calculSelectionne.removeListener(MoyenneModeleListener.class);
        }
        // objet must be a Calcul, an EnsembleCalculs or null; any other type would fail the cast
        // on the next line.
        calculSelectionne = objet instanceof Calcul ? (Calcul) objet : null;
        ensembleSelectionne = calculSelectionne != null ? calculSelectionne.getEnsembleCalculs() : (EnsembleCalculs) objet;

        // The close, export and calculate commands in both the menu and the toolbar need an image,
        // so they follow this flag.
        boolean image = ensembleSelectionne != null;
        menuBar.setButtonEnabled(MenuBar.INDEX_MENU_FILE, MenuBar.INDEX_BUTTON_CLOSE, image);
        menuBar.setButtonEnabled(MenuBar.INDEX_MENU_FILE, MenuBar.INDEX_BUTTON_EXPORT, image);
        menuBar.setButtonEnabled(MenuBar.INDEX_MENU_PROJECT, MenuBar.INDEX_BUTTON_CALCULATE, image);
        toolBar.setButtonEnabled(ToolBar.INDEX_BUTTON_CLOSE, image);
        toolBar.setButtonEnabled(ToolBar.INDEX_BUTTON_EXPORT, image);
        toolBar.setButtonEnabled(ToolBar.INDEX_BUTTON_CALCULATE, image);

        if (image) {
            viewImage.changed(true, ensembleSelectionne.getImage().getScreenFile(Variables.TYPE_STANDARD));
            viewInformations.changed(ensembleSelectionne.getImage(), Variables.TYPE_STANDARD);
        } else {
            viewImage.changed(false, null);
            viewInformations.changed(null, null);
        }
        // Both views accept null and then show no calculation.
        viewCalcul.changed(calculSelectionne);
        viewProfil.changed(calculSelectionne);
        if (calculSelectionne != null) {
            calculSelectionne.addListDataListener(this);
            // Registered before the ImageMultiScaleListener, whose registration fills the result
            // views at once, so the profile is already listening when that happens.
            calculSelectionne.addListener(MoyenneModeleListener.class, this);
            // l'ajout de cet écouteur le déclenche : les vues des résultats sont remplies
            calculSelectionne.addListener(ImageMultiScaleListener.class, this);
        } else {
            // With no Calcul there is no listener to fill the result views, so they are refreshed
            // here directly.
            changedViewables();
        }
    }

    /** Type des images montrées par une vue de liste d'images. */
    private String typeDe(Viewable v) {
        // Neutral models always use the standard rendering; the other views need a selected
        // calculation, because they read its palette.
        if (v == viewNeutralModels) {
            return Variables.TYPE_STANDARD;
        }
        String couleur = calculSelectionne.getDefaultColor();
        // With same scale selected, the mono-scale view uses the palette name plus SPREAD, the
        // rendering drawn on the range shared by all window sizes; otherwise it uses the plain
        // palette name, drawn on each image's own range.
        return v == viewMonoScale && viewMonoScale.getSameScale().isSelected() ? couleur + UtilTraitementImage.SPREAD : couleur;
    }

    /** Remplit les vues de listes d'images selon la sélection et leurs boutons radio. */
    private void changedViewables() {
        if (ensembleSelectionne != null) {
            // The categorical radio button picks the categorical neutral models of the image,
            // otherwise its raster models.
            viewNeutralModels.changed(viewNeutralModels.getCategorialRadioButton().isSelected()
                    ? ensembleSelectionne.getListModelNeutreCategoriel() : ensembleSelectionne.getListModelNeutreRaster(), Variables.TYPE_STANDARD);
        } else {
            viewNeutralModels.changed(vide, Variables.TYPE_STANDARD);
        }
        if (calculSelectionne != null) {
            viewMonoScale.changed(calculSelectionne, typeDe(viewMonoScale));
            // The multiplication and log-multiplication buttons pick their lists; any other state,
            // including average, shows the averages.
            String type = viewMultiScale.getMulti().isSelected() ? Calcul.TYPE_MULTI_MULTIPLICATION
                    : viewMultiScale.getMultiLog().isSelected() ? Calcul.TYPE_MULTI_MULTIPLICATION_LOG : Calcul.TYPE_MULTI_MOYENNE;
            viewMultiScale.changed(calculSelectionne.getListe(type), typeDe(viewMultiScale));
        } else {
            // With no calculation, both views get the empty shared model.
            viewMonoScale.changed(vide, UtilTraitementImage.TYPE_WB);
            viewMultiScale.changed(vide, UtilTraitementImage.TYPE_WB);
        }
    }

    private void fermeApercu(ViewImages vi) {
        // Clearing the first list fires a selection event with index -1, which the listener in
        // construireFenetre ignores, so the preview is not reopened.
        vi.getImagesList1().clearSelection();
        ((CardLayout) vi.getLayout()).show(vi, "1");
    }

    /** Noeud de l'arbre qui porte l'objet donné, ou null. */
    private DefaultMutableTreeNode noeud(Object objet) {
        // Walks the whole tree depth first and compares by identity, not equals; a null object
        // skips the loop and gives null, and the cost grows with the number of nodes.
        Enumeration<?> en = root.depthFirstEnumeration();
        while (objet != null && en.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) en.nextElement();
            if (node.getUserObject() == objet) {
                return node;
            }
        }
        return null;
    }

    private void nodeChanged(Calcul c) {
        DefaultMutableTreeNode node = noeud(c);
        if (node != null) {
            // Tells the tree that the node's object changed, so its label is repainted, for
            // example after a rename or when a calculation finishes.
            treeModel.nodeChanged(node);
        }
    }

    public void nomCalculChangee(ChangeEvent ce) {
        // Called by a Calcul for the AttributCalculListener added in attache, so every attached
        // calculation, selected or not, updates its label.
        nodeChanged((Calcul) ce.getSource());
    }

    public void imageMultiScaleChangee(ChangeEvent ce) {
        // Triggered by the selected Calcul, and once when the controller subscribes in
        // selectionne.
        changedViewables();
    }

    public void moyenneChangee(ChangeEvent ce) {
        // Triggered only by the selected Calcul, for the MoyenneModeleListener registered in
        // selectionne.
        viewProfil.updateCourbeNeutre((Calcul) ce.getSource());
    }

    // Une nouvelle image mono-échelle du calcul sélectionné, ou un changement de la file des tâches.
    public void intervalAdded(ListDataEvent e) {
        // The controller listens to two list models: the selected Calcul, whose new mono-scale
        // images update the profile, and the task queue, whose changes update the task view.
        if (e.getSource() == calculSelectionne) {
            viewProfil.update(calculSelectionne);
        } else {
            changedTask();
        }
    }

    public void intervalRemoved(ListDataEvent e) {
        changedTask();
    }

    public void contentsChanged(ListDataEvent e) {
        // Content changes reported by the selected Calcul are ignored here; only those of the task
        // queue refresh the task view.
        if (e.getSource() != calculSelectionne) {
            changedTask();
        }
    }

    private void changedTask() {
        // With no task left, the view shows its default labels from the task bundle and an empty
        // progress bar.
        SwingWorkerCalcul tache = tasksListModel.getTacheEnCours();
        if (tache != null) {
            viewTask.changed(tache);
        } else {
            ResourceBundle bundle = ResourceBundle.getBundle("src/ui/views/resources/ViewTaskResources");
            viewTask.getCalculationsLabel().setText(bundle.getString("calculationsLabel"));
            viewTask.getStateLabel().setText(bundle.getString("stateLabel"));
            viewTask.getProgressBar().setValue(0);
            viewTask.getButton().setText(bundle.getString("cancelButton"));
        }
    }

    /**
     * Rattache les calculs à leur image et à l'arbre, puis les confie à la file des tâches.
     */
    public SwingWorkerCalcul calculate(EnsembleCalculs ens, List<Calcul> calculs, boolean optimisation) {
        // Each calculation is marked in progress and attached before the worker exists, so its
        // node appears in the tree as soon as the wizard closes.
        for (Calcul c : calculs) {
            c.setInProgress(true);
            attache(ens, c);
        }
        SwingWorkerCalcul tache = new SwingWorkerCalcul(ens, calculs, optimisation);
        // The task only joins the queue here; it is returned so a caller can keep it.
        tasksListModel.addElement(tache);
        return tache;
    }

    /** Rattache le calcul à son image et à l'arbre. */
    private void attache(EnsembleCalculs ens, Calcul c) {
        // The EnsembleCalculs must already have a node in the tree, since the new node is inserted
        // under it; the calculation is also added to the image's own list and reports attribute
        // changes to the controller.
        c.setEnsembleCalculs(ens);
        ens.getListCalculs().addElement(c);
        c.addListener(AttributCalculListener.class, this);
        DefaultMutableTreeNode parent = noeud(ens);
        treeModel.insertNodeInto(new DefaultMutableTreeNode(c), parent, parent.getChildCount());
        // Expanding the parent makes the newly added calculation visible.
        viewImagesTree.getImagesTree().expandPath(new TreePath(parent.getPath()));
    }

    /**
     * Met en pause ou relance la tâche en cours ; annule une tâche en attente.
     */
    public void pauseOuAnnule(SwingWorkerCalcul tache) {
        if (tache == null) {
            return;
        }
        // A started task only toggles pause; a task in any other state is cancelled without
        // interrupting it, removed from the queue, and its calculations leave both the image's
        // list and the tree.
        if (tache.getState() == SwingWorker.StateValue.STARTED) {
            tache.setPause(!tache.isPause());
        } else {
            tache.cancel(false);
            tasksListModel.removeElement(tache);
            for (Calcul c : tache.getCalculs()) {
                tache.ens.getListCalculs().removeElement(c);
                DefaultMutableTreeNode node = noeud(c);
                if (node != null) {
                    treeModel.removeNodeFromParent(node);
                }
            }
        }
        // The task view is refreshed in both cases, so the pause label or the next task appears.
        changedTask();
    }

    /**
     * Rend de nouveau les images du calcul dans la palette donnée, depuis leurs données.
     */
    public void changePalette(Calcul c, String couleur) {
        // The palette is stored first because rendImages reads it from the calculation.
        c.setDefaultColor(couleur);
        rendImages(c);
        if (c == calculSelectionne) {
            // Reselecting the calculation reloads every view with the new palette.
            selectionne(c);
        }
    }

    /** Rend les images du calcul dans sa palette, depuis les données de chacune. */
    private static void rendImages(Calcul c) {
        // Re-renders from each image's stored raster data: every mono-scale map twice, with its
        // own range and with the range shared by all sizes, then every multi-scale image with its
        // own range.
        String couleur = c.getDefaultColor();
        Double fond = fond(c);
        for (int i = 0; i < c.getSize(); i++) {
            ImageMonoScale ims = c.get(i);
            ims.setImage(rendu(Variables.NAME_FILE_MONO_SCALE, ims, c, ims.getMax(), ims.getMin(), fond), couleur);
            ims.setImage(rendu(Variables.NAME_FILE_MONO_SCALE_SAME_SCALE, ims, c, c.getMaxEtheroEtalage(), c.getMinEtheroEtalage(), fond),
                    couleur + UtilTraitementImage.SPREAD);
            // Tells the calculation that this image changed, so listeners can reload it.
            c.monoScaleContenentChanged(ims);
        }
        for (ImageMultiScale ims : c.getAllImageMultiScale()) {
            ims.setImage(rendu(Variables.getNameFileTypeFromTypeMulti(ims.getType()), ims, c, ims.getMax(), ims.getMin(), fond), couleur);
        }
    }

    /**
     * Importe un dossier écrit par l'exportation : l'image, ses modèles neutres et ses calculs,
     * dont les images sont rendues depuis les données binaires exportées. Un dossier sans
     * export.xml donne un message.
     *
     * @return l'image importée, ou null
     */
    public EnsembleCalculs importe(File dossier) {
        // Only a folder that contains the export XML file can be imported; otherwise a message
        // names the folder and null is returned.
        File xml = new File(dossier, Variables.FILE_XML_EXPORT);
        if (!xml.isFile()) {
            JOptionPane.showMessageDialog(frame, ResourceBundle.getBundle("src/ui/resources/AppResources").getString("NoExport") + dossier);
            return null;
        }
        Element racine;
        try {
            // Any failure to read or parse the XML file is shown as a message and ends the import.
            racine = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml).getDocumentElement();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(frame, ex.toString());
            return null;
        }
        // openImage adds and selects the image node, so from here on the calculations attached
        // below appear under the selected image.
        EnsembleCalculs ens = openImage(new File(dossier, racine.getAttribute(Variables.XML_ENSEMBLE_CALCULS_NAME)));
        if (ens == null) {
            return null;
        }
        File modeles = new File(dossier, Variables.EXPORT_FOLDER_NEUTRAL_MODEL);
        // Imported neutral models use the background value of the source image's raster.
        Double fondSource = ens.getImage().getRaster().getBackground();
        for (Element e : elements(racine, Variables.XML_ELEMENT_RASTER_NODE)) {
            File f = new File(new File(modeles, Variables.EXPORT_FOLDER_RASTER), e.getAttribute(Variables.XML_ELEMENT_RASTER_NAME));
            // A model whose file is missing is skipped without a message; the same holds below for
            // missing map files.
            if (f.isFile()) {
                ens.addModelNeutreRaster(new ImageNeutralModel(f, null, null, null, entier(e, Variables.XML_ELEMENT_RASTER_WIDTH_REAL),
                        entier(e, Variables.XML_ELEMENT_RASTER_HEIGHT_REAL), fondSource));
            }
        }
        for (Element e : elements(racine, Variables.XML_ELEMENT_CATEGORIAL_NODE)) {
            File f = new File(new File(modeles, Variables.EXPORT_FOLDER_CATEGORIAL), e.getAttribute(Variables.XML_ELEMENT_CATEGORIAL_NAME));
            if (f.isFile()) {
                ens.addModelNeutreCategoriel(new ImageNeutralModelCategorial(f, null, null, null, entier(e, Variables.XML_ELEMENT_CATEGORIAL_WIDTH_REAL),
                        entier(e, Variables.XML_ELEMENT_CATEGORIAL_HEIGHT_REAL), entier(e, Variables.XML_ELEMENT_CATEGORIAL_NB_CENTERS), fondSource));
            }
        }
        for (Element e : elements(racine, Variables.XML_CALCULATION_NODE)) {
            // le masque du fond n'est pas exporté : le calcul garde sa valeur par défaut
            Calcul c = new Calcul(ens, e.getAttribute(Variables.XML_CALCULATION_NAME), e.getAttribute(Variables.XML_CALCULATION_FACTOR),
                    e.getAttribute(Variables.XML_CALCULATION_BORDER_EFFECT), entier(e, Variables.XML_CALCULATION_INDEX_DENSITY),
                    entier(e, Variables.XML_CALCULATION_WINDOW_MIN), entier(e, Variables.XML_CALCULATION_WINDOW_STEP),
                    entier(e, Variables.XML_CALCULATION_WINDOW_MAX), e.getAttribute(Variables.XML_CALCULATION_TYPE_NEUTRAL_MODELS),
                    entier(e, Variables.XML_CALCULATION_NB_NEUTRAL_MODELS), entier(e, Variables.XML_CALCULATION_NB_CENTER_CATEGORIALS),
                    entier(e, Variables.XML_CALCULATION_NB_COLORS), Boolean.valueOf(e.getAttribute(Variables.XML_CALCULATION_MASK)), true,
                    e.getAttribute(Variables.XML_CALCULATION_DEFAULT_COLOR));
            // The shared range is restored before rendImages, which uses it to draw the same-scale
            // version of each map.
            c.setMaxEtheroEtalage(reel(e, Variables.XML_CALCULATION_MAX_ETHERO));
            c.setMinEtheroEtalage(reel(e, Variables.XML_CALCULATION_MIN_ETHERO));
            // Each calculation's folder is named by its name followed directly by its index.
            File calculDossier = new File(new File(dossier, Variables.EXPORT_FOLDER_CALCULATIONS), c.getNomCalcul() + c.getIndice());
            File monoDossier = new File(new File(calculDossier, Variables.EXPORT_FOLDER_MONO_SCALES), Variables.EXPORT_FOLDER_MONO_SCALES_BINAIRE);
            for (Element m : elements(e, Variables.XML_MONO_SCALE_NODE)) {
                File bin = new File(monoDossier, m.getAttribute(Variables.XML_MONO_SCALE_ASCII));
                if (bin.isFile()) {
                    int w = entier(m, Variables.XML_MONO_SCALE_WIDTH_REAL), h = entier(m, Variables.XML_MONO_SCALE_HEIGHT_REAL);
                    // The raster is read from the binary data file, holding width times height
                    // values.
                    c.addElement(new ImageMonoScale(c.getDefaultColor(), null, bin, reel(m, Variables.XML_MONO_SCALE_AVERAGE),
                            reel(m, Variables.XML_MONO_SCALE_ERROR), reel(m, Variables.XML_MONO_SCALE_ECART_TYPE), entier(m, Variables.XML_MONO_SCALE_SCALE),
                            reel(m, Variables.XML_MONO_SCALE_MIN_ETHERO), reel(m, Variables.XML_MONO_SCALE_MAX_ETHERO), w, h,
                            RasterMHM.makeRasterMHM(new EnregistrerFile(bin, w * h), w, h)));
                }
            }
            for (Element m : elements(e, Variables.XML_MULTI_SCALE_NODE)) {
                File bin = new File(new File(calculDossier, Variables.EXPORT_FOLDER_MULTI_SCALES), m.getAttribute(Variables.XML_MULTI_SCALE_ASCII));
                if (bin.isFile()) {
                    int w = entier(m, Variables.XML_MULTI_SCALE_WIDTH_REAL), h = entier(m, Variables.XML_MULTI_SCALE_HEIGHT_REAL);
                    // This constructor takes the maximum before the minimum, the same order
                    // ajouteMultiScale uses.
                    ImageMultiScale ims = new ImageMultiScale(null, bin, reel(m, Variables.XML_MULTI_SCALE_MAX_ETHERO), reel(m, Variables.XML_MULTI_SCALE_MIN_ETHERO),
                            w, h, ImageMultiScale.ORIGINE_MULTI_NORMAL, c.getDefaultColor(), RasterMHM.makeRasterMHM(new EnregistrerFile(bin, w * h), w, h));
                    ims.setMoyenne(reel(m, Variables.XML_MULTI_SCALE_MOYENNE));
                    ims.setEcartType(reel(m, Variables.XML_MULTI_SCALE_ECART_TYPE));
                    c.addImageMultiScale(m.getAttribute(Variables.XML_MULTI_SCALE_TYPE), ims);
                }
            }
            // Renders the images from the loaded data before the calculation is marked finished
            // and attached; a finished calculation is what allows a later palette change.
            rendImages(c);
            c.setFinished(true);
            attache(ens, c);
        }
        return ens;
    }

    private static List<Element> elements(Element parent, String nom) {
        List<Element> result = new ArrayList<Element>();
        // getElementsByTagName finds matching elements at any depth below the parent, not only its
        // direct children.
        NodeList liste = parent.getElementsByTagName(nom);
        for (int i = 0; i < liste.getLength(); i++) {
            result.add((Element) liste.item(i));
        }
        return result;
    }

    private static Integer entier(Element e, String attribut) {
        // A missing or non-numeric attribute throws NumberFormatException, which propagates out of
        // importe; reel behaves the same way.
        return Integer.valueOf(e.getAttribute(attribut));
    }

    private static double reel(Element e, String attribut) {
        return Double.parseDouble(e.getAttribute(attribut));
    }

    private static Image rendu(String nom, ImageResultat ir, Calcul c, double max, double min, Double fond) {
        // Renders the image data to files with the calculation's palette, number of colours and
        // the given range; the first two files become the new Image, which reuses the stored
        // raster.
        File[] f = UtilTraitementImage.saveImageWithFileTempLargeAndScaleFromASCII(nom, ".tif", "TIFF", ir,
                Variables.IMAGE_SMALL_SIZE, c.getNbrCouleur(), c.getDefaultColor(), max, min, fond);
        return new Image(f[0], f[1], null, ir.getWidthReal(), ir.getHeightReal(), ir.getRaster());
    }

    /** Valeur des pixels de fond dans les cartes d'un calcul : le fond par défaut si le fond est masqué. */
    private static Double fond(Calcul c) {
        // With the background masked, maps pass the default background value to the rendering and
        // statistics methods; without it they pass null.
        return c.isBackgroundMask() ? UtilTraitementImage.DEFAULT_BACKGROUND : null;
    }

    /**
     * Tâche de calcul d'une liste de calculs sur une image : cartes à chaque taille de fenêtre,
     * images multi-échelles, puis modèles neutres.
     */
    public class SwingWorkerCalcul extends SwingWorker<Object, Object> {

        /**
         * Read by the enclosing controller in pauseOuAnnule to remove the calculations from their
         * image.
         */
        private final EnsembleCalculs ens;
        private final List<Calcul> calculs;
        private final boolean optimisation;
        /**
         * Written by the worker thread and read on the Swing thread by the task view, hence
         * volatile.
         */
        private volatile int progressValue = 0;
        private volatile String stateCalcul = "";
        /**
         * Guarded by the worker's monitor: read and written only in synchronized methods, and
         * waited on in attendSiPause.
         */
        private boolean pause = false;

        public SwingWorkerCalcul(EnsembleCalculs ens, List<Calcul> calculs, boolean optimisation) {
            this.ens = ens;
            this.calculs = calculs;
            this.optimisation = optimisation;
        }

        public List<Calcul> getCalculs() {
            return calculs;
        }

        public String getStateCalcul() {
            // While paused, the state text starts with the localised pause label.
            return (isPause() ? ResourceBundle.getBundle("src/ui/views/resources/ViewTaskResources").getString("pauseButton") + " " : "") + stateCalcul;
        }

        /** Nombre de tailles de fenêtre faites dans le calcul en cours. */
        public int getProgressValue() {
            return progressValue;
        }

        public synchronized boolean isPause() {
            return pause;
        }

        public synchronized void setPause(boolean pause) {
            this.pause = pause;
            // Wakes the worker if it is blocked in attendSiPause.
            notifyAll();
        }

        private synchronized void attendSiPause() throws InterruptedException {
            // The loop rechecks the flag after each wake-up; wait releases the monitor so setPause
            // can run, and an interrupt throws out of doInBackground.
            while (pause) {
                wait();
            }
        }

        @Override
        public String toString() {
            // The text shown for the task: the image followed by the number of calculations.
            return ens + " (" + calculs.size() + ")";
        }

        // Les changements des modèles passent par le fil de Swing.
        private void surSwing(Runnable r) throws Exception {
            // Blocks the worker until the runnable has run on the Swing thread, so model changes
            // happen in order; an exception thrown there is wrapped and propagates, failing the
            // task.
            SwingUtilities.invokeAndWait(r);
        }

        /**
         * Pause takes effect only at these step boundaries: the current map is finished before the
         * worker waits.
         */
        private void avance(String etat) throws Exception {
            stateCalcul = etat;
            surSwing(() -> changedTask());
            attendSiPause();
        }

        @Override
        protected Object doInBackground() throws Exception {
            // Start time for the task duration written to the log when the task ends.
            long debut = System.currentTimeMillis();
            surSwing(() -> log.appendDebutTache(ens.getName(), calculs));
            Image source = ens.getImage();
            PlanarImage image = source.getPlanarImage(Variables.TYPE_STANDARD);
            RasterMHM raster = source.getRaster();
            int w = image.getWidth(), h = image.getHeight();

            for (Calcul c : calculs) {
                // Progress counts window sizes done in the current calculation, so it restarts at
                // 0 for each one.
                progressValue = 0;
                Double fond = fond(c);
                // Per-pixel accumulators over all window sizes, started at the identities 0 for
                // the sum and 1 for the product.
                Enregistrable somme = UtilTraitementImage.initFile(new EnregistrerFile(w * h, Variables.NAME_FILE_SAVE_BINAIRE_MULTI_SCALE_AVERAGE), 0.0);
                Enregistrable produit = UtilTraitementImage.initFile(new EnregistrerFile(w * h, Variables.NAME_FILE_SAVE_BINAIRE_MULTI_SCALE_MULTI), 1.0);
                List<Enregistrable> cartes = new ArrayList<Enregistrable>();
                double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
                // Window sizes go from the minimum by the step up to and including the maximum:
                // minimum 3, step 2, maximum 9 gives sizes 3, 5, 7 and 9, so four maps.
                for (int s = c.getTailleMinFen(); s <= c.getTailleMaxFen(); s += c.getPasCalcul()) {
                    avance(c + " : " + s);
                    Enregistrable e = carte(image, raster, c, s);
                    cartes.add(e);
                    // The statistics array holds, in order, mean, standard deviation, error,
                    // minimum and maximum; the map is rendered on its own minimum and maximum.
                    double[] st = UtilAlgo.moyenneEcartTypeErreurMinMaxImage(e, c.isBackgroundMask(), fond);
                    RasterMHM r = RasterMHM.makeRasterMHM(e, w, h);
                    File[] f = UtilTraitementImage.saveImageTiffWithFileTempLargeAndScaleAndASCII(Variables.NAME_FILE_MONO_SCALE, ".tif",
                            st[3], st[4], e, Variables.IMAGE_SMALL_SIZE, w, h, c.getNbrCouleur(), c.getDefaultColor(), fond);
                    ImageMonoScale ims = new ImageMonoScale(c.getDefaultColor(), new Image(f[0], f[1], null, w, h, r), f[2],
                            st[0], st[2], st[1], s, st[3], st[4], w, h, r);
                    // Sum and product take in each map pixel by pixel, with the background value
                    // passed so it can be left out.
                    somme = UtilAlgo.somme(somme, e, fond);
                    produit = UtilAlgo.multiplication(produit, e, fond);
                    min = Math.min(min, st[3]);
                    max = Math.max(max, st[4]);
                    progressValue++;
                    // Adding the image notifies the calculation's list listeners, so a selected
                    // calculation updates its profile while the task runs.
                    surSwing(() -> c.addElement(ims));
                }
                // La même échelle pour toutes les tailles ("SPREAD")
                c.setMinEtheroEtalage(min);
                c.setMaxEtheroEtalage(max);
                // Each map is rendered again on the shared range: maps ranging over 0.1 to 0.4 and
                // 0.2 to 0.9 are both drawn on 0.1 to 0.9, so their colours compare across sizes;
                // index i of the calculation is assumed to hold the map of cartes at i.
                for (int i = 0; i < cartes.size(); i++) {
                    ImageMonoScale ims = c.get(i);
                    File[] f = UtilTraitementImage.saveImageTiffWithFileTempLargeAndScaleAndASCII(Variables.NAME_FILE_MONO_SCALE_SAME_SCALE, ".tif",
                            min, max, cartes.get(i), Variables.IMAGE_SMALL_SIZE, w, h, c.getNbrCouleur(), c.getDefaultColor(), fond);
                    Image spread = new Image(f[0], f[1], null, w, h, ims.getRaster());
                    surSwing(() -> {
                        ims.setImage(spread, c.getDefaultColor() + UtilTraitementImage.SPREAD);
                        c.monoScaleContenentChanged(ims);
                    });
                }
                // Images multi-échelles
                Enregistrable moyenne = UtilAlgo.division(somme, cartes.size(), fond);
                // The log of the product uses its largest value and its smallest value above zero.
                Enregistrable logProduit = UtilAlgo.logMulti(produit, UtilAlgo.getValMax(produit), UtilAlgo.minApres0(produit), fond);
                ajouteMultiScale(c, Calcul.TYPE_MULTI_MOYENNE, moyenne, w, h, fond);
                ajouteMultiScale(c, Calcul.TYPE_MULTI_MULTIPLICATION, produit, w, h, fond);
                ajouteMultiScale(c, Calcul.TYPE_MULTI_MULTIPLICATION_LOG, logProduit, w, h, fond);
            }

            // Neutral models are made once for the whole task, after every calculation's maps.
            modelesNeutres(image, w, h);

            for (Calcul c : calculs) {
                // Marking the calculation finished, relabelling its node and refreshing the
                // calculation view happen together on the Swing thread.
                surSwing(() -> {
                    c.setInProgress(false);
                    c.setFinished(true);
                    nodeChanged(c);
                    if (c == calculSelectionne) {
                        viewCalcul.changed(c);
                    }
                });
            }
            // Duration in seconds: 2500 milliseconds give 2.5.
            surSwing(() -> log.appendFinTache((System.currentTimeMillis() - debut) / 1000.0));
            return null;
        }

        private Enregistrable carte(PlanarImage image, RasterMHM raster, Calcul c, int s) {
            // Computes the density map for one window size with the calculation's index, border
            // handling, colours, density pixel value and mask, and the optimisation flag chosen in
            // the wizard, keeping the first element of the result.
            return AlgoFactory.getInstance().getImageDensite(image, raster, c.getIndice(), c.getGestionEffetBord(), c.getNbrCouleur(),
                    new Integer[]{c.getValeurPixelIndiceDensite()}, s, c.getTailleMaxFen(), c.getMask(), c.isBackgroundMask(), optimisation).getFirst();
        }

        private void ajouteMultiScale(Calcul c, String type, Enregistrable m, int w, int h, Double fond) throws Exception {
            // Same statistics and rendering as a mono-scale map; the constructor receives the
            // maximum, element 4, before the minimum, element 3.
            double[] st = UtilAlgo.moyenneEcartTypeErreurMinMaxImage(m, c.isBackgroundMask(), fond);
            RasterMHM r = RasterMHM.makeRasterMHM(m, w, h);
            File[] f = UtilTraitementImage.saveImageTiffWithFileTempLargeAndScaleAndASCII(Variables.getNameFileTypeFromTypeMulti(type), ".tif",
                    st[3], st[4], m, Variables.IMAGE_SMALL_SIZE, w, h, c.getNbrCouleur(), c.getDefaultColor(), fond);
            ImageMultiScale ims = new ImageMultiScale(new Image(f[0], f[1], null, w, h, r), f[2], st[4], st[3], w, h,
                    ImageMultiScale.ORIGINE_MULTI_NORMAL, c.getDefaultColor(), r);
            ims.setMoyenne(st[0]);
            ims.setEcartType(st[1]);
            surSwing(() -> c.addImageMultiScale(type, ims));
        }

        /**
         * Les modèles neutres de la tâche (réglages du premier calcul), et leur moyenne à chaque
         * taille de fenêtre de chaque calcul.
         */
        private void modelesNeutres(PlanarImage image, int w, int h) throws Exception {
            // The model type, count and number of centres come from the first calculation only, so
            // the list of calculations must not be empty.
            Calcul c0 = calculs.get(0);
            // Only the exact type Categoriel gives Voronoi models; any other value gives raster
            // models.
            boolean categoriel = c0.getTypeModeleNeutre().equals("Categoriel");
            // One histogram of the source image serves every model of the task.
            Histogram histo = UtilTraitementImage.createHistogramme(image);
            Double fondSource = ens.getImage().getRaster().getBackground();
            for (int k = 0; k < c0.getNbrModelNeutre(); k++) {
                // A categorical model is a Voronoi image of the source with the chosen number of
                // centres; a raster model is width times height values made from the source
                // histogram.
                int[] valeurs = categoriel
                        ? UtilTraitementImage.getImageAleatoireVoronoi(ens.getImage(), c0.getNbrDeCentreModelCategoriel(), c0.isBackgroundMask())
                        : UtilTraitementImage.getImageAleatoireVersionRaster(w * h, histo);
                TiledImage ti = UtilTraitementImage.createNiveauGrisImage(valeurs, w, h);
                File large = UtilTraitementImage.saveTiledImage(ti, UtilTraitementImage.createTemp(categoriel
                        ? Variables.NAME_FILE_LARGE_NEUTRAL_MODEL_CATEGORIAL : Variables.NAME_FILE_LARGE_NEUTRAL_MODEL_RASTER, ".tif"), "TIFF");
                File small = UtilTraitementImage.saveImageWithScale(ti, categoriel
                        ? Variables.NAME_FILE_SMALL_NEUTRAL_MODEL_CATEGORIAL : Variables.NAME_FILE_SMALL_NEUTRAL_MODEL_RASTER, ".tif", Variables.IMAGE_SMALL_SIZE);
                ImageNeutralModel modele = categoriel
                        ? new ImageNeutralModelCategorial(large, small, null, histo, w, h, c0.getNbrDeCentreModelCategoriel(), fondSource)
                        : new ImageNeutralModel(large, small, null, histo, w, h, fondSource);
                // The model is added to the image on the Swing thread, so its list in the neutral
                // model view updates while the task runs.
                surSwing(() -> {
                    if (categoriel) {
                        ens.addModelNeutreCategoriel(modele);
                    } else {
                        ens.addModelNeutreRaster(modele);
                    }
                });
                RasterMHM raster = modele.getRaster();
                // Every calculation maps the model at all its window sizes, but only the mean is
                // kept: with 5 models, the progress label shows (2/5) for the second one.
                for (Calcul c : calculs) {
                    progressValue = 0;
                    for (int s = c.getTailleMinFen(); s <= c.getTailleMaxFen(); s += c.getPasCalcul()) {
                        avance(c + " : " + s + " (" + (k + 1) + "/" + c0.getNbrModelNeutre() + ")");
                        Enregistrable e = carte(ti, raster, c, s);
                        double moyenne = UtilAlgo.moyenneEcartTypeErreurMinMaxImage(e, c.isBackgroundMask(), fond(c))[0];
                        // The map is deleted as soon as its mean is known.
                        e.delete();
                        // A local copy of the size, because the lambda below needs an effectively
                        // final variable.
                        int echelle = s;
                        progressValue++;
                        surSwing(() -> c.addResultatModeleNeutre(echelle, moyenne));
                    }
                }
            }
        }

        @Override
        protected void done() {
            // Runs on the Swing thread when the task ends by success, failure or cancellation, and
            // removes it from the queue before refreshing the task view.
            tasksListModel.removeElement(this);
            changedTask();
            try {
                // get rethrows a failure of doInBackground wrapped in an ExecutionException, whose
                // cause is shown; a cancelled task is skipped, since get would throw
                // CancellationException.
                if (!isCancelled()) {
                    get();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                JOptionPane.showMessageDialog(frame, ex.getCause() != null ? ex.getCause().toString() : ex.toString());
            }
        }
    }
}
