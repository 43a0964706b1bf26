/*
 * Runs LexSoapJConnector against a LexPortal server that is started once for the class on a free
 * port, with the accounts in accounts.xml. The tests cover connecting and reading domain info,
 * faults mapped to LexSoapException codes, a failed connect that still logs out, the package
 * lifecycle, session keep-alive and argument checks. All tests share one server, so packages
 * inserted by one test stay there for the others.
 */
package it.cynerix.util.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import lexportal.LexPortalServer;

import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Prove di LexSoapJConnector contro lo stand-in di LexPortal (stubs/lexportal). */
public class LexSoapJConnectorTest {

    private static SimpleAxisServer server;
    private static String wsdl;

    @BeforeClass
    public static void startLexPortal() throws Exception {
        // Port 0 lets the system pick a free port, and the WSDL address is then built from the
        // port actually bound.
        server = LexPortalServer.start(0, LexPortalServer.DIR + "accounts.xml", true);
        wsdl = "http://localhost:" + server.getServerSocket().getLocalPort() + "/axis/services/LexPortal?wsdl";
    }

    @AfterClass
    public static void stopLexPortal() {
        server.stop();
    }

    private static LexSoapJConnector connector() throws Exception {
        return new LexSoapJConnector(wsdl, "urn:LexPortal", "LexPortalService", "LexPortal");
    }

    private static LexSoapJConnector connected() throws Exception {
        LexSoapJConnector lex = connector();
        lex.connect("cynerix", "admin", "admin");
        return lex;
    }

    private static void upload(String folder, String manifest) throws Exception {
        FileWriter fw = new FileWriter(new File(folder, "imsmanifest.xml"));
        fw.write(manifest);
        fw.close();
    }

    private static void assertCode(int code, LexSoapException e) {
        // Codes are compared as hex strings so that a mismatch is reported in hex.
        assertEquals(Integer.toHexString(code), Integer.toHexString(e.getErrorCode()));
    }

    @Test
    public void connectsAndReadsTheDomainInfo() throws Exception {
        LexSoapJConnector lex = connected();
        LexDomainInfo info = lex.getLexDomainInfo();
        assertEquals("http://localhost/lexportal/cynerix", info.getDomainURL());
        assertEquals("target/lexportal/cynerix", info.getCourseDomainPath());
        assertEquals(1000, info.getPollingInterval());
        assertEquals(2121, info.getFtpPort());
        assertTrue(lex.getVersion().length() > 0);
        lex.disconnect();
    }

    @Test
    public void aWrongPasswordIsAFault() throws Exception {
        try {
            connector().connect("cynerix", "admin", "wrong");
            fail();
        } catch (LexSoapException e) {
            assertCode(LexSoapCode.INVALID_PASSWORD_CODE, e);
            assertEquals(LexSoapCode.INVALID_PASSWORD, e.getErrorMessage());
        }
    }

    @Test
    public void aConnectThatFailsAfterTheLoginLogsOut() throws Exception {
        // The one-slot array lets the anonymous subclass pass the session id returned by login out
        // to the test.
        final String[] session = new String[1];
        LexSoapJConnector lex = new LexSoapJConnector(wsdl, "urn:LexPortal", "LexPortalService", "LexPortal") {
            protected String login(String domainName, String login, String password) throws Exception {
                return session[0] = super.login(domainName, login, password);
            }
            // An empty domain element makes connect fail after login has already succeeded, which
            // shows up as the NullPointerException below.
            protected String getDomainInfo(String sessionID) throws Exception {
                return "<domain/>";
            }
        };
        try {
            lex.connect("cynerix", "admin", "admin");
            fail();
        } catch (NullPointerException e) {
            //atteso: informazioni di dominio incomplete
        }
        try {
            // A fresh connector probes the recorded session, and INVALID_SESSION proves that the
            // failed connect logged out.
            connector().keepSessionAlive(session[0]);
            fail("the session should have been closed");
        } catch (LexSoapException e) {
            assertCode(LexSoapCode.INVALID_SESSION_CODE, e);
        }
    }

