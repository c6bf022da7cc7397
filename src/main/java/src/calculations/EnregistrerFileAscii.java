/*
 * Stores doubles as text, with width values per line separated by two spaces, so a width-by-height
 * grid takes height lines. Writes go through a BufferedWriter that closes itself after the last of
 * width*height values. Reads go through a LineNumberReader whose current line is split by a
 * whitespace Scanner. The first two constructors create the file, in a given folder or the temp
 * folder, and open it for both writing and reading; the third opens an existing file for reading
 * only. cpt counts values in both directions, and reaching width*height makes the next getDouble
 * restart at the first line.
 */
package src.calculations;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.UncheckedIOException;
import java.util.Scanner;

import src.util.O;
import src.util.UtilGeneral;
import src.util.Variables;

public class EnregistrerFileAscii implements Enregistrable {

    private File f ;
    private BufferedWriter out ;
    private String ligneLue ;
    private Scanner in ;

    private LineNumberReader lnr;

    /**
     * Values written or read in the current pass; reaching nbrDonnee ends the pass.
     */
    private int cpt = 0;
    private int nbrDonnee;
    private int width;
    private int height ;
    /**
     * Index of the current line, reset to 0 when reading restarts.
     */
    private int cptLigne = 0;

    public EnregistrerFileAscii(int width, int height, String nameFile, File folder) {

        this.width = width;
        this.height = height;
        // Number of values in one full pass, e.g. 4 by 3 gives 12.
        this.nbrDonnee = width * height;
        f = new File(folder, nameFile+Variables.EXTENSION_FILE_ASCII);
        try {
            f.createNewFile();
        } catch (IOException e2) {
            throw new UncheckedIOException(e2);
        }
        O.out("constructeur oki 1 "+width +" "+ height+" "+nbrDonnee);
        try {
            this.lnr = new LineNumberReader(new FileReader(f));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        O.out("constructeur oki 2 ");
        try {
            this.out = new BufferedWriter(new FileWriter(f));
            O.out("constructeur oki 3 ");
            // Loads the first line, if any, into the Scanner used by getDouble.
            ligneLue = lnr.readLine();
            O.out("constructeur oki 5 ");
            if (ligneLue != null)
                in = new Scanner(ligneLue).useDelimiter("\\s\\s*");
        } catch (IOException e) {
            e.printStackTrace();
        }
        O.out("constructeur oki");
    }

    public EnregistrerFileAscii(int width, int height, String nameFile) {

        this.width = width;
        this.height = height;
        this.nbrDonnee = width * height;
        try {
            this.f = File.createTempFile(nameFile, Variables.EXTENSION_FILE_ASCII,UtilGeneral.getTempAppFolder());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        O.out("constructeur oki 1 "+width +" "+ height+" "+nbrDonnee);
        try {
            this.lnr = new LineNumberReader(new FileReader(f));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        O.out("constructeur oki 2 ");
        try {
            this.out = new BufferedWriter(new FileWriter(f));
            O.out("constructeur oki 3 ");
            ligneLue = lnr.readLine();
            O.out("constructeur oki 5 ");
            if (ligneLue != null)
                in = new Scanner(ligneLue).useDelimiter("\\s\\s*");
        } catch (IOException e) {
            e.printStackTrace();
        }
        O.out("constructeur oki");
    }

    /**
     * Reads an existing grid file: no writer is opened, and the first line is loaded into the
     * Scanner.
     */
    public EnregistrerFileAscii(File saveASCII, int width, int height) {
        O.out("EnregistrerFileAscii"+saveASCII.getAbsolutePath());
        this.nbrDonnee = width * height ;
        this.width = width ;
        this.height = height ;
        this.f = saveASCII;
        try {
            this.lnr = new LineNumberReader(new FileReader(f));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
        O.out("EnregistrerFileAscii2"+f.getAbsolutePath());
        try {
            ligneLue = lnr.readLine();
            O.out("ligne lue-->"+ligneLue);
            if (ligneLue != null)
                in = new Scanner(ligneLue).useDelimiter("\\s\\s*");
        } catch (IOException e) {
            e.printStackTrace();
        }
        O.out("EnregistrerFileAscii3");
    }

    @Override
    public double getDouble() {
        // Start of a new pass: after the last value of a pass, including right after a full write,
        // the reader is reopened at the first line when no line is pending.
        if (cpt == nbrDonnee) {
            O.out(cpt+" "+nbrDonnee+"getdouble"+f.getAbsolutePath());
            cpt = 0;
            // all values were read: reopen the file from the start
            if (ligneLue == null) {
                try {
                    lnr.close();
                    lnr = new LineNumberReader(new FileReader(f));
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    cptLigne = 0;
                    ligneLue = lnr.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                in = new Scanner(ligneLue).useDelimiter("\\s\\s*");
            }
        }
        // Parses the next token; tokens are split by runs of whitespace, so the two-space
        // separator yields one token.
        double d = Double.valueOf(in.next());
        cpt++;
        // When the current line is used up, the next one is loaded; at end of file ligneLue
        // becomes null, which the next pass start checks.
        if (!in.hasNext()) {
            try {
                ligneLue = lnr.readLine();
                if (ligneLue != null) {
                    cptLigne++;
                    in = new Scanner(ligneLue).useDelimiter("\\s\\s*");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The reader is closed after the last value, and the next call reopens it through the
        // pass-start branch.
        if (cpt == nbrDonnee) {
            try {
                lnr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return d;
    }

    @Override
    public File getFile() {
        return f;
    }

    @Override
    public Enregistrable getNew(String nameSave) {
        // Gives a new temp-file store with the same width and height.
        return new EnregistrerFileAscii(width, height,nameSave) ;
    }

    @Override
    public int getTaille() {
        return nbrDonnee;
    }

    @Override
    public void putDouble(double value) {
        try {
            // With width = 3, writing 1, 2, 3 gives "1.0  2.0  3.0" followed by a newline, since
            // cpt reaches a multiple of width on the third value.
            out.write(Double.toString(value));
            cpt++;
            if (cpt % (width) != 0) out.write("  ");
            else out.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reaching exactly nbrDonnee closes the writer, which flushes it.
        if (cpt == nbrDonnee) {
            O.out("close");
            close();
        }

    }

    /**
     * Closes the writer, which flushes it first.
     */
    public void close() {
        try {
            // A failing close is tried once more, and a second failure is only printed.
            try {
                out.close();
            } catch (IOException e) {
                out.close();
                e.printStackTrace();
            }} catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts lines by reading the whole file; an empty file gives 0 and a missing file throws
     * UncheckedIOException.
     */
    public static int numberOfLine(File f) {
        LineNumberReader lnr = null;
        try {
            lnr = new LineNumberReader(new FileReader(f));
        } catch (FileNotFoundException e1) {
            throw new UncheckedIOException(e1);
        }
        int cpt = 0;
        String ligneLue = null;
        try {
            while ((ligneLue = lnr.readLine()) != null)
                cpt++;
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            lnr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cpt;
    }

    /**
     * Counts whitespace-separated values on the first line only, parsing each as a double, so a
     * non-numeric token throws NumberFormatException; an empty file gives 0.
     */
    public static int numberOfColonne(File f) {
        LineNumberReader lnr = null;
        try {
            lnr = new LineNumberReader(new FileReader(f));
        } catch (FileNotFoundException e1) {
            throw new UncheckedIOException(e1);
        }
        String ligneLue = null;
        try {
            ligneLue = lnr.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int cpt = 0;

        if (ligneLue != null) {
            Scanner in = new Scanner(ligneLue).useDelimiter("\\s\\s*");

            while (in.hasNext()) {
                String str = in.next();
                double d = Double.valueOf(str);
                cpt++;
            }
        }
        try {
            lnr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        return cpt;
    }

    @Override
    public boolean delete() {
        // Removes the file at once, unlike the mapped store, which defers deletion.
        return getFile().delete();
    }
}
