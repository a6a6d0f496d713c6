/*
 * Links a calculator's variables to node entries. Only names of the node type whose prefixed
 * variable exists and is marked for I/O are paired, and the two copy methods move values across by
 * those pairs.
 */
package orchestra2.kernel;

import java.util.LinkedHashMap;

import orchestra2.parser.Var;

/**
 * Pairs each node variable NAME with the calculator's variable prefix + NAME.
 */
public class NodeIOObject
{
  LinkedHashMap<String, Var> pairs = new LinkedHashMap<>();

  public NodeIOObject(String prefix, VarGroup variables, NodeType nodeType)
  {
    for (String name : nodeType.keySet())
    {
      Var v = variables.get(prefix + name);
      // Node names with no matching I/O variable are simply never copied.
      if (v != null && v.usedForIO)
        pairs.put(name, v);
    }
  }

  public void copyToLocal(Node node)
  {
    pairs.forEach((name, v) -> v.setValue(node.get(name)));
  }

  public void copyToGlobal(Node node)
  {
    pairs.forEach((name, v) -> node.put(name, v.getValue()));
  }
}
