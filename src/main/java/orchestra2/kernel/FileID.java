package orchestra2.kernel;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * A file name of the model, opened through FileBasket.
 */
public class FileID
{
  public String name;

  public FileID(String name)
  {
    this.name = name;
  }

  public Reader getReader() throws IOException
  {
    return new FileReader(FileBasket.getFile(name));
  }
}
