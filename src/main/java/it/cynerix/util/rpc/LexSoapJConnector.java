package it.cynerix.util.rpc;

/**
 * This class is the interface to LexPortal
 * exposing a set of method usefull to interact with the soap service.
 *
 */

public class LexSoapJConnector extends LexSoapJConnectorBase{
    
    /**
     * Set by connect and passed to every session call; disconnect does not clear it.
     */
    private String sessionID = null;
    //keep alive
    private long keepAliveTimeout = 60000;
    private Thread keepAliveThread = null;
    
    private LexDomainInfo lexDomainInfo = null;
    /**
     * Becomes true only after the keep-alive thread has started; every public session call checks
     * it first.
     */
    private boolean connected = false;

    /**
     * Creates a new JAxis connector for the LexPortal Soap services.
     *
     * @param wsdlURL String with the full URL to the WSDL of the remote service
     * @param targetNamespace String with the target namespace of the service
     * @param serviceName String with the name of the service
     * @param soapPort String with the port to use to connect to the service
     * @exception Exception
     */
    public LexSoapJConnector(String wsdlURL, String targetNamespace, String serviceName, String soapPort) throws Exception {
        super(wsdlURL, targetNamespace, serviceName, soapPort);
    }

    /**
     * Connects to the LexPortal using the current domain, user and password.
     * Keep the established session alive performing regular calls to the remote exposed service
     * until the disconnect method call is invoked.
     *
     * @exception Exception
     */
    public void connect(String domainName, String login, String password) throws Exception {

        if (domainName == null) {
            throw new IllegalArgumentException("domainName in LexSoapJConnector could not be null");
        }

        if (login == null) {
            throw new IllegalArgumentException("login in LexSoapJConnector could not be null");
        }

        if (password == null) {
            throw new IllegalArgumentException("password in LexSoapJConnector could not be null");
        }

        sessionID = login(domainName, login, password);
        // If the domain info cannot be read, the session just opened is logged out before
        // rethrowing, so a failed connect does not leave it open without a keep-alive.
        try {
            //get the LexDomainInfo providing the information about the domain on wicj the session was opened;
            lexDomainInfo = new LexDomainInfo(getDomainInfo(sessionID));
            // Replaces the 60000 default and goes straight to Thread.sleep, so it is read as
            // milliseconds.
            keepAliveTimeout = lexDomainInfo.getPollingInterval();
        } catch (Exception e) {
            //not connected: close the session just opened
            logout(sessionID);
            throw e;
        }

        //start keep-alive thread
        keepAliveThread = new Thread(new AliveKeeper());
        // As a daemon the loop does not keep the JVM alive; minimum priority because it only
        // polls.
        keepAliveThread.setDaemon(true);
        keepAliveThread.setPriority(Thread.MIN_PRIORITY);
        keepAliveThread.start();

        //now I'm connected
        connected = true;
    }

    /**
     * Disconnects from LexPortal.
     *
     * @exception Exception
     */
    public void disconnect() throws Exception {
        // Does nothing when not connected. The keep-alive thread is not interrupted here; it ends
        // only when its next call or sleep throws.
        if (connected) {
            logout(sessionID);
            Thread.yield();
            connected = false;
        }
    }

    /**
     * Returns the LexDomainInfo associated to this LexSoapJConnector.
     *
     * @exception Exception
     */
    public LexDomainInfo getLexDomainInfo() throws Exception {
        if (!connected) {
            throw new IllegalStateException("LexSoapJConnector not conneted");
        }

        return lexDomainInfo;
    }

    /**
     * Returns the version of the connected LexPortal.
     *
     * @exception Exception
     */
    public String getVersion() throws Exception {
        //no session here..
        return super.getVersion();
    }

    /**
     * start and size are checked only for being non-negative; zero is accepted for both.
     */
    public String findPackage(String xpathQuery, int start, int size) throws Exception {

        if (!connected) {
            throw new IllegalStateException("LexSoapJConnector not conneted");
        }

        if (xpathQuery == null) {
            throw new IllegalArgumentException("xpathQuery in LexSoapJConnector could not be null");
        }

        if (start < 0) {
            throw new IllegalArgumentException("start in LexSoapJConnector could not be negative");
        }

        if (size < 0) {
            throw new IllegalArgumentException("size in LexSoapJConnector could not be negative");
        }

        return super.findPackage(sessionID, xpathQuery, start, size);
    }

    public String deletePackage(String packageID) throws Exception {

        if (!connected) {
            throw new IllegalStateException("LexSoapJConnector not conneted");
        }

        if (packageID == null) {
            throw new IllegalArgumentException("packageID in LexSoapJConnector could not be null");
        }

        return super.deletePackage(sessionID, packageID);
    }

    public String insertPackageRequest(String packageID, int objectType) throws Exception {

        if (!connected) {
            throw new IllegalStateException("LexSoapJConnector not conneted");
        }

        if (packageID == null) {
            throw new IllegalArgumentException("packageID in LexSoapJConnector could not be null");
        }

        return super.insertPackageRequest(sessionID, packageID, objectType);
    }

    public String updatePackageRequest(String packageID) throws Exception {

        if (!connected) {
            throw new IllegalStateException("LexSoapJConnector not conneted");
        }

        if (packageID == null) {
            throw new IllegalArgumentException("packageID in LexSoapJConnector could not be null");
        }

        return super.updatePackageRequest(sessionID, packageID);
    }

    public String notifyUploadDone() throws Exception {

        if (!connected) {
            throw new IllegalStateException("LexSoapJConnector not conneted");
        }

        return super.notifyUploadDone(sessionID);
    }

    public String getPackageFolder(String packageID) throws Exception {

        if (!connected) {
            throw new IllegalStateException("LexSoapJConnector not conneted");
        }

        if (packageID == null) {
            throw new IllegalArgumentException("packageID in LexSoapJConnector could not be null");
        }

        return super.getPackageFolder(sessionID, packageID);
    }

    public String getLicense() throws Exception {

        if (!connected) {
            throw new IllegalStateException("LexSoapJConnector not conneted");
        }

        return super.getLicense(sessionID);
    }

    private void keepSessionAlive() throws Exception {

        if (!connected) {
            throw new IllegalStateException("LexSoapJConnector not conneted");
        }

        super.keepSessionAlive(sessionID);
    }

    private class AliveKeeper implements Runnable {

        public void run() {
            try {
                // The loop has no exit condition; any exception from keepAlive or the sleep,
                // including an interrupt, ends the thread silently.
                while (true) {
                    keepAlive();
                    Thread.sleep(keepAliveTimeout);
                }
            } catch (Exception ex) {
                //exit if no session is open
            }
        }

        private void keepAlive() throws Exception {
            // The one-argument call resolves to the inherited method, not the private no-argument
            // keepSessionAlive, so the connected check is not applied here.
            keepSessionAlive(sessionID);
        }
    }
}
