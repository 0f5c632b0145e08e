package com.hp.asd.util.common;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM helpers.
 */
public class DOMUtils
{
    /**
     * The first direct child element of parent with that tag, or null.
     */
    public static Element getChildByTagName(Element parent, String tag)
    {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(tag))
                return (Element) n;
        }
        return null;
    }

    /**
     * The first child of parent that is an element, or null.
     */
    public static Element getFirstChildElement(Element parent)
    {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE)
                return (Element) n;
        }
        return null;
    }

    /**
     * Declares attribute attr of every element in the subtree (a Document or an Element, attached
     * or not) as its ID, so that Document.getElementById finds it. An element not yet in the
     * document leaves an ID that an element in the document holds to that element.
     */
    public static void registerAllIds(Node root, String attr)
    {
        setIds(root, attr, true);
    }

    /**
     * Undoes registerAllIds for the subtree, so that its IDs no longer resolve.
     */
    public static void unregisterAllIds(Node root, String attr)
    {
        setIds(root, attr, false);
    }

    private static void setIds(Node node, String attr, boolean isId)
    {
        if (node.getNodeType() == Node.ELEMENT_NODE && ((Element) node).hasAttribute(attr)) {
            Element e = (Element) node;
            Element holder = e.getOwnerDocument().getElementById(e.getAttribute(attr));
            if (!isId || holder == null || holder == e || inDocument(e))
                e.setIdAttribute(attr, isId);
        }
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
            setIds(n, attr, isId);
    }

    private static boolean inDocument(Node n)
    {
        while (n.getParentNode() != null)
            n = n.getParentNode();
        return n.getNodeType() == Node.DOCUMENT_NODE;
    }
}
