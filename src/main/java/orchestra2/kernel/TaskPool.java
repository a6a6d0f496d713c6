/*
 * Holds the named tasks of a concert in a TaskMap and builds them from XML. readFromXMLDom
 * replaces the map and reads each Task child element. For each one it picks a task class from the
 * Type attribute, registers the task under its Name and lets the task parse its own element. Types
 * it does not know are loaded by reflection. writeToXML and write turn the tasks back into XML,
 * and close closes each task. The concert given to the constructor supplies the shared node,
 * calculator and file-name collections that are passed to the tasks created here.
 */
package orchestra2.kernel;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;

import orchestra2.exception.ReadException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TaskPool
{

  /**
   * Maps each task name to its task. Each readFromXMLDom call replaces the whole map, so tasks
   * read earlier are dropped.
   */
  TaskMap tasks = new TaskMap();
  ConcertBase concert;

  String name;
  NodePool nodepool;

  public TaskPool(String name, ConcertBase concert)
  {
    this.name = name;
    this.concert = concert;
    // The node pool is taken from the concert once, when the object is built.
    this.nodepool = concert.allNodes;
  }

  void put(String name, Task t) throws ReadException
  {
    tasks.put(name, t);
  }

  /**
   * When the name is missing this shows a dialog but still returns null, so callers must cope with
   * a null task.
   */
  Task get(String name)
  {
    if (tasks.get(name) == null)
      JOptionPane.showMessageDialog(null, "Task: " + "\"" + name + "\" is not defined!!!");
    return tasks.get(name);
  }

  void read(OrchestraReader in) throws ReadException
  {

  }

  public void readFromXMLDom(Element taskPoolElement) throws ReadException
  {
    try
    {
      tasks = new TaskMap();
      ArrayList<Element> tasksElements = XML.getChildren(taskPoolElement, "Task");
      for (Iterator<Element> tei = tasksElements.iterator(); tei.hasNext(); )
      {
        Element taskElement = tei.next();
        String taskName = XML.getAttributeValue(taskElement, "Name");
        String taskType = XML.getAttributeValue(taskElement, "Type");
        // Type strings are compared with exact case. Each known type receives the concert
        // collections its constructor asks for.
        if (taskType.equals("NodeGroup"))
        {
          NodeGroupTask nodegroup = new NodeGroupTask(taskName, concert.allCalculators, concert.allNodes);
          // The group task is put into the map before its definition is read, so it stays
          // registered even if reading then throws.
          put(taskName, nodegroup);
          nodegroup.readFromXMLDom(taskElement);
        }
        else if (taskType.equals("LinkGroup"))
        {
          LinkGroupTask linkgroup = new LinkGroupTask(taskName, concert.allTCalculators, concert.allNodes);
          put(taskName, linkgroup);
          linkgroup.readFromXMLDom(taskElement);
        }
        else if (taskType.equals("InstreamGroup"))
        {
          InstreamGroupTask instreamgroup = new InstreamGroupTask(taskName, concert.allNodes, concert.allInputFileNames);
          put(taskName, instreamgroup);
          instreamgroup.readFromXMLDom(taskElement);
        }
        else if (taskType.equals("OutstreamGroup"))
        {
          OutstreamGroupTask outstreamgroup = new OutstreamGroupTask(taskName, concert.allNodes, concert.allOutputFileNames);
          put(taskName, outstreamgroup);
          outstreamgroup.readFromXMLDom(taskElement);
        }
        else if (taskType.equals("Viewer_1d"))
        {
          try
          {
            // Frequency stays at 1000 when the Frequency child cannot be parsed as an integer; for
            // example, the text "fast" leaves 1000.
            int frequency = 1000;
            try
            {
              frequency = Integer.parseInt(XML.getChildText(taskElement, "Frequency"));
            }
            catch (NumberFormatException e)
            {
              // keep the default frequency
            }
            Viewer1dTask viewer1d = new Viewer1dTask(taskName, concert.allNodes, frequency, concert.allOutputFileNames);
            put(taskName, viewer1d);

            viewer1d.readFromXMLDom(taskElement);
          }
          catch (Exception e)
          {
            IO.println("concertbase viewer1d");
            e.printStackTrace();
            // Any failure, including one in the constructor, is logged and rethrown as a
            // ReadException that names the task.
            throw new ReadException("Task " + taskName + " could not be read: " + e.getMessage());
          }
        }
        else if (taskType.equals("Viewer_2d"))
        {
          try
          {
            Viewer2dTask viewer2d = new Viewer2dTask(taskName, concert.allNodes, concert.allOutputFileNames);
            put(taskName, viewer2d);

            viewer2d.readFromXMLDom(taskElement);
          }
          catch (Exception e)
          {
            IO.println(e.getMessage());
            e.printStackTrace();
            throw new ReadException("Task " + taskName + " could not be read: " + e.getMessage());
          }
        }
        else if (taskType.equals("TaskGroup"))
        {
          // A group named "Run" is not created anew: the concert's existing calculationTree is
          // filled from this element and registered instead.
          TaskGroup taskgroup = taskName.equals("Run") ? concert.calculationTree : new TaskGroup(taskName, concert.allNodes);
          put(taskName, taskgroup);
          taskgroup.readFromXMLDom(taskElement);
        }
        else if (taskType.equals("ParallelTaskGroup"))
        {
          TaskGroup taskgroup = taskName.equals("Run") ? concert.calculationTree : new ParallelTaskGroup(taskName, concert.allNodes);
          put(taskName, taskgroup);
          taskgroup.readFromXMLDom(taskElement);
        }
        else if (taskType.equals("RepeatingTaskGroup"))
        {
          RepeatingTaskGroup taskgroup = new RepeatingTaskGroup(taskName, concert.allNodes);
          put(taskName, taskgroup);
          taskgroup.readFromXMLDom(taskElement);
        }
        else if (taskType.equals("VariableTimestepGroup"))
        {
          VariableTimestepGroup taskgroup = new VariableTimestepGroup(taskName, concert.allNodes);
          put(taskName, taskgroup);
          taskgroup.readFromXMLDom(taskElement);
        }
        else if (taskType.equals("WaitTask"))
        {
          WaitTask waitTask = new WaitTask(taskName);
          // These simpler tasks are put into the map only after their definition has been read
          // without error.
          waitTask.readFromXMLDom(taskElement);
          put(taskName, waitTask);
        }
        else if (taskType.equals("CloseTask"))
        {
          CloseTask closeTask = new CloseTask(taskName);
          closeTask.readFromXMLDom(taskElement);
          put(taskName, closeTask);
        }
        else if (taskType.equals("WaitForSocketTask"))
        {
          WaitForSocketTask waitForSocketTask = new WaitForSocketTask(taskName);
          waitForSocketTask.readFromXMLDom(taskElement);
          put(taskName, waitForSocketTask);
        }
        else if (taskType.equals("WaitForFileTask"))
        {
          WaitForFileTask waitForFileTask = new WaitForFileTask(taskName);
          waitForFileTask.readFromXMLDom(taskElement);
          put(taskName, waitForFileTask);
        }
        else if (taskType.equals("FileTask"))
        {
          FileTask fileTask = new FileTask(taskName);
          fileTask.readFromXMLDom(taskElement);
          put(taskName, fileTask);
        }
        else
        {
          try
          {
            // any other type is loaded by class name from this package
            IO.println("get the class " + taskType);
            // Type must be a simple class name in package orchestra2.kernel with a no-argument
            // constructor that newInstance can call; for example, Type "MyTask" loads
            // orchestra2.kernel.MyTask.
            Class taskClass = Class.forName("orchestra2.kernel." + taskType);
            IO.println("instantiate the class " + taskType);
            Task newTask = (Task)taskClass.newInstance();
            IO.println("read the task definition from xml file " + taskType);
            newTask.readFromXMLDom(taskElement);
            // The Name attribute is assigned only after readFromXMLDom, so it is not yet set while
            // the task reads its own element.
            newTask.name = taskName;
            put(taskName, newTask);
          }
          catch (Exception e)
          {

            JOptionPane.showMessageDialog(null, "Task type "
                                          + taskType
                                          + " does not exist or could not be initiated!!  "
                                          + e.getMessage());
            throw new ReadException("Task type " + taskType + " does not exist!!");
          }
        }
      }
    }
    catch (ReadException e)
    {
      // The exception is rethrown as a new ReadException that carries only the message text.
      throw new ReadException(e.getMessage());
    }
  }

  public void writeToXML(Element node)
  {
    // Each task appends its own XML to the given element, in the order the TaskMap iterates.
    for (Iterator<Task> it = tasks.iterator(); it.hasNext(); )
    {
      Task task = it.next();
      task.writeToXML(node);
    }
  }

  /**
   * Puts the tasks under a new "Tasks" root element and writes that whole document to out.
   */
  void write(Writer out)
  {
    Document document = XML.createDomDocument();
    Element root = document.createElement("Tasks");
    document.appendChild(root);
    writeToXML(root);
    XML.writeXMLDocumentToWriter(document, out);
  }

  void readFromXML(Reader in) throws ReadException
  {
    // Parses the reader as one XML document and treats its root element as the pool element, so it
    // accepts what write produces.
    Document doc = XML.createDomDocumentFromReader(in);
    readFromXMLDom(doc.getDocumentElement());
  }

  public void close() throws IOException
  {
    // Every task is closed; the first IOException is thrown afterwards.
    IOException first = null;
    for (Iterator<Task> it = tasks.iterator(); it.hasNext(); )
    {
      Task t = it.next();
      try
      {
        t.close();
      }
      catch (IOException e)
      {
        // Only the first exception is kept, so one failing task does not stop the others from
        // closing; any later exceptions are dropped.
        if (first == null)
          first = e;
      }
    }
    if (first != null)
      throw first;
  }

}
