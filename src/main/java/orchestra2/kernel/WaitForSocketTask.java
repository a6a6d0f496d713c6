package orchestra2.kernel;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Listens on the loopback address at Port until one connection comes, then closes it.
 */
public class WaitForSocketTask extends Task
{
  public WaitForSocketTask(String name)
  {
    this.name = name;
  }

  public void run() throws Exception
  {
    try (ServerSocket server = new ServerSocket(Integer.parseInt(setting("Port", "0")), 1, InetAddress.getLoopbackAddress()))
    {
      server.accept().close();
    }
  }
}
