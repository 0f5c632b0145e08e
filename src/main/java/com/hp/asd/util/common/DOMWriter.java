/*
 * Serializes a DOM node as indented XML to the stream given to setOutput, which must be called
 * before write.
 */
package com.hp.asd.util.common;

import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Writes DOM nodes as XML to an output stream.
 */
public class DOMWriter
{
    private OutputStream out;
    private String encoding = "UTF-8";

    /**
     * A null encoding means UTF-8.
     */
    public void setOutput(OutputStream out, String encoding)
    {
        this.out = out;
        // A null encoding keeps the current one, which starts as UTF-8.
        if (encoding != null)
            this.encoding = encoding;
    }

    public void write(Node node)
    {
        try {
            // Builds a new identity transformer on each call. Any failure, I/O included, comes
            // back as an unchecked RuntimeException. The stream is flushed but not closed.
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, encoding);
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(node), new StreamResult(out));
            out.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
