/*
 * Builds every bundle-reading UI component under the French and then the English default locale,
 * so a failure while reading a bundle or icon in either language fails the test. It also checks
 * that each French .properties bundle in three resource folders has an English twin with the same
 * keys, and that there are exactly 18 such bundles.
 */
package src.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import src.ui.views.ViewCalcul;
import src.ui.views.ViewImage;
import src.ui.views.ViewImagesTree;
import src.ui.views.ViewInformations;
import src.ui.views.ViewMonoScale;
import src.ui.views.ViewMultiScale;
import src.ui.views.ViewNeutralModels;
import src.ui.views.ViewProfil;
import src.ui.views.ViewTask;

/**
 * Chaque composant qui lit un bundle ou une icône se construit en français et en anglais.
 */
public class ResourcesTest {

    /**
     * Captured per test instance and restored in remet along with the bundle cache and windows.
     */
    private final Locale defaut = Locale.getDefault();

    @After
    public void remet() {
        Locale.setDefault(defaut);
        ResourceBundle.clearCache();
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    private static void construitTout() throws Exception {
        // Runs on the event thread; an exception thrown there reaches the test wrapped in an
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            // Owner frame for the dialog-type components; remet disposes it with the other
            // windows.
            JFrame frame = new JFrame();
            Component[] composants = {new MenuBar(), new ToolBar(), new WelcomeScreen(frame, false), new Log(frame, false),
                new About(frame, false), new WaitDialog(frame, false), new WizardCalcul(frame, false), new Exportation(frame, false),
                new ViewImagesTree(), new ViewTask(), new ViewCalcul(), new ViewProfil(), new ViewInformations(), new ViewImage(),
                new ViewMonoScale(), new ViewMultiScale(), new ViewNeutralModels()};
        });
    }

    @Test
    public void composantsEnFrancaisEtEnAnglais() throws Exception {
        for (Locale locale : new Locale[]{Locale.FRENCH, Locale.ENGLISH}) {
            Locale.setDefault(locale);
            // Clearing the cache makes the next construction load bundles for the new default.
            ResourceBundle.clearCache();
            construitTout();
        }
    }

    @Test
    public void bundlesAnglaisOntLesClesDuFrancais() throws Exception {
        int bundles = 0;
        // The paths are relative, so the test must run from the project root.
        for (File dir : new File[]{new File("src/main/resources/src/ui/resources"), new File("src/main/resources/src/ui/views/resources"),
            new File("src/main/resources/src/util/resources")}) {
            // _en files end in _en.properties and are not matched; for example,
            // AppResources.properties pairs with AppResources_en.properties.
            for (File fr : dir.listFiles((d, n) -> n.endsWith("Resources.properties"))) {
                Properties p = new Properties(), en = new Properties();
                p.load(new FileInputStream(fr));
                en.load(new FileInputStream(new File(dir, fr.getName().replace(".properties", "_en.properties"))));
                // Only keys are compared, not values; the file name labels a failure.
                assertEquals(fr.getName(), p.keySet(), en.keySet());
                bundles++;
            }
        }
        // The fixed count must change whenever a bundle is added or removed.
        assertEquals(18, bundles);
    }
}
