/*
 * Reads a parameter list: skips to '(' and collects the text up to ')'.
 */
package orchestra2.kernel;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The words between '(' and ')', split at commas and white space.
 */
public class ParameterList extends ArrayList<String>
{
  public ParameterList(OrchestraReader in) throws IOException
  {
    int c;
    while ((c = in.read()) != -1 && c != '(')
      ;
    StringBuilder text = new StringBuilder();
    while ((c = in.read()) != -1 && c != ')')
      text.append((char)c);
    // Example: "(a, b  c)" gives a, b and c; the empty word before a leading separator is dropped.
    for (String word : text.toString().split("[,\\s]+"))
      if (!word.isEmpty())
        add(word);
  }
}
