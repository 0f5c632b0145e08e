// Stand-in for the sign-in service's client library: a socket that signs in with a text line.
package authentication.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A socket authenticated by the AMS server's sign-in stand-in.
 * <p>
 * Sign-in: connects to the sign-in port, sends "bind &lt;session id&gt; &lt;OS user&gt;" and
 * reads "token &lt;t&gt;", which SessionKey keeps; any other answer is refused. The connection
 * stays open while signed in.
 * <p>
 * Service: connects to a service port and opens its stream with
 * "token &lt;t&gt; &lt;request&gt; user=&lt;user&gt;", using the token from sign-in.
 */
public class AuthenticatedSocket extends Socket
{
    /**
     * Signs the OS user running this program in on host:port and binds it to sessionId. The
     * password, level and flags are not used by this stand-in.
     */
    public AuthenticatedSocket(String host, String user, String password, int port, int level,
                               String sessionId, boolean b1, boolean b2) throws IOException
    {
        super(host, port);
        if (user == null)
            user = System.getProperty("user.name");
        send("bind " + sessionId + " " + user);
        String answer = new BufferedReader(new InputStreamReader(getInputStream(), "UTF-8")).readLine();
        if (answer == null || !answer.startsWith("token ")) {
            close();
            throw new IOException("Sign-in refused: " + answer);
        }
        SessionKey.setToken(answer.substring(6).trim());
    }

    /**
     * Opens the service stream named by request on host:port as userName.
     */
    public AuthenticatedSocket(String host, String userName, String password, int port,
                               String request) throws IOException
    {
        super(host, port);
        String token = SessionKey.getToken();
        if (token == null) {
            close();
            throw new IOException("Not signed in");
        }
        send("token " + token + " " + request + " user=" + userName);
    }

    /**
     * Signs out and closes the sign-in connection.
     */
    public void logout() throws IOException
    {
        send("logout");
        close();
        SessionKey.destroyClient();
    }

    private void send(String line) throws IOException
    {
        OutputStream out = getOutputStream();
        out.write((line + "\n").getBytes("UTF-8"));
        out.flush();
    }
}
