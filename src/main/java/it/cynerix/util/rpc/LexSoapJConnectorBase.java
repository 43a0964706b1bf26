package it.cynerix.util.rpc;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.Call;
import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceFactory;
import javax.xml.rpc.soap.SOAPFaultException;

import org.apache.axis.AxisFault;

/**
 * This class is the interface to LexPortal
 * exposing a set of method usefull to interact with the soap service.
 *
 */
public class LexSoapJConnectorBase {
    
    private Service service = null;
    private QName portName = null;
    public static final String FAULT_STRING_SEPARATOR = " - ";

    /**
     * Creates a new JAxis connector for the LexPortal Soap services.
     *
     * @param wsdlURL String with the full URL to the WSDL of the remote service
     * @param targetNamespace String with the target namespace of the service
     * @param serviceName String with the name of the service
     * @param soapPort String with the port to use to connect to the service
     * @exception Exception
     */
    protected LexSoapJConnectorBase(String wsdlURL, String targetNamespace, String serviceName, String soapPort) throws Exception {
        ServiceFactory factory = ServiceFactory.newInstance();
        QName soapServiceName = new QName(targetNamespace, serviceName);
        URL wsdlLocation = new URL(wsdlURL);
        portName = new QName(targetNamespace, soapPort);
        service = factory.createService(wsdlLocation, soapServiceName);
    }

    protected String login(String domainName, String login, String password) throws Exception {
        Object[] param = {domainName, login, password};
        return performCall("Login", param);
    }

    protected String logout(String sessionID) throws Exception {
        Object[] param = {sessionID};
        return performCall("Shutdown", param);
    }

    protected String getVersion() throws Exception {
        Object[] param = {};
        return performCall("GetVersion", param);
    }

    protected String getDomainInfo(String sessionID) throws Exception {
        Object[] param = {sessionID};
        return performCall("GetDomainInfo", param);
    }

    protected String findPackage(String sessionID, String xpathQuery, int start, int size) throws Exception {
        Object[] param = {sessionID, xpathQuery, new Integer(start), new Integer(size)};
        return performCall("FindPackage", param);
    }

    protected String deletePackage(String sessionID, String packageID) throws Exception {
        Object[] param = {sessionID, packageID};
        return performCall("DeletePackage", param);
    }

    protected String insertPackageRequest(String sessionID, String packageID, int objectType) throws Exception {
        Object[] param = {sessionID, packageID, new Integer(objectType)};
        return performCall("InsertPackageRequest", param);
    }

    protected String updatePackageRequest(String sessionID, String packageID) throws Exception {
        Object[] param = {sessionID, packageID};
        return performCall("UpdatePackageRequest", param);
    }

    protected String notifyUploadDone(String sessionID) throws Exception {
        Object[] param = {sessionID};
        return performCall("NotifyUploadDone", param);
    }

    protected String getPackageFolder(String sessionID, String packageID) throws Exception {
        Object[] param = {sessionID, packageID};
        return performCall("GetPackageFolder", param);
    }

    protected void keepSessionAlive(String sessionID) throws Exception {
        Object[] param = {sessionID};
        performCall("KeepSessionAlive", param);
    }

    protected String getLicense(String sessionID) throws Exception {
        Object[] param = {sessionID};
        return performCall("GetLicense", param);
    }

    private String performCall(String methodName, Object[] parameters) throws Exception {

        try {

            QName operation = new QName(methodName, methodName);
            Call call = service.createCall(portName, operation);
            return (String) call.invoke(parameters);

        } catch (AxisFault af) {

            //recreate the original exception containing the error code and description..
            throw new LexSoapException(af.getFaultCode().getLocalPart() + FAULT_STRING_SEPARATOR + af.getFaultString());

        } catch (SOAPFaultException sfe) {
			
            //recreate the original exception containing the error code and description..
            throw new LexSoapException(sfe.getFaultCode().getLocalPart() + FAULT_STRING_SEPARATOR + sfe.getFaultString());
        }
    }
}
