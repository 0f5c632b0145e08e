// Stand-in for the sign-in service's client library: holds the token that sign-in handed out.
package authentication.client;

/**
 * The client's sign-in token, kept for the whole program once AuthenticatedSocket has bound the
 * user's SOAP session on the sign-in port.
 */
public class SessionKey
{
    private static String token;

    static synchronized void setToken(String t)
    {
        token = t;
    }

    static synchronized String getToken()
    {
        return token;
    }

    /**
     * Throws the token away: no authenticated socket can be had until the next sign-in.
     */
    public static void destroyClient()
    {
        setToken(null);
    }
}
