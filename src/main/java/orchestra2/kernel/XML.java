/*
 * Wraps the standard DOM parser and transformer in static helpers that walk child elements, parse
 * a reader into a Document and write one back indented. Each failure is handled in its own way: a
 * parse error becomes a ReadException carrying the parser's message, a failure to create a
 * document becomes an IllegalStateException, and a write error is passed to IO.showMessage rather
 * than thrown.
 */
package orchestra2.kernel;

import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import orchestra2.exception.ReadException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class XML
{
  /**
   * The direct child elements with this tag name, or all of them where the name is null.
   */
  public static ArrayList<Element> getChildren(Element parent, String name)
  {
    ArrayList<Element> children = new ArrayList<>();
    // Only direct children are scanned, not deeper descendants, and text and comment nodes fail
    // the Element check.
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
      if (n instanceof Element && (name == null || ((Element)n).getTagName().equals(name)))
        children.add((Element)n);
    return children;
  }

  public static String getAttributeValue(Element element, String name)
  {
    return element.getAttribute(name);
  }

  public static String getChildText(Element parent, String name)
  {
    ArrayList<Element> children = getChildren(parent, name);
    // Null marks a missing child, while a child that is present but empty gives its empty text.
    // Only the first match is read.
    return children.isEmpty() ? null : children.get(0).getTextContent();
  }

  public static Document createDomDocument()
  {
    try
    {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
  }

  public static Document createDomDocumentFromReader(Reader in) throws ReadException
  {
    try
    {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(in));
    }
    catch (Exception e)
    {
      throw new ReadException("XML error: " + e.getMessage());
    }
  }

  public static void writeXMLDocumentToWriter(Document document, Writer out)
  {
    try
    {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      // INDENT alone leaves the indent width to the implementation; this extension key asks for
      // two spaces.
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      transformer.transform(new DOMSource(document), new StreamResult(out));
    }
    catch (Exception e)
    {
      IO.showMessage(e);
    }
  }
}
