package standin.ams;

/**
 * Lets a test queue a hand-made update packet to every session of the stand-in server.
 */
public class Packets
{
    public static void send(AmsServer server, String children)
    {
        server.state.broadcast(children);
    }
}
