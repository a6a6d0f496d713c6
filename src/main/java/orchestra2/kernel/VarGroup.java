package orchestra2.kernel;

import java.util.LinkedHashMap;

import orchestra2.parser.Var;

/**
 * A calculator's variables by name; get gives null where a name is undefined.
 */
public class VarGroup extends LinkedHashMap<String, Var>
{
  public void addToGlobalVariables(Var v)
  {
    put(v.name, v);
    v.usedForIO = true;
  }
}
