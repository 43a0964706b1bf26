/*
 * Opens a new Tamino connection from the given database URL on every request, with no pooling, and
 * closes it on release.
 */
package it.cynerix.database.connection;

import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.connection.TConnectionFactory;

import it.cynerix.util.Logger;

/**
 * @see <code>ConnectionManager </code>
 **/
 
public class SimpleConnectionManager implements ConnectionManager {

	private Logger logger = Logger.getInstance();

	/**
	 * The argument is used as a database URL, while the pool manager treats the same argument as a
	 * pool name.
	 */
	public Object createConnection(String databaseURL)
	throws Exception{
		TConnectionFactory connectionFactory = TConnectionFactory.getInstance(); 
		TConnection conn = connectionFactory.newConnection(databaseURL);
		
		logger.log("Simple connection open from db : "+ databaseURL, Logger.INFO);
    logger.log("Connection is : "+ conn.toString(), Logger.INFO); 
		return conn;
	}

	public void releaseConnection(Object connectionInstance)
	throws Exception{
		((TConnection)connectionInstance).close();
    // Logging runs after close, so toString describes the closed connection.
    logger.log("Simple connection closed", Logger.INFO);
    logger.log("Connection is : "+ connectionInstance.toString(), Logger.INFO);
	}

}
