package orchestra2.kernel;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Tasks by name, in the order put.
 */
public class TaskMap extends LinkedHashMap<String, Task>
{
  public Iterator<Task> iterator()
  {
    return values().iterator();
  }
}
