package orchestra2.kernel;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import orchestra2.exception.ReadException;

import org.w3c.dom.Element;

/**
 * A task of the concert: its settings are the texts of its element's children, kept as read.
 */
public abstract class Task
{
  public String name;
  NodePool nodes;
  LinkedHashMap<String, String> settings = new LinkedHashMap<>();

  public void readFromXMLDom(Element element) throws ReadException
  {
    for (Element child : XML.getChildren(element, null))
      settings.put(child.getTagName(), child.getTextContent());
  }

  public void writeToXML(Element parent)
  {
    Element element = parent.getOwnerDocument().createElement("Task");
    element.setAttribute("Name", name);
    element.setAttribute("Type", type());
    settings.forEach((key, text) -> element.appendChild(parent.getOwnerDocument().createElement(key)).setTextContent(text));
    parent.appendChild(element);
  }

  /**
   * The Type word that TaskPool reads for this class.
   */
  String type()
  {
    return getClass().getSimpleName();
  }

  String setting(String key, String otherwise)
  {
    String text = settings.get(key);
    return text == null ? otherwise : text.trim();
  }

  /**
   * The nodes from First to Last, all nodes by default.
   */
  List<Node> selectedNodes()
  {
    return nodes.subList(Integer.parseInt(setting("First", "0")), Integer.parseInt(setting("Last", "" + (nodes.size() - 1))) + 1);
  }

  public abstract void run() throws Exception;

  public void close() throws IOException
  {
  }
}
