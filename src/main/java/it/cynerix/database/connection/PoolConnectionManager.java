package it.cynerix.database.connection;

import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.connection.TConnectionPoolManager;

import it.cynerix.database.db.DBConfig;
import it.cynerix.util.Logger;

/**
 * @see <code>ConnectionManager </code>
 **/
 
public class PoolConnectionManager implements ConnectionManager{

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
      logger.log("Created a new connection pool", 3);
      String poolInfo = cpm.toString();
      poolInfo = poolInfo.substring(0, poolInfo.indexOf("\n"));
      logger.log( poolInfo, 3);
    } else {
      logger.log("The connection pool is available", 3);
      String poolInfo = cpm.toString();
      poolInfo = poolInfo.substring(0, poolInfo.indexOf("\n"));
      logger.log( poolInfo, 3);
    }
    TConnection conn = cpm.getConnection(poolName);
    logger.log("Retrieved a free connection from : " +poolName, 3);
    logger.log("Connection is : "+ conn.toString(), 3); 
    return conn;
	}

	public void releaseConnection(Object connectionInstance)
	throws Exception{
    logger.log("Released a connection to pool", 3);
    logger.log("Connection is :  "+ connectionInstance.toString(), 3);
		((TConnection)connectionInstance).close();
	}

}
