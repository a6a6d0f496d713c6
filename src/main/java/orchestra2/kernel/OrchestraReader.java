/*
 * Wraps a Reader with one character of pushback, so readWord can leave a '(' or '{' for the next
 * read; ready turns true once the end is reached.
 */
package orchestra2.kernel;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

public class OrchestraReader
{
  PushbackReader in;
  public boolean ready = false;

  public OrchestraReader(Reader in)
  {
    this.in = new PushbackReader(in);
  }

  public int read() throws IOException
  {
    int c = in.read();
    if (c == -1)
      ready = true;
    return c;
  }

  /**
   * Skips white space; the word ends at white space, '(' or '{', which stay unread.
   */
  public String readWord() throws IOException
  {
    int c = read();
    while (c != -1 && Character.isWhitespace(c))
      c = read();
    StringBuilder word = new StringBuilder();
    while (c != -1 && !Character.isWhitespace(c) && c != '(' && c != '{')
    {
      word.append((char)c);
      c = read();
    }
    // Example: "name(x)" gives "name", and the next read returns '('.
    if (c == '(' || c == '{')
      in.unread(c);
    return word.toString();
  }
}
