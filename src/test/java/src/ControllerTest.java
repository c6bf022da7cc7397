/*
 * Drives the Controller end to end as the running program chains its tasks. Each test builds a
 * Controller on the Swing thread, opens grey-level PNG images written to temporary files, launches
 * calculations and waits for their background tasks. It then checks model values, produced files,
 * and the state of the main window's tree, menus and views. Helpers run code on the event thread
 * and rethrow its failures, poll a condition against a deadline, search a window's components by
 * type, close modal messages and script the export dialog. After each test the locale is restored
 * and every window is disposed, so the next test's fenetre() finds only its own frame.
 */
package src;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.jfree.data.statistics.Regression;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.After;
import org.junit.Test;

import src.model.Calcul;
import src.model.EnsembleCalculs;
import src.model.ImageMonoScale;
import src.model.ImageMultiScale;
import src.ui.Exportation;
import src.ui.Log;
import src.ui.RenderableDisplay;
import src.ui.views.ViewCalcul;
import src.ui.views.ViewImage;
import src.ui.views.ViewInformations;
import src.ui.views.ViewNeutralModels;
import src.ui.views.ViewProfil;
import src.util.UtilTraitementImage;

/**
 * Les tâches du programme, par le Controller comme le programme les enchaîne.
 */
public class ControllerTest {

    /**
     * JUnit 4 builds a new instance for each test, so this field holds the locale in force before
     * that test runs, including before any changeLangue call.
     */
    private final Locale defaut = Locale.getDefault();

    @After
    public void ferme() {
        Locale.setDefault(defaut);
        // Loaded bundles are cached, so clearing them makes the next test load its texts for the
        // restored locale rather than reuse those of a language set here.
        ResourceBundle.clearCache();
        // Once disposed, no frame stays displayable, and fenetre() in the next test can only
        // return the frame that test builds.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    static <T> T surSwing(Callable<T> c) throws Exception {
        // Both results are handed across threads through atomic references, because the callable
        // runs on the event thread while this method returns on the caller's thread.
        AtomicReference<T> r = new AtomicReference<T>();
        AtomicReference<Exception> erreur = new AtomicReference<Exception>();
        // invokeAndWait blocks until the callable has run. An exception caught inside, checked or
        // not, is rethrown unchanged on the calling thread so it fails the test. An Error such as
        // a failed assertion reaches the caller wrapped by invokeAndWait instead.
        SwingUtilities.invokeAndWait(() -> {
            try {
                r.set(c.call());
            } catch (Exception e) {
                erreur.set(e);
            }
        });
        if (erreur.get() != null) {
            throw erreur.get();
        }
        return r.get();
    }

    static void attend(Callable<Boolean> condition) throws Exception {
        // The deadline is 60 seconds. The condition is read on the event thread so it sees Swing
        // state consistently, and it is polled every 50 ms.
        long fin = System.currentTimeMillis() + 60000;
        while (!surSwing(condition)) {
            // The deadline is checked only after a false read, so a condition already true on its
            // first read returns at once, even late.
            assertTrue("délai dépassé", System.currentTimeMillis() < fin);
            Thread.sleep(50);
        }
    }

