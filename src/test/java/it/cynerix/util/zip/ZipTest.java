package it.cynerix.util.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.zip.ZipEntry;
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

    @Test
    public void zipsAFolderAndUnzipsItFromFileAndStream() throws Exception {
        String base = "target/zip-" + System.nanoTime();
        File nested = new File(base + "/folder/sub");
        nested.mkdirs();
        FileWriter fw = new FileWriter(new File(nested, "a.txt"));
        fw.write("contenuto");
        fw.close();

        Zipper.zip(base + "/folder", base + "/out/archive.zip");
        Unzipper.unzip(base + "/out/archive.zip", base + "/fromfile");
        Unzipper.unzip(new FileInputStream(base + "/out/archive.zip"), base + "/fromstream");

        assertEquals("contenuto", read(new File(base + "/fromfile/" + base + "/folder/sub/a.txt")));
        assertEquals("contenuto", read(new File(base + "/fromstream/" + base + "/folder/sub/a.txt")));
    }

    @Test
    public void refusesAnEntryOutsideTheFolder() throws Exception {
        String base = "target/zipslip-" + System.nanoTime();
        new File(base).mkdirs();
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(base + "/evil.zip"));
        zos.putNextEntry(new ZipEntry("../evil.txt"));
        zos.write("x".getBytes());
        zos.closeEntry();
        zos.close();
        try {
            Unzipper.unzip(new File(base + "/evil.zip"), base + "/out");
            fail();
        } catch (IOException e) {
            //atteso
        }
        assertFalse(new File(base + "/evil.txt").exists());
    }
}
