package com.hp.asd.spm.client;

import static org.junit.Assert.*;

import java.net.Socket;
import java.net.URL;

import org.apache.soap.SOAPException;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;
import com.hp.asd.spm.common.PackageInfo;
import com.hp.asd.spm.common.access.CSAUser;

import standin.ams.AmsServer;

/**
 * The rules the server jobs rest on, through the client's SOAP binding: the session from enter,
 * the queue of update packets and their acknowledgement, roles at login.
 */
public class ServerRulesTest
{
    static AmsServer server;
    /**
     * The OS user running the tests; the login test expects the server to report this user.
     */
    static final String ME = System.getProperty("user.name");

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = new AmsServer(false);
    }

    @AfterClass
    public static void stopServer() throws Exception
    {
        server.stop();
    }

    /**
     * Gives each test a session: the binding must connect successfully before it is returned.
     */
    static CSAServiceBinding connected() throws Exception
    {
        CSAServiceBinding b = new CSAServiceBinding();
        b.setEndPoint(new URL("http://localhost:8080/spm/servlet/rpcrouter"));
        assertTrue(b.connect());
        return b;
    }

    @Test
    public void callsNeedTheSessionFromEnter() throws Exception
    {
        CSAServiceBinding b = new CSAServiceBinding();
        b.setEndPoint(new URL("http://localhost:8080/spm/servlet/rpcrouter"));
        // A binding that never connected must be refused with "Connection not established".
        try {
            b.getVersion();
            fail("a call before enter must fail");
        } catch (SOAPException e) {
            assertTrue(e.getMessage().contains("Connection not established"));
        }
        // Two separate connects must get different session ids, and a connected binding reports
        // the same version as the client.
        CSAServiceBinding other = connected();
        b = connected();
        assertNotEquals(other.getSessionId(), b.getSessionId());
        assertEquals(PackageInfo.getImplementationVersion(), b.getVersion());
    }

    @Test
    public void packetsStayUntilAcknowledged() throws Exception
    {
        CSAServiceBinding b = connected();
        // Refreshing the platform queues an update packet for this session, so the first getUpdate
        // is not null.
        server.state.refreshPlatform("P001");
        assertNotNull(b.getUpdate());
        b.getSystemMap();
        assertNull("the map holds the changes before it", b.getUpdate());
        // A second refresh queues a packet carrying the P001.pmap property map; until it is
        // acknowledged, getUpdate hands back the same packetID.
        server.state.refreshPlatform("P001");
        Element packet = b.getUpdate();
        String id = packet.getAttribute("packetID");
        assertEquals("P001.pmap", ((Element) packet.getElementsByTagName("PropertyMap").item(0)).getAttribute("ID"));
        assertEquals(id, b.getUpdate().getAttribute("packetID"));
        b.ackUpdate(id);
        assertNull(b.getUpdate());
    }

    @Test
    public void oneBindingServesTwoThreads() throws Exception
    {
        CSAServiceBinding b = connected();
        // Bob opens router1's console on port 6500 so that a log exists; the loop retries up to
        // 100 times, 100 ms apart, which is about 10 seconds.
        Socket bob = new Socket("localhost", 6500);
        bob.getOutputStream().write("token 0 router1 mode=sh user=bob\n".getBytes());
        String path = null;
        for (int i = 0; path == null && i < 100; i++) {
            try {
                path = b.getConsoleLogPath("router1");
            } catch (SOAPException e) {
                Thread.sleep(100);  // until the console's greeting is logged
            }
        }
        bob.close();
        String version = PackageInfo.getImplementationVersion();
        // A one-element array so the lambda can record the first wrong answer; once it is set,
        // both loops stop.
        String[] wrong = {null};
        Thread versions = new Thread(() -> {
            try {
                for (int i = 0; i < 200 && wrong[0] == null; i++)
                    if (!version.equals(b.getVersion()))
                        wrong[0] = "getVersion";
            } catch (Exception e) {
                wrong[0] = "getVersion: " + e;
            }
        });
        // Both threads call the same binding 200 times; any crossed reply shows up as a mismatch.
        versions.start();
        for (int i = 0; i < 200 && wrong[0] == null; i++)
            if (!path.equals(b.getConsoleLogPath("router1")))
                wrong[0] = "getConsoleLogPath";
        versions.join();
        assertNull(wrong[0]);
    }

    @Test
    public void aFailedSaveLeavesNoAttachmentBehind() throws Exception
    {
        CSAServiceBinding b = connected();
        // Nothing answers on port 1, so the first save fails; the retry on the real router must
        // store only the fresh text.
        b.setEndPoint(new URL("http://localhost:1/spm/servlet/rpcrouter"));
        try {
            b.saveConsoleEventFile("retry.ev", "ams.cmfd.console 300 0 stale");
            fail("nothing answers on port 1");
        } catch (SOAPException e) {
        }
        b.setEndPoint(new URL("http://localhost:8080/spm/servlet/rpcrouter"));
        b.saveConsoleEventFile("retry.ev", "ams.cmfd.console 300 0 fresh");
        assertEquals("ams.cmfd.console 300 0 fresh", server.state.getEventFile("retry.ev").trim());
    }

    @Test
    public void loginGivesTheRoleOfTheUsersTable() throws Exception
    {
        // Keeps the current role so the finally block can restore it, or can remove the user if
        // there was none.
        String before = (String) server.state.userRoles().get(ME);
        server.state.setUser(ME, "operator");
        try {
            CSAServiceBinding b = connected();
            CSAUser user = b.login();
            assertEquals(ME, user.getUserId());
            assertEquals("operator", user.getRole());
            // Logging out leaves the binding with the guest role.
            assertEquals("guest", b.logout().getRole());
            try {
                // A role the server does not know, such as superuser, is refused with "Unknown
                // access role".
                b.setUser(new CSAUser("bob", "superuser"));
                fail("an unknown role must be refused");
            } catch (SOAPException e) {
                assertTrue(e.getMessage().contains("Unknown access role"));
            }
        } finally {
            if (before != null)
                server.state.setUser(ME, before);
            else
                server.state.removeUser(ME);
        }
    }
}
