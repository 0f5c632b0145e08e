// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta;

import java.io.IOException;

/** A plugin in the data chain: it reads from and writes to the filter below it. */
public interface FilterPlugin
{
    void setFilterSource(FilterPlugin source);

    FilterPlugin getFilterSource();

    int read(byte[] b) throws IOException;

    void write(byte[] b) throws IOException;
}
