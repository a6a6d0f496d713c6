/*
 * Runs the inherited group Repeat times, once if unset; zero or less runs nothing.
 */
package orchestra2.kernel;

/**
 * Runs its tasks Repeat times.
 */
public class RepeatingTaskGroup extends TaskGroup
{
  public RepeatingTaskGroup(String name, NodePool nodes)
  {
    super(name, nodes);
  }

  public void run() throws Exception
  {
    for (int i = Integer.parseInt(setting("Repeat", "1")); i > 0; i--)
      super.run();
  }
}
