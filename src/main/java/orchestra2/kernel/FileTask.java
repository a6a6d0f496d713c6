/*
 * On each run, copies the file named by setting From over the file named by To, both resolved
 * through FileBasket.
 */
package orchestra2.kernel;

import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies From to To, replacing it.
 */
public class FileTask extends Task
{
  public FileTask(String name)
  {
    this.name = name;
  }

  public void run() throws Exception
  {
    Files.copy(FileBasket.getFile(setting("From", "")).toPath(), FileBasket.getFile(setting("To", "")).toPath(), StandardCopyOption.REPLACE_EXISTING);
  }
}
