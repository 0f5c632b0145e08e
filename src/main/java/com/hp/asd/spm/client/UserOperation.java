package com.hp.asd.spm.client;

/**
 * Base for operations started by the user. It adds nothing to Operation beyond these constructors.
 */
public abstract class UserOperation extends Operation
{
    /**
     * Creates a UserOperation, which is an operation initiated by the user.
     */
    public UserOperation(SpmClient appIn)
    {
        super(appIn);
    }


    /**
     * Creates a UserOperation, which is an operation initiated by the user,
     * with the given name.
     */
    public UserOperation(SpmClient appIn, String nameIn)
    {
        super(appIn, nameIn);
    }
}
