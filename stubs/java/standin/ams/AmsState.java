// Stand-in AMS server: the server's state (a server that commands other machines can't be had).
package standin.ams;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Everything the stand-in AMS server knows: the system map of platforms, partitions and
 * consoles, the users and their roles, the sessions with their queues of update packets, event
 * definition files, console logs, EVM events, parameter files and the refresh period. It is seeded
 * from the files under stubs/data and kept in memory. Every change to the map is queued as an
 * update packet to every session, its EVM event first. Methods throw IllegalArgumentException with the text the
 * client is to show.
 */
public class AmsState
{
    /** One client session: who, from where, since when, and its packets not yet acknowledged. */
    public static class Session
    {
        public final String id;
        public final String osUser;
        public final String remoteAddr;
        public final long created = System.currentTimeMillis();
        public String userId = "guest";
        public String role = "guest";
        public String token;
        final LinkedList packets = new LinkedList();  // String[] {id, xml}
        int nextPacket = 1;

        Session(String id, String osUser, String remoteAddr)
        {
            this.id = id;
            this.osUser = osUser;
            this.remoteAddr = remoteAddr;
        }
    }

    final Document doc;
    final Element root;
    final Map users = new TreeMap();            // user -> role
    final Map sessions = new LinkedHashMap();   // id -> Session
    final List modelTable = new ArrayList();    // String[] {family, model, partitions}
    final List ostypes = new ArrayList();
    final Map hardware = new LinkedHashMap();   // address -> String[] {state, reason...}
    final Map eventFiles = new TreeMap();       // name -> text
    final Map logs = new LinkedHashMap();       // console name -> StringBuffer
    final List evm = new ArrayList();
    final Map params = new LinkedHashMap();     // file -> Hashtable
    long refreshPeriod = 30;
    private int nextPlatform = 1;
    private int nextToken = 1;

    public AmsState(boolean security)
    {
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        root = doc.createElement("SystemMap");
        root.setAttribute("ID", "root");
        root.setAttribute("security", String.valueOf(security));
        doc.appendChild(root);
        Element templates = element("Templates", "root.templates");
        root.appendChild(templates);
        for (Iterator i = lines("templates.txt").iterator(); i.hasNext(); ) {
            String[] t = ((String) i.next()).split("\\|");
            Element template = element("Template", t[0]);
            template.setAttribute("name", t[1]);
            templates.appendChild(template);
        }
        Properties u = properties("users.properties");
        users.putAll(u);
        for (Iterator i = lines("models.txt").iterator(); i.hasNext(); )
            modelTable.add(((String) i.next()).split("\\|"));
        ostypes.addAll(lines("ostypes.txt"));
        for (Iterator i = lines("hardware.txt").iterator(); i.hasNext(); ) {
            String[] h = ((String) i.next()).split("\\|");
            hardware.put(h[0], h);
        }
        evm.addAll(lines("events.txt"));
        eventFiles.put("default.ev", text("eventfiles/default.ev"));
        Hashtable sys = new Hashtable(properties("ams.system.properties"));
        if (!sys.containsKey("os.name"))
            sys.put("os.name", System.getProperty("os.name"));
        params.put("ams.system.properties", sys);
        params.put("ams.conf", new Hashtable(properties("ams.conf")));
        for (Iterator i = lines("platforms.txt").iterator(); i.hasNext(); ) {
            String[] p = ((String) i.next()).split("\\|", -1);
            if (p[0].equals("M"))
                addPlatform("M", p[1], p[2], p[3], p[4], p[5], "", "", "true", "true", "false", "");
            else
                addPlatform("W", p[1], p[2], p[3], p[4], "", p[5], p[6], "true", "true", "false", "");
        }
        for (Iterator i = lines("consoles.txt").iterator(); i.hasNext(); ) {
            String[] c = ((String) i.next()).split("\\|", -1);
            addConsoleGeneric(c[0], c[1], c[2], c[3], "true", "true", "false", "");
        }
    }

    // ------------------------------------------------------------------ seed files

    static InputStream open(String name)
    {
        InputStream in = AmsState.class.getResourceAsStream("/stubs/" + name);
        if (in == null)
            throw new IllegalStateException("seed file missing: stubs/" + name);
        return in;
    }