    /** La fenêtre principale du programme : la dernière JFrame construite et pas fermée. */
    static JFrame fenetre() {
        JFrame derniere = null;
        // Each displayable JFrame overwrites the previous match, so the result is the last such
        // frame in the array Frame.getFrames returns, or null when none is displayable. Disposed
        // frames, such as one replaced by a language change, are skipped.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof JFrame && f.isDisplayable()) {
                derniere = (JFrame) f;
            }
        }
        return derniere;
    }

    static <T> List<T> composants(Container c, Class<T> type) {
        List<T> result = new ArrayList<T>();
        // The search is depth first over the whole subtree. A matching component is added, and
        // then its own children are searched too, so nested matches follow their parent. Callers
        // rely on this order when they take get(0) as the first tree or view.
        for (Component enfant : c.getComponents()) {
            if (type.isInstance(enfant)) {
                result.add(type.cast(enfant));
            }
            if (enfant instanceof Container) {
                result.addAll(composants((Container) enfant, type));
            }
        }
        return result;
    }

    /** Image en niveaux de gris écrite en PNG dans un fichier temporaire. */
    static File image(int w, int h, int[] pixels) throws Exception {
        // The file is removed only when the JVM ends. PNG is lossless, so the grey values are
        // stored as given.
        File f = File.createTempFile("test", ".png");
        f.deleteOnExit();
        ImageIO.write(UtilTraitementImage.createNiveauGrisImage(pixels, w, h).getAsBufferedImage(), "png", f);
        return f;
    }

    static Calcul densite(int min, int pas, int max, String typeModele, int nbModeles, int nbCentres) {
        // The fifth argument is the pixel value studied, here 1. min, pas and max give the window
        // sizes, so densite(3, 2, 7) yields sizes 3, 5 and 7 in the tests below. 255 is the number
        // of colour levels, which the grey-map test lowers to 10.
        return new Calcul(null, "1", "Densite", "Buffer", 1, min, pas, max, typeModele, nbModeles, nbCentres, 255, false, false,
                UtilTraitementImage.TYPE_SPECTRUM);
    }

    /** Lance les calculs sur l'image et attend la fin de la tâche. */
    static Controller.SwingWorkerCalcul calcule(Controller controller, EnsembleCalculs ens, Calcul... calculs) throws Exception {
        // calculate is called on the event thread, as a menu action would be.
        Controller.SwingWorkerCalcul tache = surSwing(() -> controller.calculate(ens, Arrays.asList(calculs), true));
        // The wait needs both flags: the worker done and the first calculation reporting finished.
        attend(() -> tache.isDone() && calculs[0].isFinished());
        return tache;
    }

    /**
     * A 3x3 image of 1 with a 2 at its centre. It gives the closed-form densities checked in
     * densiteSurTroisTaillesEtImagesMultiEchelles.
     */
    private static final int[] UNI = {1, 1, 1, 1, 2, 1, 1, 1, 1};

    /** Image 20x20 : dix colonnes de 50 puis dix de 200. */
    static int[] deuxMoities() {
        int[] deux = new int[400];
        for (int i = 0; i < deux.length; i++) {
            // Pixels are row-major, so index i lies in column i % 20. For example, i = 29 is
            // column 9 (50) and i = 30 is column 10 (200).
            deux[i] = i % 20 < 10 ? 50 : 200;
        }
        return deux;
    }

    static Calcul densiteDe50(String typeModele, int nbModeles, int nbCentres, boolean masqueFond) {
        // Like densite, but it studies value 50 with the single size 3 (min 3, step 2, max 3).
        // masqueFond fills the flag that the no-background test sets to true.
        return new Calcul(null, "1", "Densite", "Buffer", 50, 3, 2, 3, typeModele, nbModeles, nbCentres, 255, false, masqueFond,
                UtilTraitementImage.TYPE_SPECTRUM);
    }

    @Test
    public void ouvrirUneImageGriseEtLaFermer() throws Exception {
        // The constructor runs on the event thread because it builds the main window that
        // fenetre() then finds.
        Controller controller = surSwing(Controller::new);
        EnsembleCalculs ens = surSwing(() -> controller.openImage(image(3, 2, new int[]{0, 10, 20, 30, 40, 50})));
        JTree arbre = composants(fenetre().getContentPane(), JTree.class).get(0);
        // One open image gives exactly one child under the tree root, and the node of that image
        // is the one selected.
        assertEquals(1, arbre.getModel().getChildCount(arbre.getModel().getRoot()));
        assertEquals(ens, ((javax.swing.tree.DefaultMutableTreeNode) arbre.getSelectionPath().getLastPathComponent()).getUserObject());
        // 50 is the largest of the six grey values written.
        assertEquals(50, ens.getImage().getMax(), 0);
        // The second item of the first menu is enabled while an image is open, and disabled again
        // once it is closed.
        assertTrue(fenetre().getJMenuBar().getMenu(0).getItem(1).isEnabled());

        surSwing(() -> {
            controller.closeImage();
            return null;
        });
        assertEquals(0, arbre.getModel().getChildCount(arbre.getModel().getRoot()));
        assertFalse(fenetre().getJMenuBar().getMenu(0).getItem(1).isEnabled());
    }

    @Test
    public void ouvrirUneImageCouleurLaPasseEnGris() throws Exception {
        File f = File.createTempFile("couleur", ".png");
        f.deleteOnExit();
        java.awt.image.BufferedImage rgb = new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_3BYTE_BGR);
        // Pixel (0,0) is pure red and pixel (1,1) pure blue. The expected greys are the red and
        // blue weights times 255: Math.round(76.5) = 77 and Math.round(28.05) = 28.
        rgb.setRGB(0, 0, 0xFF0000);
        rgb.setRGB(1, 1, 0x0000FF);
        ImageIO.write(rgb, "png", f);
        Controller controller = surSwing(Controller::new);
        EnsembleCalculs ens = surSwing(() -> controller.openImage(f));
        java.awt.image.Raster gris = ens.getImage().getPlanarImage("STANDARD").getData();
        // The converted image keeps a single band, not three.
        assertEquals(1, gris.getNumBands());
        assertEquals(Math.round(0.3f * 255), gris.getSample(0, 0, 0));
        assertEquals(Math.round(0.11f * 255), gris.getSample(1, 1, 0));
    }

    @Test
    public void ouvrirUnFichierQuiNestPasUneImage() throws Exception {
        File f = File.createTempFile("texte", ".png");
        f.deleteOnExit();
        java.nio.file.Files.write(f.toPath(), "pas une image".getBytes());
        Controller controller = surSwing(Controller::new);
        // The reference starts non-null, so seeing it become null proves openImage ran and
        // returned null.
        AtomicReference<EnsembleCalculs> ens = new AtomicReference<EnsembleCalculs>(new EnsembleCalculs(null, null, null));
        // invokeLater is used instead of surSwing because the error message is modal.
        // invokeAndWait would block until it closes, so the test thread closes it instead.
        SwingUtilities.invokeLater(() -> ens.set(controller.openImage(f)));
        // le message est modal : on le ferme dès qu'il paraît
        fermeMessage();
        attend(() -> ens.get() == null);
        JTree arbre = composants(fenetre().getContentPane(), JTree.class).get(0);
        assertEquals(0, arbre.getModel().getChildCount(arbre.getModel().getRoot()));
    }

    @Test
    public void ouvrirUneImageBinaireGardeSesValeurs() throws Exception {
        // 1 partout sauf au centre et dans un coin : pas de fond
        java.awt.image.BufferedImage binaire = new java.awt.image.BufferedImage(3, 3, java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
        for (int i = 0; i < 9; i++) {
            // Pixel i sits at column i % 3 and row i / 3. Indices 4 and 8 are the centre and the
            // bottom-right corner, set to 0; all others are 1.
            binaire.getRaster().setSample(i % 3, i / 3, 0, i == 4 || i == 8 ? 0 : 1);
        }
        File f = File.createTempFile("binaire", ".png");
        f.deleteOnExit();
        ImageIO.write(binaire, "png", f);
        Controller controller = surSwing(Controller::new);
        EnsembleCalculs ens = surSwing(() -> controller.openImage(f));
        // The binary image keeps its values 0 and 1, so the maximum read back is 1.
        assertEquals(1, ens.getImage().getMax(), 0);
        Calcul c = densite(3, 2, 3, "", 0, 0);
        calcule(controller, ens, c);
        // A positive mean shows the ones were counted by the density of value 1.
        assertTrue(c.get(0).getMoyenne() > 0);
    }

    @Test
    public void apercuDeLaSecondeImageOuverte() throws Exception {
        Controller controller = surSwing(Controller::new);
        surSwing(() -> {
            // The frame is shown so that layout gives components real sizes. Each wait then
            // expects the image view's display to be laid out wider than zero, first for the 3x2
            // preview and again after the 3x3 image is opened.
            fenetre().setVisible(true);
            return controller.openImage(image(3, 2, new int[]{0, 10, 20, 30, 40, 50}));
        });
        ViewImage vue = composants(fenetre().getContentPane(), ViewImage.class).get(0);
        attend(() -> composants(vue, RenderableDisplay.class).get(0).getWidth() > 0);
        surSwing(() -> controller.openImage(image(3, 3, UNI)));
        attend(() -> composants(vue, RenderableDisplay.class).get(0).getWidth() > 0);
    }

    /** Chaque composante des deux couleurs à moins de 64 l'une de l'autre. */
    static void assertCouleurProche(int attendue, int lue) {
        // Shifts 0, 8 and 16 pick blue, green and red. Each component may differ by up to 64, the
        // delta of assertEquals. Alpha is not compared.
        for (int decalage = 0; decalage < 24; decalage += 8) {
            assertEquals(Integer.toHexString(lue), (attendue >> decalage) & 0xFF, (lue >> decalage) & 0xFF, 64);
        }
    }

    @Test
    public void carteColoreeCommeSaLegende() throws Exception {
        Controller controller = surSwing(Controller::new);
        EnsembleCalculs ens = surSwing(() -> controller.openImage(image(20, 20, deuxMoities())));
        Calcul c = densiteDe50("", 0, 0, false);
        calcule(controller, ens, c);
        java.awt.image.BufferedImage carte = ImageIO.read(c.get(0).getFile(UtilTraitementImage.TYPE_SPECTRUM));
        // la légende suit la carte à 10 pixels : en haut la couleur du maximum, en bas celle du
        // minimum ; le coin (0,0) tient le maximum (fenêtre de 50 seuls), le coin (19,19) le minimum
        assertEquals(c.get(0).getMax(), c.get(0).getRaster().getRaster().getSampleDouble(0, 0, 0), 0);
        assertEquals(c.get(0).getMin(), c.get(0).getRaster().getRaster().getSampleDouble(19, 19, 0), 0);
        // Column 30 lies in the legend, 10 pixels right of the 20-pixel-wide map. Its row 0 must
        // match the map's maximum corner, and its row 19 the minimum corner.
        assertCouleurProche(carte.getRGB(30, 0), carte.getRGB(0, 0));
        assertCouleurProche(carte.getRGB(30, 19), carte.getRGB(19, 19));

        // blanc à noir en 10 niveaux : la densité de la colonne 9 (6 cellules de 50 sur 9) donne
        // son niveau parmi 0, 255/9, ... 255
        Calcul gris = new Calcul(null, "2", "Densite", "Buffer", 50, 3, 2, 3, "", 0, 0, 10, false, false, UtilTraitementImage.TYPE_WB);
        calcule(controller, ens, gris);
        // d places the density of pixel (9,10) between the minimum (0) and maximum (1). With 10
        // levels, the level is (int) (d * 10) and the grey is level * 255 / 9. For example, d =
        // 0.5 gives level 5 and grey 1275 / 9 = 141.
        double d = (gris.get(0).getRaster().getRaster().getSampleDouble(9, 10, 0) - gris.get(0).getMin()) / (gris.get(0).getMax() - gris.get(0).getMin());
        assertEquals((int) (d * 10) * 255 / 9, ImageIO.read(gris.get(0).getFile(UtilTraitementImage.TYPE_WB)).getRaster().getSample(9, 10, 0));
    }

    @Test
    public void densiteSurTroisTaillesEtImagesMultiEchelles() throws Exception {
        Controller controller = surSwing(Controller::new);
        EnsembleCalculs ens = surSwing(() -> controller.openImage(image(3, 3, UNI)));
        Calcul c = densite(3, 2, 7, "", 0, 0);
        calcule(controller, ens, c);
        // image 3x3 de 1 avec un 2 au centre : chaque fenêtre de n cellules dans l'image compte
        // n-1 fois la valeur 1, densité (n-1)/(n ln n)
        double m3 = (3 / Math.log(4) + 4 * 5 / (6 * Math.log(6)) + 8 / (9 * Math.log(9))) / 9;
        // From size 5 on, every window covers the whole image (9 cells, 8 ones), so sizes 5 and 7
        // share this mean.
        double m5 = 8 / (9 * Math.log(9));
        assertEquals(3, c.getSize());
        assertEquals(m3, c.get(0).getMoyenne(), 1e-9);
        assertEquals(m5, c.get(1).getMoyenne(), 1e-9);
        assertEquals(m5, c.get(2).getMoyenne(), 1e-9);
        assertEquals(7, c.get(2).getEchelle().intValue());
        // The largest single value is the corner density 3/(4 ln 4), about 0.54, above the edge
        // value of about 0.47 and the centre value of about 0.40.
        assertEquals(3 / (4 * Math.log(4)), c.getMaxEtheroEtalage(), 1e-9);
        assertTrue(c.get(0).getFile(UtilTraitementImage.TYPE_SPECTRUM_SPREAD).exists());
        // The average image is the plain mean of the three sizes: m3 once and m5 twice.
        assertEquals((m3 + 2 * m5) / 3, c.getImageMoyenne().getMoyenne(), 1e-9);
        assertTrue(c.getImageMulti().getMoyenne() > 0);
        assertTrue(c.getImageMultiLog().getMax() <= 0);
        assertEquals(3, c.getAllImageMultiScale().size());
        // An unknown name yields null, not an exception.
        assertNull(c.getImageAverage(Calcul.TYPE_MULTI_MOYENNE, "autre"));
        assertTrue(c.isFinished() && !c.isInProgress());
    }

    @Test
    public void modelesNeutresRasterEtCategoriel() throws Exception {
        Controller controller = surSwing(Controller::new);
        EnsembleCalculs ens = surSwing(() -> controller.openImage(image(3, 3, UNI)));
        Calcul c = densite(3, 2, 5, "Raster", 2, 0);
        calcule(controller, ens, c);
        // Two raster neutral models were asked for, and both are stored on the image set, not on
        // the calculation.
        assertEquals(2, ens.getNbrModelNeutreRaster().intValue());
        // à la taille 5 la fenêtre couvre toute l'image : tout mélange donne la même moyenne
        assertEquals(c.get(1).getMoyenne(), c.getMoyenne(5), 1e-9);
        // The standard deviation of the neutral models is zero at that size for the same reason.
        assertEquals(0, c.getEcartType(5), 1e-6);
        assertTrue(c.getMoyenne(3) > 0);

        EnsembleCalculs ens2 = surSwing(() -> controller.openImage(image(20, 20, deuxMoities())));
        Calcul cat = densiteDe50("Categoriel", 1, 4, false);
        calcule(controller, ens2, cat);
        assertEquals(1, ens2.getNbrModelNeutreCategoriel().intValue());
        java.awt.image.Raster r = ens2.getModelNeutreCategoriel(0).getPlanarImage("STANDARD").getData();
        for (int v : r.getPixels(0, 0, 20, 20, (int[]) null)) {
            // The categorical model only uses values found in the source image, 50 and 200.
            assertTrue(v == 50 || v == 200);
        }
        // les informations d'un modèle neutre choisi dans sa liste
        ViewNeutralModels vue = composants(fenetre().getContentPane(), ViewNeutralModels.class).get(0);
        ViewInformations infos = composants(fenetre().getContentPane(), ViewInformations.class).get(0);
        surSwing(() -> {
            // The categorical list is chosen first, so index 0 selects the first categorical
            // model. The information view then shows that model and its chart.
            vue.getCategorialRadioButton().doClick();
            vue.getViewImages().getImagesList1().setSelectedIndex(0);
            return null;
        });
        assertEquals(ens2.getModelNeutreCategoriel(0), infos.getImageDisplayable());
        assertTrue(infos.getChartPanel().isVisible());
        // la moyenne du modèle neutre est celle du même calcul sur l'image du modèle
        EnsembleCalculs modele = surSwing(() -> controller.openImage(ens2.getModelNeutreCategoriel(0).getFile("STANDARD")));
        Calcul surModele = densiteDe50("", 0, 0, false);
        calcule(controller, modele, surModele);
        assertTrue(cat.getMoyenne(3) > 0);
        // The neutral model's mean at size 3 must equal the mean of an ordinary calculation run on
        // the model's own image file.
        assertEquals(surModele.get(0).getMoyenne(), cat.getMoyenne(3), 1e-12);
    }

    @Test
    public void profilDuCalculChoisiPendantSonCalcul() throws Exception {
        Controller controller = surSwing(Controller::new);
        EnsembleCalculs ens = surSwing(() -> controller.openImage(image(3, 3, UNI)));
        JTree arbre = composants(fenetre().getContentPane(), JTree.class).get(0);
        ViewProfil profil = composants(fenetre().getContentPane(), ViewProfil.class).get(0);
        // choisi avant son premier point, le calcul avec modèle neutre est suivi point par point
        Calcul c = densite(3, 2, 7, "Raster", 1, 0);
        // The selection is made in the same event-thread step as the launch, before any point can
        // arrive. This is the case where the profile must follow the calculation point by point.
        Controller.SwingWorkerCalcul tache = surSwing(() -> {
            Controller.SwingWorkerCalcul t = controller.calculate(ens, Arrays.asList(c), true);
            arbre.setSelectionRow(1);
            return t;
        });
        attend(() -> tache.isDone() && c.isFinished());
        // la droite du log/log est celle de tous les points
        double[] droite = Regression.getOLSRegression(new XYSeriesCollection(UtilTraitementImage.createSeriesLogLog(c)), 0);
        assertEquals("y = " + droite[1] + "x + " + droite[0], profil.getEquationLabel().getText());
        // un calcul sans modèle neutre choisi ensuite n'a que sa propre série
        calcule(controller, ens, densite(3, 2, 5, "", 0, 0));
        surSwing(() -> {
            arbre.setSelectionRow(2);
            return null;
        });
        // With no neutral model, the error-bar chart holds only the calculation's own series.
        assertEquals(1, profil.getChartErrorBar().getXYPlot().getDataset().getSeriesCount());
    }

    @Test
    public void modeleRasterDUneImageSansFondSansFond() throws Exception {
        int[] pixels = new int[400];
        Arrays.fill(pixels, 50);
        // quatre coins différents : l'image n'a pas de fond
        pixels[0] = 10;
        pixels[19] = 20;
        pixels[380] = 30;
        pixels[399] = 40;
        Controller controller = surSwing(Controller::new);
        EnsembleCalculs ens = surSwing(() -> controller.openImage(image(20, 20, pixels)));
        Calcul c = densiteDe50("Raster", 3, 0, true);
        calcule(controller, ens, c);
        for (int k = 0; k < 3; k++) {
            // Each of the three raster models reports no background value.
            assertNull(ens.getModelNeutreRaster(k).getRaster().getBackground());
        }
        assertTrue(c.getMoyenne(3) > 0);
    }

    @Test
    public void pauseDeLaTacheEnCoursEtAnnulationDUneTacheEnAttente() throws Exception {
        Controller controller = surSwing(Controller::new);
        int[] pixels = new int[3600];
        for (int i = 0; i < pixels.length; i++) {
            // Values cycle through 0 to 6, and sizes 3 to 30 make task A long enough to be caught
            // while running.
            pixels[i] = i % 7;
        }
        // une tâche assez longue pour être mise en pause pendant qu'elle tourne
        EnsembleCalculs ens = surSwing(() -> controller.openImage(image(60, 60, pixels)));
        Calcul a = densite(3, 1, 30, "", 0, 0);
        Calcul b = densite(3, 1, 7, "", 0, 0);
        Controller.SwingWorkerCalcul tacheA = surSwing(() -> controller.calculate(ens, Arrays.asList(a), true));
        // B is launched while A is still queued or running, so B waits behind it.
        Controller.SwingWorkerCalcul tacheB = surSwing(() -> controller.calculate(ens, Arrays.asList(b), true));
        // The wait ensures the first pauseOuAnnule below acts on a running task.
        attend(() -> tacheA.getState() == javax.swing.SwingWorker.StateValue.STARTED);
        surSwing(() -> {
            // The running task A is paused, and the waiting task B is cancelled. Afterwards only
            // A's calculation stays in the list.
            controller.pauseOuAnnule(tacheA);
            controller.pauseOuAnnule(tacheB);
            return null;
        });
        assertTrue(tacheA.isPause());
        assertTrue(tacheB.isCancelled());
        assertEquals(1, ens.getListCalculs().getSize());
        surSwing(() -> {
            // Calling it again on the paused task lets A resume and finish.
            controller.pauseOuAnnule(tacheA);
            return null;
        });
        attend(() -> a.isFinished());
        // Sizes 3 to 30 in steps of 1 give 30 - 3 + 1 = 28 results, so the pause lost none.
        // Cancelled B produced none.
        assertEquals(28, a.getSize());
        assertEquals(0, b.getSize());
    }

    @Test
    public void renommerChangerLaPaletteEtExporter() throws Exception {
        Controller controller = surSwing(Controller::new);
        EnsembleCalculs ens = surSwing(() -> controller.openImage(image(3, 3, UNI)));
        Calcul c = densite(3, 2, 5, "Raster", 1, 0);
        calcule(controller, ens, c);
        JTree arbre = composants(fenetre().getContentPane(), JTree.class).get(0);
        ViewCalcul vue = composants(fenetre().getContentPane(), ViewCalcul.class).get(0);
        surSwing(() -> {
            arbre.setSelectionRow(1);
            vue.getTextFieldNomCalcul().setText("essai");
            // postActionEvent fires the field's action listeners as pressing Enter would, which
            // applies the new name to the selected calculation.
            vue.getTextFieldNomCalcul().postActionEvent();
            return null;
        });
        assertEquals("essai", c.getNomCalcul());

        File avant = c.get(0).getFile(UtilTraitementImage.TYPE_SPECTRUM);
        surSwing(() -> {
            controller.changePalette(c, UtilTraitementImage.TYPE_WB);
            return null;
        });
        ImageMonoScale ims = c.get(0);
        assertEquals(UtilTraitementImage.TYPE_WB, c.getDefaultColor());
        assertTrue(ims.getFile(UtilTraitementImage.TYPE_WB).exists());
        assertTrue(ims.getFile(UtilTraitementImage.TYPE_WB_SPREAD).exists());
        // The new palette is written to another file than the previous one.
        assertNotEquals(avant, ims.getFile(UtilTraitementImage.TYPE_WB));
        // A single band shows the black-and-white map is stored as grey.
        assertEquals(1, ImageIO.read(ims.getFile(UtilTraitementImage.TYPE_WB)).getRaster().getNumBands());
        for (ImageMultiScale m : c.getAllImageMultiScale()) {
            assertTrue(m.getFile(UtilTraitementImage.TYPE_WB).exists());
        }

        File dossier = exporte(ens);
        // The export folder joins the calculation name and its type: "essai" + "Densite".
        File calculDossier = new File(dossier, "calculations/essaiDensite");
        String xml = new String(java.nio.file.Files.readAllBytes(new File(dossier, "export.xml").toPath()));
        assertTrue(xml.contains("calculationName=\"essai\""));
        assertTrue(new File(calculDossier, "multiScales/chartErrorBar.jpg").exists());
        assertTrue(new File(calculDossier, "multiScales/" + Calcul.TYPE_MULTI_MOYENNE + ".txt").exists());

        // un dossier d'export qui ne peut être créé : l'échec est dit
        surSwing(() -> {
            // The worker targets a folder under the missing "absent". fermeMessage then waits for
            // a message to appear and closes it, failing on timeout if none shows.
            new Exportation(fenetre(), false).new SwingWorkerExport(fenetre(), ens, new File(dossier, "absent/export")).execute();
            return null;
        });
        fermeMessage();
    }

    /**
     * Nombre de séries du graphique en PNG : la légende montre la série i dans la i-ème couleur
     * (éclaircie) de JFreeChart.
     */
    static int series(File png) throws Exception {
        java.awt.image.BufferedImage im = ImageIO.read(png);
        int n = 0;
        // A colour counts only when at least 20 pixels match it exactly. This ignores a few stray
        // pixels of the same shade elsewhere in the chart.
        for (int couleur : new int[]{0xFFAAAA, 0xAAAAFF, 0xAAFFAA, 0xFFFFAA, 0xFFAAFF, 0xAAFFFF}) {
            int pixels = 0;
            for (int y = 0; y < im.getHeight(); y++) {
                for (int x = 0; x < im.getWidth(); x++) {
                    pixels += (im.getRGB(x, y) & 0xFFFFFF) == couleur ? 1 : 0;
                }
            }
            n += pixels >= 20 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void exporterLeProfilSelonSesCases() throws Exception {
        Controller controller = surSwing(Controller::new);
        EnsembleCalculs ens = surSwing(() -> controller.openImage(image(3, 3, UNI)));
        calcule(controller, ens, densite(3, 2, 5, "Raster", 2, 0));
        // Checkbox labels come from the dialog's own bundle, so the test finds the boxes under any
        // locale.
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WizardExportationResources");
        String graphique = "calculations/1Densite/multiScales/chartErrorBar.png";
        // l'image, la moyenne des modèles neutres, les droites à ±99 % et à ±95 %
        assertEquals(6, series(new File(exporte(ens, bundle.getString("Tiff")), graphique)));
        assertEquals(5, series(new File(exporte(ens, bundle.getString("Tiff"), bundle.getString("average")), graphique)));
        assertEquals(2, series(new File(exporte(ens, bundle.getString("Tiff"), bundle.getString("standardDeviation99CheckBox"),
                bundle.getString("standardDeviation95CheckBox")), graphique)));
    }

    /** Exporte tous les calculs de l'image, les cases données basculées. */
    static File exporte(EnsembleCalculs ens, String... cases) throws Exception {
        File dossier = java.nio.file.Files.createTempDirectory("export").toFile();
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WizardExportationResources");
        Exportation exportation = surSwing(() -> {
            Exportation e = new Exportation(fenetre(), false);
            e.setEnsembleCalculs(ens);
            List<javax.swing.AbstractButton> boutons = composants(e.getContentPane(), javax.swing.AbstractButton.class);
            // Every box's state is recorded before any click, because clicking one box can also
            // switch its twin.
            boolean[] parDefaut = new boolean[boutons.size()];
            for (int i = 0; i < parDefaut.length; i++) {
                parDefaut[i] = boutons.get(i).isSelected();
            }
            // une case déjà basculée avec sa jumelle (Binaire) ne l'est pas deux fois
            for (int i = 0; i < parDefaut.length; i++) {
                javax.swing.AbstractButton bouton = boutons.get(i);
                // "allCalculations" is always clicked so every calculation is exported. A listed
                // box is clicked only if it is still at its default, so a twin already switched is
                // not switched back.
                if (bouton.getText().equals(bundle.getString("allCalculations"))
                        || (Arrays.asList(cases).contains(bouton.getText()) && bouton.isSelected() == parDefaut[i])) {
                    bouton.doClick();
                }
            }
            return e;
        });
        // The export worker runs outside the event thread. get() blocks until it ends and rethrows
        // a failure wrapped in an ExecutionException.
        Exportation.SwingWorkerExport export = exportation.new SwingWorkerExport(fenetre(), ens, dossier);
        export.execute();
        export.get();
        return dossier;
    }

    /** Ferme le premier message modal qui paraît. */
    static void fermeMessage() throws Exception {
        attend(() -> {
            for (Window w : Window.getWindows()) {
                // Only a showing dialog that contains a JOptionPane counts, so other dialogs stay
                // open. Disposing it ends the modal wait of the code that showed it.
                if (w instanceof JDialog && w.isShowing() && !composants(((JDialog) w).getContentPane(), JOptionPane.class).isEmpty()) {
                    w.dispose();
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void importerUnExportEtUnDossierSansExport() throws Exception {
        Controller controller = surSwing(Controller::new);
        EnsembleCalculs ens = surSwing(() -> controller.openImage(image(3, 3, UNI)));
        Calcul c = densite(3, 2, 5, "Raster", 1, 0);
        calcule(controller, ens, c);
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/WizardExportationResources");
        // The export toggles the Binaire and Tiff boxes, and the import must rebuild the
        // calculation from those files.
        File dossier = exporte(ens, bundle.getString("Binaire"), bundle.getString("Tiff"));

        EnsembleCalculs importe = surSwing(() -> controller.importe(dossier));
        assertEquals(1, importe.getListCalculs().getSize());
        assertEquals(1, importe.getNbrModelNeutreRaster().intValue());
        Calcul i = (Calcul) importe.getListCalculs().get(0);
        // The imported calculation must match the original in its text, window sizes, palette,
        // spread maximum, each size's scale and mean, and its average image.
        assertEquals(c.toString(), i.toString());
        assertEquals(c.getTailleMaxFen(), i.getTailleMaxFen());
        assertEquals(c.getDefaultColor(), i.getDefaultColor());
        assertEquals(c.getMaxEtheroEtalage(), i.getMaxEtheroEtalage(), 1e-12);
        assertEquals(2, i.getSize());
        for (int k = 0; k < 2; k++) {
            assertEquals(c.get(k).getEchelle(), i.get(k).getEchelle());
            assertEquals(c.get(k).getMoyenne(), i.get(k).getMoyenne(), 1e-12);
            assertEquals(c.get(k).getRaster().getMax(), i.get(k).getRaster().getMax(), 1e-12);
            // Each size must have both its default-palette map and its spread map on disk.
            assertTrue(i.get(k).getFile(i.getDefaultColor()).exists());
            assertTrue(i.get(k).getFile(i.getDefaultColor() + UtilTraitementImage.SPREAD).exists());
        }
        assertEquals(c.getImageMoyenne().getMoyenne(), i.getImageMoyenne().getMoyenne(), 1e-12);
        // une palette relue du fichier est rendue comme la palette d'origine
        assertArrayEquals(ImageIO.read(c.get(0).getFile(c.getDefaultColor())).getRaster().getPixels(0, 0, 3, 3, (int[]) null),
                ImageIO.read(i.get(0).getFile(i.getDefaultColor())).getRaster().getPixels(0, 0, 3, 3, (int[]) null));

        File vide = java.nio.file.Files.createTempDirectory("vide").toFile();
        AtomicReference<EnsembleCalculs> rien = new AtomicReference<EnsembleCalculs>(ens);
        // invokeLater is used again because the failure message for a folder without an export is
        // modal. Seeing null proves importe returned without a result.
        SwingUtilities.invokeLater(() -> rien.set(controller.importe(vide)));
        fermeMessage();
        attend(() -> rien.get() == null);
    }

    @Test
    public void changerDeLangue() throws Exception {
        Controller controller = surSwing(Controller::new);
        EnsembleCalculs ens = surSwing(() -> controller.openImage(image(3, 3, UNI)));
        calcule(controller, ens, densite(3, 2, 3, "", 0, 0));
        JFrame fr = surSwing(() -> {
            // changeLangue rebuilds the main window, so fenetre() is read after the call, inside
            // the same event-thread step.
            controller.changeLangue(Locale.FRENCH);
            return fenetre();
        });
        assertEquals("Fichier", fr.getJMenuBar().getMenu(0).getText());
        JFrame en = surSwing(() -> {
            controller.changeLangue(Locale.ENGLISH);
            return fenetre();
        });
        assertEquals("File", en.getJMenuBar().getMenu(0).getText());
        JTree arbre = composants(en.getContentPane(), JTree.class).get(0);
        // The rebuilt window keeps the open image selected in its tree.
        assertEquals(ens, ((javax.swing.tree.DefaultMutableTreeNode) arbre.getSelectionPath().getLastPathComponent()).getUserObject());
        // le journal de la fenêtre reconstruite garde la tâche de la session
        Log journal = (Log) Arrays.stream(en.getOwnedWindows()).filter(w -> w instanceof Log).findFirst().get();
        assertTrue(journal.getTextArea().getText().contains("Tâche terminée"));
    }
}
