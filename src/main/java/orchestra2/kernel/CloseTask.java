package orchestra2.kernel;

/**
 * Closes the tasks named in Tasks.
 */
public class CloseTask extends TaskGroup
{
  public CloseTask(String name)
  {
    super(name, null);
  }

  public void run() throws Exception
  {
    for (Task task : tasks)
      task.close();
  }
}
