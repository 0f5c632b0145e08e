package com.hp.asd.spm.client;

/**
 * A class whose three instances define the three allowed ways
 * of viewing the SPM nodes.  Instances of the ViewAs may be compared
 * using the "==" operator.
 */
public class ViewAs
{
    // The tag which describes the view type.
    private final String name;

    // The possible tags.
    public static final ViewAs Details = new ViewAs("Details");
    public static final ViewAs Icons = new ViewAs("Icons");
    public static final ViewAs List = new ViewAs("List");


    /**
     * Constructor - creates a ViewAs with the given tag.
     */
    public ViewAs(String nameIn)
    {
        name = nameIn;
    }


    /**
     * Determines if two ViewAs instances are equal.
     */
    public boolean equals(ViewAs si)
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
}
