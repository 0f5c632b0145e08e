// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta;

/** Base of all plugins: a name on a bus. */
public class Plugin
{
    protected PluginBus bus;
    protected String id;

    public Plugin(PluginBus bus, String id)
    {
        this.bus = bus;
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public void error(String msg)
    {
        System.err.println(getClass().getName() + "(" + id + "): " + msg);
    }

    public String toString()
    {
        return getClass().getName() + "(" + id + ")";
    }
}
