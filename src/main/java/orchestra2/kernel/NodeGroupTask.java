/*
 * On each run, applies the calculator named by setting Calculator to each selected node, one after
 * another, from First to Last.
 */
package orchestra2.kernel;

import java.util.HashMap;

/**
 * Runs its Calculator on each node from First to Last.
 */
public class NodeGroupTask extends Task
{
  HashMap<String, Calculator> calculators;

  public NodeGroupTask(String name, HashMap<String, Calculator> calculators, NodePool nodes)
  {
    this.name = name;
    this.calculators = calculators;
    this.nodes = nodes;
  }

  String type()
  {
    return "NodeGroup";
  }

  public void run() throws Exception
  {
    Calculator calculator = calculators.get(setting("Calculator", ""));
    for (Node node : selectedNodes())
      calculator.calculate(node);
  }
}
