/*
 * End-to-end tests of the concert kernel. Each test works in a temporary copy of the column
 * example, writes calculator and concert files there, runs ConcertBase and checks node values or
 * output files. They cover the example's output, @uneq2 solver options, error reporting, a pool
 * round trip over every task type, and repeating, time-stepping, copy and wait groups.
 */
package orchestra2.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.HeadlessException;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import orchestra2.exception.ReadException;

public class ConcertTest
{
  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Before
  public void workInCopyOfExample() throws Exception
  {
    for (File f : new File("examples/column").listFiles())
      Files.copy(f.toPath(), folder.getRoot().toPath().resolve(f.getName()));
    // Later writes and reads go through FileBasket, so they land in this folder.
    FileBasket.setWorkingDirectory(folder.getRoot().getPath());
  }

  void write(String name, String text) throws Exception
  {
    Files.writeString(FileBasket.getFile(name).toPath(), text);
  }

  /** Runs the calculator text on one node through a concert and gives back that node. */
  Node solve(String calculator) throws Exception
  {
    write("c.txt", calculator);
    // The concert holds only a node group using the calculator and a Run group that lists it.
    write("c.xml", "<Concert Nodes='1'><Calculator Name='c' File='c.txt'/><Task Name='c' Type='NodeGroup'><Calculator>c</Calculator></Task>"
          + "<Task Name='Run' Type='TaskGroup'><Tasks>c</Tasks></Task></Concert>");
    ConcertBase concert = new ConcertBase("c.xml");
    concert.run();
    return concert.allNodes.get(0);
  }

  @Test
  public void exampleRunsToItsOutput() throws Exception
  {
    new ConcertBase("concert.xml").run();
    String[] lines = Files.readString(FileBasket.getFile("output.dat").toPath()).split("\n");
    assertEquals("node\tx\ty", lines[0]);
    double[][] expected = {{2, 6.5}, {3, 11.25}, {4, 11.25}};
    for (int i = 0; i < 3; i++)
    {
      String[] values = lines[i + 1].split("\t");
      assertEquals("" + i, values[0]);
      assertEquals(expected[i][0], Double.parseDouble(values[1]), 1e-9);
      assertEquals(expected[i][1], Double.parseDouble(values[2]), 1e-9);
    }
  }

  @Test
  public void solverRules() throws Exception
  {
    String equation = "@var: x 1\n@var: y %s\n@calc: y {x*x}\n@uneq2: {unknown: (name: x, %s) equation: (name: y, tol: %s)}";
    // Solving x*x = 1e-6 from x = 1 on a log scale reaches 1e-3.
    assertEquals(1e-3, solve(String.format(equation, "1e-6", "type: log", "1e-15")).get("x"), 1e-12);
    // x*x = 4 would need 2, but max: 1.5 bounds the unknown, so x ends at 1.5.
    assertEquals(1.5, solve(String.format(equation, "4", "max: 1.5", "1e-12")).get("x"), 1e-9);
    // (2 - x)^0.5 = 0.3 gives 2 - x = 0.09, so x = 1.91, just under max 2.
    assertEquals(1.91, solve("@var: x 1\n@var: y 0.3\n@calc: y {(2-x)^0.5}\n@uneq2: {unknown: (name: x, type: log, max: 2) equation: (name: y, tol: 1e-12)}").get("x"), 1e-9);
    // With step: 1e3 the solver still reaches 1000, the root of x*x = 1e6.
    assertEquals(1000, solve(String.format(equation, "1e6", "step: 1e3", "1e-9")).get("x"), 1e-9);
    // Here tol names the variable tol, which is 10, and x stays exactly at its start value 1.
    assertEquals(1, solve("@var: tol 10\n" + String.format(equation, "4", "default: 1", "tol")).get("x"), 0);
    // With iia: true, x stays exactly 1 instead of moving to 2.
    assertEquals(1, solve(String.format(equation, "4", "iia: true", "1e-12")).get("x"), 0);
  }

