/*
 * Tree navigation: child count, child by index, leaf test and a child's index.
 */
package orchestra2.kernel;

public interface ConcertTreeNode
{
  int getChildCount();

  ConcertTreeNode getChild(int index);

  boolean isLeaf();

  int getIndexOfChild(Object child);
}
