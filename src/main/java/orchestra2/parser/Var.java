/*
 * Holds one calculator variable's state. getValue gives the stored value unless an expression is
 * attached; if one is, it evaluates that expression on every call, and setValue then has no effect
 * on what getValue returns.
 */
package orchestra2.parser;

import java.util.function.DoubleSupplier;

/**
 * A calculator's variable: a stored value, and an expression where one is given.
 */
public class Var
{
  public String name;
  public boolean isUnknown, isEquation, usedForIO;
  public double value;
  double iniValue;
  boolean constant = true;
  DoubleSupplier expression;

  public Var(String name, double value)
  {
    this.name = name;
    this.value = value;
  }

  public double getValue()
  {
    return expression == null ? value : expression.getAsDouble();
  }

  public void setValue(double value)
  {
    this.value = value;
  }

  public double getIniValue()
  {
    return iniValue;
  }

  public void storeIniValue()
  {
    // Takes a copy of the stored value, not of the expression's result.
    iniValue = value;
  }

  public void setConstant(boolean constant)
  {
    this.constant = constant;
  }

  public void setExpression(DoubleSupplier expression)
  {
    this.expression = expression;
  }
}
