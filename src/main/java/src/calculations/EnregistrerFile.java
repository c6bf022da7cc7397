/*
 * Stores doubles in a memory-mapped binary file of nbrDonnee eight-byte slots, read and written in
 * order through one shared cursor. The first constructor backs it with a new temp file removed at
 * exit, while the second maps a given file. getDouble and putDouble share cpt and the buffer
 * position, so values are written as one full cycle before they are read back from slot 0.
 * delete() only marks the store, and finalize() then unmaps and removes the file.
 */
package src.calculations;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import src.util.O;
import src.util.UtilGeneral;

public class EnregistrerFile implements Enregistrable {
    private File f ;
    private MappedByteBuffer out ;
    /**
     * Index of the last accessed slot; it starts at -1 so the first access lands on slot 0.
     */
    private int cpt = -1;
    private int nbrDonnee;

    private RandomAccessFile random;

    private FileChannel channel;

    /**
     * Set by delete(); finalize() removes the file only when it is true.
     */
    private boolean delected = false;

    public EnregistrerFile(int nbrDonnees,String nameSave) {
        try {
            f = File.createTempFile(nameSave, ".bin",UtilGeneral.getTempAppFolder());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        try {
            random  = new RandomAccessFile(f,"rw");
            channel = random.getChannel();
            // The mapped size is nbrDonnees*8 bytes, computed in long.
            out     = channel.map(FileChannel.MapMode.READ_WRITE, 0, nbrDonnees*8L);
            // The mapping stays valid once the file is closed.
            random.close();
        } catch (FileNotFoundException e) {
            throw new UncheckedIOException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        out.force();
        f.deleteOnExit();

        this.nbrDonnee = nbrDonnees;
    }

    public EnregistrerFile(File saveASCII, int nbrDonnees) {
        f = saveASCII;
        O.out("EnregistrerFile  "+f.getAbsolutePath()+"  "+f.exists());
        try {
            random = new RandomAccessFile(f,"rw");
            channel = random.getChannel();
            // Mapping a region longer than the file grows the file to nbrDonnees*8 bytes.
            out = channel.map(FileChannel.MapMode.READ_WRITE, 0, nbrDonnees*8L);
            random.close();
        } catch (FileNotFoundException e) {
            throw new UncheckedIOException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        out.force();

        this.nbrDonnee = nbrDonnees;
    }

    @Override
    public double getDouble() {
        // After nbrDonnee accesses the cursor wraps: with nbrDonnee = 3, calls one to three read
        // bytes 0, 8 and 16, and the fourth sets cpt to 0 and clears the buffer to read byte 0
        // again.
        cpt++;
        if (cpt == nbrDonnee) {
            cpt = 0;
            out.clear();
        }
        return out.getDouble();
    }

    @Override
    public void putDouble(double v) {
        // Same wrap as getDouble, so a write after a full cycle overwrites slot 0.
        cpt++;
        if (cpt == nbrDonnee) {
            cpt = 0;
            out.clear();
        }
        out.putDouble(v);
    }

    @Override
    public File getFile() {
        return f;
    }

    @Override
    public int getTaille() {
        return nbrDonnee;
    }

    @Override
    public Enregistrable getNew(String nameSave) {
        // Gives an empty temp-backed store of the same size, named from nameSave.
        return new EnregistrerFile(nbrDonnee,nameSave);
    }

    @Override
    public boolean delete() {
        O.out("delete() "+getFile().getPath());
        // the file is actually removed in finalize(), once the mapping is released
        delected = true;
        return true;
    }

    protected void unmap() {
        try {
            channel.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            random.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Dropping the buffer reference and requesting a GC lets the mapping be released so the
        // file can be deleted.
        out = null;
        System.gc();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (delected) {
            unmap();
        }

        int cpt = 0;
        // Deletion is retried up to 50 times with a GC every fifth try, because the file cannot be
        // removed while still mapped; when delete() was never called, the file is kept.
        while (delected && !getFile().delete() && (cpt < 50)) {
            O.out("suppression "+getFile());
            O.out("suppression "+getFile().getPath());
            if (cpt%5 == 0) System.gc();
            cpt++;
        }
    }
}
