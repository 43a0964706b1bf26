package it.cynerix.database.db;

import it.cynerix.util.Logger;

import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Configurazione del database letta dal file DatabaseConfig.xml nella directory di lavoro.
 **/

public class DBConfig {

    //DBConfig e' un singleton
        public  static DBConfig config = null;

    private Logger logger = Logger.getInstance();

    /**
     * All settings are static and are filled only by the constructor through set(). Before
     * getInstance() succeeds, getters return null or the defaults 1, 10 and 1000.
     */
    private static String databaseName = null;

    //Tipo di connectionManager da utilizzare
    private static String connectionType = null;	

    //Definisce quale object model usare con il database
    //Se non definito e' settato in automatico a DOM
    private static String domModel = null;

    //Database URI
    //dentro un database molto esteso puo' anche contenere
    //una collection che diventa un path
    private static String databaseURI = null;

    //Nel caso del database Tamino e' un path (collection)

    //UserId per l'autenticazione al database
    private static String userId = null;

    //Password per l'autenticazione al database
    private static String password = null;


    //Se si sta utilizzando il connection manager Pool
    //serve anche il nome della pool
    private static String poolName = null;

    //Se si sta utilizzando il connection manager Pool
    //serve anche il numero di connessioni da aprire alla startup
    private static int initConnections = 1;

    //Se si sta utilizzando il connection manager Pool
    //serve anche il numero di connessioni stabili
    private static int maxConnections = 10;

    //Se si sta utilizzando il connection manager Pool
    //serve anche il timeout
    private static int timeOut = 1000;


    /**
     * @see <code>DBConfigFileMalformedException </code>
     **/	 	
    private DBConfig()
    throws Exception {
        logger.log( "Loading database settings form file \"DatabaseConfig\"", Logger.DEBUG );

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try{
            //Nessuna risoluzione di entita' esterne
            factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
        }catch(ParserConfigurationException e){
            //Parser senza supporto: si prosegue con le impostazioni predefinite
        }

        DocumentBuilder builder = factory.newDocumentBuilder();

        // The file is looked up in the process working directory. For example, a user.dir of
        // /srv/app gives /srv/app/DatabaseConfig.xml.
        String userDir = System.getProperty( "user.dir" );

        //The following sentence loads the configuration document from a "DatabaseConfig.xml" file

        FileInputStream fis = null;
        // A missing file is only logged. fis stays null, and builder.parse(null) then throws
        // IllegalArgumentException, so construction still fails.
        try{
            fis = new FileInputStream( userDir + "/DatabaseConfig.xml" );
        }catch(Exception e){
            logger.log( "Can not configure database. "+"Unable to find database configuration file \"DatabaseConfig.xml\" in "+userDir+".", Logger.FATAL );
        }
        // Parse errors and the DBConfigFileMalformedException from set() propagate out of
        // getInstance().
        Document dbDoc = builder.parse(fis);

        //infoLoad dbDoc to DBConfig
        set( dbDoc );

        logger.log( "Database settings loaded", Logger.DEBUG );
    }


    /**
     * DBConfig e' un singleton. Questo metodo restituisce l'unica istanza di Dbconfig
     **/	 	
    public static DBConfig getInstance() throws Exception {
        // The file is read on the first call only. If the constructor throws, config stays null
        // and the next call tries again.
        return (config == null)? config = new DBConfig(): config;
    }
	/**
	 * Restituisce il tipo di connection manager (pool/simple)
	 **/
	 public static String getConnectionType(){
		 return connectionType;
	 }

	 /**
	  * Restituisce il tipo di dom model utilizzato (DOM/JDOM)
	  **/
	 public static String getDomModel(){
		 return domModel;
	 }

	 /**
	  * Restituisce l'uri del database se si e' utilizzato il connection manager simple
	  **/
	 public static String getDatabaseURI() {
		 return databaseURI;
	 }

	 /**
	  * Restiruisce lo userId per l'autenticazione al database
	  **/
	 public static String getUserId() {
		 return userId;
	 }

	 /**
	  * Restituisce la password per l'autenticazione al database
	  **/
	 public static String getPassword() {
		 return password;
	 }

	 /**
	  * Restiruisce il nome della pool se si e' utilizzato il connection manager pool
	  **/
	 public static String getPoolName() {
		 return poolName;
	 }

	 /**
	  *  Restiruisce il numero di connessioni da aprire alla fase di startup se si e' utilizzato il connection manage pool
	  **/
	 public static int getInitConnections(){
		 return initConnections;
	 }

	 /**
	  * Restituisce il numero di connessioni stabili se si e' utilizzato il connection manager pool
	  **/
	 public static int getMaxConnection(){
		 return maxConnections;
	 }

	 /**
	  * Restituisce il timeout se si e' utilizzato il connection manager pool
	  **/
	 public static int getTimeout(){
		 return timeOut;
	 }

