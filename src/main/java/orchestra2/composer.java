/*
 * Builds the main Swing window for editing a model's input data set. main reads command-line
 * switches into static fields, then refresh disposes any existing window and constructs a new one.
 * The constructor creates a ComposerInputDataSet, sizes and titles the frame from its settings,
 * builds the menus from the AbstractAction fields, lets the data set fill the tabs, and then
 * imports the working directory into them. The data set, file basket, status bar and current
 * window are static, so they are shared across refreshes. Saving, running and closing all export
 * the data set first.
 */
package orchestra2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import orchestra2.exception.OrchestraException;
import orchestra2.kernel.FileBasket;
import orchestra2.kernel.IO;

/**
 * A graphical user interface that facilitates the interactive creation or
 * modification of all XML files used by ORCHESTRA. It loads the current set of
 * ORCHESTRA input files that are read by an ORCHESTRA run.
 * 
 * 
 * */

public class composer extends JFrame {

	static {
		// Runs once when the class loads, before main, so IO starts with testing switched off.
		IO.testing = false;
	}

	/**
	 * The frame currently on screen; refresh disposes it before building its replacement.
	 */
	static composer komposer;
	/**
	 * Replaced by each constructor call; confirmClose checks it for null in case the window closes
	 * before construction gets this far.
	 */
	static ComposerInputDataSet dataSet; // entire data set considered by
											// composer
	JTabbedPane tabPageSet;
	static String inputFile = ""; // name of the directory with input files
	/**
	 * A single label shared by every frame, added to the south of each new frame's content pane.
	 */
	static final JLabel statusBar = new JLabel("."); // bottom
	ArrayList<JMenu> theMenus;
	/**
	 * Passed to runOrchestra; openWorkingDirectory sets it to null before rebuilding the window.
	 */
	static FileBasket fileBasket;
	JMenuBar menuBar;
	/**
	 * Default concert file name, replaced by the value that follows -concertfile on the command
	 * line.
	 */
	static String concertFilename = "concert.xml"; // filename of tree, switch:
													// '-concertfile' on
													// command line

	AbstractAction OpenWorkingDirectoryAction = new AbstractAction("Open Working Directory") {
		public void actionPerformed(ActionEvent e) {
			// The menus stay disabled while the chooser is open. If openWorkingDirectory rebuilds
			// the window, the new frame's constructor re-enables its own menus.
			setButtonsEnabled(false);
			openWorkingDirectory();
			setButtonsEnabled(true);
		}
	};

	AbstractAction RedirectAction = new AbstractAction("Redirect Files") {
		public void actionPerformed(ActionEvent e) {
			setButtonsEnabled(false);
			FileBasket.showRedirectDialog();
			setButtonsEnabled(true);
		}
	};

	AbstractAction RunAction = new AbstractAction("Run") {
		public void actionPerformed(ActionEvent e) {
			setButtonsEnabled(false);

			// The export and run happen on a new thread so the event thread stays free. exportAll
			// comes first, so the run reads the data as it stands on screen.
			new Thread(() -> { // run the model in a separate thread
				dataSet.exportAll(); // save current data in case the user changed
										// something
				try {
					dataSet.runOrchestra(fileBasket);
				} catch (OrchestraException x) {
				}
			}).start();
		}
	};

	AbstractAction CasioAction = new AbstractAction("Pocket calculator") {
		public void actionPerformed(ActionEvent e) {
			// Each choice constructs a new Casio, and the menus stay enabled.
			new Casio();
		}
	}; // Start Pocket Calculator

	AbstractAction LinkGeneratorAction = new AbstractAction("LinkGenerator") {
		public void actionPerformed(ActionEvent e) {
			new LinkGenerator();
		}
	}; // Start Link Generator

