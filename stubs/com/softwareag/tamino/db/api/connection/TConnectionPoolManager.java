package com.softwareag.tamino.db.api.connection;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Stand-in dell'API Java di Tamino (Software AG) e del Tamino XML Server:
 * pool di connessioni per nome. Il timeout e' in millisecondi.
 **/
public class TConnectionPoolManager {

    private static TConnectionPoolManager instance = new TConnectionPoolManager();

    private Map pools = new LinkedHashMap();

    public static TConnectionPoolManager getInstance() {
        return instance;
    }

    /**
     * userId and password are ignored in this stub, and its connections carry no credentials,
     * whereas the Tamino API uses them to open the pool's connections to the database.
     */
    public synchronized void addConnectionPool(String poolName, String databaseURI, String userId, String password,
            int maxConnections, int initConnections, int timeout) {
        Pool pool = new Pool(poolName, databaseURI, maxConnections, timeout);
        for (int i = 0; i < initConnections && i < maxConnections; i++) {
            pool.free.add(new TConnection(databaseURI, pool));
            pool.open++;
        }
        pools.put(poolName, pool);
    }

    public TConnection getConnection(String poolName) throws Exception {
        Pool pool;
        synchronized (this) {
            pool = (Pool)pools.get(poolName);
        }
        if (pool == null) {
            throw new Exception("Connection pool " + poolName + " does not exist");
        }
        return pool.take();
    }

    public synchronized void release() {
        pools.clear();
    }

    public synchronized String toString() {
        StringBuffer sb = new StringBuffer("TConnectionPoolManager: " + pools.size() + " pool(s)\n");
        for (Iterator i = pools.values().iterator(); i.hasNext();) {
            sb.append(i.next()).append("\n");
        }
        return sb.toString();
    }

    static class Pool {
        private String name;
        private String databaseURI;
        private int max;
        private int timeout;
        private int open = 0;
        private LinkedList free = new LinkedList();

        Pool(String name, String databaseURI, int max, int timeout) {
            this.name = name;
            this.databaseURI = databaseURI;
            this.max = max;
            this.timeout = timeout;
        }

        synchronized TConnection take() throws Exception {
            long end = System.currentTimeMillis() + timeout;
            while (free.isEmpty() && open >= max) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    throw new Exception("No free connection in pool " + name + " after " + timeout + " ms");
                }
                wait(left);
            }
            if (!free.isEmpty()) {
                return (TConnection)free.removeFirst();
            }
            open++;
            return new TConnection(databaseURI, this);
        }

        synchronized void giveBack(TConnection connection) {
            if (!free.contains(connection)) {
                free.add(connection);
                notifyAll();
            }
        }

        public synchronized String toString() {
            return name + " [" + databaseURI + "]: " + open + " open, " + free.size() + " free, max " + max;
        }
    }
}
