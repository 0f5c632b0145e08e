// Stand-in AMS server: the urn:csa-service SOAP methods (a server that commands other machines can't be had).
package standin.ams;

import com.hp.asd.spm.common.PackageInfo;
import com.hp.asd.spm.common.SessionInfo;
import com.hp.asd.spm.common.access.CSAUser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.mail.internet.MimeBodyPart;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.soap.Constants;
import org.apache.soap.SOAPException;
import org.apache.soap.rpc.SOAPContext;
import org.w3c.dom.Element;

/**
 * The methods of urn:csa-service that the client calls, each taking the SOAP context first so
 * that the caller's HTTP session tells whose session it is. Every method but enter faults for a
 * session that never called enter. Faults carry the text the client shows.
 */
public class CsaService
{
    static AmsState state;
    static ConsoleAgent agent;

    static final String[] METHODS = {
        "enter", "exit", "login", "logout", "getVersion", "getUsers", "setUser", "getSystemMap",
        "getUpdate", "ackUpdate", "getModels", "getLayouts", "getOstypes", "addPlatform",
        "addPlatformWF", "setPlatformProperties", "setPlatformPropertiesWF", "removePlatform",
        "refreshPlatform", "addConsoleGeneric", "removeConsole", "setConsoleProperties",
        "setConsoleMappedPort", "enableConsole", "disableConsole", "enableConsoleLogging",
        "disableConsoleLogging", "enableConsoleEvents", "disableConsoleEvents",
        "getConsoleEventFiles", "getConsoleEventFile", "saveConsoleEventFile", "getConsoleLogPath",
        "getConsoleUsers", "clearConsole", "sendMsgToConsole", "sendMsgToAllConsoles",
        "getConsolePortHolder", "forceConsole", "getSessionsInfo", "setAutoRefreshPeriod",
        "getAutoRefreshPeriod", "getParameters", "setParameters", "WOT1", "getEvents0"};

    private static SOAPException fault(String msg)
    {
        return new SOAPException(Constants.FAULT_CODE_SERVER, msg);
    }

    private static HttpServletRequest request(SOAPContext ctx)
    {
        return (HttpServletRequest) ctx.getProperty(Constants.BAG_HTTPSERVLETREQUEST);
    }

    /** The caller's AMS session. */
    private static AmsState.Session session(SOAPContext ctx) throws SOAPException
    {
        HttpSession http = request(ctx).getSession(false);
        if (http == null)
            throw fault("No AMS session; call enter first.");
        try {
            return state.session(http.getId());
        } catch (IllegalArgumentException e) {
            throw fault(e.getMessage());
        }
    }

    /** What a method does for the caller's session; an IllegalArgumentException it throws is the client's fault. */
    interface Body<T>
    {
        T run(AmsState.Session s) throws Exception;
    }

    /** Runs body for the caller's session, turning what it throws into a fault. */
    private static <T> T serve(SOAPContext ctx, Body<T> body) throws SOAPException
    {
        AmsState.Session s = session(ctx);
        try {
            return body.run(s);
        } catch (IllegalArgumentException e) {
            throw fault(e.getMessage());
        } catch (SOAPException e) {
            throw e;
        } catch (Exception e) {
            throw fault(e.toString());
        }
    }

    private static MimeBodyPart text(String text) throws SOAPException
    {
        try {
            MimeBodyPart part = new MimeBodyPart();
            part.setText(text, "utf-8");
            return part;
        } catch (Exception e) {
            throw fault(e.toString());
        }
    }

    private static CSAUser user(AmsState.Session s)
    {
        return new CSAUser(s.userId, s.role);
    }

    private static CSAUser[] users()
    {
        List list = new ArrayList();
        for (Iterator i = state.userRoles().entrySet().iterator(); i.hasNext(); ) {
            Map.Entry e = (Map.Entry) i.next();
            list.add(new CSAUser((String) e.getKey(), (String) e.getValue()));
        }
        return (CSAUser[]) list.toArray(new CSAUser[list.size()]);
    }