	AbstractAction SaveToDirectoryAction = new AbstractAction("Save to Directory") {
		public void actionPerformed(ActionEvent e) {
			setButtonsEnabled(false);
			JFileChooser directoryChooser = FileBasket.getDirectoryChooser();
			// Nothing is saved unless a chooser is available and the user approves a directory.
			if (null != directoryChooser && JFileChooser.APPROVE_OPTION == directoryChooser.showSaveDialog(null))
				try {
					File workingDirectory = directoryChooser.getSelectedFile();
					inputFile = workingDirectory.getPath(); // isn'tthis more
															// or less the same
															// as
															// FileBasket.getWorkingDirectory?
					FileBasket.setWorkingDirectory(workingDirectory.getAbsolutePath());
					// save data set (traverse tree)
					dataSet.exportComposerSettings();
					dataSet.exportAll();
					// all OK, update status bar
					statusBar.setText("Directory: " + FileBasket.getWorkingDirectory());
				} catch (IOException x) {
					// When an export fails, the status bar keeps its old text.
					JOptionPane.showMessageDialog(null, x.getMessage());
				}
			setButtonsEnabled(true);
		}
	};

	AbstractAction RefreshAction = new AbstractAction("Refresh") {
		public void actionPerformed(ActionEvent e) {
			setButtonsEnabled(false);
			try {
				// After a Yes, refresh disposes this frame and builds a new one, which re-imports
				// the working directory. Edits that were not exported are lost.
				if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null,
						"This will exit the Orchestra Composer without saving your current files. Is that OK?",
						"Refresh confirmation", JOptionPane.YES_NO_OPTION))
					composer.refresh();
			} catch (IOException x) {
				JOptionPane.showMessageDialog(null, x.getMessage());
			}
			setButtonsEnabled(true);
		}

	};

	// ======== helpmenu ==================
	AbstractAction AboutAction = new AbstractAction("About") {
		public void actionPerformed(ActionEvent e) {
			// Each click opens a fresh frame. Its title shows the OS, Java version, VM vendor and
			// core count, read from system properties and the Runtime.
			JFrame u = new JFrame();
			u.setSize(700, 300);
			u.getContentPane().setLayout(new BorderLayout());
			JPanel panel = new JPanel();
			panel.setBackground(new Color(30, 40, 30));
			Runtime rt = Runtime.getRuntime();
			u.getContentPane().add("Center", panel);
			u.setTitle(
					"ORCHESTRA-Composer (Running on " + System.getProperty("os.name") + " with " + System.getProperty("java.version") + "  " + System.getProperty("java.vm.vendor") + ", using " + rt.availableProcessors() + " processing cores)");
			u.getContentPane().add("North", new JButton("<HTML><H1>ORCHESTRA</H1><P>"
					+ "The initial development of ORCHESTRA took place at the Alder (now Birch) Laboratory, Aberdeen, UK from 1995-2001. "
					+ "<p>From 2002-2010 further development was continued at the Cedar Foundation (CF). "
					+ "Further development is currently taking place at the Dune Works(DW), Petten, the Netherlands.<p>  "
					+ "(www.orchestra.example) (info@orchestra.example)" + "</P></HTML>"));
			u.setVisible(true);
		}
	};

	AbstractAction VersionAction = new AbstractAction("VersionHistory") {
		public void actionPerformed(ActionEvent e) {
			JFrame u = new JFrame();
			u.setSize(1000, 600);
			u.getContentPane().setLayout(new BorderLayout());
			final StringBuilder verhist = new StringBuilder();
			try {
				// Reads the bundled text resource one character at a time, using the platform
				// default charset, until read returns -1. Try-with-resources closes the reader.
				try (Reader inst = new InputStreamReader(
						composer.class.getResource("orchestraversionhistory.txt").openStream())) {
					while (true) {
						int c = inst.read();
						if (c == -1)
							break;
						verhist.append((char) c);
					}
				}
			} catch (IOException e1) {
				// On an IOException the stack trace is printed, and the text area shows whatever
				// was read before the failure.
				e1.printStackTrace();
			}
			JTextArea ta = new JTextArea();
			ta.setText(verhist.toString());
			u.add(new JScrollPane(ta));
			u.setVisible(true);
		}
	};

	AbstractAction ExitAction = new AbstractAction("Exit") {
		public void actionPerformed(ActionEvent e) {
			// Goes through the same confirmation as closing the window.
			confirmClose();
		}
	};

	final JMenu remotefilemenu = new JMenu("Open Remote File:");

	// ================= main ==================================
	// command line switches: -concertfile <file>, -home <directory>
	// ====================================================
	public static void main(String[] args) {
		// Logging starts before the arguments are parsed, so anything logged later is captured.
		IO.startLogging();
		if (args.length > 0) {
			// Switch names are matched ignoring case, and unknown arguments are skipped. For
			// example, "-home /data -concertfile c.xml" sets the working directory to /data and
			// concertFilename to c.xml.
			for (int arg_ix = 0; arg_ix < args.length; arg_ix++) {
				final String arg = args[arg_ix];
				if (arg.equalsIgnoreCase("-version")) {
					// accepted, no action
				} else if (arg.equalsIgnoreCase("-concertfile")) {
					// A value switch consumes the next argument. If the value is missing, parsing
					// stops and the default stays.
					arg_ix++; // move to next element: value associated with
								// '-concertfile'
					if (false == (arg_ix < args.length))
						break; // exit argument loop in case of errors
					concertFilename = args[arg_ix];
				} else if (arg.equalsIgnoreCase("-home")) {
					arg_ix++;
					if (false == (arg_ix < args.length)) {
						break; // exit argument loop in case of errors
					}
					// This is set before the first refresh, so the first window imports from this
					// directory.
					FileBasket.setWorkingDirectory(args[arg_ix]);
				}
			}
		}
		statusBar.setText("No input file or directory selected.");
		try {
			// Builds the first window. Any exception is printed and also shown in a dialog.
			composer.refresh();
		} catch (Exception e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage());
		}
	}

	// ======= display top level frame ================================
	static void refresh() throws IOException {
		// ======= create and display top level frame ================
		if (komposer != null)
			komposer.dispose();
		// The constructor builds, shows and imports everything. The field points at the new frame
		// only after the constructor returns, so during construction it still refers to the old
		// frame or to null.
		komposer = new composer();
	}

	public ImageIcon getImageIconFromResource(String s) {
		ImageIcon ii = null;
		try {
			// If the resource cannot be loaded, a dialog reports it and null is returned.
			ii = new ImageIcon(composer.class.getResource(s));
		} catch (Exception r) {
			JOptionPane.showMessageDialog(null, "Could not find " + s + " in jar file!");
		}
		return ii;
	}

	public void openWorkingDirectory() {
		IO.println("Opening working directory");
		try {
			// Preferences are loaded before the directory chooser is fetched.
			FileBasket.getPreferences();
			JFileChooser directoryChooser = FileBasket.getDirectoryChooser();
			if (null != directoryChooser) {
				directoryChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (JFileChooser.APPROVE_OPTION == directoryChooser.showOpenDialog(null)) {
					File f = directoryChooser.getSelectedFile();
					// The window is reset only for an approved choice that is an existing
					// directory. The file basket is cleared, the working directory is set, and a
					// new frame is built.
					if (f.isDirectory()) {
						fileBasket = null;
						FileBasket.setWorkingDirectory(f.getAbsolutePath());
						try {
							IO.println("refreshing...");
							composer.refresh();
						} catch (IOException ex) {
							IO.showMessage(ex);
						}
					}
				}
			}
			// This runs even when the user cancels, and then shows the working directory that is
			// still current.
			statusBar.setText("Directory: " + FileBasket.getWorkingDirectory());
		} catch (Exception ex) {
			IO.showMessage(ex);
		}
	}

	// ============= create composer ======================
	public composer() {
		super(); // creates JFrame
		// The data set's settings (cs) supply the frame size, position and model name used below.
		dataSet = new ComposerInputDataSet(this); // links to an object that
													// builds the GUI
		setSize(dataSet.cs.hsize, dataSet.cs.vsize);
		setLocation(dataSet.cs.hpos, dataSet.cs.vpos);
		Runtime rt = Runtime.getRuntime();
		// When the model name is empty, the title shows system information; otherwise it shows the
		// model name.
		if (dataSet.cs.modelName.equalsIgnoreCase(""))
			setTitle("ORCHESTRA-Composer (Running on " + System.getProperty("os.name") + " with " + System.getProperty("java.version") + "  " + System.getProperty("java.vm.vendor") + ", using " + rt.availableProcessors() + " processing cores)");
		else
			setTitle("ORCHESTRA \"" + dataSet.cs.modelName + "\"");

		// ---------------------- Menubar ---------------------------------
		theMenus = new ArrayList<JMenu>();
		menuBar = new JMenuBar();
		menuBar.setBorder(BorderFactory.createEtchedBorder());
		setJMenuBar(menuBar);

		// ==============filemenu ====================================
		JMenu file = new JMenu("File");
		file.setMnemonic('F');
		menuBar.add(file);
		theMenus.add(file);
		JMenuItem ow = new JMenuItem(OpenWorkingDirectoryAction);
		ow.setToolTipText("Open Working Directory.)");
		file.add(ow);
		file.addSeparator();
		file.add(new JMenuItem(SaveToDirectoryAction));
		file.addSeparator();
		file.add(new JMenuItem(RedirectAction));
		file.addSeparator();
		file.add(new JMenuItem(ExitAction));
		file.setMnemonic('F');

		// ==============runmenu =======================
		JMenu run = new JMenu("Run");
		run.setMnemonic('R');
		menuBar.add(run);
		theMenus.add(run);
		JMenuItem r = new JMenuItem(RunAction);
		r.setMnemonic('R');
		run.add(r);

		// ==============toolsmenu ====================
		JMenu tools = new JMenu("Tools");
		tools.setMnemonic('T');
		menuBar.add(tools);
		JMenuItem cas = new JMenuItem(CasioAction);
		cas.setMnemonic('C');
		tools.add(cas);
		JMenuItem lg = new JMenuItem(LinkGeneratorAction);
		lg.setMnemonic('L');
		tools.add(lg);
		JMenuItem ref = new JMenuItem(RefreshAction);
		ref.setMnemonic('R');
		ref.setToolTipText("Save all files and restart the Composer using the new settings.");
		tools.add(ref);

		// ==============helpmenu =======================
		JMenu help = new JMenu("Help");
		help.setMnemonic('H');
		menuBar.add(help);
		JMenuItem ab = new JMenuItem(AboutAction);
		ab.setMnemonic('A');
		help.add(ab);
		JMenuItem v = new JMenuItem(VersionAction);
		v.setMnemonic('V');
		help.add(v);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		setSize(dataSet.cs.hsize, dataSet.cs.vsize);

		// ----------- fill frame: present the composition to the user
		tabPageSet = new JTabbedPane();
		getContentPane().add(tabPageSet, BorderLayout.CENTER);
		// display fills the tabs with the editors before any data is imported into them.
		tabPageSet.setTabPlacement(JTabbedPane.RIGHT);
		dataSet.display(tabPageSet);
		setVisible(true); // after this, user can enter input data

		// when all set, import the workingdirectory (loaded in objects by
		// display())

		setButtonsEnabled(false);
		try {
			dataSet.importAll();
		} catch (IOException x) {
			JOptionPane.showMessageDialog(null, x.getMessage());
		}
		setButtonsEnabled(true);

		// check for window closure
		addWindowListener(new ComposerWindowCloser(this));
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE); // do nothing, handled by confirmClose
	}

	void setButtonsEnabled(boolean enabled) {
		// Applies the flag to each menu in theMenus; menus outside that list are left unchanged.
		theMenus.forEach(menu -> menu.setEnabled(enabled));
	}

	void confirmClose() {
		if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null,
				"This will exit the Orchestra Composer. Is that OK?", "Exit confirmation",
				JOptionPane.YES_NO_OPTION)) {
			// On No the method returns and the window stays open.
			if (dataSet == null) { // in case closure happens before all is set
									// up...
				dispose();
				System.exit(0);
			} else {
				try {
					// A successful export exits right away.
					dataSet.exportAll();
					System.exit(0);
				} catch (Exception x) {
					JOptionPane.showMessageDialog(null,
							"Something went wrong closing the composer:" + x.getMessage());
				}
				// Reached only when exportAll threw an exception. The program still exits once the
				// message has been dismissed.
				System.exit(0);
			}
		}
	}
}
/*EOF*/
