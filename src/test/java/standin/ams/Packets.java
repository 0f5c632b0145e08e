package standin.ams;

/**
 * Lets a test queue a hand-made update packet to every session of the stand-in server, and see
 * which sessions it holds.
 */
public class Packets
{
    public static void send(AmsServer server, String children)
    {
        server.state.broadcast(children);
    }

    public static boolean hasSession(AmsServer server, String id)
    {
        synchronized (server.state) {
            return server.state.sessions.containsKey(id);
        }
    }
}
