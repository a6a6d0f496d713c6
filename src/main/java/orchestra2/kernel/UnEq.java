/*
 * Pairs an unknown variable with an equation variable for an iterative solver and holds the
 * numbers used to step the unknown. initialize parses a text definition, looks up both names in a
 * VarGroup, and sets limits, step sizes and the tolerance. The other methods perturb the unknown
 * to form a difference and compute residuals as the equation's value minus its initial value. They
 * also cap each step to the allowed size and range, apply it either additively or as a power of
 * ten, and compare the residual against the tolerance.
 */
package orchestra2.kernel;

import java.io.IOException;
import java.io.StringReader;

import orchestra2.exception.OrchestraException;
import orchestra2.exception.ReadException;
import orchestra2.parser.Var;

public class UnEq
{
  public Var unknown;
  public Var equation;
  double jacobianResidual;
  double centralResidual;
  /**
   * un_min and un_max bound the unknown; un_rel_delta and un_min_delta size the perturbation;
   * un_max_abs_step caps a single step, counted in decades for the log type.
   */
  double un_min = Double.NEGATIVE_INFINITY;
  double un_max = Double.POSITIVE_INFINITY;
  double un_rel_delta = 0.00001;
  double un_min_delta = 1.e-70;
  double un_max_abs_step = 0.1;
  double un_delta;
  double eq_tolerance = 1.e-13;
  boolean active = true;
  boolean initiallyInactive = false;
  /**
   * Ratio of the limited step to the full step -centralResidual, set by checkUnknownStep and
   * passed on to updateUnknown.
   */
  double factor;

  /**
   * un_type selects how a step is applied: lin adds it to the unknown, while log multiplies the
   * unknown by ten to the power of the step.
   */
  final int lin = 0, log = 1;
  int un_type = lin;

  Var siVariable;
  Var toleranceVariable;

  /**
   * Both factories parse the same definition syntax; createUnEq3 differs only in returning an
   * UnEq3.
   */
  static UnEq createUnEq2(String definition, VarGroup vars) throws ReadException, IOException
  {
    UnEq unEq2 = new UnEq();
    unEq2.initialize(definition, vars);
    return unEq2;
  }

  static UnEq createUnEq3(String definition, VarGroup vars) throws ReadException, IOException
  {
    UnEq unEq3 = new UnEq3();
    unEq3.initialize(definition, vars);
    return unEq3;
  }

  public void initialize(String definition, VarGroup vars) throws ReadException, IOException
  {
    OrchestraReader in = new OrchestraReader(new StringReader(definition));
    String keyword = in.readWord().toLowerCase();
    // Reads keyword sections until the reader's ready flag is set. Any word other than unknown: or
    // equation: is skipped without a warning.
    do
    {
      if (keyword.equals("unknown:"))
      {
        ParameterList list = new ParameterList(in);
        // Parameters come as keyword/value pairs; a final keyword with no value after it is
        // ignored.
        for (int i = 0; i < list.size() - 1; i += 2)
        {
          String word = list.get(i).toLowerCase();
          String value = list.get(i + 1);
          switch (word)
          {
            case "name:":
              // name: must come before default:, because default: sets the value on the variable
              // that name: has already looked up.
              unknown = vars.get(value);
              if (unknown == null)
                throw new ReadException(value + " was not defined as a variable!");
              vars.addToGlobalVariables(unknown);
              unknown.isUnknown = true;
              break;
            case "default:":
              unknown.setValue(Double.parseDouble(value));
              break;
            case "type:":
              switch (value)
              {
                case "lin":
                  un_type = lin;
                  break;
                case "log":
                  un_type = log;
                  // The log type widens the step cap to one decade. A later step: entry still
                  // overrides it, because entries are applied in order.
                  un_max_abs_step = 1.0;
                  break;
                default:
                  IO.println("log or lin expected in uneq2 definition");
              }
              break;
            case "min:":
              un_min = Double.parseDouble(value);
              break;
            case "max:":
              un_max = Double.parseDouble(value);
              break;
            case "delta:":
              un_min_delta = Double.parseDouble(value);
              break;
            case "reldelta:":
              un_rel_delta = Double.parseDouble(value);
              break;
            case "step:":
              un_max_abs_step = Double.parseDouble(value);
              break;
            case "initiallyinactive:":
            case "iia:":
              // Only the exact text "true" makes the pair start inactive.
              if (value.equals("true"))
              {
                initiallyInactive = true;
                active = false;
              }
              break;
            default:
              IO.println("Warning: " + word + " is not a valid keyword in a uneq definition");
          }
        }
      }
      else if (keyword.equals("equation:"))
      {
        ParameterList list = new ParameterList(in);
        for (int i = 0; i < list.size() - 1; i += 2)
        {
          String word = list.get(i).toLowerCase();
          String value = list.get(i + 1);
          switch (word)
          {
            case "type:":
              break;
            case "name:":
              equation = vars.get(value);
              if (equation == null)
                throw new ReadException(value + " was not defined as a variable!");
              break;
            case "default:":
              equation.setValue(Double.parseDouble(value));
              break;
            case "si:":
              siVariable = vars.get(value);
              if (siVariable == null)
                throw new ReadException(value + " was not defined as a variable!");
              break;
            case "tol:":
              // tol: accepts either a variable name or a number. With a variable, its current
              // value is copied now, and howConvergent later reads the variable's live value.
              toleranceVariable = vars.get(value);
              if (toleranceVariable == null)
                eq_tolerance = Double.parseDouble(value);
              else
              {
                eq_tolerance = toleranceVariable.getValue();
                toleranceVariable.usedForIO = true;
              }
              break;
            default:
              IO.println("Warning: " + word + " is not a valid keyword in a uneq definition");
          }
        }
      }
      keyword = in.readWord().toLowerCase();
    }
    while (!in.ready);
    // Both sections must have named a variable, or these calls fail on null.
    unknown.setConstant(false);
    unknown.usedForIO = true;
    equation.setConstant(false);
    equation.usedForIO = true;
    equation.isEquation = true;
    vars.addToGlobalVariables(unknown);
  }

