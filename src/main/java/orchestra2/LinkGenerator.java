package orchestra2;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Generates the Links of a LinkGroup task for a grid of nodes: each node is linked to its
 * right-hand neighbour in its row and to the node below it.
 */
class LinkGenerator extends JFrame {
    LinkGenerator() {
        super("LinkGenerator");
        JTextField nodes=new JTextField("3", 5);
        JTextField columns=new JTextField("1", 5);
        JTextArea links=new JTextArea(8, 40);
        links.setLineWrap(true);
        JButton generate=new JButton("Generate");
        generate.addActionListener(e-> {
            int n=Integer.parseInt(nodes.getText().trim());
            int c=Integer.parseInt(columns.getText().trim());
            StringBuilder text=new StringBuilder();
            for (int i=0; i<n; i++) {
                if ((i+1)%c!=0 && i+1<n) {
                    text.append(i+"-"+(i+1)+" ");
                }
                if (i+c<n) {
                    text.append(i+"-"+(i+c)+" ");
                }
            }
            links.setText(text.toString().trim());
        });
        JPanel top=new JPanel();
        top.add(new JLabel("Nodes"));
        top.add(nodes);
        top.add(new JLabel("Columns"));
        top.add(columns);
        top.add(generate);
        add(top, BorderLayout.NORTH);
        add(new JScrollPane(links), BorderLayout.CENTER);
        pack();
        setVisible(true);
    }
}
