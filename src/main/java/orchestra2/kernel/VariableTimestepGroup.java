package orchestra2.kernel;

/**
 * Runs its tasks while Variable in node 0 is below End; its calculators advance that variable.
 */
public class VariableTimestepGroup extends TaskGroup
{
  public VariableTimestepGroup(String name, NodePool nodes)
  {
    super(name, nodes);
  }

  public void run() throws Exception
  {
    while (nodes.get(0).get(setting("Variable", "")) < Double.parseDouble(setting("End", "0")))
      super.run();
  }
}
