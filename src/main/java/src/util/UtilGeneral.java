/*
 * Static helpers for text, files and paths: a regex search in a string, byte sizes and shortened
 * labels for display, a file copy, and temp and settings folders chosen by operating system. It
 * also locates the program's jar in order to relaunch it or find its folder. getCommandToReLaunch
 * and getJarFolderFile derive that path the same way, from the URL of this class's package, and
 * return null when the program is not running from a jar. conversionBinaireAscii copies a stream
 * of doubles into a new ASCII record.
 */
package src.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import src.calculations.Enregistrable;
import src.calculations.EnregistrerFileAscii;

/**
 * Cette classe contient uniquement des méthodes static
 *
 *
 */
public class UtilGeneral {

    /**
     * chaineAChercher is read as a regular expression. findInLine ignores the delimiter, searches
     * only up to the next line break, and returns the matched text or null when nothing matches.
     */
    public static String existe(String chaineEtude, String chaineAChercher) {
        Scanner action = new Scanner(chaineEtude);
        action.useDelimiter("\\s*" + Variables.FLAG + "\\s*");
        return action.findInLine(chaineAChercher);
    }

    /**
     * Divides by 1000 (not 1024) while the value exceeds 1000, counting the steps, then picks a
     * unit text from the bundle. For example, 2,500,000 becomes 2500 and then 2 after two steps,
     * giving "2 " plus the Mb text. Integer division drops the remainder, and exactly 1000 stays
     * in bytes.
     */
    public static String fileSize(long value) {
        String end = "";
        int cpt = 0;
        while (value > 1000) {
            cpt++;
            value = value / 1000;
        }

        //Chargement de la langue du programme
        ResourceBundle bundle =
                ResourceBundle.getBundle("src/util/resources/UtilGeneralResources");

        switch (cpt) {
            case 0:
                end = " " + (bundle.getString("b"));
                break;
            case 1:
                end = " " + (bundle.getString("Kb"));
                break;
            case 2:
                end = " " + (bundle.getString("Mb"));
                break;
            case 3:
                end = " " + (bundle.getString("Gb"));
                break;
        }
        return value + end;
    }

    /**
     * Keeps at most maxSize characters and adds "..." only when something was cut: ("abcdef", 3)
     * gives "abc...", while ("abc", 3) gives "abc".
     */
    public static String cutString(String value, int maxSize) {
        char charTmp[] = value.toCharArray();
        String tmp = "";
        String end = "";
        int valMax = value.length();
        if (value.length() > maxSize) {
            valMax = maxSize;
            end = "...";
        }

        for (int i = 0; i < valMax; i++) {
            tmp += charTmp[i];
        }
        return tmp + end;
    }

