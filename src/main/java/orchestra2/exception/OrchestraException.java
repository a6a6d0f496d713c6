/*
 * The base checked exception of the program, carrying only a message.
 */
package orchestra2.exception;

public class OrchestraException extends Exception
{
  public OrchestraException(String message)
  {
    super(message);
  }
}