  void determineDeltaUnknown()
  {
    // The perturbation is relative to the initial value but at least un_min_delta in size, with
    // the same sign. For example, an initial value of 2.0 gives 2e-5, and 0.0 gives 1e-70.
    un_delta = unknown.getIniValue() * un_rel_delta;
    if (un_delta >= 0.0)
    {
      if (un_delta < un_min_delta)
        un_delta = un_min_delta;
    }
    else
    {
      if (un_delta > (-un_min_delta))
        un_delta = -un_min_delta;
    }
  }

  void ddetermineDeltaUnknown()
  {
    // For lin the delta always has size un_min_delta and is positive only for a strictly positive
    // initial value, so an initial value of zero gives -un_min_delta. The log type uses the
    // relative rule.
    if (un_type == lin)
    {
      if (unknown.getIniValue() > 0.0)
        un_delta = un_min_delta;
      else
        un_delta = -un_min_delta;
    }
    else
    {
      un_delta = unknown.getIniValue() * un_rel_delta;
      if (un_delta >= 0.0)
      {
        if (un_delta < un_min_delta)
          un_delta = un_min_delta;
      }
      else
      {
        if (un_delta > (-un_min_delta))
          un_delta = -un_min_delta;
      }
    }
  }

  double checkUnknownStep()
  {
    // The full step is the negated central residual. A zero step returns factor 1, which also
    // avoids dividing by zero below.
    double step = -centralResidual;

    if (step == 0.0)
    {
      factor = 1.0;
      return factor;
    }

    double unknownIniValue = unknown.getIniValue();
    if (step > 0.0)
    {
      if (step > un_max_abs_step) step = un_max_abs_step;
    }
    else
    {
      if (step < (-un_max_abs_step)) step = -un_max_abs_step;
    }

    // keep the new value halfway inside the allowed range
    double newValue = (un_type == lin) ? unknownIniValue + step : unknownIniValue * Math.pow(10.0, step);
    // Lin example: initial value 5.0 and centralResidual -0.5 give a step of 0.5, capped to 0.1.
    // The new value 5.1 exceeds un_max 5.05, so the step becomes 0.025 and factor = 0.025/0.5 =
    // 0.05.
    if (newValue > un_max)
      step = (un_type == lin) ? (un_max + unknownIniValue) / 2.0 - unknownIniValue : Math.log10((un_max + unknownIniValue) / 2.0 / unknownIniValue);
    else if (newValue < un_min)
      step = (un_type == lin) ? (un_min + unknownIniValue) / 2.0 - unknownIniValue : Math.log10((un_min + unknownIniValue) / 2.0 / unknownIniValue);
    factor = step / (-centralResidual);
    return factor;
  }

  void updateUnknown(double factor)
  {
    // Applies the full step scaled by factor, either added or as a power-of-ten multiplier; with
    // the factor from checkUnknownStep the unknown lands on the limited value.
    if (un_type == lin)
      unknown.setValue(unknown.getIniValue() + (-centralResidual) * factor);
    else
      unknown.setValue(unknown.getIniValue() * Math.pow(10.0, (-centralResidual) * factor));
  }

  double howConvergent() throws OrchestraException
  {
    // Divides the residual by the tolerance; a result below 1 counts as convergent. For example,
    // 5e-14 over 1e-13 gives 0.5.
    if (toleranceVariable != null)
      return Math.abs(residual()) / toleranceVariable.getValue();
    else
      return Math.abs(residual()) / eq_tolerance;
  }

  boolean isConvergent() throws OrchestraException
  {
    return howConvergent() < 1.0;
  }

  /**
   * Moves the unknown off its initial value by un_delta and returns that initial value, so
   * resetUnknown can restore it afterwards. For the log type, an initial value of 100 with the
   * default reldelta gives a delta of 1e-3, and the value becomes 100·10^0.001.
   */
  double offsetUnknown()
  {
    determineDeltaUnknown();
    double unknownIniValue = unknown.getIniValue();
    if (un_type == lin)
    {
      if (unknown.getValue() >= 0.0)
        unknown.setValue(unknownIniValue + un_delta);
      else
        unknown.setValue(unknownIniValue + un_delta);
    }
    else
      unknown.setValue(unknownIniValue * Math.pow(10.0, un_delta));
    return unknownIniValue;
  }

  void resetUnknown(double unknownValue)
  {
    unknown.setValue(unknownValue);
  }

  double residual() throws OrchestraException
  {
    // The residual is how far the equation variable has moved from its initial value.
    return equation.getValue() - equation.getIniValue();
  }

  void calculateCentralResidual() throws OrchestraException
  {
    // Stores the same residual() result as calculateJResidual, but in centralResidual, which
    // checkUnknownStep and updateUnknown read.
    centralResidual = residual();
  }

  void calculateJResidual() throws OrchestraException
  {
    jacobianResidual = residual();
  }
}