    /**
     * Copies inFile to outFile through file channels, first printing the input path and whether it
     * exists to standard output.
     */
    public static void copyFile(File inFile, File outFile) {
        FileChannel in = null;
        FileChannel out = null;
        System.out.println("COPY FIlE" + inFile);
        System.out.println(inFile.exists());
        try {
            FileInputStream f = new FileInputStream(inFile);
            in = f.getChannel();
            // FileOutputStream creates outFile or truncates an existing one. If this fails, in is
            // already set and is still closed in finally.
            out = new FileOutputStream(outFile).getChannel();
            // transferTo may move fewer bytes than asked, so it is called until the whole file is
            // copied. Errors are passed on to the caller.
            long copie = 0;
            while (copie < in.size()) {
                copie += in.transferTo(copie, in.size() - copie, out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            // The channels are closed in finally on every path, and errors raised by close are
            // ignored so they cannot replace the copy's own exception.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * The folder is named after the application and placed inside the JVM temp directory; mkdir
     * creates only that last level.
     */
    public static File getTempAppFolder() {
        File tempFolder = new File(System.getProperty("java.io.tmpdir"));
        File tempAppFolder = new File(tempFolder, Variables.APP_NAME);
        if (!tempAppFolder.isDirectory()) {
            tempAppFolder.mkdir();
        }
        return tempAppFolder;
    }

    /**
     * The settings file location depends on os.name: ~/Library/Application Support/APP_NAME on Mac
     * OS X, ~/.MHM on Linux, ~/Application Data/APP_NAME on Windows XP, and
     * ~/AppData/Roaming/APP_NAME on Vista and other Windows versions. Any other system keeps the
     * relative name appProperties in the working directory, which is not created here.
     */
    public static File getAppPropertiesFile() {


        //lecture du fichier appProperties si il existe ou création si il n'existe pas
        String osName = System.getProperty("os.name");
        File appPropertiesFile = new File("appProperties");
        String userHome = System.getProperty("user.home");

        //selon les différent os
        if (osName.equals("Mac OS X")) {
            try {

                //appPropertiesFile creation et si besoin création du repertoire
                File library = new File(userHome, "Library");
                File applicationSupport = new File(library, "Application Support");
                File appPropertiesFolder = new File(applicationSupport, Variables.APP_NAME);

                if (!(appPropertiesFolder.isDirectory())) {
                    if (appPropertiesFolder.mkdir()) {
                    }
                }

                //Creation du fichier
                appPropertiesFile = new File(appPropertiesFolder, "appProperties");
                // createNewFile makes an empty file only if none exists, so existing settings are
                // kept. Failures are logged and the File is still returned.
                appPropertiesFile.createNewFile();

            } catch (IOException ex) {
                Logger.getLogger("global").log(Level.SEVERE, null, ex);
            }

        } else if (osName.equals("Linux")) {
            try {

                //appPropertiesFile creation et si besoin création du repertoire
                File appPropertiesFolder = new File(userHome, ".MHM");

                if (!(appPropertiesFolder.isDirectory())) {
                    if (appPropertiesFolder.mkdir()) {
                    }
                }

                //Creation du fichier
                appPropertiesFile = new File(appPropertiesFolder, "appProperties");
                appPropertiesFile.createNewFile();

            } catch (IOException ex) {
                Logger.getLogger("global").log(Level.SEVERE, null, ex);
            }
        } else if (osName.equals("Windows XP")) {
            // XP and Vista are tested by exact name before the startsWith check, so XP keeps its
            // Application Data folder instead of the AppData one used for the other Windows
            // versions.
            try {

                //appPropertiesFile creation et si besoin création du repertoire
                File applicationData = new File(userHome, "Application Data");
                File appPropertiesFolder = new File(applicationData, Variables.APP_NAME);

                if (!(appPropertiesFolder.isDirectory())) {
                    if (appPropertiesFolder.mkdir()) {
                    }
                }

                //Creation du fichier
                appPropertiesFile = new File(appPropertiesFolder, "appProperties");
                appPropertiesFile.createNewFile();

            } catch (IOException ex) {
                Logger.getLogger("global").log(Level.SEVERE, null, ex);
            }
        } else if (osName.equals("Windows Vista")) {
            //appPropertiesFile creation et si besoin création du repertoire
            File appData = new File(userHome, "AppData");
            File roaming = new File(appData, "Roaming");
            File appPropertiesFolder = new File(roaming, Variables.APP_NAME);

            if (!(appPropertiesFolder.isDirectory())) {
                if (appPropertiesFolder.mkdir()) {
                }
            }

            //Creation du fichier
            appPropertiesFile = new File(appPropertiesFolder, "appProperties");
            try {
                appPropertiesFile.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else if (osName.startsWith("Windows")) {
            //appPropertiesFile creation et si besoin création du repertoire
            File appData = new File(userHome, "AppData");
            File roaming = new File(appData, "Roaming");
            File appPropertiesFolder = new File(roaming, Variables.APP_NAME);

            if (!(appPropertiesFolder.isDirectory())) {
                if (appPropertiesFolder.mkdir()) {
                }
            }

            //Creation du fichier
            appPropertiesFile = new File(appPropertiesFolder, "appProperties");
            try {
                appPropertiesFile.createNewFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return appPropertiesFile;
    }

    public static String getCommandToReLaunch() {
        Class clazz = null;
        try {
            clazz = Class.forName("src.util.UtilGeneral");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Class.forName loads this very class. getResource("") gives the URL of its package
        // folder, whose path inside a jar looks like file:/dir/MHM.jar!/src/util/.
        URL url = clazz.getResource("");

        String path = url.getPath();
        path = path.replaceAll("file:", "");
        // Stripping the scheme and the entry part leaves the jar's own path, e.g.
        // /C:/My%20Apps/MHM.jar. When run from class folders, the path has no .jar in it and null
        // is returned.
        path = path.replaceAll("!/src/util/", "");

        if (path.contains(".jar")) {
            String osName = System.getProperty("os.name");
            // On Windows, the leading slash and %20 are removed, and the result is quoted because it
            // may contain spaces.
            if (osName.startsWith("Windows")) {
                path = path.replaceAll("%20", " ");
                path = path.replaceFirst("/", "");
                path = "\"" + path + "\"";
            }
            // Only the file name changes, so the launcher jar must lie next to MHM.jar. On
            // Windows, the example above becomes java -jar "C:/My Apps/LAUNCHER.jar".
            path = path.replace("MHM.jar", "LAUNCHER.jar");
            return "java -jar " + path;
        } else {
            O.out("*** Pas de redemarrage car le logiciel est lancé à partir d'Eclise ou de Netbeans ***");
            return null;
        }
    }

    public static File getJarFolderFile() {
        Class clazz = null;
        try {
            clazz = Class.forName("src.util.UtilGeneral");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        URL url = clazz.getResource("");

        String path = url.getPath();
        path = path.replaceAll("file:", "");
        path = path.replaceAll("!/src/util/", "");

        if (path.contains(".jar")) {
            // Removing /MHM.jar leaves the folder holding the jar; a jar with any other name is
            // left in the path as it is.
            path = path.replace("/MHM.jar", "");

            String osName = System.getProperty("os.name");
            // Unlike in getCommandToReLaunch, %20 is turned into a space on every system, so
            // /home/u/My%20Apps/MHM.jar gives the folder /home/u/My Apps.
            path = path.replaceAll("%20", " ");
            if (osName.startsWith("Windows")) {
                path = path.replaceFirst("/", "");
            }

            return new File(path);
        } else {
            System.out.println("*** Pas chemin pour le fichier téléchargé car le  logiciel est lancé à partir d'Eclise ou de Netbeans ***");
            return null;
        }
    }

    /**
     * Convesion fichier binaire to ascii
     * @param binaire
     * @param nameFile
     * @param folder
     * @param width
     * @param height 
     */
    public static void conversionBinaireAscii(Enregistrable binaire, String nameFile, File folder, int width, int height) {

        //Creation d'un raste Ascii
        Enregistrable saveAscii = new EnregistrerFileAscii(width, height, nameFile, folder);
        O.out("conversionBinaireAscii");
        // Reads width * height values from binaire in stream order and writes each one, in the
        // same order, to the new ASCII record named nameFile in folder. binaire must hold at least
        // that many values.
        for (int i = 0; i < width * height; i++) {
            double d = binaire.getDouble();
            saveAscii.putDouble(d);
        }
    }
}
