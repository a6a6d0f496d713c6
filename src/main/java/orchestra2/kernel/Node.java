package orchestra2.kernel;

import java.util.HashMap;

/**
 * One node's values by name, starting at its type's defaults.
 */
public class Node extends HashMap<String, Double>
{
  public NodeType nodeType;

  public Node(NodeType nodeType)
  {
    super(nodeType);
    this.nodeType = nodeType;
  }
}
