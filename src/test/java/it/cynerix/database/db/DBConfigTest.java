/*
 * Checks how DBConfig loads DatabaseConfig.xml, first with the file in the project directory and
 * then with a series of broken files, each of which must raise DBConfigFileMalformedException.
 * useConfig and restore are also used by TaminoDatabaseImplTest. They swap the user.dir property
 * to a scratch directory and clear the cached DBConfig.config, so the next getInstance reads the
 * chosen file. They have to be called as a pair.
 */
package it.cynerix.database.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class DBConfigTest {

    /**
     * Fa leggere a DBConfig un DatabaseConfig.xml con il contenuto indicato, da una directory
     * di lavoro temporanea. Restituisce la directory di lavoro del progetto, per restore.
     */
    static String useConfig(String content) throws Exception {
        // The nanoTime suffix gives each call its own directory under target, so a case does not
        // read a file written by an earlier one.
        File dir = new File("target/dbconfig-" + System.nanoTime());
        dir.mkdirs();
        FileWriter fw = new FileWriter(new File(dir, "DatabaseConfig.xml"));
        fw.write("<DatabaseConfig>" + content + "</DatabaseConfig>");
        fw.close();
        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", dir.getAbsolutePath());
        // Clearing the cached instance is what makes the next getInstance read the new file
        // instead of reusing the configuration already loaded.
        DBConfig.config = null;
        return userDir;
    }

    static void restore(String userDir) {
        System.setProperty("user.dir", userDir);
        DBConfig.config = null;
    }

    @Test
    public void readsTheShippedFile() throws Exception {
        // An earlier test may have left another configuration loaded, so it is cleared before the
        // shipped file is read.
        DBConfig.config = null;
        DBConfig.getInstance();
        assertEquals(Database.SIMPLE, DBConfig.getConnectionType());
        assertEquals(TaminoDatabaseImpl.DOM, DBConfig.getDomModel());
        assertEquals("http://localhost/tamino/cynerix", DBConfig.getDatabaseURI());
        assertEquals("cynerix", DBConfig.getUserId());
    }

    @Test
    public void reportsMalformedFiles() throws Exception {
        // Each entry breaks one rule: no ConnectionType, the unknown type Remote, Simple without
        // DatabaseURI, Pool without PoolName, and an InitConnections that is not a number.
        String[] malformed = {
            "<DatabaseURI>db</DatabaseURI>",
            "<ConnectionType>Remote</ConnectionType><DatabaseURI>db</DatabaseURI>",
            "<ConnectionType>Simple</ConnectionType>",
            "<ConnectionType>Pool</ConnectionType><DatabaseURI>db</DatabaseURI>"
                + "<Pool><InitConnections>1</InitConnections></Pool>",
            "<ConnectionType>Pool</ConnectionType><DatabaseURI>db</DatabaseURI>"
                + "<Pool><PoolName>p</PoolName><InitConnections>one</InitConnections></Pool>"
        };
        for (int i = 0; i < malformed.length; i++) {
            String userDir = useConfig(malformed[i]);
            try {
                DBConfig.getInstance();
                fail("not reported: " + malformed[i]);
            } catch (DBConfigFileMalformedException e) {
                //atteso
            } finally {
                // Restoring in finally matters because fail throws AssertionError, which the catch
                // does not take, and the next case must still start from the project directory.
                restore(userDir);
            }
        }
    }
}
