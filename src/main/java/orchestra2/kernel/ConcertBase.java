/*
 * Builds a model from a concert XML file. Each Calculator and TransportCalculator element is read
 * into a calculator keyed by its Name, the variables they mark for I/O form one node type, and
 * Nodes nodes are created from it. Tasks are then read into a TaskPool, and each TaskGroup's join
 * is called with the pool. run runs the group named Run over the same nodes and closes the pool
 * whether or not the run fails.
 */
package orchestra2.kernel;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.LinkedHashSet;

import orchestra2.exception.ReadException;

import org.w3c.dom.Element;

/**
 * Reads a concert file (calculators, nodes and tasks); run() runs its task named Run.
 */
public class ConcertBase
{
  public HashMap<String, Calculator> allCalculators = new HashMap<>();
  public HashMap<String, TransportCalculator> allTCalculators = new HashMap<>();
  public LinkedHashSet<String> allInputFileNames = new LinkedHashSet<>();
  public LinkedHashSet<String> allOutputFileNames = new LinkedHashSet<>();
  public NodePool allNodes = new NodePool();
  TaskGroup calculationTree = new TaskGroup("Run", allNodes);
  TaskPool taskPool;

  public ConcertBase(String concertFile) throws ReadException
  {
    Element root;
    try (Reader in = new FileID(concertFile).getReader())
    {
      root = XML.createDomDocumentFromReader(in).getDocumentElement();
    }
    catch (IOException | ReadException e)
    {
      throw new ReadException(concertFile + ": " + e.getMessage());
    }
    NodeType nodeType = new NodeType();
    for (String kind : new String[] {"Calculator", "TransportCalculator"})
      for (Element element : XML.getChildren(root, kind))
      {
        String file = XML.getAttributeValue(element, "File");
        allInputFileNames.add(file);
        boolean transport = kind.equals("TransportCalculator");
        Calculator calculator = transport ? new TransportCalculator(new FileID(file)) : new Calculator(new FileID(file));
        if (transport)
          allTCalculators.put(XML.getAttributeValue(element, "Name"), (TransportCalculator)calculator);
        else
          allCalculators.put(XML.getAttributeValue(element, "Name"), calculator);
        calculator.variables.forEach((name, v) -> {
          if (v.usedForIO)
            nodeType.putIfAbsent(transport ? name.replaceFirst("^[12]\\.", "") : name, v.value);
        });
      }
    // Every node is created from the one nodeType and starts with its defaults.
    for (int i = Integer.parseInt(XML.getAttributeValue(root, "Nodes")); i > 0; i--)
      allNodes.add(new Node(nodeType));
    taskPool = new TaskPool("tasks", this);
    taskPool.readFromXMLDom(root);
    // join is called only after the whole pool is read, so each group sees every task.
    for (Task task : taskPool.tasks.values())
      if (task instanceof TaskGroup)
        ((TaskGroup)task).join(taskPool);
  }

  public void run() throws Exception
  {
    try
    {
      calculationTree.run();
    }
    finally
    {
      // The pool is closed whether run succeeds or throws.
      taskPool.close();
    }
  }
}
