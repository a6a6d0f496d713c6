/*
 * Plots node values in a Swing window. On every frequency-th call, run samples the configured
 * variables over the selected nodes into fresh arrays, opens the window the first time, and asks
 * it to repaint. The panel's paint method reads the latest arrays and scales each variable to its
 * own min and max, so curves of very different size share one height.
 */
package orchestra2.kernel;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Every Frequency-th run (the first included) draws each of Variables against the node number.
 */
public class Viewer1dTask extends Task
{
  int frequency;
  int runs;
  String[] variables;
  double[][] values;
  JFrame frame;

  public Viewer1dTask(String name, NodePool nodes, int frequency, Collection<String> outputFileNames)
  {
    this.name = name;
    this.nodes = nodes;
    this.frequency = frequency;
  }

  String type()
  {
    return "Viewer_1d";
  }

  public void run()
  {
    // With frequency 3, calls 0, 3 and 6 sample and the others return at once.
    if (runs++ % frequency != 0)
      return;
    List<Node> selected = selectedNodes();
    String[] names = setting("Variables", "").split("\\s+");
    double[][] v = new double[names.length][selected.size()];
    for (int i = 0; i < names.length; i++)
      for (int k = 0; k < selected.size(); k++)
        v[i][k] = selected.get(k).get(names[i]);
    variables = names;
    values = v;
    if (frame == null)
    {
      frame = new JFrame(name);
      frame.add(new JPanel()
      {
        protected void paintComponent(Graphics g)
        {
          super.paintComponent(g);
          double[][] v = values;
          int w = getWidth() - 20, h = getHeight() - 40;
          for (int i = 0; i < v.length; i++)
          {
            double min = Arrays.stream(v[i]).min().orElse(0), max = Arrays.stream(v[i]).max().orElse(0);
            g.setColor(Color.getHSBColor(i / (float)v.length, 1f, 0.8f));
            g.drawString(variables[i] + " " + min + " .. " + max, 10, 15 * (i + 1));
            // The loop starts at k = 1, so a single node draws no line and is never divided by
            // length minus one.
            for (int k = 1; k < v[i].length; k++)
              g.drawLine(10 + (k - 1) * w / (v[i].length - 1), y(v[i][k - 1], min, max, h), 10 + k * w / (v[i].length - 1), y(v[i][k], min, max, h));
          }
        }
      });
      frame.setSize(500, 400);
      frame.setVisible(true);
    }
    frame.repaint();
  }

  static int y(double value, double min, double max, int height)
  {
    // A value equal to max lands at y 30 and one equal to min at 30 + height. A flat series, where
    // max equals min, sits at mid-height.
    return 30 + (int)(max > min ? (max - value) / (max - min) * height : height / 2);
  }
}
