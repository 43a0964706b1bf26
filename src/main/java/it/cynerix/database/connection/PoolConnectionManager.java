/*
 * Hands out Tamino connections from one named pool that a single static pool manager holds for the
 * whole JVM. The first createConnection call builds the pool from DBConfig values, and later calls
 * only log its state. Each call then borrows a connection from the pool, and releaseConnection
 * closes it.
 */
package it.cynerix.database.connection;

import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.connection.TConnectionPoolManager;

import it.cynerix.database.db.DBConfig;
import it.cynerix.util.Logger;

/**
 * @see <code>ConnectionManager </code>
 **/
 
public class PoolConnectionManager implements ConnectionManager{

	/**
	 * Static, so the pool is set up once and shared by every instance; only the name passed on
	 * that first call is added as a pool.
	 */
	private static TConnectionPoolManager cpm = null;
	private Logger logger = Logger.getInstance();

	public Object createConnection(String poolName)
	throws Exception{

    DBConfig.getInstance();

    if(cpm == null) {
      cpm = TConnectionPoolManager.getInstance();
      cpm.release();

      cpm.addConnectionPool(
				poolName,					
				DBConfig.getDatabaseURI(),				
				DBConfig.getUserId(),						
				DBConfig.getPassword(),		
				DBConfig.getMaxConnection(),									
				DBConfig.getInitConnections(),
				DBConfig.getTimeout());
      logger.log("Created a new connection pool", Logger.INFO);
      String poolInfo = cpm.toString();
      // Logs only the text before the first newline of the manager's description.
      poolInfo = poolInfo.substring(0, poolInfo.indexOf("\n"));
      logger.log( poolInfo, Logger.INFO);
    } else {
      logger.log("The connection pool is available", Logger.INFO);
      String poolInfo = cpm.toString();
      poolInfo = poolInfo.substring(0, poolInfo.indexOf("\n"));
      logger.log( poolInfo, Logger.INFO);
    }
    TConnection conn = cpm.getConnection(poolName);
    logger.log("Retrieved a free connection from : " +poolName, Logger.INFO);
    logger.log("Connection is : "+ conn.toString(), Logger.INFO); 
    return conn;
	}

	public void releaseConnection(Object connectionInstance)
	throws Exception{
    logger.log("Released a connection to pool", Logger.INFO);
    logger.log("Connection is :  "+ connectionInstance.toString(), Logger.INFO);
		((TConnection)connectionInstance).close();
	}

}
