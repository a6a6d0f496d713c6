/*
 * Routes each window-closing event of the composer frame to its confirmClose method.
 */
package orchestra2;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ComposerWindowCloser extends WindowAdapter {
    composer komposer;

    ComposerWindowCloser(composer komposer) {
        this.komposer=komposer;
    }

    public void windowClosing(WindowEvent e) {
        komposer.confirmClose();
    }
}
