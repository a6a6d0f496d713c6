/*
 * Opens a small window where pressing Enter parses the typed expression with a new VarGroup and
 * shows its value in the label below, or shows the parser's message when parsing fails.
 */
package orchestra2;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import orchestra2.exception.ParserException;
import orchestra2.kernel.VarGroup;
import orchestra2.parser.Parser;

/**
 * The pocket calculator: an expression typed and Enter shows its value.
 */
class Casio extends JFrame {
    Casio() {
        super("Pocket calculator");
        JTextField input=new JTextField();
        // A single space rather than empty text, so the label has a height before the first
        // result.
        JLabel result=new JLabel(" ");
        input.addActionListener(e-> {
            try {
                result.setText(""+Parser.parse(input.getText(), new VarGroup()).getAsDouble());
            } catch (ParserException x) {
                result.setText(x.getMessage());
            }
        });
        add(input, BorderLayout.NORTH);
        add(result, BorderLayout.SOUTH);
        setSize(350, 90);
        setVisible(true);
    }
}
