/*
 * The OrchestraException that reading a calculator or concert file throws.
 */
package orchestra2.exception;

public class ReadException extends OrchestraException
{
  public ReadException(String message)
  {
    super(message);
  }
}
