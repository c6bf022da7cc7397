package src;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Locale;

import javax.help.HelpSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * La mise à jour contre un serveur lancé sur cette machine, et le jeu d'aide des deux langues.
 */
public class MiseAJourEtAideTest {

    private HttpServer serveur;
    private volatile String version;
    private final byte[] jar = {1, 2, 3};

    @Before
    public void demarre() throws IOException {
        serveur = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        serveur.createContext("/version.xml", ex -> envoie(ex, ("<mhm><version>" + version + "</version></mhm>").getBytes()));
        serveur.createContext("/MHM.jar", ex -> envoie(ex, jar));
        serveur.start();
    }

    private static void envoie(com.sun.net.httpserver.HttpExchange ex, byte[] corps) throws IOException {
        ex.sendResponseHeaders(200, corps.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(corps);
        }
    }

    @After
    public void arrete() {
        serveur.stop(0);
    }

    private String adresse(String fichier) {
        return "http://localhost:" + serveur.getAddress().getPort() + "/" + fichier;
    }

    @Test
    public void versionPlusRecenteOuAJour() throws Exception {
        version = "3";
        assertEquals("3", Controller.versionPlusRecente(adresse("version.xml")));
        version = "2";
        assertNull(Controller.versionPlusRecente(adresse("version.xml")));
        File dossier = Files.createTempDirectory("mhm").toFile();
        File installe = Controller.installe(new URL(adresse("MHM.jar")), dossier);
        assertEquals(new File(dossier, "MHM.jar"), installe);
        assertArrayEquals(jar, Files.readAllBytes(installe.toPath()));
    }

    @Test(expected = IOException.class)
    public void adresseInjoignable() throws Exception {
        String adresse = adresse("version.xml");
        serveur.stop(0);
        Controller.versionPlusRecente(adresse);
    }

    @Test
    public void aideEnFrancaisEtEnAnglais() throws Exception {
        HelpSet fr = Controller.helpSet(Locale.FRENCH);
        HelpSet en = Controller.helpSet(Locale.ENGLISH);
        assertEquals("Aide de MHM", fr.getTitle());
        assertEquals("MHM Help", en.getTitle());
        assertTrue(en.getCombinedMap().isValidID("intro", en));
        assertTrue(fr.getCombinedMap().getURLFromID(javax.help.Map.ID.create("intro", fr)).toString().contains("help/fr/index.html"));
    }
}
