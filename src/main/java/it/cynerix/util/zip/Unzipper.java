package it.cynerix.util.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/** Classe utilitaria utilizzata per la decompressione
 * di archivi in formato <b>zip</b>.
 *
 * L'obbiettivo è fornire un set di metodi a supporto
 * per la decompressione di archivi provenienti da file,
 * stream o URL.
 *
 * I vari metodi <code>unzip</code> dipendono esclusivamente
 * dall'input che ne viene fornito.
 */

public class Unzipper {

	/** Buffer di decompressione durante il 
	 * recupero dei file dall'archivio
	 */
    private static final int BUFFER_SIZE = 4096;
    
    /** Questo metodo permette di decomprimere
     * l'intero contenuto di un file compresso
     * passato come argomento in un path di filesystem
     * specificato dal parametro destination
     *
     * @param source
     * @param destination
     *
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static void unzip(File source, String destination)
        throws IOException, FileNotFoundException {

        // A null source does nothing at all. Otherwise the destination is created before the
        // archive is opened, so a missing or invalid source still leaves that directory behind.
        if( source != null ) {

        	File destinationDir = new File(destination);
        	if(!destinationDir.exists()){
        		destinationDir.mkdirs();
        	}
        	
            ZipFile zipFile = new ZipFile(source);
            _fileUnzip(zipFile, destinationDir);
        }

    }
    
    /** Questo metodo permette di decomprimere
     * l'intero contenuto di un file compresso
     * passato come argomento in un path di filesystem
     * specificato dal parametro destination
     *
     * @param source
     * @param destination
     *
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static void unzip(File source, File destination)
        throws IOException, FileNotFoundException {

        if( source != null ) {
        	
        	if(!destination.exists()){
        		destination.mkdirs();
        	}
        	
            ZipFile zipFile = new ZipFile(source);
            _fileUnzip(zipFile, destination);
        }

    }

    /** Questo metodo permette di decomprimere
     * l'intero contenuto di un file compresso
     * passato come argomento in un path di filesystem
     * specificato dal parametro destination
     *
     * @param source
     * @param destination
     *
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static void unzip(String source, String destination)
        throws IOException, FileNotFoundException {

        if( source != null ) {
            File destinationDir = new File(destination);
        	destinationDir.mkdirs();
        	
            ZipFile zipFile = new ZipFile(source);
            _fileUnzip(zipFile, destinationDir);
        }

    }
    
    /** Questo metodo permette di decomprimere
     * l'intero contenuto di un file compresso
     * passato come argomento in un path di filesystem
     * specificato dal parametro destination
     *
     * @param source
     * @param destination
     *
     * @throws IOException
     * @throws FileNotFoundException
     */
    public static void unzip(String source, File destination)
        throws IOException, FileNotFoundException {

        if( source != null ) {
            // The destination is not created here; the per-entry mkdirs create it when the first
            // entry needs it.
            ZipFile zipFile = new ZipFile(source);
            _fileUnzip(zipFile, destination);
        }

    }
    
