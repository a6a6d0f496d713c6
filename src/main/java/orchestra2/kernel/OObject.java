/*
 * Static reading helpers over an OrchestraReader: a parenthesised parameter list, or the text of a
 * brace block.
 */
package orchestra2.kernel;

import java.io.IOException;

public class OObject
{
  public static ParameterList readParameterList(OrchestraReader in) throws IOException
  {
    return new ParameterList(in);
  }

  /**
   * The text between '{' and its matching '}'.
   */
  public static String readBodytext(OrchestraReader in) throws IOException
  {
    int c;
    while ((c = in.read()) != -1 && c != '{')
      ;
    StringBuilder text = new StringBuilder();
    // Nested braces stay in the text, so "{a{b}c}" gives "a{b}c"; unclosed input returns what was
    // read.
    for (int depth = 1; (c = in.read()) != -1; text.append((char)c))
    {
      if (c == '{')
        depth++;
      else if (c == '}' && --depth == 0)
        break;
    }
    return text.toString();
  }
}
