/*
 * Fixed-size sequential store of doubles with a backing file, same-size copies and deletion.
 */
package src.calculations;

import java.io.File;

public interface Enregistrable {

    public double getDouble();

    public void putDouble(double d);

    public int getTaille();

    public Enregistrable getNew(String nameSave);

    public File getFile();

    boolean delete();
}
