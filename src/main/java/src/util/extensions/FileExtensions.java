package src.util.extensions;

import java.io.File;

/**
 * Cette classe contient uniquement des méthodes static sur les noms de fichiers
 */
public class FileExtensions {

    /**
     * Retourne le nom du fichier sans son extension ("image.tif" donne "image")
     */
    public static String getNameFileWithoutExtension(File file) {
        String name = file.getName();
        int point = name.lastIndexOf('.');
        // A dot at index 0 does not count, so ".config" stays whole, and "a.b.tif" gives "a.b".
        return point > 0 ? name.substring(0, point) : name;
    }

    /**
     * Retourne l'extension du fichier, sans le point ("image.tif" donne "tif"), ou "" s'il n'en a pas
     */
    public static String getExtension(File file) {
        String name = file.getName();
        int point = name.lastIndexOf('.');
        // A trailing dot gives "", so "image." has an empty extension.
        return point > 0 ? name.substring(point + 1) : "";
    }
}
