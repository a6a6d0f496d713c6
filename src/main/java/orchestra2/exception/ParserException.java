/*
 * The OrchestraException that Parser.parse and Calculator's solving step throw.
 */
package orchestra2.exception;

public class ParserException extends OrchestraException
{
  public ParserException(String message)
  {
    super(message);
  }
}
