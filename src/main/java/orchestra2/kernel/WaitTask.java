/*
 * Pauses the calling thread for the Time setting, or zero milliseconds when unset.
 */
package orchestra2.kernel;

/**
 * Waits Time milliseconds.
 */
public class WaitTask extends Task
{
  public WaitTask(String name)
  {
    this.name = name;
  }

  public void run() throws Exception
  {
    Thread.sleep(Long.parseLong(setting("Time", "0")));
  }
}
