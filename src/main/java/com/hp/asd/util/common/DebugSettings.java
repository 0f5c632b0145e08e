package com.hp.asd.util.common;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * A set of debug flags, given as white-space separated tokens such as "A t e WX".
 */
public class DebugSettings
{
    private final Set flags = new LinkedHashSet();

    public DebugSettings(String s)
    {
        StringTokenizer st = new StringTokenizer(s);
        while (st.hasMoreTokens())
            flags.add(st.nextToken());
    }

    public boolean isEnabled(char flag)
    {
        return isEnabled(String.valueOf(flag));
    }

    public boolean isEnabled(String flag)
    {
        return flags.contains(flag);
    }

    /**
     * The flags as a string that the constructor reads back to the same set.
     */
    public String getString()
    {
        StringBuffer sb = new StringBuffer();
        for (Object flag : flags)
            sb.append(flag).append(' ');
        return sb.toString();
    }

    /**
     * Clears each white-space separated flag of s.
     */
    public void unset(String s)
    {
        StringTokenizer st = new StringTokenizer(s);
        while (st.hasMoreTokens())
            flags.remove(st.nextToken());
    }
}