	/** Questo metodo permette di decomprimere
	 * un flusso di dati di tipo <code>InputStream</code>
	 *  in un path di filesystem specificato dal 
	 *  parametro destination.
	 *
	 * @param is
	 * @param destination
	 *
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static void unzip(InputStream is, String destination)
	    throws IOException, FileNotFoundException {
	
		ZipInputStream zipStream = new ZipInputStream(is);
		File destinationDir = new File(destination);
        destinationDir.mkdirs();
		_streamUnzip(zipStream, destinationDir);
	
	}
	
	/** Questo metodo permette di decomprimere
	 * un flusso di dati di tipo <code>InputStream</code>
	 *  in un path di filesystem specificato dal 
	 *  parametro destination.
	 *
	 * @param is
	 * @param destination
	 *
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static void unzip(InputStream is, File destination)
	    throws IOException, FileNotFoundException {
	
			ZipInputStream zipStream = new ZipInputStream(is);
			_streamUnzip(zipStream, destination);
	
	}
	
	/** Questo metodo permette di decomprimere
	 * l'intero contenuto della risorsa indicata
	 * dal parametro source in un path di filesystem
     * specificato dal parametro destination
	 *
	 * @param source
	 * @param destination
	 *
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static void unzip(URL source, File destination)
	    throws IOException, FileNotFoundException {

		InputStream is = source.openStream();
    	
    	ZipInputStream zis = new ZipInputStream(is);
    	
    	_streamUnzip(zis,destination);
		
	}
    
	/** Questo metodo permette di decomprimere
	 * l'intero contenuto della risorsa indicata
	 * dal parametro source in un path di filesystem
     * specificato dal parametro destination
	 *
	 * @param source
	 * @param destination
	 *
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static void unzip(URL source, String destination)
	    throws IOException, FileNotFoundException {

		File destinationDir = new File(destination);
		destinationDir.mkdirs();
		
		InputStream is = source.openStream();
    	
    	ZipInputStream zis = new ZipInputStream(is);
		
    	_streamUnzip(zis,destinationDir);
	}
	
	/** Questo metodo permette di decomprimere
	 * l'intero contenuto della risorsa indicata
	 * dal parametro source in un path di filesystem
     * specificato dal parametro destination
	 *
	 * @param source
	 * @param destination
	 *
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	public static void unzip(URL source, URL destination)
	    throws IOException, FileNotFoundException {

		InputStream is = source.openStream();
		
    	ZipInputStream zis = new ZipInputStream(is);
    	
    	// The URL's path is used as a filesystem path: file:/tmp/out gives /tmp/out. Escapes such
    	// as %20 are kept as written. The directory is not created here; the per-entry mkdirs
    	// create it as needed.
    	File destinationDir = new File(destination.getPath());
    	_streamUnzip(zis, destinationDir);
	}

    /**
     * Decompressione zip del file
     * @param zipFile
     * @param destinationDir
     */
    private static void _fileUnzip(ZipFile zipFile, File destinationDir)
        throws IOException, FileNotFoundException {

        Enumeration entries = zipFile.entries();

        try {
            while (entries.hasMoreElements()) {

                ZipEntry zipEntry = (ZipEntry)entries.nextElement();

                // Same containment check as in _streamUnzip. A rejected entry ends the loop, and
                // the finally block still closes the archive.
                File file = _entryFile(destinationDir, zipEntry.getName());
                //se è una directory bisogna crearla.
                if(zipEntry.isDirectory()) {
                    file.mkdirs();

                } else {

                    BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));

                    // An archive may list a file before, or without, an entry for its folder, so
                    // the file's parent directories are created on demand.
                    String parentName;

                    //gestione eventuali directory nested
                    if( (parentName = file.getParent()) != null ) {
                        File dir = new File(parentName);
                        dir.mkdirs();
                    }

                    int readCount;

                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    byte buffer[] = new byte[BUFFER_SIZE];

                    // read returns -1 only at the end of the entry's data, and a count of 0 writes
                    // nothing.
                    while((readCount = bis.read(buffer)) >= 0) {
                        bos.write(buffer, 0, readCount);
                    }

                    bis.close();
                    bos.close();

                }

            }
        } finally {
            // Runs on every path, including when an entry throws partway through.
            zipFile.close();
        }

    }
    
	/**
	 * Restituisce il file di destinazione di una entry,
	 * verificando che sia contenuto nella directory di destinazione.
	 * @param destinationDir
	 * @param name
	 */
	private static File _entryFile(File destinationDir, String name)
	    throws IOException {

		String base = new File(destinationDir, "").getCanonicalPath();
		File file = new File(destinationDir, name);
		String path = file.getCanonicalPath();
		// A canonical root such as "/" already ends with the separator, so it is not doubled.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		// An entry is accepted only if its canonical path is the target directory itself or lies
		// below it. Example: destination /out and name "../etc/x" resolve to /etc/x, which fails
		// here and throws IOException. The trailing separator in prefix keeps /out2/x from
		// matching /out.
		if (!path.equals(base) && !path.startsWith(prefix)) {
			throw new IOException("Entry is outside of the target directory: " + name);
		}
		return file;
	}

	private static void _streamUnzip(ZipInputStream zipInputStream, File destinationDir)
	    throws IOException, FileNotFoundException {
    	
    	try{
    		ZipEntry entry;
	        while((entry = zipInputStream.getNextEntry()) != null)
	        {
	        	// The containment check runs before anything is created for the entry. Extraction
	        	// stops at the first rejected name, and entries written before it stay on disk.
	        	File file = _entryFile(destinationDir, entry.getName());
	            //se è una directory bisogna crearla.
	            if(entry.isDirectory()) {
	                file.mkdirs();
	
	            } else {
	            	//gestione eventuali directory nested
	            	String parentName;
	                if( (parentName = file.getParent()) != null ) {
	                    File dir = new File(parentName);
	                    dir.mkdirs();
	                }
	                
	            	byte[] buffer = new byte[BUFFER_SIZE];
	                
	                int count=0;
	                FileOutputStream fos = new FileOutputStream(file);
	                BufferedOutputStream bos = new BufferedOutputStream  (fos , BUFFER_SIZE );
	                
	                // On a ZipInputStream, read returns -1 at the end of the current entry, not of
	                // the archive. getNextEntry then moves on to the next one.
	                while(( count = zipInputStream.read(buffer,0,BUFFER_SIZE)) != -1)
	                {
	                    bos.write(buffer,0,count);
	                }
	                bos.flush();
	                bos.close();
	                
	            }
	        }
    	}finally
        {
            // Closing the ZipInputStream also closes the wrapped stream, so the InputStream handed
            // to unzip is closed by these methods.
            zipInputStream.close();
        }
	        
    }
    
}
