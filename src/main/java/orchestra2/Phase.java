/*
 * A node of a phase graph in which a phase may have several parents; each parent-child link is a
 * PhaseLink, kept in the parent's children and in the child's parents. prepareWrite clears the
 * written flags below a phase so that writeChildren can declare each reachable phase once and
 * write every further link to it as @link_phase. getConversionFactorExpression walks parent links
 * upward to build a product of link factors.
 */
package orchestra2;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * A phase of the hierarchy: its links to child phases and the links from its parents.
 */
class Phase {
    String name;
    boolean selected;
    boolean written;
    ArrayList<PhaseLink> children=new ArrayList<>();
    ArrayList<PhaseLink> parents=new ArrayList<>();

    Phase(String name, String factor) {
        this.name=name;
    }

    void unselect() {
        selected=false;
    }

    void addChildPhase(Phase child, String factor, ReactionDatabase rdb) {
        children.add(new PhaseLink(this, child, factor, rdb));
    }

    void addParent(PhaseLink link) {
        parents.add(link);
    }

    void removeParent(PhaseLink link) {
        parents.remove(link);
    }

    /**
     * Only the first link to a child of that name is removed, from both ends; returning at once
     * avoids going on iterating a list that was just changed.
     */
    void removeChild(String childName) {
        for (PhaseLink link : children) {
            if (link.childPhase.name.equals(childName)) {
                children.remove(link);
                link.childPhase.removeParent(link);
                return;
            }
        }
    }

    /**
     * Must run before writeChildren; it resets this phase and every descendant, and a phase
     * reached by two paths is simply reset twice.
     */
    void prepareWrite() {
        written=false;
        children.forEach(link->link.childPhase.prepareWrite());
    }

    void writeChildren(Writer writer) throws IOException {
        for (PhaseLink link : children) {
            Phase child=link.childPhase;
            // A child already written through another parent gets only a link line, so each phase
            // is declared once however many parents it has.
            if (child.written) {
                writer.write("@link_phase("+child.name+", "+name+", "+link.factor+")\n");
            } else {
                // The flag is set before recursing, so a path that leads back to this child ends
                // in a @link_phase line instead of recursing again.
                child.written=true;
                // A link with no parent phase is written as a top-level @phase without parent or
                // factor.
                writer.write(link.parent==null ? "@phase("+child.name+")\n" : "@phase("+child.name+", "+name+", "+link.factor+")\n");
                child.writeChildren(writer);
            }
        }
    }

    /**
     * The factors on the path up to that phase joined with '*': "1" for itself, "" where there is
     * no path.
     */
    String getConversionFactorExpression(Phase phase) {
        if (phase==this) {
            return "1";
        }
        for (PhaseLink link : parents) {
            // Parents are tried in order and the first with a path wins. Example: C's link to B
            // has factor 2 and B's link to A has factor 3; B gives "3" because its parent is A
            // itself, and C then returns "2*3".
            String up=link.parent==null ? "" : link.parent.getConversionFactorExpression(phase);
            if (!up.isEmpty()) {
                return link.parent==phase ? link.factor : link.factor+"*"+up;
            }
        }
        return "";
    }
}
