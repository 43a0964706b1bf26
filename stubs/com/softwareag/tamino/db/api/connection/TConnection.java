package com.softwareag.tamino.db.api.connection;

import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TXMLObjectAccessor;
import com.softwareag.tamino.db.api.objectModel.TXMLObjectModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;

/**
 * Stand-in dell'API Java di Tamino (Software AG) e del Tamino XML Server:
 * connessione ad un database XML in memoria. Esiste un database per URI,
 * condiviso da tutte le connessioni della JVM; ogni collection e' una mappa
 * ino:id -> documento. In modalita' transazione locale le modifiche restano
 * alla connessione fino al commit.
 **/
public class TConnection {

    //URI -> database (collection -> TreeMap ino:id -> Document)
    private static Map databases = new HashMap();
    //ultimo ino:id assegnato per URI e collection
    private static Map lastIds = new HashMap();

    private String databaseURI;
    private Map database;
    private TConnectionPoolManager.Pool pool;
    //modifiche non confermate: collection -> (ino:id -> Document, null se cancellato)
    private Map pending = null;

    TConnection(String databaseURI, TConnectionPoolManager.Pool pool) {
        this.databaseURI = databaseURI;
        this.pool = pool;
        synchronized (databases) {
            database = (Map)databases.get(databaseURI);
            if (database == null) {
                database = new HashMap();
                databases.put(databaseURI, database);
            }
        }
    }

    public TXMLObjectAccessor newXMLObjectAccessor(TAccessLocation location, TXMLObjectModel model) {
        return new TXMLObjectAccessor(this, location, model);
    }

    public TLocalTransaction useLocalTransactionMode() {
        pending = new HashMap();
        return new TLocalTransaction(this);
    }

    /** Una connessione di una pool torna alla pool, le altre si chiudono. */
    public void close() {
        pending = null;
        if (pool != null) {
            pool.giveBack(this);
        }
    }

    /** I documenti della collection come li vede questa connessione. */
    public TreeMap documents(String collection) {
        synchronized (databases) {
            TreeMap view = new TreeMap();
            Map committed = (Map)database.get(collection);
            if (committed != null) {
                view.putAll(committed);
            }
            Map changes = pending == null ? null : (Map)pending.get(collection);
            if (changes != null) {
                for (Iterator i = changes.entrySet().iterator(); i.hasNext();) {
                    Map.Entry e = (Map.Entry)i.next();
                    if (e.getValue() == null) {
                        view.remove(e.getKey());
                    } else {
                        view.put(e.getKey(), e.getValue());
                    }
                }
            }
            return view;
        }
    }

    /** Scrive (o cancella, con doc null) il documento con l'id indicato. */
    public void write(String collection, Integer id, Document doc) {
        synchronized (databases) {
            Map target = pending != null ? pending : database;
            Map docs = (Map)target.get(collection);
            if (docs == null) {
                docs = new TreeMap();
                target.put(collection, docs);
            }
            if (doc == null && pending == null) {
                docs.remove(id);
            } else {
                docs.put(id, doc);
            }
        }
    }

    /** Il prossimo ino:id della collection. */
    public Integer newId(String collection) {
        synchronized (databases) {
            String key = databaseURI + "/" + collection;
            Integer last = (Integer)lastIds.get(key);
            Integer id = new Integer(last == null ? 1 : last.intValue() + 1);
            lastIds.put(key, id);
            return id;
        }
    }

    void endTransaction(boolean commit) {
        Map changes = pending;
        pending = null;
        if (commit && changes != null) {
            for (Iterator c = changes.entrySet().iterator(); c.hasNext();) {
                Map.Entry collection = (Map.Entry)c.next();
                Map docs = (Map)collection.getValue();
                for (Iterator d = docs.entrySet().iterator(); d.hasNext();) {
                    Map.Entry e = (Map.Entry)d.next();
                    write((String)collection.getKey(), (Integer)e.getKey(), (Document)e.getValue());
                }
            }
        }
    }

    public String toString() {
        return "TConnection@" + Integer.toHexString(hashCode()) + " [" + databaseURI + "]";
    }
}
