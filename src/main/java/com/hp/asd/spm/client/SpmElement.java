/*
 * Wraps one DOM Element so callers can read and edit it without checking for a missing element.
 * With no element, the wrapper's accessors return null, the text "null" or a placeholder, or do
 * nothing. findElements walks a dotted path such as "PropertyMap.Property" one child level per
 * segment and gathers the matches into an SpmNodeList. findElement, getXmlAttribute and
 * getPropertyValue are built on findElements. findElements and showNode hold the owner document's
 * monitor while they read the tree, and all diagnostics go through the SpmClient's debug output.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.common.discovery.SystemMapConstants;
import com.hp.asd.spm.common.discovery.UpdateConstants;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SpmElement implements SystemMapConstants, UpdateConstants {
  /**
   * Must be non-null whenever the element is null, because the constructor then logs through it;
   * findElements and toString use it in every case.
   */
  SpmClient app = null;
  Element e = null;
  
  public SpmElement ( SpmClient a, Element element ) {
    app = a;
    e = element;
    // A null element is accepted but reported: it turns on the "eE O" debug controls, logs a
    // message and prints the caller's stack, and the object stays usable through its null-checked
    // accessors.
    if ( e == null ) {
      app.appendDbgControls("eE O");
      // Created only to capture the constructing call's stack; it is never thrown.
      Exception trace = new Exception();
      app.dbgOut("eE", "spmElement passed null element." );
      trace.printStackTrace();
    }
  }

  /**
   * Get Element
   * @return Element
   */
  public Element getElement() {
    return e;
  }
  
  /**
  * getFirstChild
  */
  public Node getFirstChild () {
    if ( e == null )
      return null;
    return e.getFirstChild();
  }
  
  /**
  *  getParentNode
  */
  public Node getParentNode () {
    if ( e == null )
      return null;
    return e.getParentNode();
  }

  /**
  *  getNodeValue
  *    Accessor.
  */
  public String getNodeValue() {
    if ( e == null )
      return null;
    return e.getNodeValue();
  }
  
  /**
  * getAttribute
  */
  public String getAttribute(String s) {
    if ( e == null )
      return null;
    return e.getAttribute(s);
  }

  /**
  * setAttribute
  */
  public void setAttribute( String s1, String s2 ) {
    if ( e != null )
      e.setAttribute(s1, s2);
  }

  /**
  * getElementsByTagName
  */
  public NodeList getElementsByTagName(String s) {
    if (e == null)
      return null;
    return e.getElementsByTagName(s);
  }

  /**
   *  appendChild
   *    implements this.appendChild(child) by calling
   * this.e.appendChild(child.getElement()).
   * @param child
   */
  public void appendChild(SpmElement child) {
    if ( e != null )
      e.appendChild(child.getElement());
  }
  
  /**
   * replaceChild
   *   implements this.replaceChild(new,old) by calling
   * this.e.replaceChild(new.getElement(),old.getElement()).
   * @param newchild SpmElement
   * @param oldchild SpmElement
   */
  public void replaceChild(SpmElement newchild, SpmElement oldchild) {
    if ( e != null )
      e.replaceChild(newchild.getElement(),oldchild.getElement());
  }
  
  /**
   * getNodeName
   * @return String
   */
  public String getNodeName () {
    if ( e != null )
      return e.getNodeName();
    // A placeholder comes back instead of null, so toString can call charAt(0) on it and logging
    // can concatenate it.
    return new String ("<No Element.>");
  }
  
  
  /**
   * idsEqual
   * 	compares this element's id to a second node's id.
   * Returns false if either is null.
   * @param n
   * @return boolean
   */
  public boolean idsEqual ( Node n ) {
    if ( e == null )
      return false;
    if ( n == null ) {
      return false;
    }
    String id = this.getID();
    String s = (( Element ) n).getAttribute("ID");
    return (id.equals(s));
  }

  /**
  * getID
  */
  public String getID () {
    // Returns the literal text "null" rather than null, so callers can call equals or concatenate
    // without a check.
    if ( e == null )
      return "null";
    return e.getAttribute("ID");
  }

  /**
  * getTelnetPort
  */
  public String getTelnetPort () {
    if ( e == null )
      return "null";
    return e.getAttribute("telnetPort");
  }

  /**
  * getXmlAttribute
  */
  public String getXmlAttribute(String name, String attribute) {
    // The name may be a dotted path, and only the first match's attribute is read.
    SpmElement el = findElement(name);
    if (el == null)
      return null;
    String retval = el.getAttribute(attribute);
    return retval;
  }
  
  /**
  * findElement
  */
  public SpmElement findElement ( String propertyName ) {
    SpmNodeList list = findElements(propertyName);
    app.dbgOut("EF", this.getNodeName() + ".findElement(" + propertyName + ") returning; list length:" + list.size() );
    // Returns the first match in child order, following the path's first branch that yields
    // anything; null when nothing matches.
    if ( list.size() > 0 )
      return list.item(0);
    return null;
  }
  
  /**
   * findElements
   * @param propertyName String
   * @return SpmNodeList
   */
  public SpmNodeList findElements ( String propertyName ) {
    SpmNodeList list = new SpmNodeList(app);
    // Only the first dot splits the path: "A.B.C" gives pathL "A" and pathR "B.C", and the
    // recursion handles the rest.
    int dotIndex = propertyName.indexOf( "." );
    app.dbgOut("EF", "SpmElement " + getNodeName() + " findElements(" + propertyName + ") dotIndex:" + dotIndex );
    // With no element, an empty list is returned after logging, so callers can still call size()
    // on the result.
    if ( this.e == null ) {
      app.dbgOut("eE", "SpmElement.findElements(" + propertyName + ") called when element is null." );
      (new Exception()).printStackTrace();
      return list;
    }
    String pathL, pathR;
    if ( dotIndex == -1 ) {
      pathL = propertyName;
      pathR = null;
    }
    else {
      pathL = propertyName.substring(0,dotIndex);
      pathR = propertyName.substring(dotIndex+1,propertyName.length());
    }
    app.dbgOut("EF", this.getNodeName()+ ".findElements(" + propertyName + ") split into:" + pathL + ":" + pathR + ":" );
    // Xerces shares its node-list caches across the document and expands a deferred document
    // while it is read, so the update, operation and event threads read it one at a time.
    synchronized (e.getOwnerDocument()) {
    NodeList nodes = null;
    try {
      nodes = e.getChildNodes();
    } catch ( NullPointerException npe ) {
      app.appendDbgControls("eE O");
      app.dbgOut("eE", "SpmElement.findElements(" + propertyName + ") split into:" + pathL + ":" + pathR + ":" );
      app.dbgOut("eE", " length of list:" + nodes.getLength() );
      app.dbgOut("eE", " got null pointer exception;\n dump:" + this.showNode() );
      npe.printStackTrace();
      throw npe;
    }
    // Only direct children are examined, so each path segment consumes exactly one generation of
    // the tree.
    for (int idx = 0 ; idx < nodes.getLength(); idx++) {
      Node node = nodes.item(idx);
      // The name is probed in a try so that a node failing here ends the search, returning the
      // matches found so far instead of throwing.
      try {
      	node.getNodeName();
      }
      catch ( NullPointerException npe ) {
        app.appendDbgControls("eE O");
        app.dbgOut("eE", "SpmElement.findElements(" + propertyName + ") split into:" + pathL + ":" + pathR + ":" );
        app.dbgOut("eE", " length of list:" + nodes.getLength() );
        app.dbgOut("eE", " got " + npe.getMessage() + "\n dump:" + this.showNode() );
        return list;
      }
      String name = node.getNodeName();
      char c = name.charAt(0);
      if ( c != '#' ) { //  Skip #text, #comment and similar non-element nodes.
        SpmElement node2 = new SpmElement(app, ( Element ) node);
        app.dbgOut("EF", "node:" + name + " pathL:" + pathL + "; dotIndex:" + dotIndex + "; comparison:" + pathL.compareTo(name) );
        // An exact, case-sensitive name match, since compareTo returns 0 only for equal strings.
        if (pathL.compareTo(name) == 0) {
          // On the last segment the child itself is collected. Otherwise the child's own matches
          // for the remainder are merged into this list, so two PropertyMap children with three
          // Property children each yield six elements. The recursive call re-enters the same
          // document monitor, which Java allows on the same thread.
          if ( dotIndex == -1 ) {
            list.add(node2);
            app.dbgOut("EF", "found node:" + node2.getNodeName() +
            												":"+ node2.getNodeValue() + ":" + node2.getAttribute("value") );
          }
          else {
            app.dbgOut("EF", "time to recurse." );
            list.add(node2.findElements(pathR));
          }
        }
      }
    }
    } // synchronized
    app.dbgOut("EF", propertyName + " findElements(" + propertyName + ") returning; nodes length:" + list.size() );
    return list;
  }
  
  /**
   * getPropertyValue
   * @param propertyKey
   */
  public String getPropertyValue( String propertyKey ) {
    if ( this == null )
      return "<No SpmElement>";
    // Takes the first Property child of any PropertyMap child whose name attribute equals the key.
    // For example, key "Address" returns that Property's value attribute, and a key with no match
    // returns "Unknown".
    SpmNodeList list = findElements( "PropertyMap.Property" );
    for ( int i = 0; i < list.size(); i++) {
      SpmElement element = list.item(i);
      String name = element.getAttribute( "name" );
      if ( name.compareTo( propertyKey ) == 0 )
        return element.getAttribute( "value" );
    }
    return "Unknown";
  }
  
  /**
 * isPropertyHidden
   * @return boolean
   */
  public boolean isPropertyHidden () {
    // Unlike the other accessors this has no null check, so it requires a wrapped element; only
    // the exact text "true" counts as hidden.
    return (this.e.getAttribute("hidden").equals("true"));
  }
  

  /**
  * toString
  *	Returns node name followed by attribute: value pairs
  *	 in pretty format.
  */
  public String toString() {
    // With the SESN debug flag on, the DOM node's own string form is returned instead.
    if (app.dbgEnabled("SESN"))
      return String.valueOf(e);
    String type = this.getNodeName();
    // Non-element names such as "#text" are returned bare, without attributes.
    if (type.charAt(0) == '#') {
      return type;
    }
    String retval = type + " ";
    if (e == null) {
      return retval + "[null Element; no attributes]";
    }
    // Each attribute is appended as "name:value " with a trailing space, for example "Console
    // ID:c1 hidden:false ".
    NamedNodeMap an = e.getAttributes();
    for (int i = 0; i < an.getLength(); i++) {
      Node thisnode = an.item(i);
      retval += thisnode.getNodeName() + ":" +
                thisnode.getNodeValue() + " ";
    }
    return retval;
  }

  /**
   * showNode
   * @return String
   */
  public String showNode( ) {
    // Because Java monitors are reentrant, findElements can call this from inside its own lock
    // when it dumps the node on an error.
    if ( e != null )
      synchronized (e.getOwnerDocument()) { // one reader at a time, as in findElements
        return showNode( e, " ", 0);
      }
    return( "<No Element.>" );
  }
  
  /**
   * Recurses depth-first and skips "#" nodes along with their subtrees. Each level adds one space
   * and its depth, so a Console with a Status child prints "[0]  <Console ID:c1 >" and then "[1]
   * <Status value:up >".
   */
  private String showNode(Node node, String spaces, int depth) {
    if ( node.getNodeName().charAt(0) == '#')
      return("");
    SpmElement displayNode = new SpmElement ( app, (( Element ) node) );
    String s = "[" + depth + "]" + spaces + " <" + displayNode.toString()  + ">\n";
    NodeList nodeList = node.getChildNodes();
    for (int n = 0; n < nodeList.getLength(); n++) {
      s += showNode(nodeList.item(n),spaces + " ", depth + 1);
    }
    return s;
  }

}
