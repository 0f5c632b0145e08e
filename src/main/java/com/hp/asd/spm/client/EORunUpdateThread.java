package com.hp.asd.spm.client;

/**
 * Run the update thread.
 */
public class EORunUpdateThread extends EventOperation
{
    /**
     * Constructor
     *
     * @param application Associated application context
     */
    public EORunUpdateThread(SpmClient application)
    {
        super(application, "EORunUpdateThread");
    }

    /** 
     * Execute operation.
     * 
     * @return null
     */ 
    public Object execute()
    {
        // All the work is delegated to the application; always returns null.
        app.runUpdateThread();
        return null;
    }
}
