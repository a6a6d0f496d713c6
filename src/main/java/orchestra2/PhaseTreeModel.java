/*
 * Adapts the phase links to Swing's TreeModel by casting every node to ConcertTreeNode and asking
 * it for children, counts and indexes. Apart from the root, it stores no nodes itself. Changes
 * reach the JTree only through structure-changed events sent to the registered listeners.
 */
package orchestra2;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import orchestra2.kernel.ConcertTreeNode;

class PhaseTreeModel implements TreeModel {
    private Object root;
    /**
     * Created on the first addTreeModelListener call. Until then it is null, and removal and
     * firing do nothing.
     */
    Vector<TreeModelListener> listeners;

    public int getIndexOfChild(Object parent, Object child) {
        return ((ConcertTreeNode)parent).getIndexOfChild(child);
    }

    public int getChildCount(Object parent) {
        return ((ConcertTreeNode)parent).getChildCount();
    }


    public Object getChild(Object parent, int index) {
        return ((ConcertTreeNode)parent).getChild(index);
    }


    public void setRoot(Object root) {
        Object oldRoot=this.root;
        this.root=root;
        fireTreeStructureChanged(oldRoot);
    }

    public Object getRoot() {
        return root;
    }


    public boolean isLeaf(Object node) {
        return ((ConcertTreeNode)node).isLeaf();
    }


    /**
     * Edits made in the tree are only printed, and no phase changes.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        System.out.println("*** valueForPathChanged : "+path+" --> "+newValue);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }
    }

    public void addTreeModelListener(TreeModelListener l) {
        if (listeners == null)
            listeners=new Vector<>();
        listeners.addElement(l);
    }

    protected void fireTreeStructureChanged(Object oldRoot) {
        if (listeners != null) {
            Iterator<TreeModelListener> iter=listeners.iterator();
            // A single event, whose path holds only the given node, is sent to every listener.
            TreeModelEvent e=new TreeModelEvent(this, new Object[] {oldRoot});
            while (iter.hasNext()) {
                iter.next().treeStructureChanged(e);
            }
        }
    }

    /**
     * Reports the current root as changed, so the JTree reloads the whole tree. refreshTree calls
     * this after a file is read.
     */
    void treeChanged() {
        fireTreeStructureChanged(root);
    }


}