    // ------------------------------------------------------------------ session and users

    public boolean enter(SOAPContext ctx, String osUserName)
    {
        HttpServletRequest req = request(ctx);
        state.enter(req.getSession(true).getId(), osUserName, req.getRemoteAddr());
        return true;
    }

    public void exit(SOAPContext ctx) throws SOAPException
    {
        AmsState.Session s = session(ctx);
        state.exit(s.id);
        request(ctx).getSession().invalidate();
    }

    public CSAUser login(SOAPContext ctx) throws SOAPException
    {
        return serve(ctx, s -> user(state.login(s.id)));
    }

    public CSAUser logout(SOAPContext ctx) throws SOAPException
    {
        return user(state.logout(session(ctx).id));
    }

    public String getVersion(SOAPContext ctx) throws SOAPException
    {
        session(ctx);
        return PackageInfo.getImplementationVersion();
    }

    public CSAUser[] getUsers(SOAPContext ctx) throws SOAPException
    {
        session(ctx);
        return users();
    }

    public CSAUser[] setUser(SOAPContext ctx, CSAUser user) throws SOAPException
    {
        serve(ctx, s -> {
            state.setUser(user.getUserId(), user.getRole());
            return null;
        });
        return users();
    }

    public SessionInfo[] getSessionsInfo(SOAPContext ctx) throws SOAPException
    {
        session(ctx);
        List list = new ArrayList();
        synchronized (state) {
            for (Iterator i = state.sessions.values().iterator(); i.hasNext(); ) {
                AmsState.Session s = (AmsState.Session) i.next();
                SessionInfo info = new SessionInfo();
                info.setCsaUserName(s.userId);
                info.setRemoteAddr(s.remoteAddr);
                info.setCreationTime(s.created);
                list.add(info);
            }
        }
        return (SessionInfo[]) list.toArray(new SessionInfo[list.size()]);
    }

    // ------------------------------------------------------------------ map and updates

    public Element getSystemMap(SOAPContext ctx) throws SOAPException
    {
        return state.getSystemMap(session(ctx).id);
    }

    public Element getUpdate(SOAPContext ctx) throws SOAPException
    {
        return state.getUpdate(session(ctx).id);
    }

    public void ackUpdate(SOAPContext ctx, String packetId) throws SOAPException
    {
        state.ackUpdate(session(ctx).id, packetId);
    }

    public String[] getModels(SOAPContext ctx) throws SOAPException
    {
        session(ctx);
        return state.getModels();
    }

    public Element getLayouts(SOAPContext ctx) throws SOAPException
    {
        session(ctx);
        return state.getLayouts();
    }

    public String[] getOstypes(SOAPContext ctx) throws SOAPException
    {
        session(ctx);
        return (String[]) state.ostypes.toArray(new String[0]);
    }

    public Hashtable getParameters(SOAPContext ctx, String file) throws SOAPException
    {
        return serve(ctx, s -> state.getParameters(file));
    }

    public void setParameters(SOAPContext ctx, String file, Hashtable map) throws SOAPException
    {
        serve(ctx, s -> {
            state.setParameters(file, map);
            return null;
        });
    }

    public long getAutoRefreshPeriod(SOAPContext ctx) throws SOAPException
    {
        session(ctx);
        return state.refreshPeriod;
    }

    public void setAutoRefreshPeriod(SOAPContext ctx, long period) throws SOAPException
    {
        serve(ctx, s -> {
            state.setRefreshPeriod(period);
            return null;
        });
    }

