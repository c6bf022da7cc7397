/*
 * Keeps doubles in an in-memory array, accessed in order through one cursor that wraps after
 * nbrDonnee values, like the mapped file store.
 */
package src.calculations;

import java.io.File;
import java.io.IOException;

import src.util.UtilGeneral;
import src.util.UtilTraitementImage;
import src.util.Variables;

public class EnregistrerTableau implements Enregistrable {
    private double[] tab;
    /**
     * Starts at -1 so the first get or put uses index 0; get and put share it.
     */
    private int cpt = -1;
    private int nbrDonnee;

    public EnregistrerTableau(int nbrDonnee) {
        tab = new double[nbrDonnee];
        this.nbrDonnee = nbrDonnee;
    }

    @Override
    public double getDouble() {
        cpt++;
        if (cpt == nbrDonnee)
            cpt = 0;
        return tab[cpt];
    }

    @Override
    public void putDouble(double d) {
        cpt++;
        if (cpt == nbrDonnee)
            cpt = 0;
        tab[cpt] = d;
    }

    public double[] getTab() {
        return tab;
    }

    @Override
    public int getTaille() {
        return nbrDonnee;
    }

    @Override
    public Enregistrable getNew(String nameSave) {
        return new EnregistrerTableau(nbrDonnee);
    }

    @Override
    public File getFile() {
        try {
            // Each call writes the array to a new temp ASCII file, or returns null when that file
            // can't be made.
            return UtilTraitementImage.saveImageWithASCIIFile(File.createTempFile("save", Variables.EXTENSION_FILE_ASCII,UtilGeneral.getTempAppFolder()),tab);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean delete() {
        // Nothing to remove, since the data lives only in memory.
        return true;
    }
}
