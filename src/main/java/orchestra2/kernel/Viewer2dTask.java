/*
 * Shows one variable over all nodes as a grey grid in a Swing window. Each run reads that variable
 * from every node, opens the window once and repaints it. Painting puts node k at column k %
 * Columns and row k / Columns, and stretches the cells to fill the panel.
 */
package orchestra2.kernel;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Arrays;
import java.util.Collection;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Draws the nodes as a grid of Columns columns, each cell shaded from Variable's lowest (black) to
 * highest (white) value.
 */
public class Viewer2dTask extends Task
{
  double[] values;
  JFrame frame;

  public Viewer2dTask(String name, NodePool nodes, Collection<String> outputFileNames)
  {
    this.name = name;
    this.nodes = nodes;
  }

  String type()
  {
    return "Viewer_2d";
  }

  public void run()
  {
    String variable = setting("Variable", "");
    values = nodes.stream().mapToDouble(node -> node.get(variable)).toArray();
    if (frame == null)
    {
      frame = new JFrame(name);
      frame.add(new JPanel()
      {
        protected void paintComponent(Graphics g)
        {
          super.paintComponent(g);
          double[] v = values;
          // Rows round up, so 7 nodes in 3 columns take 3 rows.
          int columns = Integer.parseInt(setting("Columns", "1")), rows = (v.length + columns - 1) / columns;
          double min = Arrays.stream(v).min().orElse(0), max = Arrays.stream(v).max().orElse(0);
          for (int k = 0; k < v.length; k++)
          {
            // With min 2 and max 6, a value of 4 gives shade 127. A uniform field is all black.
            int shade = max > min ? (int)(255 * (v[k] - min) / (max - min)) : 0;
            g.setColor(new Color(shade, shade, shade));
            g.fillRect(k % columns * getWidth() / columns, k / columns * getHeight() / rows, getWidth() / columns + 1, getHeight() / rows + 1);
          }
        }
      });
      frame.setSize(400, 400);
      frame.setVisible(true);
    }
    frame.repaint();
  }
}
