/*
 * Checks Zipper and Unzipper: zipping a folder and unzipping it from a file and from a stream, two
 * zips running at once, closing the output stream when the source is missing, and refusing entries
 * that would land outside the target folder. Each test works under its own nanoTime-named
 * directory in target.
 */
package it.cynerix.util.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ZipTest {

    private static String read(File file) throws Exception {
        byte[] content = new byte[(int)file.length()];
        FileInputStream fis = new FileInputStream(file);
        fis.read(content);
        fis.close();
        return new String(content);
    }

    private static void write(File file, String content) throws Exception {
        FileWriter fw = new FileWriter(file);
        fw.write(content);
        fw.close();
    }

    @Test
    public void zipsAFolderAndUnzipsItFromFileAndStream() throws Exception {
        String base = "target/zip-" + System.nanoTime();
        File nested = new File(base + "/folder/sub");
        nested.mkdirs();
        write(new File(nested, "a.txt"), "contenuto");

        //le entry partono dal nome della sorgente, anche se il suo path è assoluto
        Zipper.zip(new File(base + "/folder").getAbsolutePath(), base + "/out/archive.zip");
        Unzipper.unzip(base + "/out/archive.zip", base + "/fromfile");
        Unzipper.unzip(new FileInputStream(base + "/out/archive.zip"), base + "/fromstream");

        // Both unzip overloads must rebuild the same tree, folder/sub/a.txt, under their own
        // targets.
        assertEquals("contenuto", read(new File(base + "/fromfile/folder/sub/a.txt")));
        assertEquals("contenuto", read(new File(base + "/fromstream/folder/sub/a.txt")));
    }

    @Test
    public void twoZipsAtOnceKeepTheirOwnEntries() throws Exception {
        final String base = "target/zipthreads-" + System.nanoTime();
        // run cannot throw checked exceptions, so each thread stores its failure here to be
        // asserted after join.
        final Exception[] errors = new Exception[2];
        Thread[] threads = new Thread[2];
        for (int t = 0; t < 2; t++) {
            final int n = t;
            final File folder = new File(base + "/folder" + n);
            folder.mkdirs();
            for (int i = 0; i < 50; i++) {
                write(new File(folder, "f" + i + ".txt"), "contenuto " + i);
            }
            threads[n] = new Thread() {
                public void run() {
                    try {
                        Zipper.zip(folder, base + "/out" + n + ".zip");
                    } catch (Exception e) {
                        errors[n] = e;
                    }
                }
            };
        }
        threads[0].start();
        threads[1].start();
        threads[0].join();
        threads[1].join();
        for (int n = 0; n < 2; n++) {
            assertNull(errors[n]);
            ZipFile zip = new ZipFile(base + "/out" + n + ".zip");
            // Exactly 50 entries means one per file and none for the folder itself. An entry taken
            // from the other thread would break this count or the prefix check below.
            assertEquals(50, zip.size());
            for (Enumeration e = zip.entries(); e.hasMoreElements();) {
                String name = ((ZipEntry)e.nextElement()).getName();
                assertTrue(name, name.startsWith("folder" + n + "/"));
            }
            zip.close();
        }
    }

    @Test
    public void closesTheStreamWhenASourceCannotBeRead() throws Exception {
        final boolean[] closed = { false };
        // The overridden close only records the call, so the test can see whether zip closed the
        // stream it was given even though it failed.
        ByteArrayOutputStream os = new ByteArrayOutputStream() {
            public void close() {
                closed[0] = true;
            }
        };
        try {
            // The source does not exist. zip must throw FileNotFoundException and still close the
            // stream.
            Zipper.zip("target/missing-" + System.nanoTime(), os);
            fail();
        } catch (FileNotFoundException e) {
            //atteso
        }
        assertTrue(closed[0]);
    }

    @Test
    public void refusesAnEntryOutsideTheFolder() throws Exception {
        String base = "target/zipslip-" + System.nanoTime();
        new File(base).mkdirs();
        // A hand-built archive whose only entry, ../evil.txt, resolves outside the out folder,
        // into base itself.
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(base + "/evil.zip"));
        zos.putNextEntry(new ZipEntry("../evil.txt"));
        zos.write("x".getBytes());
        zos.closeEntry();
        zos.close();
        try {
            // The File overload and the InputStream overload must each reject the entry with an
            // IOException.
            Unzipper.unzip(new File(base + "/evil.zip"), base + "/out");
            fail();
        } catch (IOException e) {
            //atteso
        }
        try {
            Unzipper.unzip(new FileInputStream(base + "/evil.zip"), base + "/out");
            fail();
        } catch (IOException e) {
            //atteso anche dallo stream
        }
        // Nothing may have been written at the place ../evil.txt points to.
        assertFalse(new File(base + "/evil.txt").exists());
    }
}
