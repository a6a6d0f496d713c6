/*
 * Wraps one parent-to-child edge of the phase hierarchy as a tree node, carrying the conversion
 * factor shown beside the child's name. The node's children are the links held in the child
 * phase's own list. The tree is therefore read straight from the Phase objects, and no separate
 * node tree is kept.
 */
package orchestra2;

import orchestra2.kernel.ConcertTreeNode;

class PhaseLink implements ConcertTreeNode {
    String factor;
    Phase childPhase;
    Phase parent;
    ReactionDatabase rdb;

    PhaseLink(Phase parent, Phase childPhase, String factor, ReactionDatabase rdb) {
        this.childPhase=childPhase;
        this.factor=factor;
        this.parent=parent;
        this.rdb=rdb;
        // Registers this link with the child phase, so remove is needed to detach it from both the
        // child and the parent's list.
        childPhase.addParent(this);
    }

    void remove() {
        childPhase.removeParent(this);
        parent.children.remove(this);
    }

    void add(Phase child, String factor) {
        childPhase.children.add(new PhaseLink(parent, child, factor, rdb));
    }

    void add(PhaseLink child, String factor) {
        childPhase.children.add(new PhaseLink(parent, child.childPhase, factor, rdb));
    }

    void prepareWrite() {
        childPhase.prepareWrite();
    }

    /**
     * The dummy root shows help text instead of a name. An unselected phase shows a marker in
     * place of its factor.
     */
    public String toString() {
        if (childPhase.name.equalsIgnoreCase("Dummy"))
            return "The phase structure can be edited in text mode (after clicking the change view button)";
        if (childPhase.selected) {
            return childPhase.name+"    ("+factor+")";
        }
        else
            return "   ( not selected )"+childPhase.name;
    }


    public int getChildCount() {
        return childPhase.children.size();
    }


    public ConcertTreeNode getChild(int index) {
        return childPhase.children.get(index);
    }


    public boolean isLeaf() {
        return (childPhase.children.size() == 0);
    }


    public int getIndexOfChild(Object child) {
        return childPhase.children.indexOf(child);
    }

    public void removeChild(String childName) {
        childPhase.removeChild(childName);
    }

}
