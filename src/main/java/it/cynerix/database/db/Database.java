package it.cynerix.database.db;

import java.util.List;

/**
 * interfaccia di accesso al database
 **/
public interface Database {
    public final static String SIMPLE = "simple";
    public final static String POOL = "pool";

    /**
     * Restituisce i documenti della collection selezionati dall'xPath
     **/
    public List select(String collection, String xPath)
    throws Exception;

    /**
     *Inserisce il documento nella collection
     **/
    public boolean insert(String collection, Object xmlObject)
    throws Exception;

    /**
     * Aggiorna il documento nella collection
     **/
    public boolean update(String collection, Object xmlObject)
    throws Exception;

    /**
     * Cancella dalla collection il documento con l'id indicato
     **/
    public boolean delete(String collection, String docId) 
    throws Exception;	  

    /**
     * Inizia la transazione
     **/
    public void beginTransaction() throws Exception;

    /**
     * Conferma la transazione
     **/
    public void commit() throws Exception;

    /**
     * Annulla la transazione
     **/
    public void rollback() throws Exception;

}
