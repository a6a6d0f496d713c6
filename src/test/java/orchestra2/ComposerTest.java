/*
 * JUnit tests for the composer. One test loads the column example in a temporary folder, checks
 * the tabs and model name the input data set shows, then edits a file and saves everything back.
 * The other reads phase definitions through PhaseEditor, checks that they are written out
 * unchanged, and captures System.out to see an undefined parent phase reported.
 */
package orchestra2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.swing.JTabbedPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import orchestra2.kernel.FileBasket;
import orchestra2.kernel.IO;
import orchestra2.kernel.OrchestraReader;

public class ComposerTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void dataSetShowsAndSavesTheModelFiles() throws Exception
  {
    // Copying into a TemporaryFolder leaves the example files unchanged when exportAll writes.
    for (File f : new File("examples/column").listFiles())
      Files.copy(f.toPath(), folder.getRoot().toPath().resolve(f.getName()));
    FileBasket.setWorkingDirectory(folder.getRoot().getPath());
    composer.concertFilename = "concert.xml";
    IO.testing = true; // loading the composer class set it false
    ComposerInputDataSet dataSet = new ComposerInputDataSet(null);
    JTabbedPane tabs = new JTabbedPane();
    dataSet.display(tabs);
    String titles = "";
    for (int i = 0; i < tabs.getTabCount(); i++)
      titles += tabs.getTitleAt(i) + " ";
    assertEquals("concert.xml chem.txt flow.txt input.dat Phases ", titles);
    assertEquals("column", dataSet.cs.modelName);
    dataSet.importAll();
    dataSet.files.get("input.dat").setText("y\n1\n2\n3\n");
    dataSet.exportAll();
    assertEquals("y\n1\n2\n3\n", Files.readString(new File(folder.getRoot(), "input.dat").toPath()));
    // After exportAll, phases.txt must match the example's copy exactly.
    assertEquals(Files.readString(new File("examples/column/phases.txt").toPath()), Files.readString(new File(folder.getRoot(), "phases.txt").toPath()));
  }

  @Test
  public void phasesReadWriteAndReadBack() throws Exception
  {
    String phases = "@phase(Water)\n@phase(Dissolved, Water, 1)\n@phase(Sorbed, Dissolved, 2)\n@phase(Solid)\n@link_phase(Sorbed, Solid, 0.5)\n";
    // The class block, with its own @phase(Hidden), must not appear in the output, which has to
    // equal the plain phase lines.
    PhaseEditor editor = read("@class: Mineral (a, b) {@phase(Hidden)}\n" + phases);
    StringWriter written = new StringWriter();
    editor.write(written);
    assertEquals(phases, written.toString());
    // Sorbed's factor 2 to Dissolved, times Dissolved's factor 1 to Water, gives the chained
    // expression 2*1.
    assertEquals("2*1", editor.getConversionFactorExpression("Sorbed", "Water"));
    written = new StringWriter();
    read(phases).write(written);
    assertEquals(phases, written.toString());
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed));
    try
    {
      read("@phase(A)\n@link_phase(A, Nowhere, 1)");
    }
    finally
    {
      // Restoring System.out in finally keeps later output on the console even if reading throws.
      System.setOut(out);
    }
    assertTrue(printed.toString().contains("parent phase Nowhere was not defined!"));
  }

  PhaseEditor read(String text) throws Exception
  {
    PhaseEditor editor = new ReactionDatabase().phaseEditor;
    editor.readPhasesFromFile(new OrchestraReader(new StringReader(text)));
    return editor;
  }
}
