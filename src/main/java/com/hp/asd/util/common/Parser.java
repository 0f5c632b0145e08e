package com.hp.asd.util.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text into fields.
 */
public class Parser
{
    /**
     * Splits line at every occurrence of the literal separator. Empty fields are kept in their
     * places, so "a||b" split on "|" gives "a", "", "b".
     */
    public static String[] getFields(String line, String separator)
    {
        List fields = new ArrayList();
        int from = 0;
        int at;
        while ((at = line.indexOf(separator, from)) >= 0) {
            fields.add(line.substring(from, at));
            from = at + separator.length();
        }
        fields.add(line.substring(from));
        return (String[]) fields.toArray(new String[fields.size()]);
    }
}