    static String text(String name)
    {
        StringBuffer sb = new StringBuffer();
        for (Iterator i = lines(name).iterator(); i.hasNext(); )
            sb.append(i.next()).append('\n');
        return sb.toString();
    }

    static List lines(String name)
    {
        List list = new ArrayList();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(open(name), "UTF-8"))) {
            for (String l; (l = r.readLine()) != null; )
                if (l.trim().length() > 0 && !l.startsWith("#"))
                    list.add(l);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    static Properties properties(String name)
    {
        Properties p = new Properties();
        try (InputStream in = open(name)) {
            p.load(in);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return p;
    }

    // ------------------------------------------------------------------ sessions and packets

    public synchronized Session enter(String id, String osUser, String remoteAddr)
    {
        Session s = (Session) sessions.get(id);
        if (s == null) {
            s = new Session(id, osUser, remoteAddr);
            sessions.put(id, s);
        }
        return s;
    }

    public synchronized Session session(String id)
    {
        Session s = (Session) sessions.get(id);
        if (s == null)
            throw new IllegalArgumentException("No AMS session; call enter first.");
        return s;
    }

    public synchronized void exit(String id)
    {
        sessions.remove(id);
    }

    /** Binds a session to the OS user signed in on the sign-in port; answers the token. */
    public synchronized String bind(String sessionId, String osUser)
    {
        Session s = session(sessionId);
        if (!s.osUser.equals(osUser))
            throw new IllegalArgumentException("session " + sessionId + " is not " + osUser + "'s");
        s.token = "T" + (nextToken++) + "-" + Long.toHexString(System.nanoTime());
        return s.token;
    }

    public synchronized void unbind(String token)
    {
        for (Iterator i = sessions.values().iterator(); i.hasNext(); ) {
            Session s = (Session) i.next();
            if (token.equals(s.token))
                s.token = null;
        }
    }

    /** The user signed in with that token, or null. */
    public synchronized String userOfToken(String token)
    {
        for (Iterator i = sessions.values().iterator(); i.hasNext(); ) {
            Session s = (Session) i.next();
            if (token.equals(s.token))
                return s.osUser;
        }
        return null;
    }

    /** Gives the session its user's role; needs a sign-in first. */
    public synchronized Session login(String id)
    {
        Session s = session(id);
        if (s.token == null)
            throw new IllegalArgumentException("User " + s.osUser + " has not signed in.");
        String role = roleOf(s.osUser);
        if (role == null)
            throw new IllegalArgumentException("User " + s.osUser + " has no AMS access role.");
        s.userId = s.osUser;
        s.role = role;
        return s;
    }

    public synchronized Session logout(String id)
    {
        Session s = session(id);
        s.userId = "guest";
        s.role = "guest";
        return s;
    }

    synchronized String roleOf(String user)
    {
        String role = (String) users.get(user);
        return (role != null) ? role : (String) users.get("*");
    }

    public synchronized void setUser(String userId, String role)
    {
        if (userId == null || userId.trim().length() == 0)
            throw new IllegalArgumentException("A user name is needed.");
        if (!role.equals("administrator") && !role.equals("operator") && !role.equals("guest"))
            throw new IllegalArgumentException("Unknown access role " + role + ".");
        users.put(userId, role);
    }

    public synchronized void removeUser(String userId)
    {
        if (users.remove(userId) == null)
            throw new IllegalArgumentException("Unknown user " + userId + ".");
    }

    /** Users with their roles, "*" (any other user) left out. */
    public synchronized Map userRoles()
    {
        Map m = new TreeMap(users);
        m.remove("*");
        return m;
    }

    /** Queues one packet holding the given children to every session. */
    synchronized void broadcast(String children)
    {
        for (Iterator i = sessions.values().iterator(); i.hasNext(); ) {
            Session s = (Session) i.next();
            String id = String.valueOf(s.nextPacket++);
            s.packets.add(new String[] {id, "<Update packetID=\"" + id + "\">" + children + "</Update>"});
        }
    }

    /** The oldest packet this session has not acknowledged, or null. */
    public synchronized Element getUpdate(String id)
    {
        Session s = session(id);
        return s.packets.isEmpty() ? null : parse(((String[]) s.packets.getFirst())[1]);
    }

    public synchronized void ackUpdate(String id, String packetId)
    {
        for (Iterator i = session(id).packets.iterator(); i.hasNext(); )
            if (((String[]) i.next())[0].equals(packetId))
                i.remove();
    }

    /** A copy of the map; the session's pending packets are in it, so they are dropped. */
    public synchronized Element getSystemMap(String id)
    {
        session(id).packets.clear();
        return parse(xml(root));
    }

    public synchronized Element getLayouts()
    {
        return parse(xml(child(root, "Templates")));
    }

    public synchronized String[] getModels()
    {
        String[] m = new String[modelTable.size()];
        for (int i = 0; i < m.length; i++) {
            String[] row = (String[]) modelTable.get(i);
            m[i] = row[0] + "|" + row[1];
        }
        return m;
    }

    // ------------------------------------------------------------------ XML helpers

    static Element parse(String xml)
    {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String xml(Node n)
    {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(n), new StreamResult(w));
            return w.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String attr(String s)
    {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    Element element(String tag, String id)
    {
        Element e = doc.createElement(tag);
        e.setAttribute("ID", id);
        return e;
    }

    static Element child(Element parent, String tag)
    {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && n.getNodeName().equals(tag))
                return (Element) n;
        return null;
    }

    Element byId(String id)
    {
        NodeList all = doc.getElementsByTagName("*");
        for (int i = 0; i < all.getLength(); i++)
            if (id.equals(((Element) all.item(i)).getAttribute("ID")))
                return (Element) all.item(i);
        return null;
    }

    static String prop(Element e, String name)
    {
        Element pmap = child(e, "PropertyMap");
        for (Node n = pmap.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && name.equals(((Element) n).getAttribute("name")))
                return ((Element) n).getAttribute("value");
        return "Unknown";
    }

    void setProp(Element e, String name, String value)
    {
        Element pmap = child(e, "PropertyMap");
        if (pmap == null) {
            pmap = element("PropertyMap", e.getAttribute("ID") + ".pmap");
            e.insertBefore(pmap, e.getFirstChild());
        }
        for (Node n = pmap.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && name.equals(((Element) n).getAttribute("name"))) {
                ((Element) n).setAttribute("value", value);
                return;
            }
        Element p = doc.createElement("Property");
        p.setAttribute("name", name);
        p.setAttribute("value", value);
        pmap.appendChild(p);
    }

    /** Packet child that replaces e's child of that tag. */
    static String update(Element e, String tag)
    {
        return "<ElementUpdate parentElementID=\"" + attr(e.getAttribute("ID")) + "\">" + xml(child(e, tag)) + "</ElementUpdate>";
    }

    static String add(Element parent, Element e)
    {
        return "<ElementUpdate parentElementID=\"" + attr(parent.getAttribute("ID")) + "\">" + xml(e) + "</ElementUpdate>";
    }

    static String delete(String id)
    {
        return "<ElementDelete elementID=\"" + attr(id) + "\"/>";
    }

    List elements(String tag)
    {
        List list = new ArrayList();
        NodeList nl = doc.getElementsByTagName(tag);
        for (int i = 0; i < nl.getLength(); i++)
            list.add(nl.item(i));
        return list;
    }

    // ------------------------------------------------------------------ EVM events

    /** Records an EVM event and sends it to every session; answers the packet child. */
    synchronized String event(int priority, String text, String name)
    {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + ";" + priority
            + ";0;message;" + text.replace(';', ',') + ";name;" + name;
        evm.add(line);
        return "<Event name=\"evm\" value=\"" + attr(line) + "\"/>";
    }

    public synchronized String getEvents()
    {
        StringBuffer sb = new StringBuffer();
        for (Iterator i = evm.iterator(); i.hasNext(); )
            sb.append(i.next()).append('\n');
        return sb.toString();
    }

    /**
     * The EVM events that pass an EVM-style filter: "[prio >= n]" (also >, <=, <, =) on the
     * priority, or "[name pattern]" with * matching any text. An empty filter passes all.
     */
    public synchronized List filterEvents(String filter)
    {
        String f = filter.trim();
        if (f.startsWith("[") && f.endsWith("]"))
            f = f.substring(1, f.length() - 1).trim();
        List out = new ArrayList();
        for (Iterator i = evm.iterator(); i.hasNext(); ) {
            String line = (String) i.next();
            String[] fields = line.split(";", -1);
            boolean pass;
            if (f.length() == 0) {
                pass = true;
            } else if (f.startsWith("prio")) {
                String expr = f.substring(4).trim();
                String op = expr.replaceAll("^([<>=!]+).*", "$1");
                int value = Integer.parseInt(expr.substring(op.length()).trim());
                int prio = Integer.parseInt(fields[1]);
                pass = op.equals(">=") ? prio >= value : op.equals(">") ? prio > value
                    : op.equals("<=") ? prio <= value : op.equals("<") ? prio < value
                    : op.equals("!=") ? prio != value : prio == value;
            } else if (f.startsWith("name")) {
                String pattern = f.substring(4).trim().replace(".", "\\.").replace("*", ".*");
                pass = fields[fields.length - 1].matches(pattern);
            } else {
                throw new IllegalArgumentException("Unknown event filter " + filter);
            }
            if (pass)
                out.add(line);
        }
        return out;
    }

    // ------------------------------------------------------------------ platforms

    String[] model(String family, String model)
    {
        for (Iterator i = modelTable.iterator(); i.hasNext(); ) {
            String[] row = (String[]) i.next();
            if (row[0].equals(family) && row[1].equals(model))
                return row;
        }
        throw new IllegalArgumentException("Model " + model + " is not a known "
            + (family.equals("M") ? "ES47 / ES80 / GS1280" : "GS80 / GS160 / GS320") + " model.");
    }

    Element platform(String id)
    {
        Element p = byId(id);
        if (p == null || !p.getNodeName().equals("Platform"))
            throw new IllegalArgumentException("There is no platform " + id + ".");
        return p;
    }

    Element platformByName(String name)
    {
        for (Iterator i = elements("Platform").iterator(); i.hasNext(); ) {
            Element p = (Element) i.next();
            if (prop(p, "Name").equalsIgnoreCase(name))
                return p;
        }
        return null;
    }

    void checkPlatform(String family, String id, String address, String name, String model,
                       String layout, String first, String last)
    {
        if (name.trim().length() == 0 || address.trim().length() == 0)
            throw new IllegalArgumentException("You must enter a name and an IP address.");
        Element same = platformByName(name);
        if (same != null && !same.getAttribute("ID").equals(id))
            throw new IllegalArgumentException("A platform named " + name + " already exists.");
        model(family, model);
        if (family.equals("M") && layout.length() > 0 && byId(layout) == null)
            throw new IllegalArgumentException("There is no layout template " + layout + ".");
        if (family.equals("W")) {
            int f, l;
            try {
                f = Integer.parseInt(first.trim());
                l = Integer.parseInt(last.trim());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("The terminal server port range " + first
                    + " to " + last + " is not a range of numbers.");
            }
            if (f < 1 || l > 65535 || f > l)
                throw new IllegalArgumentException("The terminal server port range " + f + " to " + l + " is not valid.");
        }
    }

    /** Adds a platform and discovers it; family M or W. Answers the new platform. */
    public synchronized Element addPlatform(String family, String address, String name, String description,
        String model, String layout, String first, String last, String enable, String logging,
        String events, String eventFile)
    {
        checkPlatform(family, null, address, name, model, layout, first, last);
        String id = String.format("P%03d", nextPlatform++);
        Element p = element("Platform", id);
        setProp(p, "Name", name);
        setProp(p, "Model", model);
        setProp(p, "Address", address);
        setProp(p, "Description", description);
        setProp(p, "Template", family.equals("M") ? layout : "");
        setProp(p, "Event File", eventFile);
        setProp(p, "Enable", enable);
        setProp(p, "Logging Enabled", logging);
        setProp(p, "Events Enabled", events);
        setProp(p, "Auth Enabled", "false");
        setProp(p, "Mapped Port", "0");
        // The serial number is made from the hash of the address string, so the same address
        // always gives the same number; nothing is read from a machine.
        setProp(p, "Serial Number", "SN" + Integer.toHexString(address.hashCode()).toUpperCase());
        if (family.equals("W")) {
            setProp(p, "First TS Port", first.trim());
            setProp(p, "Last TS Port", last.trim());
            setProp(p, "SCM Master Port", first.trim());
        }
        Element status = element("Status", id + ".status");
        status.setAttribute("value", "Available");
        p.appendChild(status);
        root.appendChild(p);
        discover(p, family);
        broadcast(event(200, "Platform " + name + " added", "ams.platform.add") + add(root, p));
        return p;
    }

    /**
     * Builds the platform's partitions, sub-partitions and OS consoles from its model (the
     * number of hard partitions) and family: M gives each hard partition one sub-partition with
     * its console; W gives each hard partition a console on the next terminal server port, while
     * the range lasts. Then applies the hardware condition of its address.
     */
    void discover(Element p, String family)
    {
        String id = p.getAttribute("ID");
        String name = prop(p, "Name");
        int count = Integer.parseInt(model(family, prop(p, "Model"))[2]);
        int first = family.equals("W") ? Integer.parseInt(prop(p, "First TS Port")) : 2001;
        int last = family.equals("W") ? Integer.parseInt(prop(p, "Last TS Port")) : 2000 + count;
        for (int i = 0; i < count; i++) {
            Element hp = element("Partition", id + ".hp" + i);
            int port = first + i;
            String consoleId = port <= last ? id + ":" + port : "Unknown";
            setProp(hp, "Name", "hp" + i);
            setProp(hp, "Console", family.equals("W") ? consoleId : "Unknown");
            setProp(hp, "Number of Sub-Partitions", family.equals("W") ? "0" : "1");
            setProp(hp, "Port Number", port <= last ? String.valueOf(port) : "");
            setPartitionProps(hp);
            Element state = element("State", id + ".hp" + i + ".state");
            state.setAttribute("value", "Powered on");
            hp.appendChild(state);
            p.appendChild(hp);
            Element owner = hp;
            if (family.equals("M")) {
                Element sp = element("SubPartition", id + ".hp" + i + ".sp0");
                setProp(sp, "Name", "sp0");
                setProp(sp, "Console", consoleId);
                setProp(sp, "Port Number", String.valueOf(port));
                setPartitionProps(sp);
                Element spState = element("State", id + ".hp" + i + ".sp0.state");
                spState.setAttribute("value", "Running SRM");
                sp.appendChild(spState);
                hp.appendChild(sp);
                owner = sp;
            }
            if (port <= last) {
                Element c = element("Console", consoleId);
                setProp(c, "Name", name + "-hp" + i);
                setProp(c, "Type", "Unknown");
                setProp(c, "Description", "");
                setProp(c, "Address", prop(p, "Address"));
                setProp(c, "Port Number", String.valueOf(port));
                setProp(c, "Mapped Port", "0");
                setProp(c, "Auth Enabled", "false");
                setProp(c, "Enable", "true");
                setProp(c, "Logging Enabled", "true");
                setProp(c, "Events Enabled", "false");
                setProp(c, "Event File", "");
                Element status = element("Status", consoleId + ".status");
                status.setAttribute("value", "Available");
                c.appendChild(status);
                p.appendChild(c);
            }
        }
        setProp(p, "Number of Hard Partitions", String.valueOf(count));
        // These totals are fixed multiples of the partition count: 4 processors, 8192 MB and 2 I/O
        // channels per hard partition, matching setPartitionProps. A model with 2 partitions gives
        // 8 processors, 16384 MB and 4 channels, whatever machine is at the address.
        setProp(p, "Number of Processors", String.valueOf(4 * count));
        setProp(p, "Total Memory", (8192 * count) + " MB");
        setProp(p, "I/O Channels", String.valueOf(2 * count));
        applyHardware(p);
    }

    /** The resources and the not yet configured OS of a (sub-)partition. */
    void setPartitionProps(Element e)
    {
        setProp(e, "Number of Processors", "4");
        setProp(e, "Total Memory", "8192 MB");
        setProp(e, "I/O Channels", "2");
        setProp(e, "Operating System Hostname", "");
        setProp(e, "Operating System Type", "Unknown");
        setProp(e, "Description", "");
    }

    /** Sets the platform's State and Reasons from the simulated hardware at its address. */
    void applyHardware(Element p)
    {
        String[] h = (String[]) hardware.get(prop(p, "Address"));
        Element state = child(p, "State");
        if (state != null)
            p.removeChild(state);
        state = element("State", p.getAttribute("ID") + ".state");
        state.setAttribute("value", h == null ? "Unknown" : h[1]);
        for (int i = 2; h != null && i < h.length; i++) {
            String[] r = h[i].split(";", -1);
            Element reason = doc.createElement("Reason");
            String[] names = {"severity", "cabinet", "drawer", "instance", "type", "subtype", "text"};
            for (int k = 0; k < names.length; k++)
                reason.setAttribute(names[k], r[k]);
            state.appendChild(reason);
        }
        p.appendChild(state);
        setProp(p, "State", state.getAttribute("value"));
    }

    public synchronized void setPlatformProperties(String family, String id, String name, String description,
        String model, String layout, String first, String last, String enable, String logging,
        String events, String eventFile)
    {
        Element p = platform(id);
        checkPlatform(family, id, prop(p, "Address"), name, model, layout, first, last);
        setProp(p, "Name", name);
        setProp(p, "Description", description);
        setProp(p, "Model", model);
        if (family.equals("M"))
            setProp(p, "Template", layout);
        else {
            setProp(p, "First TS Port", first.trim());
            setProp(p, "Last TS Port", last.trim());
        }
        setProp(p, "Enable", enable);
        setProp(p, "Logging Enabled", logging);
        setProp(p, "Events Enabled", events);
        setProp(p, "Event File", eventFile);
        broadcast(update(p, "PropertyMap") + update(p, "State"));
    }

    public synchronized void removePlatform(String id)
    {
        Element p = platform(id);
        for (Iterator i = elements("Console").iterator(); i.hasNext(); ) {
            Element c = (Element) i.next();
            if (c.getParentNode() == p)
                logs.remove(prop(c, "Name"));
        }
        logs.remove(prop(p, "Name"));
        root.removeChild(p);
        broadcast(event(200, "Platform " + prop(p, "Name") + " removed", "ams.platform.remove") + delete(id));
    }

    /** Reads the platform's hardware condition again. */
    public synchronized void refreshPlatform(String id)
    {
        Element p = platform(id);
        applyHardware(p);
        broadcast(event(200, "Platform " + prop(p, "Name") + " refreshed: " + prop(p, "State"), "ams.platform.refresh")
            + update(p, "PropertyMap") + update(p, "State"));
    }

    // ------------------------------------------------------------------ consoles

    /** The Console element with that ID, or the Platform for its "<P>:23" console. */
    Element consoleOrPlatform(String id)
    {
        Element e = byId(id);
        if (e != null && e.getNodeName().equals("Console"))
            return e;
        if (id.endsWith(":23"))
            return platform(id.substring(0, id.length() - 3));
        throw new IllegalArgumentException("There is no console " + id + ".");
    }

    /** The console (or platform, for a platform console) whose telnet name is name. */
    public synchronized Element consoleByName(String name)
    {
        for (Iterator i = elements("Console").iterator(); i.hasNext(); ) {
            Element c = (Element) i.next();
            if (prop(c, "Name").equals(name))
                return c;
        }
        Element p = platformByName(name);
        if (p != null)
            return p;
        throw new IllegalArgumentException("There is no console named " + name + ".");
    }

    /** Telnet names of every console, platform consoles included. */
    public synchronized List consoleNames()
    {
        List names = new ArrayList();
        for (Iterator i = elements("Platform").iterator(); i.hasNext(); )
            names.add(prop((Element) i.next(), "Name"));
        for (Iterator i = elements("Console").iterator(); i.hasNext(); )
            names.add(prop((Element) i.next(), "Name"));
        return names;
    }

    public synchronized void addConsoleGeneric(String address, String port, String name, String description,
        String enable, String logging, String events, String eventFile)
    {
        if (address.trim().length() == 0 || name.trim().length() == 0)
            throw new IllegalArgumentException("A standalone console needs a name and an IP address.");
        try {
            Integer.parseInt(port.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("The port number " + port + " is not a number.");
        }
        String id = "root:" + address.trim() + ":" + port.trim();
        if (byId(id) != null)
            throw new IllegalArgumentException("There is already a console at " + address + " port " + port + ".");
        if (consoleNamed(name))
            throw new IllegalArgumentException("There is already a console named " + name + ".");
        Element c = element("Console", id);
        setProp(c, "Name", name);
        setProp(c, "Address", address.trim());
        setProp(c, "Port Number", port.trim());
        setProp(c, "Description", description);
        setProp(c, "Type", "");
        setProp(c, "Enable", enable);
        setProp(c, "Logging Enabled", logging);
        setProp(c, "Events Enabled", eventFile.length() == 0 ? "false" : events);
        setProp(c, "Event File", eventFile);
        setProp(c, "Mapped Port", "0");
        setProp(c, "Auth Enabled", "false");
        Element status = element("Status", id + ".status");
        status.setAttribute("value", "Available");
        c.appendChild(status);
        root.appendChild(c);
        broadcast(add(root, c));
    }

    boolean consoleNamed(String name)
    {
        for (Iterator i = consoleNames().iterator(); i.hasNext(); )
            if (((String) i.next()).equalsIgnoreCase(name))
                return true;
        return false;
    }

    public synchronized void removeConsole(String id)
    {
        Element c = byId(id);
        if (c == null || !c.getNodeName().equals("Console"))
            throw new IllegalArgumentException("There is no console " + id + ".");
        logs.remove(prop(c, "Name"));
        c.getParentNode().removeChild(c);
        broadcast(delete(id));
    }

    /** Partitions and sub-partitions whose Console property is id. */
    List owners(String id)
    {
        List list = new ArrayList();
        List all = elements("Partition");
        all.addAll(elements("SubPartition"));
        for (Iterator i = all.iterator(); i.hasNext(); ) {
            Element e = (Element) i.next();
            if (prop(e, "Console").equalsIgnoreCase(id))
                list.add(e);
        }
        return list;
    }

    public synchronized void setConsoleProperties(String id, String name, String type, String description,
        String enable, String logging, String events, String eventFile)
    {
        Element e = byId(id);
        StringBuffer packet = new StringBuffer();
        if (e == null && id.endsWith(":23")) {
            Element p = platform(id.substring(0, id.length() - 3));
            setFlags(p, enable, logging, events, eventFile);
            broadcast(update(p, "PropertyMap") + update(p, "State"));
            return;
        }
        List owners = owners(id);
        if (e == null) {
            if (owners.isEmpty())
                throw new IllegalArgumentException("There is no console " + id + ".");
            Element owner = (Element) owners.get(0);
            Element p = owner;
            while (!p.getNodeName().equals("Platform"))
                p = (Element) p.getParentNode();
            e = element("Console", id);
            setProp(e, "Address", prop(p, "Address"));
            setProp(e, "Port Number", prop(owner, "Port Number"));
            setProp(e, "Mapped Port", "0");
            setProp(e, "Auth Enabled", "false");
            Element status = element("Status", id + ".status");
            status.setAttribute("value", "Available");
            e.appendChild(status);
            p.appendChild(e);
            setConsole(e, name, type, description, enable, logging, events, eventFile);
            packet.append(add(p, e));
        } else if (e.getNodeName().equals("Console")) {
            setConsole(e, name, type, description, enable, logging, events, eventFile);
            packet.append(update(e, "PropertyMap"));
        } else {
            throw new IllegalArgumentException("There is no console " + id + ".");
        }
        for (Iterator i = owners.iterator(); i.hasNext(); ) {
            Element owner = (Element) i.next();
            setProp(owner, "Operating System Hostname", name);
            if (type.length() > 0)
                setProp(owner, "Operating System Type", type);
            setProp(owner, "Description", description);
            packet.append(update(owner, "PropertyMap"));
        }
        broadcast(packet.toString());
    }

    void setConsole(Element c, String name, String type, String description, String enable,
                    String logging, String events, String eventFile)
    {
        String old = prop(c, "Name");
        if (!old.equals(name) && consoleNamed(name))
            throw new IllegalArgumentException("There is already a console named " + name + ".");
        if (logs.containsKey(old))
            logs.put(name, logs.remove(old));
        setProp(c, "Name", name);
        if (type.length() > 0)
            setProp(c, "Type", type);
        setProp(c, "Description", description);
        setFlags(c, enable, logging, events, eventFile);
    }

    void setFlags(Element c, String enable, String logging, String events, String eventFile)
    {
        setProp(c, "Enable", enable);
        setProp(c, "Logging Enabled", logging);
        setProp(c, "Events Enabled", eventFile.length() == 0 ? "false" : events);
        setProp(c, "Event File", eventFile);
    }

    /** Sets one property of a console (or of the platform, for its console) and sends it. */
    public synchronized void setConsoleProperty(String id, String name, String value)
    {
        Element c = consoleOrPlatform(id);
        setProp(c, name, value);
        broadcast(update(c, "PropertyMap"));
    }

    public synchronized void setConsoleMappedPort(String id, String mappedPort, String authEnable)
    {
        Element c = consoleOrPlatform(id);
        int port;
        try {
            port = Integer.parseInt(mappedPort.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("The mapped port " + mappedPort + " is not a number.");
        }
        if (port < 0 || port > 65535)
            throw new IllegalArgumentException("The mapped port " + port + " is not between 0 and 65535.");
        List all = elements("Console");
        all.addAll(elements("Platform"));
        for (Iterator i = all.iterator(); port != 0 && i.hasNext(); ) {
            Element o = (Element) i.next();
            if (o != c && prop(o, "Mapped Port").equals(String.valueOf(port)))
                throw new IllegalArgumentException("Port " + port + " is already mapped to " + prop(o, "Name") + ".");
        }
        setProp(c, "Mapped Port", String.valueOf(port));
        setProp(c, "Auth Enabled", authEnable);
        broadcast(update(c, "PropertyMap"));
    }

    /** Sets a console's Status and sends it. */
    synchronized void setStatus(Element c, String value)
    {
        Element status = child(c, "Status");
        if (status == null || status.getAttribute("value").equals(value))
            return;
        status.setAttribute("value", value);
        broadcast(update(c, "Status"));
    }

    // ------------------------------------------------------------------ event files, parameters

    public synchronized String[] getEventFileNames()
    {
        return (String[]) eventFiles.keySet().toArray(new String[0]);
    }

    public synchronized String getEventFile(String name)
    {
        String text = (String) eventFiles.get(name);
        if (text == null)
            throw new IllegalArgumentException("There is no event definition file " + name + ".");
        return text;
    }

    /** Saves an event definition file after checking each line: prefix priority case regex. */
    public synchronized void saveEventFile(String name, String text)
    {
        if (name.trim().length() == 0 || name.indexOf('/') >= 0)
            throw new IllegalArgumentException(name + " is not a valid file name.");
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            String[] f = lines[i].trim().split("\\s+", 4);
            if (lines[i].trim().length() == 0)
                continue;
            if (f.length < 4 || !f[1].matches("\\d+") || Integer.parseInt(f[1]) < 100
                || Integer.parseInt(f[1]) > 700 || !f[2].matches("[01]"))
                throw new IllegalArgumentException("Line " + (i + 1) + " of " + name + " is not valid: " + lines[i]);
        }
        eventFiles.put(name.trim(), text);
    }

    public synchronized Hashtable getParameters(String file)
    {
        Hashtable p = (Hashtable) params.get(file);
        if (p == null)
            throw new IllegalArgumentException("There is no parameter file " + file + ".");
        return new Hashtable(p);
    }

    public synchronized void setParameters(String file, Map values)
    {
        Hashtable p = (Hashtable) params.get(file);
        if (p == null)
            throw new IllegalArgumentException("There is no parameter file " + file + ".");
        Object arch = values.get("CMFD_ARCH_INT");
        if (arch != null && !String.valueOf(arch).trim().matches("\\d+"))
            throw new IllegalArgumentException("CMFD_ARCH_INT must be a whole number of days, not " + arch + ".");
        p.putAll(values);
    }

    public synchronized void setRefreshPeriod(long seconds)
    {
        if (seconds <= 0)
            throw new IllegalArgumentException("The refresh period must be more than 0 seconds.");
        refreshPeriod = seconds;
    }
}
