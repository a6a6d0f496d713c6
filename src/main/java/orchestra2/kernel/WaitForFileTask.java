package orchestra2.kernel;

/**
 * Waits until File exists, looking every 100 ms.
 */
public class WaitForFileTask extends Task
{
  public WaitForFileTask(String name)
  {
    this.name = name;
  }

  public void run() throws Exception
  {
    while (!FileBasket.getFile(setting("File", "")).exists())
      Thread.sleep(100);
  }
}
