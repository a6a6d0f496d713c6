/*
 * The ordered nodes of a concert; tasks address them by index.
 */
package orchestra2.kernel;

import java.util.ArrayList;

public class NodePool extends ArrayList<Node>
{
}
