package orchestra2.kernel;

import java.util.LinkedHashMap;

/**
 * The names and default values of the variables that every node holds.
 */
public class NodeType extends LinkedHashMap<String, Double>
{
}
