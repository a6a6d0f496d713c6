/*
 * Holds the composer's editable texts: one text area per file, plus the phase editor owned by a
 * ReactionDatabase. The constructor loads window settings from composer.properties and lists the
 * concert file and then the input files that ConcertBase collects from it. display adds a tab per
 * area and then the Phases tab. importAll fills the areas and phases from disk, and exportAll
 * writes both back. runOrchestra parses the concert file from disk again, so edits in the areas
 * count only after they are exported.
 */
package orchestra2;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import orchestra2.exception.OrchestraException;
import orchestra2.exception.ReadException;
import orchestra2.kernel.ConcertBase;
import orchestra2.kernel.FileBasket;
import orchestra2.kernel.IO;

/**
 * The files that the composer edits: the concert file and its input files as text tabs, and the
 * phases in the Phases tab.
 */
public class ComposerInputDataSet {
    /**
     * Window size, position and model name as loaded at start; only modelName is written back from
     * here.
     */
    static class ComposerSettings {
        int hsize, vsize, hpos, vpos;
        String modelName;
    }

    ComposerSettings cs=new ComposerSettings();
    composer komposer;
    /**
     * Insertion order fixes the tab order, and a name found twice keeps a single area at its first
     * position.
     */
    LinkedHashMap<String, JTextArea> files=new LinkedHashMap<>();
    ReactionDatabase rdb=new ReactionDatabase();

    ComposerInputDataSet(composer komposer) {
        this.komposer=komposer;
        Properties p=new Properties();
        // A missing or unreadable composer.properties leaves p empty, so each getProperty below
        // falls back to its default.
        try (Reader reader=new FileReader(FileBasket.getFile("composer.properties"))) {
            p.load(reader);
        } catch (IOException e) {
            // no settings yet: the defaults below
        }
        cs.hsize=Integer.parseInt(p.getProperty("hsize", "900"));
        cs.vsize=Integer.parseInt(p.getProperty("vsize", "700"));
        cs.hpos=Integer.parseInt(p.getProperty("hpos", "50"));
        cs.vpos=Integer.parseInt(p.getProperty("vpos", "50"));
        cs.modelName=p.getProperty("modelName", "");
        // The concert file goes in before its input files so it gets the first tab.
        files.put(composer.concertFilename, new JTextArea());
        try {
            // The concert file is parsed here only to learn its input file names; if that fails,
            // the message is shown and only the concert file's tab remains.
            for (String name : new ConcertBase(composer.concertFilename).allInputFileNames) {
                files.put(name, new JTextArea());
            }
        } catch (Exception e) {
            IO.showMessage(e);
        }
    }

    void display(JTabbedPane tabs) {
        files.forEach((name, area)->tabs.addTab(name, new JScrollPane(area)));
        tabs.addTab("Phases", rdb.phaseEditor.getPanel());
    }

    /**
     * Files that do not exist yet give empty areas rather than an error; a ReadException from the
     * phases is rethrown as an IOException with the same message.
     */
    void importAll() throws IOException {
        for (Map.Entry<String, JTextArea> file : files.entrySet()) {
            File f=FileBasket.getFile(file.getKey());
            file.getValue().setText(f.exists() ? Files.readString(f.toPath()) : "");
        }
        try {
            rdb.read();
        } catch (ReadException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Writes each area to its file in tab order, then the phases; the first IOException stops the
     * rest and is shown rather than thrown, so later files keep their old contents.
     */
    void exportAll() {
        try {
            for (Map.Entry<String, JTextArea> file : files.entrySet()) {
                Files.writeString(FileBasket.getFile(file.getKey()).toPath(), file.getValue().getText());
            }
            rdb.write();
        } catch (IOException e) {
            IO.showMessage(e);
        }
    }

    /**
     * Size and position come from the frame as it is now, not from cs, so a moved or resized
     * window is remembered.
     */
    void exportComposerSettings() throws IOException {
        Properties p=new Properties();
        p.setProperty("hsize", ""+komposer.getWidth());
        p.setProperty("vsize", ""+komposer.getHeight());
        p.setProperty("hpos", ""+komposer.getX());
        p.setProperty("vpos", ""+komposer.getY());
        p.setProperty("modelName", cs.modelName);
        try (Writer writer=new FileWriter(FileBasket.getFile("composer.properties"))) {
            p.store(writer, "ORCHESTRA composer settings");
        }
    }

    /**
     * Runs the concert and shows the outcome in the status bar; the menus come back either way.
     */
    void runOrchestra(FileBasket fileBasket) throws OrchestraException {
        // A new ConcertBase reads whatever was last exported, not the text in the areas.
        composer.statusBar.setText("Running "+composer.concertFilename+" ...");
        try {
            ConcertBase concert=new ConcertBase(composer.concertFilename);
            concert.run();
            composer.statusBar.setText("Run finished; written: "+String.join(" ", concert.allOutputFileNames));
        } catch (Exception e) {
            composer.statusBar.setText("Run failed: "+e.getMessage());
            IO.showMessage(e);
        } finally {
            // Queued on the Swing event thread in finally, so the buttons come back even when the
            // run throws.
            SwingUtilities.invokeLater(()->komposer.setButtonsEnabled(true));
        }
    }
}
