package it.cynerix.database.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class DBConfigTest {

    /**
     * Legge DatabaseConfig.xml con il contenuto indicato da una directory di lavoro temporanea,
     * poi torna alla directory di lavoro del progetto.
     */
    static void load(String content) throws Exception {
        File dir = new File("target/dbconfig-" + System.nanoTime());
        dir.mkdirs();
        FileWriter fw = new FileWriter(new File(dir, "DatabaseConfig.xml"));
        fw.write("<DatabaseConfig>" + content + "</DatabaseConfig>");
        fw.close();
        String userDir = System.getProperty("user.dir");
        System.setProperty("user.dir", dir.getAbsolutePath());
        DBConfig.config = null;
        try {
            DBConfig.getInstance();
        } finally {
            System.setProperty("user.dir", userDir);
            DBConfig.config = null;
        }
    }

    @Test
    public void readsTheShippedFile() throws Exception {
        DBConfig.config = null;
        DBConfig.getInstance();
        assertEquals(Database.SIMPLE, DBConfig.getConnectionType());
        assertEquals(TaminoDatabaseImpl.DOM, DBConfig.getDomModel());
        assertEquals("http://localhost/tamino/cynerix", DBConfig.getDatabaseURI());
        assertEquals("cynerix", DBConfig.getUserId());
    }

    @Test
    public void reportsMalformedFiles() throws Exception {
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
            try {
                load(malformed[i]);
                fail("not reported: " + malformed[i]);
            } catch (DBConfigFileMalformedException e) {
                //atteso
            }
        }
    }
}
