package com.hp.asd.spm.common.access;

/**
 * A CSA user: the login name and its access role ("administrator", "operator" or "guest").
 * A bean, so that SOAP can carry it; a new one is the guest.
 */
public class CSAUser
{
    private String userId = "guest";
    private String role = "guest";

    public CSAUser()
    {
    }

    public CSAUser(String userId, String role)
    {
        this.userId = userId;
        this.role = role;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getRole()
    {
        return role;
    }

    public void setRole(String role)
    {
        this.role = role;
    }
}
