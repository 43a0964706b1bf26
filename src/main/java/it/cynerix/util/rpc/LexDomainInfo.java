/*
 * Parses an XML domain description once, in the constructor, and keeps seven trimmed child element
 * texts of its root as fields, converting the port and polling interval to numbers. The getters
 * only return those stored values, so every parse or lookup failure surfaces from the constructor.
 */
package it.cynerix.util.rpc;

import java.io.ByteArrayInputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Permits to retrieve the information about LexPortal domain the session is logged to.
 */
public class LexDomainInfo {

    private String domainURL = null;
    private String courseDomainPath = null;
    private String ftpUser = null;
    private String ftpPassword = null;
    /**
     * The defaults -1 and 0 are never seen by callers, since the constructor either assigns both
     * fields or throws.
     */
    private int ftpPort = -1;
    private long pollingInterval = 0;
    private String permissions = null;
    private Element rootElement = null;

    /**
     * Constructor
     * @param xmlDomainInfo The xml document containing the domain information
     * @throws Exception Generic Exception
     */
    public LexDomainInfo(String xmlDomainInfo) throws Exception {
        SAXBuilder db = new SAXBuilder();
        // Turning off both external entity features keeps the parser from fetching outside content
        // that the XML refers to.
        db.setFeature("http://xml.org/sax/features/external-general-entities", false);
        db.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document doc = db.build(new ByteArrayInputStream(xmlDomainInfo.getBytes()));
        rootElement = doc.getRootElement();
        
        // If a child element is missing, getChild returns null and the chained getText call
        // throws, so all seven elements are required.
        domainURL = rootElement.getChild("domainurl").getText().trim();
        courseDomainPath = rootElement.getChild("coursedomainpath").getText().trim();
        ftpUser = rootElement.getChild("ftpuser").getText().trim();
        ftpPassword = rootElement.getChild("ftppassword").getText().trim();
        // A non-numeric value such as "abc" throws NumberFormatException, while surrounding
        // whitespace such as " 21 " becomes 21 after trim.
        ftpPort = Integer.parseInt(rootElement.getChild("ftpport").getText().trim());
        pollingInterval = Long.parseLong(rootElement.getChild("pollinginterval").getText().trim());
        permissions = rootElement.getChild("permissions").getText().trim();
    }
    
    public String getDomainURL() throws Exception {
        return domainURL;
    }
    
    public String getCourseDomainPath() throws Exception {
        return courseDomainPath;
    }
    
    public String getFtpUser() throws Exception {
        return ftpUser;
    }

    public String getFtpPassword() throws Exception {
        return ftpPassword;
    }

    public int getFtpPort() throws Exception {
        return ftpPort;
    }

    public long getPollingInterval() throws Exception {
        return pollingInterval;
    }

    public String getPermissions() throws Exception {
        return permissions;
    }
    
}
