/*
 * Runs the Database operations against a Tamino XML store through an accessor bound to a
 * collection and the chosen object model. Each operation asks ConnectionManagerFactory for a
 * simple or pool manager and gets a connection from it. Outside a transaction every call opens its
 * own connection and releases it in a finally block. After beginTransaction the manager and
 * connection stay in fields and are reused until commit or rollback releases them. Select copies
 * each document's Tamino id into an xid attribute, which update reads back to target the same
 * document.
 */
package it.cynerix.database.db;

import com.softwareag.tamino.db.api.accessor.TAccessLocation;
import com.softwareag.tamino.db.api.accessor.TQuery;
import com.softwareag.tamino.db.api.accessor.TXMLObjectAccessor;
import com.softwareag.tamino.db.api.connection.TConnection;
import com.softwareag.tamino.db.api.connection.TLocalTransaction;
import com.softwareag.tamino.db.api.objectModel.TXMLObject;
import com.softwareag.tamino.db.api.objectModel.TXMLObjectIterator;
import com.softwareag.tamino.db.api.objectModel.TXMLObjectModel;
import com.softwareag.tamino.db.api.objectModel.dom.TDOMObjectModel;
import com.softwareag.tamino.db.api.response.TResponse;

import it.cynerix.database.connection.ConnectionManager;
import it.cynerix.database.connection.ConnectionManagerFactory;
import it.cynerix.util.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class TaminoDatabaseImpl implements Database {

    public static final String DOM = "DOM";
    public static final String JDOM = "JDOM";

    private String connectionManagerType = null;
    private String poolOrDbName = null;
    /**
     * DOM model by default; the constructors replace it only when a registered model's specifier
     * equals the requested name.
     */
    private TXMLObjectModel xmlObjectModel = TDOMObjectModel.getInstance();
    private Logger logger = Logger.getInstance();
    /**
     * When true, operations keep cm and conn open for later calls instead of releasing them in
     * their finally blocks.
     */
    private boolean transaction = false;
    private ConnectionManager cm = null;
    private TConnection conn = null;
    private TLocalTransaction localTransaction;

    /**
     * Takes manager type, target and object model from DatabaseConfig.xml, so construction fails
     * with the configuration's exception if that file is missing or malformed.
     */
    public TaminoDatabaseImpl()
    throws Exception{
        DBConfig.getInstance();
        connectionManagerType = DBConfig.getConnectionType();
        // The == test works because DBConfig stores the literal "simple", the same interned string
        // as SIMPLE; the other stored value, "pool", selects the pool name.
        poolOrDbName = connectionManagerType == SIMPLE ? DBConfig.getDatabaseURI() : DBConfig.getPoolName();
        String domModel =  DBConfig.getDomModel();
        // Linear search over registered models; a null or unknown DomModel matches none, so the
        // DOM default from the field initializer stays.
        Iterator models = TXMLObjectModel.getRegisteredModels().iterator();
        while( models.hasNext() ){
            TXMLObjectModel model = (TXMLObjectModel)models.next();
            if(model.getSpecifier().equals(domModel)){
                xmlObjectModel = model;
                break;
            }
        }
        logger.log("TaminoDatabaseImpl created. Object model is : "+ xmlObjectModel.getSpecifier(), Logger.DEBUG);
    }

    /**
     * Takes the settings directly without reading DBConfig here, though a pool manager still loads
     * DBConfig when it builds its pool.
     */
    public TaminoDatabaseImpl(String connectionManagerType, String poolOrDbName, String domModel)
    throws Exception{
        this.connectionManagerType = connectionManagerType;
        this.poolOrDbName = poolOrDbName;
        Iterator models = TXMLObjectModel.getRegisteredModels().iterator();
        while( models.hasNext() ){
            TXMLObjectModel model = (TXMLObjectModel)models.next();
            if(model.getSpecifier().equals(domModel)){
                xmlObjectModel = model;
                break;
            }
        }
        logger.log("TaminoDatabaseImpl created. Object model is : "+ xmlObjectModel.getSpecifier(), Logger.DEBUG);
    }

    public TaminoDatabaseImpl(String connectionManagerType, String poolOrDbName){
        this.connectionManagerType = connectionManagerType;
        this.poolOrDbName = poolOrDbName;
        logger.log("TaminoDatabaseImpl created. Object model is : "+ xmlObjectModel.getSpecifier(), Logger.DEBUG);
    }

    public List select(String collection, String xPath)
    throws Exception{
        // The returned list stays empty when the query matches nothing.
        List resultSet = new Vector();
        // Outside a transaction a fresh manager and connection are taken for this call; inside
        // one, they are created only if beginTransaction has not already set them.
        if(!transaction){
            cm = ConnectionManagerFactory.getConnectionManager(connectionManagerType);
            conn = (TConnection)cm.createConnection(poolOrDbName);
        }else{
            if(cm == null)cm = ConnectionManagerFactory.getConnectionManager(connectionManagerType);
            if(conn == null)conn = (TConnection)cm.createConnection(poolOrDbName);
        }

        // Stops before building an accessor if the manager returned no connection.
        if(conn == null){
            throw new Exception("Database connectiong unavailable");
        }

        try{
            TXMLObjectAccessor accessor = conn.newXMLObjectAccessor(TAccessLocation.newInstance(collection), xmlObjectModel);
            TQuery query = TQuery.newInstance(xPath);

            TResponse response = accessor.query(query);
            TXMLObjectIterator iterator = response.getXMLObjectIterator();
            TXMLObject object;
            String elemsId = "";
            String objectId;
            while (iterator.hasNext()) {
                object = iterator.next();
                objectId = object.getId();
                elemsId += "xid:"+objectId + ", ";
                // The Tamino id and document name are cleared on the object, and the id is carried
                // on the returned element as the xid attribute instead.
                object.setId(null);
                object.setDocname(null);
                resultSet.add(setDocumentId(objectId, object.getElement()));
            }

            int size = resultSet.size();
            // Ids 3 and 7 build "xid:3, xid:7, ", which is trimmed to " : [xid:3, xid:7]"; with no
            // results the log line just ends with a period.
            elemsId = (size > 0)? " : ["+elemsId.substring(0,elemsId.lastIndexOf(", "))+"]" : ".";
            // Plural for zero or several results, singular for exactly one.
            String elementWord =  (resultSet.size() == 0 || resultSet.size() > 1)? "elements" : "element" ;
            String log = "Operation \"Select "+xPath+"\" in Collection \""+collection+"\" has found "+size+" "+elementWord+elemsId;
            logger.log(log, Logger.INFO);
            return resultSet;
        }finally{
            // Released only outside a transaction, and the fields are nulled so the next call gets
            // its own connection.
            if(!transaction){
                cm.releaseConnection(conn);
                cm = null;
                conn = null;
            }
        }
    }

    public boolean insert(String collection, Object xmlObject)
    throws Exception{
        if(!transaction){
            cm = ConnectionManagerFactory.getConnectionManager(connectionManagerType);
            conn = (TConnection)cm.createConnection(poolOrDbName);
        }else{
            if(cm == null)cm = ConnectionManagerFactory.getConnectionManager(connectionManagerType);
            if(conn == null)conn = (TConnection)cm.createConnection(poolOrDbName);
        }
        try{
            TXMLObjectAccessor accessor = conn.newXMLObjectAccessor(TAccessLocation.newInstance(collection), xmlObjectModel);
            // The caller's DOM or JDOM object is wrapped as a new Tamino document in the
            // collection.
            TResponse response = accessor.insert(TXMLObject.newInstance(xmlObject));
            // Success is taken to be a return value of "0"; any other value gives false and a
            // failure log line.
            boolean rs = response.getReturnValue().equals("0");
            String log = !rs? "Unable to insert a new document into database." : "New document inserted into database";
            logger.log(log, Logger.INFO);
            return rs;
        }finally{
            if(!transaction){
                cm.releaseConnection(conn);
                cm = null;
                conn = null;
            }
        }
    }

    public boolean update(String collection, Object newXmlObject)
    throws Exception{
        if(!transaction){
            cm = ConnectionManagerFactory.getConnectionManager(connectionManagerType);
            conn = (TConnection)cm.createConnection(poolOrDbName);
        }else{
            if(cm == null)cm = ConnectionManagerFactory.getConnectionManager(connectionManagerType);
            if(conn == null)conn = (TConnection)cm.createConnection(poolOrDbName);
        }
        try{
            TXMLObjectAccessor accessor = conn.newXMLObjectAccessor(TAccessLocation.newInstance(collection), xmlObjectModel);
            TXMLObject xmlObj = TXMLObject.newInstance(newXmlObject);
            // Reads the xid attribute that select added and removes it from the caller's object;
            // that id tells Tamino which stored document to replace.
            String docId = getDocumentId(newXmlObject);
            xmlObj.setId(docId );
            TResponse response = accessor.update(xmlObj);
            boolean rs = response.getReturnValue().equals("0");
            String log = !rs? "Unable to update the required document. Id is : "+ docId: "Required document updated. Id is : "+docId;
            logger.log(log, Logger.INFO);
            return rs;
        }finally{
            if(!transaction){
                cm.releaseConnection(conn);
                cm = null;
                conn = null;
            }
        }
    }

    public boolean delete(String collection, String docId)
    throws Exception{		

        if(!transaction){
            cm = ConnectionManagerFactory.getConnectionManager(connectionManagerType);
            conn = (TConnection)cm.createConnection(poolOrDbName);
        }else{
            if(cm == null)cm = ConnectionManagerFactory.getConnectionManager(connectionManagerType);
            if(conn == null)conn = (TConnection)cm.createConnection(poolOrDbName);
        }
        try{
            TXMLObjectAccessor accessor = conn.newXMLObjectAccessor(TAccessLocation.newInstance(collection), xmlObjectModel);
            // Matches the document whose ino:id equals docId, quoted by toXPathLiteral; docId 12
            // gives *[@ino:id="12"]. A null docId becomes the text "null" through String.valueOf.
            TQuery query = TQuery.newInstance("*[@ino:id=" + toXPathLiteral(String.valueOf(docId)) + "]");
            TResponse response = accessor.delete(query);
            boolean rs = response.getReturnValue().equals("0");

            String log = !rs? "Unable to delete the required document. Id is : "+docId: "Required document deleted. Its id is : "+docId;
            logger.log(log, Logger.INFO);
            return rs;
        }finally{
            if(!transaction){
                cm.releaseConnection(conn);
                cm = null;
                conn = null;
            }
        }
    }


    /**
     * Like delete, but the caller's XPath is used as the query unchanged instead of an id match.
     */
    public boolean delete2(String collection, String xPath)
    throws Exception{

        if(!transaction){
            cm = ConnectionManagerFactory.getConnectionManager(connectionManagerType);
            conn = (TConnection)cm.createConnection(poolOrDbName);
        }else{
            if(cm == null)cm = ConnectionManagerFactory.getConnectionManager(connectionManagerType);
            if(conn == null)conn = (TConnection)cm.createConnection(poolOrDbName);
        }
        try{
            TXMLObjectAccessor accessor = conn.newXMLObjectAccessor(TAccessLocation.newInstance(collection), xmlObjectModel);
            TQuery query = TQuery.newInstance(xPath);
            TResponse response = accessor.delete(query);
            boolean rs = response.getReturnValue().equals("0");

            String log = !rs? "Unable to delete the required document. The xpath is : "+xPath  : "Required document deleted. The xpath is : "+xPath;
            logger.log(log, Logger.INFO);
            return rs;
        }finally{
            if(!transaction){
                cm.releaseConnection(conn);
                cm = null;
                conn = null;
            }
        }
    }

    /**
     * Uses double quotes when value has none, else single quotes, so a"b becomes 'a"b'; a value
     * holding both kinds throws.
     */
    private static String toXPathLiteral(String value){
        if(value.indexOf('"') < 0) return "\"" + value + "\"";
        if(value.indexOf('\'') < 0) return "'" + value + "'";
        throw new IllegalArgumentException("Invalid document id: " + value);
    }

    /**
     * Adds xid only to DOM or JDOM elements; any other object is returned without it.
     */
    private Object setDocumentId(String id, Object xmlObject)
    throws Exception{
        if(xmlObject instanceof org.w3c.dom.Element){
            ((org.w3c.dom.Element)xmlObject).setAttribute("xid", id);
        }
        if(xmlObject instanceof org.jdom.Element){
            ((org.jdom.Element)xmlObject).setAttribute("xid", id);
        }
        return xmlObject;
    }


    /**
     * Accepts DOM or JDOM elements and documents, using the root element for documents, and
     * returns null for other types. JDOM input must carry xid, since the attribute object is
     * dereferenced.
     */
    private String getDocumentId(Object xmlObject)
    throws Exception{
        String id = null;
        if(xmlObject instanceof org.w3c.dom.Element){
            id = ((org.w3c.dom.Element)xmlObject).getAttribute("xid");
            ((org.w3c.dom.Element)xmlObject).removeAttribute("xid");
        }
        if(xmlObject instanceof org.jdom.Element){
            id = ((org.jdom.Element)xmlObject).getAttribute("xid").getValue();
            ((org.jdom.Element)xmlObject).removeAttribute("xid");
        }
        if(xmlObject instanceof org.w3c.dom.Document){
            id = ((org.w3c.dom.Document)xmlObject).getDocumentElement().getAttribute("xid");
            ((org.w3c.dom.Document)xmlObject).getDocumentElement().removeAttribute("xid");
        }
        if(xmlObject instanceof org.jdom.Document){
            id = ((org.jdom.Document)xmlObject).getRootElement().getAttribute("xid").getValue();
            ((org.jdom.Document)xmlObject).getRootElement().removeAttribute("xid");
        }
        return id;
    }

    /**
     * Sets the flag, reuses any manager or connection already held, and switches that connection
     * to local transaction mode.
     */
    public void beginTransaction()
    throws Exception{
        transaction = true;
        if(cm == null)cm = ConnectionManagerFactory.getConnectionManager(connectionManagerType);
        if(conn == null)conn = (TConnection)cm.createConnection(poolOrDbName);
        localTransaction = conn.useLocalTransactionMode();
        logger.log("Begin transaction on connection: "+conn.toString() +". " +"Transaction id is "+localTransaction.toString(),Logger.INFO);
    }

    /**
     * The flag is cleared only after commit returns, so a failed commit leaves the transaction
     * state in place for rollback.
     */
    public void commit() throws Exception{
        if(!transaction)throw new IllegalStateException("Non si può chiamare commit in modalità nn transazionale");
        localTransaction.commit();
        transaction = false;
        // The log line below still reads localTransaction, so it is nulled only afterwards.
        cm.releaseConnection(conn);
        logger.log("Transaction "+localTransaction.toString() +" commited",Logger.INFO);
        cm = null;
        conn = null;
        localTransaction = null;
    }

    public void rollback()
    throws Exception{
        // Rejects rollback without an open transaction; here the flag is cleared before rolling
        // back, unlike commit.
        if(!transaction)throw new IllegalStateException("Non si può chiamare rollback in modalità nn transazionale");
        transaction = false;
        localTransaction.rollback();
        logger.log("Transaction "+localTransaction.toString() +" rolled back",Logger.INFO);
        cm.releaseConnection(conn);
        cm = null;
        conn = null;
        localTransaction = null;
    }

    /**
     * True between beginTransaction and the matching commit or rollback.
     */
    public boolean isTransactional(){
        return transaction;
    }
}
