/*
 * Drives the Controller's update and help commands the way a user would, and checks what appears
 * on screen. Before each test, a local HttpServer on a free port serves two files: version.xml,
 * built on each request from the version field, and MHM.jar, which holds the three bytes of jar.
 * mhm.update is set to the version.xml address. commande hands a command to the event thread, and
 * repond then waits for the modal JOptionPane that follows, records its text and answers it. The
 * install test does the same in a child JVM run against a freshly built MHM.jar. arrete undoes
 * every global change: the server, the property, the default locale, the bundle cache and open
 * windows.
 */
package src;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import javax.help.JHelp;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import src.ui.ToolBar;

/**
 * Window > Update contre un serveur lancé sur cette machine, et Help > Contents dans les deux
 * langues, par les commandes données au Controller.
 */
public class MiseAJourEtAideTest {

    private HttpServer serveur;
    /**
     * Volatile because the server's handler thread reads it while the test thread writes it.
     */
    private volatile String version;
    /**
     * Served as MHM.jar; after installation the child's MHM.jar must hold exactly these bytes.
     */
    private final byte[] jar = {1, 2, 3};
    /**
     * Captured when JUnit builds the instance for each test, so arrete can restore it.
     */
    private final Locale defaut = Locale.getDefault();

    @Before
    public void demarre() throws IOException {
        // Port 0 lets the system pick a free port, which adresse reads back.
        serveur = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The text is built per request, so the version set inside a test is what gets served; for
        // example, "2" gives <mhm><version>2</version></mhm>.
        serveur.createContext("/version.xml", ex -> envoie(ex, ("<mhm><version>" + version + "</version></mhm>").getBytes()));
        serveur.createContext("/MHM.jar", ex -> envoie(ex, jar));
        serveur.start();
        // The child JVM receives the same address through -Dmhm.update in the install test.
        System.setProperty("mhm.update", adresse("version.xml"));
    }

    private static void envoie(com.sun.net.httpserver.HttpExchange ex, byte[] corps) throws IOException {
        // Giving the exact length sends a fixed-length body; the headers must go before anything
        // is written, and closing the stream ends the exchange.
        ex.sendResponseHeaders(200, corps.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(corps);
        }
    }

    @After
    public void arrete() {
        serveur.stop(0);
        System.clearProperty("mhm.update");
        Locale.setDefault(defaut);
        // Without clearing the cache, bundles loaded under another test's locale would be reused.
        ResourceBundle.clearCache();
        // Disposing every window keeps repond and the help-window search from finding dialogs or
        // frames left by an earlier test.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    private String adresse(String fichier) {
        return "http://localhost:" + serveur.getAddress().getPort() + "/" + fichier;
    }

    /** Donne la commande au Controller sans l'attendre : ses messages sont modaux. */
    private static void commande(Controller controller, String cmd) {
        // invokeAndWait would block the test thread until the modal message closed, and only
        // repond, on this thread, can close it.
        SwingUtilities.invokeLater(() -> controller.actionPerformed(new ActionEvent(controller, ActionEvent.ACTION_PERFORMED, cmd)));
    }

    /** Répond au premier message qui paraît ; renvoie son texte. */
    private static String repond(int reponse) throws Exception {
        AtomicReference<String> message = new AtomicReference<String>();
        // The condition becomes true once a showing dialog holding a JOptionPane has been
        // answered.
        ControllerTest.attend(() -> {
            for (Window w : Window.getWindows()) {
                List<JOptionPane> panes = w instanceof JDialog && w.isShowing()
                        ? ControllerTest.composants(((JDialog) w).getContentPane(), JOptionPane.class) : List.of();
                if (!panes.isEmpty()) {
                    message.set(String.valueOf(panes.get(0).getMessage()));
                    // Setting the value does what a button press does: the dialog JOptionPane
                    // built closes, and the Controller's waiting call gets this option.
                    panes.get(0).setValue(reponse);
                    return true;
                }
            }
            return false;
        });
        return message.get();
    }

