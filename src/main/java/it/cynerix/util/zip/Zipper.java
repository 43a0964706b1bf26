package it.cynerix.util.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Classe utilitaria per operazioni di compressione in formato zip di
 * sorgenti di informazioni come File e directories.
 * 
 */
public class Zipper {

	private static final int BUFFER_SIZE = 4096;
	/** Stream di scrittura dell'archivio zip in corso di creazione. */
	private static ZipOutputStream zos;

    public static void zip(String source, String destination)
        throws IOException, Exception {

		createDir(new File(destination));
		createZip(new File(source), new FileOutputStream(destination));
    }
    
    public static void zip(File source, String destination)
        throws IOException, Exception {
		
		createDir(new File(destination));
		createZip(source, new FileOutputStream(destination));
	}
	
	public static void zip(File source, File destination)
        throws IOException, Exception {
		
		createDir(destination);
		createZip(source, new FileOutputStream(destination));
	}
	
	public static void zip(String source, File destination)
        throws IOException, Exception {
		
		createDir(destination);
		createZip(new File(source), new FileOutputStream(destination));
	}
	
	public static void zip(String source, OutputStream os)
	    throws IOException, Exception {
		
		createZip(new File(source), os);
	}
	
	public static void zip(File source, OutputStream os)
	    throws IOException, Exception {
		
		createZip(source, os);
	}

	/**
	 * Entries are written through the shared static zos, so synchronized lets only one archive be
	 * built at a time. recursiveZipFileEntry may only run inside this method.
	 */
	private static synchronized void createZip(File source, OutputStream output)
	    throws IOException, FileNotFoundException {
		
		zos = new ZipOutputStream(output);
		try {
			// The canonical name gives "." or a trailing-slash path its real folder name. Example:
			// source /tmp/report holding a.txt and sub/b.txt yields the entries report/a.txt and
			// report/sub/b.txt.
			recursiveZipFileEntry(source, source.getCanonicalFile().getName());
		} finally {
			// Closing zos finishes the archive and also closes the output stream passed in.
			zos.close();
		}
	}
	
	private static void createDir(File destination)
	    throws IOException, FileNotFoundException {
	
		if(destination != null) {
			// Only the parent is created, because destination is the zip file itself.
			File parent = destination.getParentFile();
			if(parent != null && !parent.exists()) {
				parent.mkdirs();
			}
		}
	}

    /**
     * Ciascun file viene processato singolarmente
     * verificato oppure scorrendo i nodi dell'albero di directory.
     * 
     * @param file
     * @param name nome della entry, relativo alla cartella che contiene la sorgente
     */
    private static void recursiveZipFileEntry(File file, String name)
        throws IOException, FileNotFoundException {

        // Only plain files become entries, so an empty directory leaves nothing in the archive.
        if( file.isDirectory() ) {
            String[] fileNames = file.list();
            if( fileNames != null ) { //null in caso di errore di lettura della directory
                for( int i=0; i<fileNames.length; i++ ) {
                    recursiveZipFileEntry(new File(file, fileNames[i]), name + "/" + fileNames[i]);
                }
            }

        // Non è previsto comportamento recursivo in quanto
        // i file finali sono nodi foglia
        } else {
            byte[] buffer = new byte[BUFFER_SIZE];

            ZipEntry zipEntry = new ZipEntry(name);
            FileInputStream fis = new FileInputStream(file);
            BufferedInputStream in = new BufferedInputStream(fis);

            zos.putNextEntry(zipEntry);

            int count;
            while( (count = in.read(buffer)) >= 0 ) {
                zos.write(buffer, 0, count);
            }

            in.close();
            zos.closeEntry();
        }
    }
}
