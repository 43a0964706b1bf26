package lexportal;

import it.cynerix.util.rpc.LexSoapCode;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.apache.axis.AxisFault;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Stand-in for LexPortal, Cynerix's SOAP service, which cannot be had here:
 * the operations that LexSoapJConnectorBase calls, over the domains and users
 * of an accounts file. Packages are kept in memory; their folders lie under
 * the domain's coursedomainpath. Each fault has the hexadecimal LexSoapCode
 * as local part of its code and the LexSoapCode message as its string.
 */
public class LexPortal {

    public static final String VERSION = "LexPortal stand-in 1.0";

    static String accountsFile;

    private Element accounts;
    private Map sessions = new HashMap();
    //domain name -> (package id -> Package)
    private Map packages = new HashMap();

    public LexPortal() throws Exception {
        accounts = new SAXBuilder().build(new File(accountsFile)).getRootElement();
    }

    public synchronized String Login(String domainName, String login, String password) throws AxisFault {
        Element domain = find(accounts, "domain", "name", domainName);
        if (domain == null) {
            throw fault(LexSoapCode.DOMAIN_NOT_FOUND_CODE, LexSoapCode.DOMAIN_NOT_FOUND);
        }
        Element user = find(domain, "user", "login", login);
        if (user == null) {
            throw fault(LexSoapCode.USER_NOT_FOUNT_CODE, LexSoapCode.USER_NOT_FOUNT);
        }
        if (!user.getAttributeValue("password").equals(password)) {
            throw fault(LexSoapCode.INVALID_PASSWORD_CODE, LexSoapCode.INVALID_PASSWORD);
        }
        Session session = new Session(domain);
        String sessionID = UUID.randomUUID().toString();
        sessions.put(sessionID, session);
        return sessionID;
    }

    public synchronized void Shutdown(String sessionID) throws AxisFault {
        session(sessionID);
        sessions.remove(sessionID);
    }

    public synchronized void KeepSessionAlive(String sessionID) throws AxisFault {
        session(sessionID);
    }

    public String GetVersion() {
        return VERSION;
    }

    public synchronized String GetDomainInfo(String sessionID) throws AxisFault {
        Element info = (Element)session(sessionID).domain.clone();
        info.removeChildren("user");
        return new XMLOutputter().outputString(info);
    }

    public synchronized String GetLicense(String sessionID) throws AxisFault {
        session(sessionID);
        //the licence server always refuses
        throw fault(LexSoapCode.NO_PERMISSION_CODE, LexSoapCode.NO_PERMISSION);
    }

    public synchronized String InsertPackageRequest(String sessionID, String packageID, int objectType) throws AxisFault {
        Session session = session(sessionID);
        if (packages(session).containsKey(packageID)) {
            throw fault(LexSoapCode.ELEMENT_ALREADY_EXIST_CODE, LexSoapCode.ELEMENT_ALREADY_EXIST);
        }
        return request(session, packageID);
    }

    public synchronized String UpdatePackageRequest(String sessionID, String packageID) throws AxisFault {
        Session session = session(sessionID);
        if (!packages(session).containsKey(packageID)) {
            throw fault(LexSoapCode.ELEMENT_DO_NOT_EXIST_CODE, LexSoapCode.ELEMENT_DO_NOT_EXIST);
        }
        return request(session, packageID);
    }

    /** Stores the manifest uploaded into the folder of the pending request as the package. */
    public synchronized String NotifyUploadDone(String sessionID) throws AxisFault {
        Session session = session(sessionID);
        if (session.pending == null) {
            throw fault(LexSoapCode.NO_OPERATION_CODE, LexSoapCode.NO_OPERATION);
        }
        File manifest = new File(folder(session, session.pending), "imsmanifest.xml");
        if (!manifest.isFile()) {
            throw fault(LexSoapCode.MANIFEST_NOT_EXISTS_CODE, LexSoapCode.MANIFEST_NOT_EXISTS);
        }
        Document doc;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest);
        } catch (Exception e) {
            throw fault(LexSoapCode.INVALID_XML_CODE, LexSoapCode.INVALID_XML);
        }
        String packageID = session.pending;
        packages(session).put(packageID, doc);
        session.pending = null;
        return packageID;
    }

    /** The packages whose manifest the xpath matches, from start, at most size. */
    public synchronized String FindPackage(String sessionID, String xpathQuery, int start, int size) throws Exception {
        Session session = session(sessionID);
        XPathExpression xpath = XPathFactory.newInstance().newXPath().compile(xpathQuery);
        Element list = new Element("packages");
        int found = 0;
        for (Iterator i = packages(session).entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry)i.next();
            if (((NodeList)xpath.evaluate(e.getValue(), XPathConstants.NODESET)).getLength() > 0) {
                if (found >= start && found < start + size) {
                    list.addContent(new Element("package").setAttribute("id", (String)e.getKey()));
                }
                found++;
            }
        }
        list.setAttribute("total", String.valueOf(found));
        return new XMLOutputter().outputString(list);
    }

    public synchronized String DeletePackage(String sessionID, String packageID) throws AxisFault {
        Session session = session(sessionID);
        if (packages(session).remove(packageID) == null) {
            throw fault(LexSoapCode.ELEMENT_DO_NOT_EXIST_CODE, LexSoapCode.ELEMENT_DO_NOT_EXIST);
        }
        return packageID;
    }

    public synchronized String GetPackageFolder(String sessionID, String packageID) throws AxisFault {
        Session session = session(sessionID);
        if (!packages(session).containsKey(packageID)) {
            throw fault(LexSoapCode.ELEMENT_DO_NOT_EXIST_CODE, LexSoapCode.ELEMENT_DO_NOT_EXIST);
        }
        return folder(session, packageID).getAbsolutePath();
    }

    private String request(Session session, String packageID) {
        File folder = folder(session, packageID);
        folder.mkdirs();
        session.pending = packageID;
        return folder.getAbsolutePath();
    }

    /** The open session with that id, renewed; an expired one is closed. */
    private Session session(String sessionID) throws AxisFault {
        Session session = (Session)sessions.get(sessionID);
        long now = System.currentTimeMillis();
        if (session == null || now - session.lastCall > 2 * session.pollingInterval) {
            sessions.remove(sessionID);
            throw fault(LexSoapCode.INVALID_SESSION_CODE, LexSoapCode.INVALID_SESSION);
        }
        session.lastCall = now;
        return session;
    }

    private Map packages(Session session) {
        String domain = session.domain.getAttributeValue("name");
        Map domainPackages = (Map)packages.get(domain);
        if (domainPackages == null) {
            domainPackages = new TreeMap();
            packages.put(domain, domainPackages);
        }
        return domainPackages;
    }

    private static File folder(Session session, String packageID) {
        return new File(session.domain.getChildTextTrim("coursedomainpath"), packageID);
    }

    private static Element find(Element parent, String name, String attribute, String value) {
        List children = parent.getChildren(name);
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element)children.get(i);
            if (child.getAttributeValue(attribute).equals(value)) {
                return child;
            }
        }
        return null;
    }

    private static AxisFault fault(int code, String message) {
        return new AxisFault(new QName("urn:LexPortal", Integer.toHexString(code).toUpperCase()), message, null, null);
    }

    private static class Session {
        Element domain;
        long pollingInterval;
        long lastCall = System.currentTimeMillis();
        String pending = null;

        Session(Element domain) {
            this.domain = domain;
            pollingInterval = Long.parseLong(domain.getChildTextTrim("pollinginterval"));
        }
    }
}