    @Test
    public void miseAJourAJourPuisServeurInjoignable() throws Exception {
        ResourceBundle bundle = ResourceBundle.getBundle("src/ui/resources/AppResources");
        Controller controller = ControllerTest.surSwing(Controller::new);
        version = "2";
        commande(controller, ToolBar.UPDATE);
        // The expected text comes from the bundle in the current default locale, so the test holds
        // in either language.
        assertEquals(bundle.getString("UpdateUpToDate"), repond(JOptionPane.OK_OPTION));
        // With the server stopped, the second request gets no answer, and the message must be
        // UpdateUnreachable followed by the version.xml address.
        serveur.stop(0);
        commande(controller, ToolBar.UPDATE);
        assertEquals(bundle.getString("UpdateUnreachable") + adresse("version.xml"), repond(JOptionPane.OK_OPTION));
    }

    /**
     * Le programme tourne depuis un MHM.jar d'un dossier du test dont le nom a une espace, dans une
     * autre JVM (il s'arrête après l'installation) : la version offerte est acceptée et remplace MHM.jar.
     */
    @Test
    public void miseAJourInstalleLaVersionPlusRecente() throws Exception {
        version = "3";
        File mhm = new File(Files.createTempDirectory("mhm dossier").toFile(), "MHM.jar");
        // Location of the compiled main classes; the walk below treats it as a directory.
        Path classes = Paths.get(Controller.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(mhm)); Stream<Path> fichiers = Files.walk(classes)) {
            // skip(1) drops the root itself, whose relative name would be empty.
            for (Path p : (Iterable<Path>) fichiers.skip(1)::iterator) {
                String nom = classes.relativize(p).toString().replace(File.separatorChar, '/');
                out.putNextEntry(new JarEntry(Files.isDirectory(p) ? nom + "/" : nom));
                if (!Files.isDirectory(p)) {
                    Files.copy(p, out);
                }
            }
        }
        // The classpath matches this JVM's except that the classes directory is swapped for
        // MHM.jar, so the libraries and ControllerTest still load.
        String classpath = System.getProperty("java.class.path").replace(classes.toString(), mhm.getPath());
        Process jvm = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dmhm.update=" + adresse("version.xml"), "-cp", classpath, MiseAJourEtAideTest.class.getName()).inheritIO().start();
        // waitFor gives false on timeout; 90 seconds is more than main's 30-second wait.
        assertTrue(jvm.waitFor(90, TimeUnit.SECONDS));
        // main's own fallback exits with 1, so 0 means the program ended itself.
        assertEquals(0, jvm.exitValue());
        assertArrayEquals(jar, Files.readAllBytes(mhm.toPath()));
    }

    /** Dans l'autre JVM : Window > Update, et oui à la question ; le programme s'arrête lui-même. */
    public static void main(String[] args) throws Exception {
        Controller controller = ControllerTest.surSwing(Controller::new);
        commande(controller, ToolBar.UPDATE);
        repond(JOptionPane.YES_OPTION);
        // If the program has not stopped itself by then, exit 1 makes the parent test fail.
        Thread.sleep(30000);
        System.exit(1);
    }

    @Test
    public void aideEnFrancaisEtEnAnglais() throws Exception {
        // Each pair is a language code and the help window title expected in that language.
        for (String[] langue : new String[][]{{"fr", "Aide de MHM"}, {"en", "MHM Help"}}) {
            Locale.setDefault(new Locale(langue[0]));
            ResourceBundle.clearCache();
            Controller controller = ControllerTest.surSwing(Controller::new);
            commande(controller, ToolBar.HELP);
            // la fenêtre d'aide de la langue montre la page d'accueil de son jeu d'aide
            ControllerTest.attend(() -> {
                for (Frame f : Frame.getFrames()) {
                    if (f.isShowing() && f.getTitle().equals(langue[1])) {
                        List<JHelp> aide = ControllerTest.composants(f, JHelp.class);
                        // For fr, the current page must end with help/fr/index.html.
                        return !aide.isEmpty() && aide.get(0).getModel().getCurrentURL().toString().endsWith("help/" + langue[0] + "/index.html");
                    }
                }
                return false;
            });
        }
    }
}
