/*
 * Runs a Calculator's local calculation across two nodes, with the second node's variables reached
 * under the "2." prefix.
 */
package orchestra2.kernel;

import orchestra2.exception.ParserException;
import orchestra2.exception.ReadException;

public class TransportCalculator extends Calculator
{

  NodeIOObject iob2;

  public TransportCalculator(FileID fileID) throws ReadException
  {
    super(fileID);
  }

  public void calculate(Node node1, Node node2) throws ReadException, ParserException
  {

    // Both IO objects are built once, from the node types of the first call, and reused for every
    // later pair of nodes.
    if (iob2 == null)
    {
      iob1 = new NodeIOObject("1.", variables, node1.nodeType);
      iob2 = new NodeIOObject("2.", variables, node2.nodeType);
    }
    // node2 is copied in before localCalculate and copied back afterwards, so changes made during
    // the calculation reach the node.
    iob2.copyToLocal(node2);

    localCalculate(node1);

    iob2.copyToGlobal(node2);
  }

}
