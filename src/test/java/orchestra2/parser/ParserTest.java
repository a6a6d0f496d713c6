/*
 * Checks that Parser handles precedence, associativity, number forms, functions, and dotted or
 * expression-backed names, and that it rejects malformed or unknown input.
 */
package orchestra2.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import orchestra2.exception.ParserException;
import orchestra2.kernel.VarGroup;

public class ParserTest
{
  @Test
  public void evaluatesArithmeticFunctionsAndNames() throws Exception
  {
    VarGroup vars = new VarGroup();
    vars.addToGlobalVariables(new Var("1.c", 3));
    Var local = new Var("twice", 0);
    // twice reads 1.c, whose stored value is 3, so twice is 6 and "1.c + twice" is 9.
    local.setExpression(Parser.parse("2 * 1.c", vars));
    vars.put("twice", local);
    String[] texts = {"2^10/4", "-2^2", "2^3^2", "1 - 2 - 3", "(1 + 2) * 3", "1e-3 * .5e1", "exp(0) + ln(1) + log(100) + sqrt(16) + abs(-1)", "1.c + twice"};
    double[] values = {256, -4, 512, -4, 9, 0.005, 8, 9};
    for (int i = 0; i < texts.length; i++)
      assertEquals(texts[i], values[i], Parser.parse(texts[i], vars).getAsDouble(), 1e-12);
    // "2x" fails as an unknown name, not as 2 times x.
    for (String bad : new String[] {"2 * z", "2 +", "(1", "1 1", "2x"})
      try
      {
        Parser.parse(bad, vars);
        fail(bad);
      }
      catch (ParserException e)
      {
      }
  }
}
