package com.hp.asd.spm.client;

/**
 * A class whose three instances define the three allowed roles
 * of the user.  Instances of the UserRole may be compared
 * using the "==" operator.
 */
public class UserRole
{
    // The tag which describes the role.
    private final String name;

    // The possible tags.
    private static final String S_ADMIN = "Administrator";
    private static final String S_OPER = "Operator";
    private static final String S_USER = "Guest";

    /**
     * Must match the three roles below and their ordinals 0 to 2.
     */
    public static final int nRoles = 3;
    public static final UserRole Admin = new UserRole(S_ADMIN);
    public static final UserRole Operator = new UserRole(S_OPER);
    public static final UserRole User = new UserRole(S_USER);


    /**
     * Constructor - creates a UserRole with the given tag.
     */
    public UserRole(String nameIn)
    {
        name = nameIn;
    }


    /**
     * Determines if two UserRole instances are equal.
     */
    public boolean equals(UserRole si)
    {
        return this.name.equals(si.name);
    }


    /**
     * Returns the (String) name of the instance.
     */
    public String getName()
    {
        return name;
    }


    /**
     * Returns the ordinal value of the instance.
     */
    public int getOrdinal()
    {
        // Any unrecognised tag maps to 0, the same as Administrator.
        int ordinal;

        if (name.equals(S_ADMIN))
            ordinal = 0;
        else if (name.equals(S_OPER))
            ordinal = 1;
        else if (name.equals(S_USER))
            ordinal = 2;
        else
            ordinal = 0;

        return ordinal;
    }


    /**
     * Returns the role which follows this one in sequence.
     */
    public UserRole nextRole()
    {
        // Cycles Administrator, Operator, Guest and back. For example, Guest is 2, and 3 wraps to
        // Admin.
        int nOrdinal = getOrdinal();
        ++nOrdinal;

        int ordinal;
        if (nOrdinal == 0)
            ordinal = 0;
        else if (nOrdinal == 1)
            ordinal = 1;
        else if (nOrdinal == 2)
            ordinal = 2;
        else
            ordinal = 0;

        switch(ordinal)
        {
            case 0: return Admin;
            case 1: return Operator;
            case 2: return User;
        }
        return Admin;
    }
}
