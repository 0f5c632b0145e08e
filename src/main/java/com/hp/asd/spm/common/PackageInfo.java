/*
 * Reports name, version and build data, reading package.properties from beside this class once, on
 * first use, and falling back to a per-key default for anything missing. The version prefers the
 * jar manifest's Implementation-Version and uses the properties only when that is null.
 */
package com.hp.asd.spm.common;

import java.io.InputStream;
import java.util.Properties;

/**
 * Name, version and build data of this package, as the build wrote them into package.properties
 * beside this class. The jar's manifest version is preferred where there is one.
 */
public class PackageInfo
{
    private static final String UNKNOWN = "version unknown";
    private static Properties props;

    /**
     * Synchronized so that the lazy load runs once. A load that fails leaves props set, possibly
     * only partly filled, and it is never retried. An empty value, or one still beginning with
     * "${", counts as absent and yields dflt.
     */
    private static synchronized String get(String key, String dflt)
    {
        if (props == null) {
            props = new Properties();
            try (InputStream in = PackageInfo.class.getResourceAsStream("package.properties")) {
                if (in != null)
                    props.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String value = props.getProperty(key, "");
        return (value.length() == 0 || value.startsWith("${")) ? dflt : value;
    }

    public static String getImplementationVersion()
    {
        String v = PackageInfo.class.getPackage().getImplementationVersion();
        return (v != null) ? v : get("version", UNKNOWN);
    }

    public static String getApplicationName()
    {
        return get("name", "SPM Client");
    }

    public static String getBuildVersion()
    {
        return getImplementationVersion();
    }

    public static String getBuildType()
    {
        return get("build.type", "development");
    }

    public static String getBuildDateAndTime()
    {
        return get("build.date", "unknown");
    }

    public static String getCopyrightYear()
    {
        // Takes the first four characters of the build date, so that date must begin with the
        // year.
        return getBuildDateAndTime().substring(0, 4);
    }

    public static String getCompanyName()
    {
        return get("company", "");
    }
}
