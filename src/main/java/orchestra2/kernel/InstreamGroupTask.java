/*
 * Feeds nodes from a whitespace-separated text file. The first run opens File and reads its header
 * of variable names, and every run then reads one line per selected node into that node. The
 * reader stays open between runs until close, so repeated runs walk down the file.
 */
package orchestra2.kernel;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Collection;

import orchestra2.exception.ReadException;

import org.w3c.dom.Element;

/**
 * Each run reads the next line of File for each node; the file's first line names the variables.
 */
public class InstreamGroupTask extends Task
{
  Collection<String> inputFileNames;
  BufferedReader reader;
  String[] header;

  public InstreamGroupTask(String name, NodePool nodes, Collection<String> inputFileNames)
  {
    this.name = name;
    this.nodes = nodes;
    this.inputFileNames = inputFileNames;
  }

  String type()
  {
    return "InstreamGroup";
  }

  public void readFromXMLDom(Element element) throws ReadException
  {
    super.readFromXMLDom(element);
    // File is added to the collection given at construction as soon as the settings are read.
    inputFileNames.add(setting("File", ""));
  }

  public void run() throws Exception
  {
    if (reader == null)
    {
      reader = new BufferedReader(new FileID(setting("File", "")).getReader());
      header = reader.readLine().trim().split("\\s+");
    }
    for (Node node : selectedNodes())
    {
      String line = reader.readLine();
      // At end of file the remaining nodes keep their values and the run ends quietly.
      if (line == null)
        return;
      String[] values = line.trim().split("\\s+");
      // Values are matched to names by column. Example: header "T c" with the line "20 0.5" sets T
      // to 20 and c to 0.5.
      for (int i = 0; i < header.length; i++)
        node.put(header[i], Double.parseDouble(values[i]));
    }
  }

  public void close() throws IOException
  {
    if (reader != null)
      reader.close();
    reader = null;
  }
}
