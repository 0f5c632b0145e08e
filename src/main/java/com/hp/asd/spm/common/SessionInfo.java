package com.hp.asd.spm.common;

/**
 * One session on the AMS server: who holds it, from where, and since when (ms since the epoch).
 * A bean, so that SOAP can carry it.
 */
public class SessionInfo
{
    private long creationTime;
    private String csaUserName;
    private String remoteAddr;

    public long getCreationTime()
    {
        return creationTime;
    }

    public void setCreationTime(long creationTime)
    {
        this.creationTime = creationTime;
    }

    public String getCsaUserName()
    {
        return csaUserName;
    }

    public void setCsaUserName(String csaUserName)
    {
        this.csaUserName = csaUserName;
    }

    public String getRemoteAddr()
    {
        return remoteAddr;
    }

    public void setRemoteAddr(String remoteAddr)
    {
        this.remoteAddr = remoteAddr;
    }
}
