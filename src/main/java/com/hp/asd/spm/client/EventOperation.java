/*
 * Abstract layer over Operation; both constructors pass the application, and the name when given,
 * to Operation.
 */
package com.hp.asd.spm.client;

/**
 * Base class for Event-type operations.
 */
public abstract class EventOperation extends Operation
{
    public EventOperation(SpmClient application, String name)
    {
        super(application, name);
    }

    public EventOperation(SpmClient application)
    {
        super(application);
    }
}
