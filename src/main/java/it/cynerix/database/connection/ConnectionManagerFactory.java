package it.cynerix.database.connection;

import it.cynerix.util.Logger;

/**
 * @see <code>ConnectionManager</code>
 **/

public class ConnectionManagerFactory{

    /**
     * Every call returns a new manager. The pool manager keeps its pool in a static field, so all
     * its instances share one pool.
     */
    private static Logger logger = Logger.getInstance();

    /**
     * Restituisce un riferimento (<code>ConnectionManager</code>) all'istanza
     * di un gestore di connessioni. Poi ogni operazione di gestione della connessione avviene
     * invocando i metodi <code>createConnection</code> e <code>releaseConnection</code> del riferimento ottenuto.
     * @return <code>ConnectionManager</code> di tipo <code>SimpleConnectionManager</code> o <code>PoolConnectionManager</code> 
	 * a seconda del paramentro connectionManagerType.
     **/
    public static ConnectionManager getConnectionManager(String connectionManagerType){
        // Stays null for any value other than "simple" or "pool" (case ignored), including null.
        // Callers then get null back.
        ConnectionManager cm = null;
        if("simple".equalsIgnoreCase(connectionManagerType)){
            cm = new SimpleConnectionManager();
            logger.log("Retrieved a simple connection manager", Logger.INFO);
        }

        if("pool".equalsIgnoreCase(connectionManagerType)){
            cm = new PoolConnectionManager();
            logger.log("Retrieved a pool connection manager", Logger.INFO);
        }

        return cm;
    }

}
