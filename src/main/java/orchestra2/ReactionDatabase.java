/*
 * Connects the phase editor to phases.txt in the working directory: read loads it through an
 * OrchestraReader when it exists, and write replaces it with the editor's output.
 */
package orchestra2;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import orchestra2.exception.ReadException;
import orchestra2.kernel.FileBasket;
import orchestra2.kernel.OrchestraReader;

/**
 * Holds the phase editor; reads and writes phases.txt of the working directory through it.
 */
class ReactionDatabase {
    /**
     * The editor is given this database when it is created.
     */
    PhaseEditor phaseEditor=new PhaseEditor(this);

    void read() throws IOException, ReadException {
        File file=FileBasket.getFile("phases.txt");
        // A missing phases.txt is not an error; the editor is then left as it was.
        if (file.exists()) {
            try (Reader reader=new FileReader(file)) {
                phaseEditor.readPhasesFromFile(new OrchestraReader(reader));
            }
        }
    }

    void write() throws IOException {
        try (Writer writer=new FileWriter(FileBasket.getFile("phases.txt"))) {
            phaseEditor.write(writer);
        }
    }
}
