/*
 * Declares one no-argument callback, handleSort, for implementers to supply.
 */
package com.hp.asd.spm.client;

public interface SortableHandler
{
  public abstract void handleSort();
}
