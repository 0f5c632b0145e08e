// Stand-in AMS server: starts it (a server that commands other machines can't be had).
package standin.ams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Iterator;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.soap.Constants;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.soapenc.BeanSerializer;
import org.apache.soap.server.BaseConfigManager;
import org.apache.soap.server.DeploymentDescriptor;
import org.apache.soap.server.ServiceManager;
import org.apache.soap.server.TypeMapping;
import org.apache.soap.server.http.RPCRouterServlet;
import org.apache.soap.util.xml.QName;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.session.DefaultSessionIdManager;
import org.eclipse.jetty.server.session.HouseKeeper;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The stand-in AMS server. Port 8080: Apache SOAP's RPC router at /spm/servlet/rpcrouter serving
 * urn:csa-service (CsaService), console logs at /spm/logs/&lt;console&gt;.log and the event viewer
 * page at /spm/events?filter=&lt;EVM filter&gt;. Port 3929: sign-in, which binds the OS user to
 * its SOAP session and answers a token. Port 6500: the console agent. State is in memory, seeded
 * from stubs/data. Start: java -cp spm-client.jar standin.ams.AmsServer [security]
 * ("security" makes consoles ask for the sign-in token).
 */
public class AmsServer
{
    public static final int SOAP_PORT = 8080, SIGN_IN_PORT = 3929, CONSOLE_PORT = 6500;
    private static final int SESSION_TIMEOUT_SECONDS = 60;

    private final Server jetty;
    private final ServerSocket signIn;
    public final AmsState state;
    public final ConsoleAgent agent;

    /** A service manager that keeps its deployments in memory and offers no remote deployment. */
    static class MemoryServiceManager extends ServiceManager
    {
        MemoryServiceManager(javax.servlet.ServletContext ctx) throws SOAPException
        {
            super(ctx, null);
            // loadRegistry starts from an empty table and saveRegistry writes nothing, so
            // deployments last only while this server runs. Apache SOAP's default config manager
            // instead keeps them in a registry file.
            configMgr = new BaseConfigManager() {
                public void loadRegistry() { dds = new Hashtable(); }
                public void saveRegistry() { }
                public void setOptions(Hashtable options) { }
            };
            configMgr.setContext(ctx);
            configMgr.init();
            smsdd = null;
        }
    }

    public AmsServer(boolean security) throws Exception
    {
        state = new AmsState(security);
        agent = new ConsoleAgent(state, CONSOLE_PORT);
        CsaService.state = state;
        CsaService.agent = agent;

        jetty = new Server(SOAP_PORT);
        DefaultSessionIdManager ids = new DefaultSessionIdManager(jetty);
        ids.setWorkerName("");
        HouseKeeper keeper = new HouseKeeper();
        keeper.setIntervalSec(10);
        ids.setSessionHouseKeeper(keeper);
        jetty.setSessionIdManager(ids);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/spm");
        context.getSessionHandler().setMaxInactiveInterval(SESSION_TIMEOUT_SECONDS);
        context.getSessionHandler().addEventListener(new HttpSessionListener() {
            public void sessionCreated(HttpSessionEvent e) { }
            public void sessionDestroyed(HttpSessionEvent e) { state.exit(e.getSession().getId()); }
        });
        ServiceManager sm = new MemoryServiceManager(context.getServletContext());
        sm.deploy(descriptor());
        context.setAttribute("serviceManager", sm);
        context.addServlet(new ServletHolder(new RPCRouterServlet()), "/servlet/rpcrouter");
        context.addServlet(new ServletHolder(new LogServlet()), "/logs/*");
        context.addServlet(new ServletHolder(new EventServlet()), "/events");
        jetty.setHandler(context);
        jetty.start();

        signIn = new ServerSocket(SIGN_IN_PORT);
        Thread t = new Thread("SignIn") {
            public void run() {
                signInLoop();
            }
        };
        t.setDaemon(true);
        t.start();
    }

