package orchestra2;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import orchestra2.kernel.ConcertTreeNode;

/**
 * Adapts ConcertTreeNode objects to Swing's TreeModel. The tree reads structure live from the
 * nodes, so changes show only after a structure-changed event.
 */
class PhaseTreeModel implements TreeModel {
    private Object root;
    /**
     * Created on the first listener; until then removal is a no-op and events go nowhere.
     */
    Vector listeners;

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


    public void valueForPathChanged(TreePath path, Object NewValue) {
        System.out.println("*** valueForPathChanged : "+path+" --> "+NewValue);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        if (listeners != null) {
            listeners.remove(l);
        }
    }

    public void addTreeModelListener(TreeModelListener l) {
        if (listeners == null)
            listeners=new Vector();
        listeners.addElement(l);
    }

    protected void fireTreeStructureChanged(Object oldRoot) {
        if (listeners != null) {
            Iterator iter=listeners.iterator();
            // The path holds only the given node, so listeners rebuild everything below it.
            TreeModelEvent e=new TreeModelEvent(this, new Object[] {oldRoot});
            while (iter.hasNext()) {
                ((TreeModelListener)iter.next()).treeStructureChanged(e);
            }
        }
    }

    void treeChanged() {
        // Passing the current root makes listeners reload the whole tree.
        fireTreeStructureChanged(root);
    }


}
