/*
 * Writes leveled log lines to standard output or standard error and can also append them to a
 * dated file, with all settings held in static fields behind a lazily created singleton. Most
 * methods synchronize on that singleton, so getInstance must run before setLogFile, log or the
 * setters; setDirectory should run before setLogFile for the directory to be part of the file
 * name.
 */
package it.cynerix.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

/** This class is responsible to manage the log. */

public class Logger {

  public static final int FATAL = 0;
  public static final int ERROR = 1;
  public static final int WARNING = 2;
  public static final int INFO = 3;
  public static final int DEBUG = 4;
  private static File logFile = null;
  private static String directory = "";
  private static boolean timestamp = true;
  /**
   * A message is logged when its type is at or below this level, so lower numbers are more severe;
   * with WARNING (2), FATAL, ERROR and WARNING pass and INFO and DEBUG are dropped.
   */
  private static int logLevel = INFO;
  public static Logger logger = null;

  public static Logger getInstance() {
      if (logger == null){
          logger = new Logger();
      }

      return logger;
  }

  public static Logger getInstance(String logFilePath) {
    if (logger == null) {
      // the instance must exist before setLogFile synchronizes on it
      logger = new Logger();
      setLogFile(logFilePath);
    }
    return logger;
  }

  private String getStringLogType(int logType) {

    switch (logType) {
      case FATAL:
        return "FATAL";
      case ERROR:
        return "ERROR";
      case WARNING:
        return "WARNING";
      case INFO:
        return "INFO";
      case DEBUG:
        return "DEBUG";
    }
    // An unknown type gives null, which then shows as "null" in the prefix.
    return null;
  }

  public void log(String log, int type) {
    synchronized (logger) {
      try {
        if (type <= logLevel) {
          if (timestamp) {
            Date d = new Date(System.currentTimeMillis());
            // hh is a 12-hour clock with no AM/PM marker, so 14:05 prints as 02:05.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
            String date = sdf.format(d);
            log = timestamp ? "[" + date + "] [" + getStringLogType(type) + "]: " + log : "[" + getStringLogType(type) + "]: " + log;
          } //end if

          if (logFile != null) {
            // Mode "rw" creates the file if absent; skipping its full length positions writes at
            // the end, so lines are appended.
            RandomAccessFile raf = new RandomAccessFile(logFile, "rw");
            raf.skipBytes((int) raf.length());
            raf.writeBytes(log + "\n");
            raf.close();

          } //end if

          // WARNING, INFO and DEBUG go to standard output; FATAL and ERROR go to standard error.
          if (type > ERROR) {
            System.out.println(log);
          } else {
            System.err.println(log);
          }

        } //end if
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static void setLogFile(String fileName) {
    synchronized (logger) {
      Date d = new Date(System.currentTimeMillis());
      SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
      String date = sdf.format(d);
      // For directory "logs/" and name "app" this yields logs/app_log.dd-MM-yyyy.log; the date is
      // fixed when this runs, so the file does not change later.
      String name = directory + fileName + "_log." + date + ".log";

      try{
          logFile = new File(name);
      }catch(Exception e){
          e.printStackTrace();
      }
    }
  }

  public static void setDirectory(String dir) {
    // Locks the class rather than the instance, so it works before the singleton exists.
    synchronized (Logger.class) {
      directory = dir;
    }
  }

  public void setTimestamp(boolean timeStamp) {
    synchronized (logger) {
      timestamp = timeStamp;
    }
  }

    public void setLogLevel(int level) {
        synchronized (logger) {
            logLevel = level;
        }
    }

    public void setLogLevel(String level) {
        synchronized (logger) {
            // Unrecognized, unparseable text keeps INFO; a numeric string is used as given, with
            // no range check.
            int ll = INFO;
            if ("Fatal".equalsIgnoreCase(level)) {
                ll = FATAL;
            } else if ("Error".equalsIgnoreCase(level)) {
                ll = ERROR;
            } else if ("Warning".equalsIgnoreCase(level)) {
                ll = WARNING;
            } else if ("Info".equalsIgnoreCase(level)) {
                ll = INFO;
            } else if ("Debug".equalsIgnoreCase(level)) {
                ll = DEBUG;
            } else {
                //NUMBERS
                try {
                    ll = Integer.parseInt(level);
                } catch (NumberFormatException ex) {
                }
            } //end if else
            
            // Re-entering the lock held above is allowed because Java monitors are reentrant.
            setLogLevel(ll);
        }
    }

    public int getLogLevel(){
        return logLevel;
    }
}