    static DeploymentDescriptor descriptor()
    {
        DeploymentDescriptor dd = new DeploymentDescriptor();
        dd.setID("urn:csa-service");
        dd.setProviderType(DeploymentDescriptor.PROVIDER_JAVA);
        dd.setProviderClass(CsaService.class.getName());
        dd.setScope(DeploymentDescriptor.SCOPE_APPLICATION);
        dd.setIsStatic(false);
        dd.setMethods(CsaService.METHODS);
        String bean = BeanSerializer.class.getName();
        dd.setMappings(new TypeMapping[] {
            new TypeMapping(Constants.NS_URI_SOAP_ENC, new QName("http://asd.hp.com/spm/csa-service", "CSAUser"),
                "com.hp.asd.spm.common.access.CSAUser", bean, bean),
            new TypeMapping(Constants.NS_URI_SOAP_ENC, new QName("http://asd.hp.com/spm/csa-service", "SessionInfo"),
                "com.hp.asd.spm.common.SessionInfo", bean, bean)});
        return dd;
    }

    public void stop() throws Exception
    {
        signIn.close();
        agent.close();
        jetty.stop();
    }

    /** Sign-in: "bind &lt;session id&gt; &lt;OS user&gt;" answers "token &lt;t&gt;"; "logout" ends it. */
    void signInLoop()
    {
        while (!signIn.isClosed()) {
            try {
                final Socket s = signIn.accept();
                Thread t = new Thread("SignIn connection") {
                    public void run() {
                        String token = null;
                        try (Socket socket = s) {
                            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                            OutputStream out = s.getOutputStream();
                            for (String line; (line = in.readLine()) != null; ) {
                                String[] w = line.trim().split(" ");
                                if (w[0].equals("bind") && w.length == 3 && token == null) {
                                    try {
                                        token = state.bind(w[1], w[2]);
                                        out.write(("token " + token + "\n").getBytes("UTF-8"));
                                    } catch (IllegalArgumentException e) {
                                        out.write(("error " + e.getMessage() + "\n").getBytes("UTF-8"));
                                    }
                                } else if (w[0].equals("logout")) {
                                    break;
                                }
                            }
                        } catch (IOException e) {
                            // connection ended
                        }
                        if (token != null)
                            state.unbind(token);
                    }
                };
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed
            }
        }
    }

    /** Serves a console's log as text. */
    class LogServlet extends HttpServlet
    {
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
        {
            String path = req.getPathInfo() == null ? "" : req.getPathInfo().substring(1);
            String name = URLDecoder.decode(path.replaceAll("\\.log$", ""), "UTF-8");
            String log;
            synchronized (state) {
                log = state.logs.containsKey(name) ? state.logs.get(name).toString() : null;
            }
            if (log == null) {
                resp.sendError(HttpServletResponse.SC_NOT_FOUND, "No log for console " + name);
                return;
            }
            resp.setContentType("text/plain; charset=ISO-8859-1");
            resp.getOutputStream().write(log.getBytes("ISO-8859-1"));
        }
    }

    /** The event viewer: the EVM events that match the filter, as an HTML table. */
    class EventServlet extends HttpServlet
    {
        protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException
        {
            String filter = req.getParameter("filter") == null ? "" : req.getParameter("filter");
            StringBuffer page = new StringBuffer("<html><head><title>AMS Event Viewer</title></head><body>\n<h1>AMS events "
                + esc(filter) + "</h1>\n<table border=\"1\">\n<tr><th>Time</th><th>Priority</th><th>Name</th><th>Description</th></tr>\n");
            try {
                for (Iterator i = state.filterEvents(filter).iterator(); i.hasNext(); ) {
                    String[] f = ((String) i.next()).split(";", -1);
                    page.append("<tr><td>").append(esc(f[0])).append("</td><td>").append(esc(f[1])).append("</td><td>")
                        .append(esc(f[f.length - 1])).append("</td><td>").append(esc(f[4])).append("</td></tr>\n");
                }
            } catch (RuntimeException e) {
                resp.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
                return;
            }
            page.append("</table>\n</body></html>\n");
            resp.setContentType("text/html; charset=UTF-8");
            resp.getOutputStream().write(page.toString().getBytes("UTF-8"));
        }
    }

    static String esc(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws Exception
    {
        boolean security = args.length > 0 && args[0].equals("security");
        new AmsServer(security);
        System.out.println("Stand-in AMS server: SOAP and http on port " + SOAP_PORT + ", sign-in on "
            + SIGN_IN_PORT + ", consoles on " + CONSOLE_PORT + (security ? ", console security on" : ""));
    }
}