    /** Disk use of this machine's own file systems, as "df -kP" prints it. */
    public String WOT1(SOAPContext ctx) throws SOAPException
    {
        session(ctx);
        StringBuffer sb = new StringBuffer("Filesystem 1024-blocks Used Available Capacity Mounted on\n");
        List mounts = new ArrayList();
        try {
            for (Iterator i = java.nio.file.FileSystems.getDefault().getFileStores().iterator(); i.hasNext(); ) {
                java.nio.file.FileStore fs = (java.nio.file.FileStore) i.next();
                String line = fs.toString();
                int paren = line.lastIndexOf(" (");
                String mount = paren > 0 ? line.substring(0, paren) : line;
                long total = fs.getTotalSpace() / 1024;
                if (total == 0 || mount.indexOf(' ') >= 0 || fs.name().indexOf(' ') >= 0 || mounts.contains(mount))
                    continue;
                mounts.add(mount);
                long free = fs.getUsableSpace() / 1024;
                long used = total - fs.getUnallocatedSpace() / 1024;
                // The Capacity figure here is truncated by integer division, while df -P rounds
                // any fraction up to the next whole percent, so a file system that is, say, 40.2%
                // used shows 40% here and 41% in df.
                sb.append(fs.name()).append(' ').append(total).append(' ').append(used).append(' ')
                  .append(free).append(' ').append(used * 100 / Math.max(1, used + free)).append("% ")
                  .append(mount).append('\n');
            }
        } catch (java.io.IOException e) {
            throw fault(e.toString());
        }
        return sb.toString();
    }

    public MimeBodyPart getEvents0(SOAPContext ctx) throws SOAPException
    {
        session(ctx);
        return text(state.getEvents());
    }

    // ------------------------------------------------------------------ platforms

    public void addPlatform(SOAPContext ctx, String address, String name, String description, String model,
        String layout, String enable, String logging, String events, String eventFile) throws SOAPException
    {
        serve(ctx, s -> {
            state.addPlatform("M", address, name, description, model, layout, "", "", enable, logging, events, eventFile);
            return null;
        });
    }

    public void addPlatformWF(SOAPContext ctx, String address, String name, String description, String model,
        String first, String last, String enable, String logging, String events, String eventFile) throws SOAPException
    {
        serve(ctx, s -> {
            state.addPlatform("W", address, name, description, model, "", first, last, enable, logging, events, eventFile);
            return null;
        });
    }

    public void setPlatformProperties(SOAPContext ctx, String id, String name, String description, String model,
        String layout, String enable, String logging, String events, String eventFile) throws SOAPException
    {
        serve(ctx, s -> {
            state.setPlatformProperties("M", id, name, description, model, layout, "", "", enable, logging, events, eventFile);
            return null;
        });
    }

    public void setPlatformPropertiesWF(SOAPContext ctx, String id, String name, String description, String model,
        String first, String last, String enable, String logging, String events, String eventFile) throws SOAPException
    {
        serve(ctx, s -> {
            state.setPlatformProperties("W", id, name, description, model, "", first, last, enable, logging, events, eventFile);
            return null;
        });
    }

    public void removePlatform(SOAPContext ctx, String id) throws SOAPException
    {
        serve(ctx, s -> {
            state.removePlatform(id);
            return null;
        });
    }

    public void refreshPlatform(SOAPContext ctx, String id) throws SOAPException
    {
        serve(ctx, s -> {
            state.refreshPlatform(id);
            return null;
        });
    }

    // ------------------------------------------------------------------ consoles

    public void addConsoleGeneric(SOAPContext ctx, String address, String port, String name, String description,
        String enable, String logging, String events, String eventFile) throws SOAPException
    {
        serve(ctx, s -> {
            state.addConsoleGeneric(address, port, name, description, enable, logging, events, eventFile);
            return null;
        });
    }

    public void removeConsole(SOAPContext ctx, String id) throws SOAPException
    {
        serve(ctx, s -> {
            state.removeConsole(id);
            return null;
        });
    }

