/*
 * Collects named tasks from a pool into a list, then runs that list in order on each call to run.
 * Join must come first, because run walks only the list that join fills.
 */
package orchestra2.kernel;

import java.util.ArrayList;

import orchestra2.exception.ReadException;

/**
 * Runs the tasks named in Tasks, in order.
 */
public class TaskGroup extends Task
{
  ArrayList<Task> tasks = new ArrayList<>();

  public TaskGroup(String name, NodePool nodes)
  {
    this.name = name;
    this.nodes = nodes;
  }

  void join(TaskPool pool) throws ReadException
  {
    // An empty setting or a leading space gives an empty token, which the check skips.
    for (String taskName : setting("Tasks", "").split("\\s+"))
      if (!taskName.isEmpty())
      {
        Task task = pool.get(taskName);
        if (task == null)
          throw new ReadException("Task " + taskName + " of group " + name + " is not defined");
        tasks.add(task);
      }
  }

  public void run() throws Exception
  {
    for (Task task : tasks)
      task.run();
  }
}
