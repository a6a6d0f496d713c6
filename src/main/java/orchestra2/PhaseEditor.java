/*
 * Keeps the named phases of a model in a map and shows how they nest in a Swing tree under an
 * invisible dummy root. Reading a model file scans for '@phase' and '@link_phase' entries. Each
 * new phase first hangs directly under the dummy root, and linking then moves it under its parent
 * with a conversion factor. After reading, the tree model is told its whole structure changed.
 * Writing starts from the dummy root's children.
 */
package orchestra2;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.Writer;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;

import orchestra2.exception.ReadException;
import orchestra2.kernel.IO;
import orchestra2.kernel.OObject;
import orchestra2.kernel.OrchestraReader;
import orchestra2.kernel.ParameterList;

public class PhaseEditor {
    JPanel panel=new JPanel();
    JTree phaseTree;
    PhaseTreeModel treeModel;
    /**
     * Phases by name in sorted order. Both addPhase and linkPhase look phases up here, so a name
     * must be in this map before it can be linked.
     */
    TreeMap<String, Phase> phases=new TreeMap<>();
    PhaseLink rootPhase;
    Phase dummyRoot;
    ReactionDatabase rdb;

    PhaseEditor(ReactionDatabase rdb) {
        this.rdb=rdb;
        treeModel=new PhaseTreeModel();

        // The dummy phase is the tree's root and is marked written from the start. Its label is
        // replaced by help text in PhaseLink.toString.
        dummyRoot=new Phase("Dummy", "1");
        dummyRoot.written=true;
        rootPhase=new PhaseLink(null, dummyRoot, "", rdb);
        treeModel.setRoot(rootPhase);

        phaseTree=new JTree(treeModel);

        // Unlike phases made by addPhase, 'temporary' goes into the map only and is not added
        // under the dummy root.
        phases.put("temporary", new Phase("temporary", "1"));

        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createTitledBorder("Phase Hierarchy"));


        phaseTree.setEditable(true);
        phaseTree.setVisible(true);
        JPanel p1=new JPanel(new BorderLayout());

        JPanel bottom=new JPanel(new BorderLayout());
        p1.add(new JScrollPane(bottom), BorderLayout.CENTER);

        JScrollPane treeScroll=new JScrollPane(phaseTree);

        JSplitPane spane=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                        treeScroll, p1);

        spane.setDividerLocation(300);
        spane.setDividerSize(3);
        panel.add(spane, BorderLayout.CENTER);
        // draw angled connecting lines between tree nodes
        phaseTree.putClientProperty("JTree.lineStyle", "Angled");
    }


    void readPhasesFromFile(OrchestraReader orReader) throws IOException, ReadException {
        // Every known phase is unselected first, so after reading only phases named by an @phase
        // entry in this file are selected. Other phases stay in the map and tree and are labelled
        // as not selected.
        phases.forEach((string, phase)->phase.unselect());
        int key;
        while((key=orReader.read()) != -1) {
            switch ((char)key) {
            // Only text after '@' matters, and all other characters are skipped. A class: entry is
            // consumed in full (a word, its parameters and its body), so its contents are never
            // read as phase entries.
            case '@':
                String keyWord=orReader.readWord();
                if (keyWord.equalsIgnoreCase("class:")) {
                    orReader.readWord();
                    OObject.readParameterList(orReader);
                    OObject.readBodytext(orReader);
                } else if (keyWord.equalsIgnoreCase("phase")) {
                    ParameterList list=new ParameterList(orReader);
                    addPhase(list.get(0)).selected=true;
                    // A three-parameter @phase entry (name, parent, factor) also links the phase.
                    // With fewer parameters it stays directly under the root.
                    if (list.size() == 3) {
                        linkPhase(list.get(0), list.get(1), list.get(2));
                    }
                } else if (keyWord.equalsIgnoreCase("link_phase")) {
                    ParameterList list=new ParameterList(orReader);
                    // Both phases must already exist, so a link_phase entry must come after the
                    // entries that define both names. Otherwise a message is shown and the link is
                    // skipped.
                    linkPhase(list.get(0), list.get(1), list.get(2));
                }
                break;
            default:
                break;
            }
        }
        refreshTree();
    }


    void refreshTree() {
        phaseTree.treeDidChange();
        treeModel.treeChanged();
        // Expands rows 0 to 30 in order. Expanding a row adds its children as new rows, so nodes
        // beyond the first 31 rows stay as they were.
        for (int i=0; i<=30; i++) {
            phaseTree.expandRow(i);
        }
        phaseTree.setVisible(true);
    }

    Phase addPhase(String name) {
        Phase phase=phases.get(name);
        // A name that is already known returns the existing phase unchanged, so repeated @phase
        // entries do not add a second node under the root.
        if (phase==null) {
            phase=new Phase(name, "");
            phases.put(name, phase);
            rootPhase.add(phase, "1");
        }
        return phase;
    }

    Phase getPhaseOrCreate(String phaseName) {
        if (getPhase(phaseName)==null) {
            addPhase(phaseName);
        }
        return getPhase(phaseName);
    }

    Phase getPhase(String name) {
        return phases.get(name);
    }

    void linkPhase(String childName, String parentName, String conversionFactor) {
        Phase child=getPhase(childName);
        Phase parent=getPhase(parentName);
        // Linking a phase to itself only shows a warning. When the phase exists, the link is still
        // made.
        if (parent==child) {
            IO.showMessage("Phase "+parentName+" linked to itself!!");
        }
        if (parent==null) {
            IO.showMessage("parent phase "+parentName+" was not defined!");
            return;
        }
        if (child==null) {
            IO.showMessage("child phase "+childName+" was not defined!");
            return;
        }
        parent.addChildPhase(child, conversionFactor, rdb);
        //  remove one instance of the child (since it is still a child of the root)
        rootPhase.removeChild(childName);
    }

    void addPhase(String childName, String parentName, String conversionFactor) {
        // For a name that already exists, addPhase does nothing, so this call only links the
        // existing phase.
        addPhase(childName);
        linkPhase(childName, parentName, conversionFactor);
    }

    JPanel getPanel() {
        return panel;
    }

    void write(Writer writer) throws IOException {
        rootPhase.prepareWrite();
        // The dummy is marked written again after prepareWrite, and only its children are passed
        // to the writer.
        dummyRoot.written=true;
        dummyRoot.writeChildren(writer);
    }


    String getConversionFactorExpression(String dependentPhaseName, String standardPhaseName) {
        Phase dependentPhase=phases.get(dependentPhaseName);
        Phase standardPhase=phases.get(standardPhaseName);
        // Returns the empty string, not null, when either name is unknown.
        if (dependentPhase!=null && standardPhase!=null) {
            return dependentPhase.getConversionFactorExpression(standardPhase);
        }
        return "";
    }

}
