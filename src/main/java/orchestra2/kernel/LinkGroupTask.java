/*
 * On each run, looks up the transport calculator named by setting Calculator and applies it to the
 * node pair of each space-separated link in Links.
 */
package orchestra2.kernel;

import java.util.HashMap;

/**
 * Runs its transport Calculator on each link "a-b" of Links, in order.
 */
public class LinkGroupTask extends Task
{
  HashMap<String, TransportCalculator> calculators;

  public LinkGroupTask(String name, HashMap<String, TransportCalculator> calculators, NodePool nodes)
  {
    this.name = name;
    this.calculators = calculators;
    this.nodes = nodes;
  }

  String type()
  {
    return "LinkGroup";
  }

  public void run() throws Exception
  {
    TransportCalculator calculator = calculators.get(setting("Calculator", ""));
    for (String link : setting("Links", "").split("\\s+"))
    {
      // Example: "0-1 1-2" calls calculate on nodes 0 and 1, then on nodes 1 and 2, by index into
      // the pool.
      String[] ends = link.split("-");
      calculator.calculate(nodes.get(Integer.parseInt(ends[0])), nodes.get(Integer.parseInt(ends[1])));
    }
  }
}
