package com.hp.asd.spm.common.discovery;

import com.hp.asd.util.common.Parser;

/**
 * Helpers shared with the AMU (MPMU) programs.
 */
public class MPMUUtils
{
    /**
     * The Marvel platform id that AMU knows a platform by: the four octets of its NAT IP address
     * as eight upper-case hex digits, "10.1.2.3" giving "0A010203". An address that is not a
     * dotted IPv4 address is its own id.
     */
    public static String getMarvelID(String address)
    {
        String[] octets = Parser.getFields(address.trim(), ".");
        if (octets.length != 4)
            return address;
        StringBuffer id = new StringBuffer();
        for (int i = 0; i < 4; i++) {
            int n;
            try {
                n = Integer.parseInt(octets[i]);
            } catch (NumberFormatException e) {
                return address;
            }
            if (n < 0 || n > 255)
                return address;
            id.append(Character.toUpperCase(Character.forDigit(n >> 4, 16)));
            id.append(Character.toUpperCase(Character.forDigit(n & 15, 16)));
        }
        return id.toString();
    }
}
