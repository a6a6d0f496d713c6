/*
 * Compiles an arithmetic expression by recursive descent into a tree of DoubleSupplier lambdas, so
 * it is parsed once and can be evaluated many times. The levels sum, product, unary and primary
 * each call the next, tighter level and share the cursor pos, which peek moves past whitespace.
 * Names are bound to Var objects at parse time, but their values are read only when the supplier
 * is called.
 */
package orchestra2.parser;

import java.util.Map;
import java.util.function.DoubleBinaryOperator;
import java.util.function.DoubleSupplier;
import java.util.function.DoubleUnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import orchestra2.exception.ParserException;
import orchestra2.kernel.VarGroup;

/**
 * Turns an expression's text into a DoubleSupplier, resolving its names through a VarGroup. A node
 * variable (usedForIO) stands for its stored value, a local one for its expression's value.
 */
public class Parser
{
  /**
   * The lookahead rejects a number followed by a letter, digit or dot. So 1.c is not read as a
   * number and falls through to NAME, and 2x becomes an unknown name.
   */
  static final Pattern NUMBER = Pattern.compile("(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?(?![\\w.])");
  static final Pattern NAME = Pattern.compile("[\\w.]+");
  static final Map<String, DoubleUnaryOperator> FUNCTIONS = Map.of("exp", Math::exp, "ln", Math::log, "log", Math::log10, "sqrt", Math::sqrt, "abs", Math::abs);
  static final Map<Character, DoubleBinaryOperator> OPERATORS = Map.of('+', (a, b) -> a + b, '-', (a, b) -> a - b, '*', (a, b) -> a * b, '/', (a, b) -> a / b, '^', Math::pow);

  String text;
  int pos;
  VarGroup vars;

  public static DoubleSupplier parse(String text, VarGroup vars) throws ParserException
  {
    Parser parser = new Parser();
    parser.text = text;
    parser.vars = vars;
    DoubleSupplier expression = parser.sum();
    // Text left over after a full sum, such as the second 1 in "1 1", is a syntax error. Peek
    // returns 0 only at the end.
    if (parser.peek() != 0)
      throw parser.error();
    return expression;
  }

  char peek()
  {
    while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
      pos++;
    return pos < text.length() ? text.charAt(pos) : 0;
  }

  ParserException error()
  {
    return new ParserException("Syntax error at position " + pos + " in: " + text);
  }

  static DoubleSupplier apply(DoubleSupplier a, char operator, DoubleSupplier b)
  {
    DoubleBinaryOperator op = OPERATORS.get(operator);
    return () -> op.applyAsDouble(a.getAsDouble(), b.getAsDouble());
  }

  DoubleSupplier sum() throws ParserException
  {
    DoubleSupplier result = product();
    // Looping rather than recursing keeps + and - left-associative: 1 - 2 - 3 is (1 - 2) - 3 = -4.
    for (char c = peek(); c == '+' || c == '-'; c = peek())
    {
      pos++;
      result = apply(result, c, product());
    }
    return result;
  }

  DoubleSupplier product() throws ParserException
  {
    DoubleSupplier result = unary();
    for (char c = peek(); c == '*' || c == '/'; c = peek())
    {
      pos++;
      result = apply(result, c, unary());
    }
    return result;
  }

  DoubleSupplier unary() throws ParserException
  {
    // Minus binds looser than ^, so -2^2 negates 2^2 and gives -4.
    if (peek() == '-')
    {
      pos++;
      DoubleSupplier operand = unary();
      return () -> -operand.getAsDouble();
    }
    DoubleSupplier base = primary();
    if (peek() != '^')
      return base;
    pos++;
    // Recursing into unary for the exponent makes ^ right-associative, so 2^3^2 = 2^9 = 512. It
    // also allows a negative exponent, as in 2^-1.
    return apply(base, '^', unary());
  }

  DoubleSupplier primary() throws ParserException
  {
    if (peek() == '(')
    {
      pos++;
      DoubleSupplier inner = sum();
      if (peek() != ')')
        throw error();
      pos++;
      return inner;
    }
    Matcher m = NUMBER.matcher(text).region(pos, text.length());
    if (m.lookingAt())
    {
      pos = m.end();
      double number = Double.parseDouble(m.group());
      return () -> number;
    }
    m = NAME.matcher(text).region(pos, text.length());
    if (!m.lookingAt())
      throw error();
    String name = m.group();
    pos = m.end();
    DoubleUnaryOperator function = FUNCTIONS.get(name);
    // A function name not followed by '(' is looked up as a variable. Its argument goes through
    // primary, so it must be in parentheses.
    if (function != null && peek() == '(')
    {
      DoubleSupplier argument = primary();
      return () -> function.applyAsDouble(argument.getAsDouble());
    }
    Var v = vars.get(name);
    if (v == null)
      throw new ParserException("Unknown name " + name + " in: " + text);
    // The flag and the value are read on each call, so later changes to the Var show through.
    return () -> v.usedForIO ? v.value : v.getValue();
  }
}