	 /**
	  * Acquisisce le informazioni dal file di configurazione
	  **/	 	
	 private void set( Document xml ) throws Exception {

		 // Each tag is taken from its first occurrence anywhere under the root, as the trimmed
		 // text of its first child. A missing tag or an empty element fails with an exception
		 // inside the try. Optional tags then keep null.
		 Element root = xml.getDocumentElement();
		 try{
			 //Legge il nome del database
			 databaseName = root.getElementsByTagName("DatabaseName").item(0).getFirstChild().getNodeValue().trim();
		 }catch(Exception e){
			 //Se non e' settato non e' un problema
		 }

		 try{
			 //Legge il tipo di connessione da utilizzare
			 connectionType = root.getElementsByTagName("ConnectionType").item(0).getFirstChild().getNodeValue().trim();
		 }catch(Exception e){
			 throw new DBConfigFileMalformedException("Tag ConnectionType is missing or not setted in \"DatabaseConfig.xml\"");
		 }

		 // Normalizes to lower case, so "Pool" becomes "pool". Any other value becomes null and is
		 // rejected just below.
		 connectionType = "pool".equalsIgnoreCase(connectionType)? "pool" : "simple".equalsIgnoreCase(connectionType)? "simple" : null;

		 if(connectionType == null)
			 throw new DBConfigFileMalformedException("ConnectionType can assume only valus \"Simple\" or \"Pool\"");

		 try{
			 domModel = root.getElementsByTagName("DomModel").item(0).getFirstChild().getNodeValue().trim();
		 }catch(Exception e){

		 }

		 try{
			 // DatabaseURI is required whatever the connection type, because the pool is also
			 // built from it.
			 databaseURI = root.getElementsByTagName("DatabaseURI").item(0).getFirstChild().getNodeValue().trim();
		 }catch(Exception e){
			 throw new DBConfigFileMalformedException("Child \"DatabaseURI\" is required in node \"SIMPLE\" in \"DatabaseConfig.xml\"");
		 }

		 try{
			 userId = root.getElementsByTagName("UserId").item(0).getFirstChild().getNodeValue().trim();
		 }catch(Exception e){

		 }

		 try{
			 password = root.getElementsByTagName("Password").item(0).getFirstChild().getNodeValue().trim();
		 }catch(Exception e){

		 }
		 String value = null;
		 Element poolElement = null;
		 try{
			 poolElement = (Element)root.getElementsByTagName("Pool").item(0);
		 }catch (Exception e){
			 if( "pool".equalsIgnoreCase( connectionType ) ){
				 throw new DBConfigFileMalformedException("Pool node is required if ConnectionType is setted to : \"Pool\" in \"DatabaseConfig.xml\"");
			 }
		 }

		 // Pool settings are read only when the type is pool and a Pool element exists. Otherwise
		 // they keep their defaults.
		 if( poolElement != null && "pool".equalsIgnoreCase( connectionType )){

			 try{
				 poolName = poolElement.getElementsByTagName("PoolName").item(0).getFirstChild().getNodeValue().trim();
			 }catch (Exception e){
				 throw new DBConfigFileMalformedException("Child \"PoolName\" is required in node \"Pool\" in \"DatabaseConfig.xml\"");
			 }

			 try{
				 // InitConnections and MaxConnections are both required and must parse as int
				 // after trimming. " 5 " gives 5, while "5.0" is rejected.
				 value = poolElement.getElementsByTagName("InitConnections").item(0).getFirstChild().getNodeValue().trim();
			 }catch (Exception e){
				 throw new DBConfigFileMalformedException("Child \"InitConnection\" is required in node \"Pool\" in \"DatabaseConfig.xml\"");
			 }

			 try{
				 initConnections = Integer.parseInt(value);
			 }catch (NumberFormatException e){
				 throw new DBConfigFileMalformedException("InitConnection has not a valid number (int) value in \"DatabaseConfig.xml\"");
			 }

			 try{
				 value = poolElement.getElementsByTagName("MaxConnections").item(0).getFirstChild().getNodeValue().trim();
			 }catch (Exception e){
				 throw new DBConfigFileMalformedException("Child \"MaxConnection\" is required in node \"Pool\" in \"DatabaseConfig.xml\"");
			 }

			 try{
				 maxConnections = Integer.parseInt(value);
			 }catch (NumberFormatException e){
				 throw new DBConfigFileMalformedException("MaxConnection has not a valid number (int) value in \"DatabaseConfig.xml\"");
			 }

			 try{
				 value = poolElement.getElementsByTagName("TimeOut").item(0).getFirstChild().getNodeValue().trim();
			 }catch (Exception e){
				 throw new DBConfigFileMalformedException("Timeout has not a valid number (int) value in \"DatabaseConfig.xml\"");
			 }

			 // TimeOut must be present, but a value that is not an int is ignored and timeOut
			 // keeps its previous value, 1000 by default.
			 try{
				 timeOut = Integer.parseInt(value);
			 }catch (NumberFormatException e){

			 }
		 }
	 }
 }
