package com.hp.asd.spm.common.discovery;

/**
 * Vocabulary of the update packets. The client spells its values out where it uses them.
 */
public interface UpdateConstants
{
}
