/*
 * Routes kernel messages: println writes to standard output and, once startLogging succeeds, also
 * to composer.log. showMessage prints while testing is set, which it is from the start, and
 * otherwise opens a dialog.
 */
package orchestra2.kernel;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JOptionPane;

/**
 * Messages of the kernel: printed while testing, shown in a dialog otherwise.
 */
public class IO
{
  public static boolean testing = true;
  static PrintWriter log;

  public static void startLogging()
  {
    try
    {
      // Append mode with autoflush, so earlier lines remain and each new line reaches the file at
      // once.
      log = new PrintWriter(new FileWriter("composer.log", true), true);
    }
    catch (IOException e)
    {
      println("No log: " + e.getMessage());
    }
  }

  public static void println(String text)
  {
    System.out.println(text);
    if (log != null)
      log.println(text);
  }

  public static void showMessage(String message)
  {
    if (testing)
      println(message);
    else
      JOptionPane.showMessageDialog(null, message);
  }

  public static void showMessage(Exception e)
  {
    showMessage(e.getMessage());
  }
}
