package orchestra2.kernel;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs each of its tasks in a thread of its own and waits for all; the first failure is thrown.
 */
public class ParallelTaskGroup extends TaskGroup
{
  public ParallelTaskGroup(String name, NodePool nodes)
  {
    super(name, nodes);
  }

  public void run() throws Exception
  {
    ArrayList<Callable<Object>> calls = new ArrayList<>();
    for (Task task : tasks)
      calls.add(() -> {
        task.run();
        return null;
      });
    ExecutorService executor = Executors.newCachedThreadPool();
    try
    {
      for (Future<Object> result : executor.invokeAll(calls))
        result.get();
    }
    catch (ExecutionException e)
    {
      throw (Exception)e.getCause();
    }
    finally
    {
      executor.shutdown();
    }
  }
}
