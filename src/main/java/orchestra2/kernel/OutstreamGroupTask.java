/*
 * Writes node values as tab-separated rows. The first run creates File with a header of node and
 * the Variables names, and each run appends one row per selected node. Flushing at the end of each
 * run lets the rows reach the file between runs. close ends the file, and a later run would create
 * it again.
 */
package orchestra2.kernel;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;

import orchestra2.exception.ReadException;

import org.w3c.dom.Element;

/**
 * Writes a line of Variables for each node to File, created with its header on the first run.
 */
public class OutstreamGroupTask extends Task
{
  Collection<String> outputFileNames;
  PrintWriter writer;

  public OutstreamGroupTask(String name, NodePool nodes, Collection<String> outputFileNames)
  {
    this.name = name;
    this.nodes = nodes;
    this.outputFileNames = outputFileNames;
  }

  String type()
  {
    return "OutstreamGroup";
  }

  public void readFromXMLDom(Element element) throws ReadException
  {
    super.readFromXMLDom(element);
    outputFileNames.add(setting("File", ""));
  }

  public void run() throws Exception
  {
    String[] variables = setting("Variables", "").split("\\s+");
    if (writer == null)
    {
      writer = new PrintWriter(new FileWriter(FileBasket.getFile(setting("File", ""))));
      writer.println("node\t" + String.join("\t", variables));
    }
    // Numbering restarts at First on every run; with First 2, the rows are 2, 3 and so on.
    int number = Integer.parseInt(setting("First", "0"));
    for (Node node : selectedNodes())
    {
      StringBuilder line = new StringBuilder("" + number++);
      for (String variable : variables)
        line.append('\t').append(node.get(variable));
      writer.println(line);
    }
    writer.flush();
  }

  public void close() throws IOException
  {
    if (writer != null)
      writer.close();
    writer = null;
  }
}