  @Test
  public void calculatorErrorsAreMessages() throws Exception
  {
    // The three texts fail in different ways: an equation naming an undefined variable, an unknown
    // name z, and an unclosed parenthesis.
    for (String bad : new String[] {"@var: x 1\n@uneq2: {unknown: (name: x) equation: (name: nothing)}", "@calc: y {2*z}", "@calc: y {2*(3}"})
      try
      {
        solve(bad);
        fail(bad);
      }
      catch (ReadException e)
      {
        assertTrue(e.getMessage().startsWith("c.txt: "));
      }
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed));
    try
    {
      // x*x = -4 has no real root, so the solver prints a message instead of throwing.
      solve("@var: x 1\n@var: y -4\n@calc: y {x*x}\n@uneq2: {unknown: (name: x) equation: (name: y)}");
    }
    finally
    {
      System.setOut(out);
    }
    assertTrue(printed.toString().contains("c.txt did not converge"));
  }

  @Test
  public void poolWritesAndReadsBackEveryType() throws Exception
  {
    String types = "NodeGroup LinkGroup InstreamGroup OutstreamGroup Viewer_1d Viewer_2d TaskGroup ParallelTaskGroup RepeatingTaskGroup "
                   + "VariableTimestepGroup WaitTask CloseTask WaitForSocketTask WaitForFileTask FileTask CountingTask";
    StringBuilder concert = new StringBuilder("<Concert Nodes='3'>");
    for (String type : types.split(" "))
      concert.append("<Task Name='t" + type + "' Type='" + type + "'><First>1</First><Tasks/></Task>");
    write("all.xml", concert + "</Concert>");
    TaskPool pool = new ConcertBase("all.xml").taskPool;
    StringWriter first = new StringWriter(), second = new StringWriter();
    pool.write(first);
    pool.readFromXML(new StringReader(first.toString()));
    pool.write(second);
    // Write, read back, write again: the two texts must be identical for every type.
    assertEquals(first.toString(), second.toString());
    for (String type : types.split(" "))
      assertTrue(first.toString().contains("Name=\"t" + type + "\" Type=\"" + type + "\""));
    assertEquals(CountingTask.class, pool.tasks.get("tCountingTask").getClass());
  }

  @Test
  public void groupsRepeatStepCopyAndWait() throws Exception
  {
    write("step.txt", "@var: t 0\n@var: n 0\n@calc: t {t + 0.25}\n@calc: n {n + 1}");
    write("steps.xml", "<Concert Nodes='1'><Calculator Name='step' File='step.txt'/>"
          + "<Task Name='step' Type='NodeGroup'><Calculator>step</Calculator></Task>"
          + "<Task Name='rep' Type='RepeatingTaskGroup'><Tasks>step</Tasks><Repeat>3</Repeat></Task>"
          + "<Task Name='vt' Type='VariableTimestepGroup'><Tasks>step</Tasks><Variable>t</Variable><End>2</End></Task>"
          + "<Task Name='out' Type='OutstreamGroup'><File>out.dat</File><Variables>n t</Variables></Task>"
          + "<Task Name='copy' Type='FileTask'><From>out.dat</From><To>copy.dat</To></Task>"
          + "<Task Name='wait' Type='WaitForFileTask'><File>copy.dat</File></Task>"
          + "<Task Name='Run' Type='TaskGroup'><Tasks>rep out vt out copy wait</Tasks></Task></Concert>");
    new ConcertBase("steps.xml").run();
    // rep takes three steps, to n 3 and t 0.75. vt steps while t < 2, five more, to n 8 and t 2.0.
    // Both outputs go into out.dat under one header.
    assertEquals("node\tn\tt\n0\t3.0\t0.75\n0\t8.0\t2.0\n", Files.readString(FileBasket.getFile("copy.dat").toPath()));
  }

  @Test
  public void undefinedTasksAreReported() throws Exception
  {
    for (String task : new String[] {"<Task Name='Run' Type='TaskGroup'><Tasks>missing</Tasks></Task>", "<Task Name='x' Type='NoSuchTask'/>"})
      try
      {
        write("bad.xml", "<Concert Nodes='1'>" + task + "</Concert>");
        // The constructor alone must fail, before any run.
        new ConcertBase("bad.xml");
        fail(task);
      }
      catch (ReadException | HeadlessException e)
      {
        // headless, TaskPool's dialog fails before its ReadException
      }
  }
}

/** A task that TaskPool loads by its class name. */
class CountingTask extends Task
{
  public void run()
  {
  }
}
