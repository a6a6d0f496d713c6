/*
 * Reads a calculator file once, at construction, by scanning for '@' keywords: var: adds a global
 * variable with a numeric value, calc: binds a parsed expression to a variable, and uneq2: and
 * uneq3: add equations. calculate copies a node's values into the variables, solves the active
 * equations together by Newton-Raphson with a forward-difference Jacobian, and copies the results
 * back to the node. One variable group serves every node, so each call overwrites what the
 * previous node left there.
 */
package orchestra2.kernel;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.function.DoubleSupplier;

import orchestra2.exception.OrchestraException;
import orchestra2.exception.ParserException;
import orchestra2.exception.ReadException;
import orchestra2.parser.Parser;
import orchestra2.parser.Var;

/**
 * Reads a calculator file (@var:, @calc:, @uneq2:, @uneq3:) and solves its equations for a node by
 * Newton-Raphson.
 */
public class Calculator
{
  FileID fileID;
  VarGroup variables = new VarGroup();
  NodeIOObject iob1;
  ArrayList<UnEq> unEqs = new ArrayList<>();

  public Calculator(FileID fileID) throws ReadException
  {
    this.fileID = fileID;
    try (Reader reader = fileID.getReader())
    {
      OrchestraReader in = new OrchestraReader(reader);
      // Characters other than '@' are skipped, so text between keywords is ignored, and an unknown
      // keyword is read and dropped.
      for (int c = in.read(); c != -1; c = in.read())
      {
        if (c != '@')
          continue;
        String keyword = in.readWord().toLowerCase();
        if (keyword.equals("var:"))
          variables.addToGlobalVariables(new Var(in.readWord(), Double.parseDouble(in.readWord())));
        else if (keyword.equals("calc:"))
        {
          String name = in.readWord();
          DoubleSupplier expression = Parser.parse(OObject.readBodytext(in), variables);
          // putIfAbsent keeps a variable declared earlier by var:, with its value, and only
          // attaches the expression to it.
          variables.putIfAbsent(name, new Var(name, 0));
          variables.get(name).setExpression(expression);
        }
        else if (keyword.equals("uneq2:"))
          unEqs.add(UnEq.createUnEq2(OObject.readBodytext(in), variables));
        else if (keyword.equals("uneq3:"))
          unEqs.add(UnEq.createUnEq3(OObject.readBodytext(in), variables));
      }
    }
    catch (IOException | OrchestraException e)
    {
      // Both I/O and parse errors become a ReadException prefixed with the file name.
      throw new ReadException(fileID.name + ": " + e.getMessage());
    }
  }

  public void calculate(Node node) throws ReadException, ParserException
  {
    // The pairing is built on the first call from that node's type and then reused, so every later
    // node is read through the first node's type.
    if (iob1 == null)
      iob1 = new NodeIOObject("", variables, node.nodeType);
    localCalculate(node);
  }

  void localCalculate(Node node) throws ParserException
  {
    // If solve throws, copyToGlobal is not reached and the node keeps its values.
    iob1.copyToLocal(node);
    try
    {
      solve();
    }
    catch (OrchestraException e)
    {
      throw new ParserException(fileID.name + ": " + e.getMessage());
    }
    iob1.copyToGlobal(node);
  }

  void solve() throws OrchestraException
  {
    // Equations whose active flag is off stay out of this whole solve.
    ArrayList<UnEq> active = new ArrayList<>();
    for (UnEq u : unEqs)
      if (u.active)
        active.add(u);
    int n = active.size();
    // At most 100 Newton steps. Each step stores the present values and residuals, and returns as
    // soon as every active equation converges; with no active equations it returns at once.
    for (int iteration = 0; iteration < 100; iteration++)
    {
      boolean convergent = true;
      for (UnEq u : active)
      {
        u.unknown.storeIniValue();
        u.equation.storeIniValue();
        u.calculateCentralResidual();
        convergent &= u.isConvergent();
      }
      if (convergent)
        return;
      // the augmented Jacobian: column c is the residuals' change for unknown c, the last the residuals
      double[][] j = new double[n][n + 1];
      for (int c = 0; c < n; c++)
      {
        UnEq uc = active.get(c);
        // Each unknown in turn is moved by its un_delta, every residual is recomputed, and the
        // unknown is restored. Example: residuals 4 and then 4.5 with un_delta 0.1 give an entry
        // of 5.
        double iniValue = uc.offsetUnknown();
        for (int r = 0; r < n; r++)
        {
          UnEq ur = active.get(r);
          ur.calculateJResidual();
          j[r][c] = (ur.jacobianResidual - ur.centralResidual) / uc.un_delta;
        }
        uc.resetUnknown(iniValue);
        // The right-hand side is filled in the same pass: row c gets equation c's central
        // residual.
        j[c][n] = uc.centralResidual;
      }
      // Gauss-Jordan elimination with partial pivoting
      for (int c = 0; c < n; c++)
      {
        // The row with the largest entry in column c becomes the pivot, which avoids dividing by a
        // small number.
        int p = c;
        for (int r = c + 1; r < n; r++)
          if (Math.abs(j[r][c]) > Math.abs(j[p][c]))
            p = r;
        double[] row = j[c];
        j[c] = j[p];
        j[p] = row;
        for (int r = 0; r < n; r++)
          if (r != c)
          {
            // Column c is cleared in every other row, above and below, so the matrix ends up
            // diagonal; k starts at c because the earlier columns are already zero in both rows.
            double f = j[r][c] / j[c][c];
            for (int k = c; k <= n; k++)
              j[r][k] -= f * j[c][k];
          }
      }
      double factor = 1.0;
      for (int r = 0; r < n; r++)
      {
        // With a diagonal matrix, each solution is its right-hand side divided by its diagonal,
        // and it is stored in centralResidual in place of the residual.
        active.get(r).centralResidual = j[r][n] / j[r][r];
        // The smallest factor any equation returns, capped at 1, scales every unknown alike; for
        // example, 0.5 and 0.8 give 0.5 for all.
        factor = Math.min(factor, active.get(r).checkUnknownStep());
      }
      for (UnEq u : active)
        u.updateUnknown(factor);
    }
    // After 100 steps only a warning is printed; the last values stay, and calculate still copies
    // them to the node.
    IO.println("Warning: " + fileID.name + " did not converge");
  }
}
