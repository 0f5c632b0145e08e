package com.hp.asd.spm.common.discovery;

/**
 * Vocabulary of the system map. The client spells its values out where it uses them.
 */
public interface SystemMapConstants
{
}
