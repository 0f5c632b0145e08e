package com.hp.asd.spm.client;

import java.util.Vector;

/**
 * This class defines a simple vector of SpmElement entries.
 */
public class SpmNodeList extends Vector {
    // class instance context
    SpmClient app = null;

    /**
     * Holds the app context; items are stored as plain Vector elements.
     */
    public SpmNodeList(SpmClient app_) {
        super();
        app = app_;
    }

    // functions to add SpmElements and SpmNodeLists to SpmNodeList vectors

    public SpmElement item(int index) {
        return ((SpmElement)elementAt(index));
    }
    public void add(SpmElement elem) {
       super.add(elem);
    }

    /**
     * Appends each entry of list in order, after the existing ones.
     */
    public void add( SpmNodeList list ){ // also add all entries of the passed list to the current list (concatenate)
        for(int i=0; i<list.size(); i++)
            add(list.item(i));
    }
}
