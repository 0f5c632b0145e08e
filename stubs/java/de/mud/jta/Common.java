// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta;

import de.mud.jta.event.ConfigurationRequest;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Loads the plugins named by the option "plugins" (comma separated) from the packages of
 * "pluginPath" (colon separated), chains the filter plugins in the order given (each reads from
 * the one before it) and hands every plugin the options. A plugin that can't be found or made
 * is reported and skipped.
 */
public class Common extends PluginLoader
{
    private final Map plugins = new LinkedHashMap();

    public Common(Properties options)
    {
        String path = options.getProperty("pluginPath", "de.mud.jta.plugin");
        FilterPlugin below = null;
        for (StringTokenizer st = new StringTokenizer(options.getProperty("plugins", ""), ","); st.hasMoreTokens(); ) {
            String name = st.nextToken().trim();
            Plugin plugin = load(path, name);
            if (plugin == null) {
                System.err.println("jta: plugin " + name + " not found in " + path + ", skipped");
                continue;
            }
            plugins.put(name, plugin);
            if (plugin instanceof FilterPlugin) {
                ((FilterPlugin) plugin).setFilterSource(below);
                below = (FilterPlugin) plugin;
            }
        }
        broadcast(new ConfigurationRequest(new PluginConfig(options)));
    }

    private Plugin load(String path, String name)
    {
        for (StringTokenizer st = new StringTokenizer(path, ":"); st.hasMoreTokens(); ) {
            try {
                Class c = Class.forName(st.nextToken() + "." + name);
                return (Plugin) c.getConstructor(new Class[] {PluginBus.class, String.class})
                    .newInstance(new Object[] {this, name});
            } catch (ClassNotFoundException e) {
                // try the next package
            } catch (Exception e) {
                System.err.println("jta: plugin " + name + " could not be made: " + e);
                return null;
            }
        }
        return null;
    }

    /** Plugin name to the component it shows, for the plugins that show one. */
    public Map getComponents()
    {
        Map components = new LinkedHashMap();
        for (Object name : plugins.keySet()) {
            Object p = plugins.get(name);
            if (p instanceof VisualPlugin && ((VisualPlugin) p).getPluginVisual() != null)
                components.put(name, ((VisualPlugin) p).getPluginVisual());
        }
        return components;
    }
}