    @Test
    public void insertsFindsUpdatesAndDeletesPackages() throws Exception {
        LexSoapJConnector lex = connected();
        String[] ids = { "civile", "penale", "tributario" };
        for (int i = 0; i < ids.length; i++) {
            // An insert request returns an upload folder. Writing imsmanifest.xml there and
            // calling notifyUploadDone completes the request and yields the package identifier.
            String folder = lex.insertPackageRequest(ids[i], 1);
            upload(folder, "<manifest identifier=\"" + ids[i] + "\"><title>Diritto " + ids[i] + "</title></manifest>");
            assertEquals(ids[i], lex.notifyUploadDone());
        }
        // With arguments 1 and 1 the page holds only penale, the second of the three matches,
        // while total still counts all three.
        String page = lex.findPackage("/manifest[starts-with(title, 'Diritto')]", 1, 1);
        assertTrue(page, page.indexOf("total=\"3\"") > 0);
        assertTrue(page, page.indexOf("\"penale\"") > 0 && page.indexOf("\"civile\"") < 0 && page.indexOf("\"tributario\"") < 0);
        try {
            // An identifier that already exists cannot be inserted again.
            lex.insertPackageRequest("civile", 1);
            fail();
        } catch (LexSoapException e) {
            assertCode(LexSoapCode.ELEMENT_ALREADY_EXIST_CODE, e);
        }

        // An update request uses the package's existing folder, the same one getPackageFolder
        // reports.
        String folder = lex.updatePackageRequest("penale");
        assertEquals(folder, lex.getPackageFolder("penale"));
        upload(folder, "<manifest identifier=\"penale\"><title>Procedura penale</title></manifest>");
        lex.notifyUploadDone();
        assertTrue(lex.findPackage("//title[.='Procedura penale']", 0, 10).indexOf("\"penale\"") > 0);

        assertEquals("penale", lex.deletePackage("penale"));
        try {
            lex.getPackageFolder("penale");
            fail();
        } catch (LexSoapException e) {
            assertCode(LexSoapCode.ELEMENT_DO_NOT_EXIST_CODE, e);
        }
        try {
            // The update above has already been completed, so no request is pending.
            lex.notifyUploadDone();
            fail();
        } catch (LexSoapException e) {
            assertCode(LexSoapCode.NO_OPERATION_CODE, e);
        }
        lex.disconnect();
    }

    @Test
    public void theLicenseIsRefused() throws Exception {
        LexSoapJConnector lex = connected();
        try {
            // The admin account of domain cynerix is refused the license.
            lex.getLicense();
            fail();
        } catch (LexSoapException e) {
            assertCode(LexSoapCode.NO_PERMISSION_CODE, e);
        }
        lex.disconnect();
    }

    @Test
    public void theKeepAliveKeepsTheSessionPastItsExpiry() throws Exception {
        LexSoapJConnector lex = connected();
        //una sessione senza keep-alive, per confronto
        LexSoapJConnectorBase bare = new LexSoapJConnectorBase(wsdl, "urn:LexPortal", "LexPortalService", "LexPortal");
        String bareSession = bare.login("cynerix", "admin", "admin");
        // The bare session must expire within these three seconds, while lex, whose session its
        // connector keeps alive, still answers findPackage below.
        Thread.sleep(3000);
        try {
            bare.getDomainInfo(bareSession);
            fail("the session without keep-alive should have expired");
        } catch (LexSoapException e) {
            assertCode(LexSoapCode.INVALID_SESSION_CODE, e);
        }
        assertTrue(lex.findPackage("/manifest", 0, 10).startsWith("<packages"));
        lex.disconnect();
        try {
            // After disconnect, calls are refused with IllegalStateException.
            lex.findPackage("/manifest", 0, 10);
            fail();
        } catch (IllegalStateException e) {
            //atteso: non connesso
        }
    }

    @Test
    public void checksItsArguments() throws Exception {
        try {
            connector().connect("cynerix", null, "admin");
            fail();
        } catch (IllegalArgumentException e) {
            //atteso
        }
        try {
            // Calls made before connect are refused.
            connector().getPackageFolder("civile");
            fail();
        } catch (IllegalStateException e) {
            //atteso: non connesso
        }
        LexSoapJConnector lex = connected();
        try {
            // A negative page size is rejected with exactly this message.
            lex.findPackage("/manifest", 0, -1);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("size in LexSoapJConnector could not be negative", e.getMessage());
        }
        lex.disconnect();
    }
}
