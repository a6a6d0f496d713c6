/*
 * Resolves model file names against one static working directory, after an optional redirect the
 * user sets, and stores the last chosen directory in the user preferences, where the directory
 * chooser starts from.
 */
package orchestra2.kernel;

import java.io.File;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The model's working directory; every file of a model is opened through getFile.
 */
public class FileBasket
{
  static String workingDirectory = System.getProperty("user.dir");
  /**
   * Redirects map a model file name to another file for this session only; they are never stored.
   */
  static HashMap<String, String> redirects = new HashMap<>();

  public static void setWorkingDirectory(String directory)
  {
    workingDirectory = new File(directory).getAbsolutePath();
    getPreferences().put("workingDirectory", workingDirectory);
  }

  public static String getWorkingDirectory()
  {
    return workingDirectory;
  }

  public static Preferences getPreferences()
  {
    return Preferences.userNodeForPackage(FileBasket.class);
  }

  public static JFileChooser getDirectoryChooser()
  {
    JFileChooser chooser = new JFileChooser(getPreferences().get("workingDirectory", workingDirectory));
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    return chooser;
  }

  public static void showRedirectDialog()
  {
    String name = JOptionPane.showInputDialog("File of the model to redirect:");
    // Cancelling either dialog changes nothing, and an empty second answer removes the redirect
    // for that name.
    String target = name == null ? null : JOptionPane.showInputDialog("File to use in its place (empty: no redirect):");
    if (target == null)
      return;
    if (target.isEmpty())
      redirects.remove(name);
    else
      redirects.put(name, target);
  }

  public static File getFile(String name)
  {
    File file = new File(redirects.getOrDefault(name, name));
    // A relative name is placed in the working directory, so "a.txt" in dir gives dir/a.txt; an
    // absolute name or redirect target is used as it is.
    return file.isAbsolute() ? file : new File(workingDirectory, file.getPath());
  }
}