    public void setConsoleProperties(SOAPContext ctx, String id, String name, String type, String description,
        String enable, String logging, String events, String eventFile) throws SOAPException
    {
        serve(ctx, s -> {
            state.setConsoleProperties(id, name, type, description, enable, logging, events, eventFile);
            return null;
        });
    }

    public void setConsoleMappedPort(SOAPContext ctx, String id, String port, String auth) throws SOAPException
    {
        serve(ctx, s -> {
            state.setConsoleMappedPort(id, port, auth);
            return null;
        });
    }

    private void flag(SOAPContext ctx, String id, String name, String value) throws SOAPException
    {
        serve(ctx, s -> {
            state.setConsoleProperty(id, name, value);
            return null;
        });
    }

    public void enableConsole(SOAPContext ctx, String id) throws SOAPException
    {
        flag(ctx, id, "Enable", "true");
    }

    public void disableConsole(SOAPContext ctx, String id) throws SOAPException
    {
        flag(ctx, id, "Enable", "false");
    }

    public void enableConsoleLogging(SOAPContext ctx, String id) throws SOAPException
    {
        flag(ctx, id, "Logging Enabled", "true");
    }

    public void disableConsoleLogging(SOAPContext ctx, String id) throws SOAPException
    {
        flag(ctx, id, "Logging Enabled", "false");
    }

    public void enableConsoleEvents(SOAPContext ctx, String id) throws SOAPException
    {
        flag(ctx, id, "Events Enabled", "true");
    }

    public void disableConsoleEvents(SOAPContext ctx, String id) throws SOAPException
    {
        flag(ctx, id, "Events Enabled", "false");
    }

    // ------------------------------------------------------------------ event definition files

    public String[] getConsoleEventFiles(SOAPContext ctx) throws SOAPException
    {
        session(ctx);
        return state.getEventFileNames();
    }

    public MimeBodyPart getConsoleEventFile(SOAPContext ctx, String name) throws SOAPException
    {
        return serve(ctx, s -> text(state.getEventFile(name)));
    }

    /** The file's text comes as MIME part 1 of the request; data is a placeholder. */
    public void saveConsoleEventFile(SOAPContext ctx, String name, String data) throws SOAPException
    {
        serve(ctx, s -> {
            MimeBodyPart part = ctx.getBodyPart(1);
            if (part == null)
                throw fault("The file's text is missing from the request.");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = part.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; )
                    bytes.write(buf, 0, n);
            }
            state.saveEventFile(name, new String(bytes.toByteArray(), "ISO-8859-1"));
            return null;
        });
    }

    // ------------------------------------------------------------------ console connections

    public String getConsoleLogPath(SOAPContext ctx, String name) throws SOAPException
    {
        return serve(ctx, s -> agent.logPath(name, request(ctx)));
    }

    public String[] getConsoleUsers(SOAPContext ctx, String name) throws SOAPException
    {
        session(ctx);
        return agent.users(name);
    }

    public boolean clearConsole(SOAPContext ctx, String name) throws SOAPException
    {
        session(ctx);
        return agent.clear(name);
    }

    public boolean forceConsole(SOAPContext ctx, String name) throws SOAPException
    {
        session(ctx);
        return agent.force(name);
    }

    public String getConsolePortHolder(SOAPContext ctx, String name) throws SOAPException
    {
        session(ctx);
        return agent.holder(name);
    }

    public boolean sendMsgToConsole(SOAPContext ctx, String name, String msg) throws SOAPException
    {
        return serve(ctx, s -> {
            state.consoleByName(name);
            agent.message(name, "[broadcast from " + s.userId + "] " + msg);
            return true;
        });
    }

    public boolean sendMsgToAllConsoles(SOAPContext ctx, String msg) throws SOAPException
    {
        AmsState.Session s = session(ctx);
        for (Iterator i = state.consoleNames().iterator(); i.hasNext(); )
            agent.message((String) i.next(), "[broadcast from " + s.userId + "] " + msg);
        return true;
    }
}
