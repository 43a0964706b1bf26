/*
 * Checks that Logger writes to the file name_log.dd-MM-yyyy.log in the directory given to
 * setDirectory, and that a level set by name keeps messages at or above it and drops lower ones.
 */
package it.cynerix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class LoggerTest {

    @Test
    public void logsToTheFileUpToTheLevel() throws Exception {
        new File("target").mkdirs();
        // Clearing the cached instance makes getInstance build a new logger that uses the target
        // directory.
        Logger.logger = null;
        Logger.setDirectory("target/");
        Logger logger = Logger.getInstance("app");
        File file = new File("target/app_log." + new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + ".log");
        file.delete();
        try {
            logger.setLogLevel("Warning");
            assertEquals(Logger.WARNING, logger.getLogLevel());
            logger.log("scritto", Logger.ERROR);
            logger.log("scartato", Logger.INFO);
        } finally {
            // Level and directory are reset in finally so later users of Logger are unaffected.
            logger.setLogLevel(Logger.INFO);
            Logger.setDirectory("");
        }
        byte[] content = new byte[(int)file.length()];
        FileInputStream fis = new FileInputStream(file);
        fis.read(content);
        fis.close();
        String log = new String(content);
        // The index must be above 0, so some text has to precede the message on its line.
        assertTrue(log, log.indexOf("[ERROR]: scritto") > 0);
        assertTrue(log, log.indexOf("scartato") < 0);
    }
}
