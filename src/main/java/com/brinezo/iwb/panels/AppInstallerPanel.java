package com.brinezo.iwb.panels;

import com.izforge.izpack.api.data.ResourceManager;
import com.izforge.izpack.gui.IzPanelLayout;
import com.izforge.izpack.installer.base.InstallerFrame;
import com.izforge.izpack.installer.base.IzPanel;
import com.izforge.izpack.installer.data.GUIInstallData;
import com.brinezo.iwb.data.InstallationInformation;
import com.brinezo.iwb.registry.WinRegistry;
import com.brinezo.iwb.utils.DataFileUtils;
import com.brinezo.iwb.utils.PropertyFiles;

import java.awt.BorderLayout;
import java.awt.LayoutManager2;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.text.DefaultCaret;

import net.jimmc.jshortcut.JShellLink;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Class for Handling Installation from User end and installing the Core App
 * 
 * 
 */
public class AppInstallerPanel extends IzPanel {

	private static final long serialVersionUID = -713347135849284167L;

	private static final String CLASSPATH_FILE = "/META-INF/props/messages_en.properties";
	private static JShellLink appLink;
	private static JShellLink installerLink;
	private static String appLinkTarget;
	private static String installerLinkTarget;
	private static JFrame frame;
	private static String programFilesPath;
	public static String path;
	private JLabel lblSource;
	private JLabel lblTarget;
	private static JTextField txtSource;
	public static JTextField txtTarget;
	private JLabel lblProgressAll;
	private JLabel lblProgressCurrent;
	private JLabel lblProgressDownload;
	private JProgressBar progressAll;
	private JProgressBar progressCurrent;
	private JProgressBar progressDownload;
	private JPanel contentPane;
	private JTextArea txtDetails;
	private JPanel panInput;
	private JPanel panProgress;
	private JPanel panDetails;
	private CopyTask task;

	private static InstallationInformation installInfo = null;

	public static Logger log = Logger.getLogger(AppInstallerPanel.class);

	private static final String USER_HOME = "user.home";

	/**
	 * The constructor. ( of this class )
	 * 
	 * @param parent
	 *            the parent
	 * @param idata
	 *            the installation data
	 * @param resourceManager
	 */
	public AppInstallerPanel(InstallerFrame parent, GUIInstallData idata,
			ResourceManager resourceManager) {
		this(parent, idata, new IzPanelLayout(), resourceManager);
	}

	/**
	 * The constructor.
	 * 
	 * @param parent
	 *            the parent
	 * @param idata
	 *            the installation data
	 * @param layout
	 *            the layout
	 * @param resourceManager
	 */
	public AppInstallerPanel(InstallerFrame parent, GUIInstallData idata,
			LayoutManager2 layout, ResourceManager resourceManager) {
		super(parent, idata, layout, resourceManager);

		try {

			// Also read by installerShortcutCreation, so this constructor must run before that
			// method.
			path = new File(".").getCanonicalPath();
			log.info("Local path .... " + path);

		} catch (Exception e) {
			log.error(e.getMessage());
		}

		// ProgramFiles(x86) is set only on 64-bit Windows; preferring it puts the app in the
		// 32-bit program folder there.
		if (System.getenv("ProgramFiles(x86)") != null) {
			programFilesPath = System.getenv("ProgramFiles(x86)");
		} else {
			programFilesPath = System.getenv("ProgramFiles");
		}

		log.info("Application install path .. " + programFilesPath);

		// init components
		this.lblSource = new JLabel("Source Path: ");
		this.lblTarget = new JLabel("Target Path: ");
		// These text fields are static, so constructing another panel replaces the fields every
		// instance reads.
		this.txtSource = new JTextField(50);
		this.txtTarget = new JTextField(50);

		try {

			// Source is the working directory plus installer.app.path, and the target below is
			// Program Files plus the same suffix, so the tree lands at the same relative location.
			this.txtSource.setText(path
					+ PropertyFiles.getProperty("installer.app.path"));
		} catch (Exception e) {

			e.printStackTrace();
		}

		this.txtSource.setEditable(false);

		try {
			this.txtTarget.setText(programFilesPath
					+ PropertyFiles.getProperty("installer.app.path"));
		} catch (Exception e) {

			e.printStackTrace();
		}
		this.txtTarget.setEditable(false);

		this.lblProgressAll = new JLabel("Overall: ");
		this.lblProgressCurrent = new JLabel("Current File: ");
		this.progressAll = new JProgressBar(0, 100);
		this.progressAll.setStringPainted(true);
		this.progressCurrent = new JProgressBar(0, 100);
		this.progressCurrent.setStringPainted(true);
		this.lblProgressDownload = new JLabel("Product:       ");
		this.progressDownload = new JProgressBar(0, 100);
		this.progressDownload.setStringPainted(true);

		this.txtDetails = new JTextArea(5, 50);
		this.txtDetails.setEditable(false);

		DefaultCaret caret = (DefaultCaret) this.txtDetails.getCaret();
		// ALWAYS_UPDATE moves the caret on every append, including appends from the worker thread,
		// so the details area keeps scrolling to the newest line.
		caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);

		JScrollPane scrollPane = new JScrollPane(this.txtDetails,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// layout them on the content pane
		frame = new JFrame();
		// Only the content pane of this frame is used; it is added into this panel below.
		this.contentPane = (JPanel) frame.getContentPane();
		this.contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JPanel panInputLabels = new JPanel(new BorderLayout(0, 5));
		JPanel panInputFields = new JPanel(new BorderLayout(0, 5));

		JPanel panProgressLabels = new JPanel(new BorderLayout(0, 5));
		JPanel panProgressBars = new JPanel(new BorderLayout(0, 5));

		JPanel panProgressDownloadsLabel = new JPanel(new BorderLayout(0, 5));
		JPanel panProgressDownloadsBars = new JPanel(new BorderLayout(0, 5));

		// input panel
		panInputLabels.add(this.lblSource, BorderLayout.NORTH);
		panInputLabels.add(this.lblTarget, BorderLayout.CENTER);
		panInputFields.add(this.txtSource, BorderLayout.NORTH);
		panInputFields.add(this.txtTarget, BorderLayout.CENTER);

		// progress panel - apps
		panProgressLabels.add(this.lblProgressAll, BorderLayout.NORTH);
		panProgressLabels.add(this.lblProgressCurrent, BorderLayout.CENTER);
		panProgressBars.add(this.progressAll, BorderLayout.NORTH);
		panProgressBars.add(this.progressCurrent, BorderLayout.CENTER);

		// progress panel - downloads
		panProgressDownloadsLabel.add(this.lblProgressDownload,
				BorderLayout.NORTH);
		panProgressDownloadsBars.add(this.progressDownload, BorderLayout.NORTH);

		this.panInput = new JPanel(new BorderLayout(0, 5));
		this.panInput.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder("Input"), BorderFactory
				.createEmptyBorder(5, 5, 5, 5)));

		this.panProgress = new JPanel(new BorderLayout(0, 5));
		this.panProgress.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("CoreApp Progress"),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		this.panDetails = new JPanel(new BorderLayout());
		this.panDetails.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Details"),
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));

		JPanel panControls = new JPanel(new BorderLayout());
		panControls.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));

		this.panInput.add(panInputLabels, BorderLayout.BEFORE_LINE_BEGINS);
		this.panInput.add(panInputFields, BorderLayout.CENTER);

		this.panProgress.add(panProgressLabels, BorderLayout.BEFORE_LINE_BEGINS);
		this.panProgress.add(panProgressBars, BorderLayout.CENTER);

		this.panDetails.add(scrollPane, BorderLayout.CENTER);

		JPanel panUpper = new JPanel(new BorderLayout());
		panUpper.add(this.panInput, BorderLayout.NORTH);
		panUpper.add(this.panProgress, BorderLayout.CENTER);

		this.contentPane.add(panUpper, BorderLayout.NORTH);
		this.contentPane.add(this.panDetails, BorderLayout.CENTER);
		this.contentPane.add(panControls, BorderLayout.SOUTH);

		this.contentPane.setSize(200, 200);
		add(this.contentPane);
		getLayoutHelper().completeLayout();
		setVisible(true);
	}

	/**
	 * Called when the panel becomes active. Setter for user interaction Invoked
	 * when reached this particular panel during installation
	 */
	@Override
	public void panelActivate() {
		if (MaintenancePanel.productInstallation) {
			// for add-product
			this.parent.skipPanel();

			this.panInput.setVisible(false);
			this.panProgress.setVisible(false);
		}

		MaintenancePanel.actionExecution();

		super.panelActivate();

		// Both buttons stay locked until CopyTask.done() unlocks Next.
		this.parent.lockPrevButton();
		this.parent.lockNextButton();

		// The flags are checked independently; each true branch starts its own CopyTask and
		// this.task keeps only the last one.
		if (!MaintenancePanel.registryCheck) {

			copyDatabase();
			installCoreApp();
		}

		if (MaintenancePanel.reInstallation) {

			installCoreApp();
		}

		if (MaintenancePanel.fullInstallation) {
			registeredProductCheck();
			installCoreApp();
		}
	}

	/**
	 * Copies the database folder from the working directory to user.home plus db.home;
	 * panelActivate calls it only when registryCheck is false.
	 */
	private void copyDatabase() {
		try {
			// copy the database from the local directory to the db.home
			// directory under user.home

			String userPath = new File(".").getCanonicalPath();

			String userHome = System.getProperty("user.home");
			String dbName = PropertyFiles.getProperty("app.database");
			String iwbHome = PropertyFiles.getProperty("db.home");

			File srcDB = new File(userPath + "//" + dbName);
			// db.home is appended directly to user.home, so it must begin with a path separator.
			File destDB = new File(userHome + iwbHome);

			// copyDirectory creates the destination when needed and overwrites files of the same
			// name; a failure is only logged, so the CoreApp copy still runs.
			FileUtils.copyDirectory(srcDB, destDB);

		} catch (Exception e) {
			log.error(e);
		}

	}

	/**
	 * Re-writes the registered products to the data file when their number
	 * differs from the installed products to verify
	 */
	public void registeredProductCheck() {
		// Stored in the static installInfo; writeToRegistry does not use it and reads the
		// information again.
		installInfo = DataFileUtils.getInstallationInformation();

		// Without installation information nothing is checked or written.
		if (installInfo != null) {
			Set<String> registeredProducts;
			registeredProducts = installInfo.getRegisteredProducts();

			// Only the sizes are compared, so a stored set with the same size but different
			// members is kept as it is.
			if (registeredProducts.size() != DownloadProductPanel.installedProductToVerify
					.size()) {
				log.info("Registered products are "
						+ DownloadProductPanel.installedProductToVerify);
				registeredProducts = DownloadProductPanel.installedProductToVerify;
				installInfo.setRegisteredProducts(registeredProducts);
				log.info("Re - Adding the Registered product to data file .. ");
				DataFileUtils.writeToFile(installInfo);
			} else {
				log.info("Products are registered properly ...");
			}
		}
	}

	/**
	 * Installs the CoreApp by copying it from the source to the target path
	 */
	public void installCoreApp() {

		File source = new File(this.txtSource.getText());
		File target = new File(this.txtTarget.getText());

		if (!source.exists()) {
			// nothing is done when the source is missing
		}

		// Created only for a directory source; copyFiles also creates missing directories itself.
		if (!target.exists()) {
			if (source.isDirectory()) {
				target.mkdirs();
			}
		}

		// A SwingWorker runs only once, so each install builds a new task; its progress drives the
		// overall bar through progressListener.
		this.task = new CopyTask(source, target);
		this.task.addPropertyChangeListener(this.progressListener);
		this.task.execute();
	}

	/**
	 * Called when next button is pressed
	 * 
	 * @return the validated value of panel
	 */
	@Override
	public boolean isValidated() {
		// Always true; leaving this panel is gated by the Next button lock instead.
		return true;
	}

	/**
	 * Creates the registry entries and all the shortcuts needed for IWB
	 */
	public void createInstallerUtilities() {
		try {

			WinRegistry.createKey(WinRegistry.HKEY_LOCAL_MACHINE,
					registryPath());
			WinRegistry.writeStringValue(WinRegistry.HKEY_LOCAL_MACHINE,
					registryPath(),
					PropertyFiles.getProperty("installer.registryEntry.key"),
					fileContents());

			// Runs after the key is created, since it writes dataCheckSum under the same registry
			// path.
			writeToRegistry();

			shortcutCreationCheck();
			// Both preparation calls must run before the two shortcut methods, which read appLink,
			// installerLink, appLinkTarget and installerLinkTarget; if one fails those keep null or
			// earlier values and the shortcut methods only log the resulting exception.
			installerShortcutCreation();
			createDesktopShortcut();
			createStartMenuShortcut();

		} catch (IllegalArgumentException e) {
			log.error(e.getMessage());
		} catch (IllegalAccessException e) {
			log.error(e.getMessage());
		} catch (InvocationTargetException e) {
			log.error(e.getMessage());
		}

	}

	/**
	 * updates the overall progress bar from the task progress
	 */
	PropertyChangeListener progressListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(final PropertyChangeEvent event) {
			final String property = event.getPropertyName();
			// SwingWorker delivers its property changes on the event thread, so the bar can be set
			// directly here.
			if ("progress".equals(property)) {

				int progress = (int) event.getNewValue();
				AppInstallerPanel.this.progressAll.setValue(progress);

			}
		}
	};

	/**
	 * updates the product download progress bar
	 */
	PropertyChangeListener downloadProgressListener = new PropertyChangeListener() {

		@Override
		public void propertyChange(final PropertyChangeEvent evt) {
			final String property = evt.getPropertyName();
			if ("progress".equals(property)) {
				int progressNew = (int) evt.getNewValue();
				AppInstallerPanel.this.progressDownload.setValue(progressNew);

			}
		}
	};

	/**
	 * used for loading the messages_en.properties file
	 * 
	 * @return - properties file
	 * @throws IOException
	 */
	public static Properties fileHandler() throws IOException {
		Properties properties = null;
		try (InputStream stream = AppInstallerPanel.class
				.getResourceAsStream(AppInstallerPanel.CLASSPATH_FILE)) {
			properties = new Properties();
			properties.load(stream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return properties;
	}

	/**
	 * Copies the files from the source to the target. First retrieves the
	 * total number of bytes in the directory
	 * 
	 */
	class CopyTask extends SwingWorker<Void, Integer> {

		private File source;
		private File target;
		private long totalBytes = 0;
		private long copiedBytes = 0;

		/**
		 * The constructor.
		 * 
		 * Initializes the CopyTask goal. Initializes the progress bars.
		 */
		public CopyTask(File source, File target) {

			this.source = source;
			this.target = target;
			AppInstallerPanel.this.progressAll.setValue(0);
			AppInstallerPanel.this.progressCurrent.setValue(0);
		}

		/**
		 * Does the bulk of work off the GUI thread.
		 * 
		 * Sets the total bytes in the task done. Copies the files one-by-one
		 * from source to destination.
		 * 
		 * @return Unused void object
		 */
		@Override
		public Void doInBackground() throws Exception {

			AppInstallerPanel.this.txtDetails
					.append("Retrieving some info ... ");

			// Must finish before copyFiles, because every setProgress call divides by the total
			// gathered here.
			retrieveTotalBytes(this.source);

			copyFiles(this.source, this.target);

			if (!MaintenancePanel.fullInstallation
					&& MaintenancePanel.registryCheck
					&& MaintenancePanel.productInstallation) {
			}
			return null;
		}

		/**
		 * Updates the current file progress bar.
		 * 
		 * @param chunks
		 *            the integers which have to be published
		 */
		@Override
		public void process(List<Integer> chunks) {

			// Published values can arrive batched; they are applied in order, so the bar ends at
			// the last one.
			for (int integer : chunks) {

				AppInstallerPanel.this.progressCurrent.setValue(integer);
			}
		}

		/**
		 * invoked to indicate that the worker thread has finished
		 * 
		 * Sets the progress to 100%, creates the installer utilities when
		 * needed and unlocks the next button.
		 */
		@Override
		public void done() {

			log.info("In done method");
			// done() runs on the event thread after doInBackground ends, whether it returned or
			// threw; a failed copy is reported and stops here, with Next still locked.
			try {
				get();
			} catch (InterruptedException | ExecutionException e) {
				log.error(e.getMessage());
				showMessageBox(PropertyFiles.getProperty("installation.failure"));
				return;
			}
			setProgress(100);

			// Utilities are created on a first installation or a reinstallation, not for a plain
			// registered-product run.
			if (!MaintenancePanel.registryCheck
					|| MaintenancePanel.reInstallation)
				// for installation
				AppInstallerPanel.this.createInstallerUtilities();

			AppInstallerPanel.this.parent.unlockNextButton();
		}

		/**
		 * A recursive method which retrieves the total bytes in all the files
		 * That have to be copied To obtain the total progress. We have to
		 * iterate through all the files (even inside sub-directories).
		 * 
		 * @param the
		 *            source which has to be revisited to obtain total bytes
		 */
		private void retrieveTotalBytes(File sourceFile) {

			File[] files = sourceFile.listFiles();

			for (File file : files) {
				if (file.isDirectory()) {
					retrieveTotalBytes(file);
				} else {
					this.totalBytes += file.length();
				}
			}
		}

		/**
		 * Copies the files one-by-one from source to destination.
		 * 
		 * Completes the Task when all the files are copied. Publishes the copy
		 * progress in a percentage form.
		 * 
		 * @param the
		 *            source directory which has to be copied
		 * @param the
		 *            destination where files have to be copied
		 * @throws IOException
		 *             exception while copying files
		 */
		private void copyFiles(File sourceFile, File targetFile)
				throws IOException {

			if (sourceFile.isDirectory()) {
				if (!targetFile.exists()) {
					targetFile.mkdirs();
				}

				// Each child name is resolved under both trees, so the recursion mirrors the
				// source layout in the target.
				String[] filePaths = sourceFile.list();

				for (String filePath : filePaths) {
					File srcFile = new File(sourceFile, filePath);
					File destFile = new File(targetFile, filePath);
					copyFiles(srcFile, destFile);
				}
			} else {

				// add information on the text-area
				AppInstallerPanel.this.txtDetails.append("Copied "
						+ targetFile.getAbsolutePath() + " ... ");

				// Both streams are closed when the copy ends, also when it fails.
				try (BufferedInputStream bis = new BufferedInputStream(
						new FileInputStream(sourceFile));
						// FileOutputStream truncates an existing target file before the copy.
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(targetFile))) {

					long fileBytes = sourceFile.length();
					long soFar = 0;
					int theByte;
					while ((theByte = bis.read()) != -1) {
						bos.write(theByte);

						// Overall percentage uses the byte count before the increment, so with
						// totalBytes 200 the 101st byte reports 100*100/200 = 50 and the last byte
						// reports 99; done() supplies the final 100. When every file is empty this
						// loop never runs, so neither division is reached.
						setProgress((int) (this.copiedBytes++ * 100 / this.totalBytes));
						// The per-file percentage restarts at 0 for each file; an empty file skips
						// the loop and only gets the publish(100) below.
						publish((int) (soFar++ * 100 / fileBytes));
					}
				}

				publish(100);

				// finished copy file message
				AppInstallerPanel.this.txtDetails.append("Done!\n");
			}
		}
	}

	/**
	 * Copies the directory tree of the source location to the target
	 * 
	 */
	class CopyFileVisitor extends SimpleFileVisitor<Path> {
		private Path source;
		private Path target;

		public CopyFileVisitor(Path source, Path target) {
			this.source = source;
			this.target = target;
		}

		@Override
		public FileVisitResult visitFile(Path file,
				BasicFileAttributes attributes) throws IOException {
			// relativize maps the file to the same relative place under target, e.g. source src,
			// file src/b/c.txt and target dst give dst/b/c.txt; existing files are overwritten.
			Files.copy(file, this.target.resolve(this.source.relativize(file)),
					StandardCopyOption.COPY_ATTRIBUTES,
					StandardCopyOption.REPLACE_EXISTING);
			return FileVisitResult.CONTINUE;
		}

		@Override
		public FileVisitResult preVisitDirectory(Path directory,
				BasicFileAttributes attributes) throws IOException {
			// create sub-directory target
			Path targetDirectory = this.target.resolve(this.source
					.relativize(directory));
			try {
				if (!Files.exists(targetDirectory)) {
					// Files.copy on a directory creates only an empty directory; its entries
					// arrive through later visits.
					Files.copy(directory, targetDirectory,
							StandardCopyOption.COPY_ATTRIBUTES,
							StandardCopyOption.REPLACE_EXISTING);
				}
			} catch (FileAlreadyExistsException e) {
				// The exists check and the copy are separate steps; a directory that appears in
				// between is accepted, but a regular file with that name still aborts the walk.
				if (!Files.isDirectory(targetDirectory)) {
					throw e;
				}
			}
			return FileVisitResult.CONTINUE;
		}
	}

	/**
	 * Prepares the application shortcut link and its target path
	 * 
	 */
	public static void shortcutCreationCheck() {
		String programFilesPath = null;
		try {
			appLink = new JShellLink();

			if (System.getenv("ProgramFiles(x86)") != null) {
				programFilesPath = System.getenv("ProgramFiles(x86)");
			} else {
				programFilesPath = System.getenv("ProgramFiles");
			}

			// The local programFilesPath shadows the static field of the same name; only appLink
			// and appLinkTarget are kept.
			appLinkTarget = JShellLink.getDirectory("")
					+ programFilesPath
					+ PropertyFiles.getProperty("installer.shortcut.path");

		} catch (Exception e) {
			log.error(e.getMessage());
		}
	}

	/**
	 * Prepares the installer shortcut link and its target path
	 * 
	 */
	public static void installerShortcutCreation() {

		try {
			installerLink = new JShellLink();

			// Uses the static path set by the constructor.
			installerLinkTarget = JShellLink.getDirectory("")
					+ path
					+ PropertyFiles.getProperty("installer.short.path");

		} catch (Exception e) {

			log.error(e.getMessage());
		}
	}

	/**
	 * Creates shortcut in StartMenu
	 * 
	 */
	public static void createStartMenuShortcut() {
		try {
			String startMenuFolder = PropertyFiles
					.getProperty("installer.startmenu.shortcutpath");

			// A folder that already exists, as on a reinstall, is used as it is; only one that
			// cannot be created takes the user.home branch below.
			File startMenuDirectory = new File(System.getenv("ProgramData")
					+ PropertyFiles
							.getProperty("installer.startmenu.shortcutpath.win7")
					+ startMenuFolder);
			boolean success = startMenuDirectory.mkdir()
					|| startMenuDirectory.isDirectory();

			if (success) {
				// Directory created

				log.info("Directory: " + startMenuFolder + " created");
				appLink.setFolder(System.getenv("ProgramData")
						+ PropertyFiles
								.getProperty("installer.startmenu.shortcutpath.win7")
						+ startMenuFolder);
				appLink.setName(PropertyFiles
						.getProperty("installer.startmenu.shortcutpath"));
				appLink.setPath(appLinkTarget);
				appLink.save();

				// The same link keeps the folder set above, so changing only the name and path and
				// saving again adds a second shortcut beside the first.
				appLink.setName(PropertyFiles
						.getProperty("installer.shortcut"));
				appLink.setPath(installerLinkTarget);
				appLink.save();
			} else {
				// directory could not be created under ProgramData
				new File(System.getProperty("user.home")
						+ PropertyFiles
								.getProperty("installer.startmenu.shortcutpath.winXp")
						+ startMenuFolder).mkdir();

				appLink.setFolder(System.getProperty("user.home")
						+ PropertyFiles
								.getProperty("installer.startmenu.shortcutpath.winXp")
						+ startMenuFolder);
				appLink.setName(PropertyFiles
						.getProperty("installer.startmenu.shortcutpath"));
				appLink.setPath(appLinkTarget);
				appLink.save();
				appLink.setName(PropertyFiles
						.getProperty("installer.shortcut"));
				appLink.setPath(installerLinkTarget);
				appLink.save();
			}

		} catch (Exception ex) {
			log.error(ex.getMessage());
		}
	}

	/**
	 * Creates the shortcut in Desktop
	 * 
	 */
	public static void createDesktopShortcut() {
		try {
			// Needs appLink and installerLink from shortcutCreationCheck and
			// installerShortcutCreation; the start-menu shortcuts are saved through appLink alone.
			appLink.setFolder(JShellLink.getDirectory("desktop"));
			appLink.setName(PropertyFiles
					.getProperty("installer.startmenu.shortcutpath"));
			appLink.setPath(appLinkTarget);
			appLink.save();

			installerLink.setFolder(JShellLink.getDirectory("desktop"));
			installerLink.setName(PropertyFiles.getProperty("installer.shortcut"));
			installerLink.setPath(installerLinkTarget);
			installerLink.save();

		} catch (Exception ex) {
			log.error(ex.getMessage());
		}
	}

	/**
	 * returns the path where the application is installed
	 * 
	 * @return - returns the application installed path
	 */
	public static String fileContents() {

		String path = null;
		String file = null;

		if (System.getenv("ProgramFiles(x86)") != null) {

			path = System.getenv("ProgramFiles(x86)");

		} else {
			path = System.getenv("ProgramFiles");
		}
		String fileContents = null;

		try {

			file = PropertyFiles.getProperty("installer.app.path");
			fileContents = path + file;
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		// Same value as the default target path, so the registry entry names the install folder;
		// null when the property lookup throws.
		return fileContents;
	}

	/**
	 * Get the path where iwb is Registered
	 * 
	 * @return - registry path
	 */
	public static String registryPath() {

		String registryFile = null;
		try {
			registryFile = PropertyFiles
					.getProperty("installer.registry.path");
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		// Null when the property lookup throws.
		return registryFile;
	}

	/**
	 * Stores today's date as the last used date and writes its checksum to
	 * the registry
	 * 
	 */
	private static void writeToRegistry() {
		InstallationInformation installInfo = DataFileUtils
				.getInstallationInformation();

		try {
			Date dt = DataFileUtils.getTodayInUTC();
			Long today = dt.getTime();

			installInfo.setLastUsedDate(today);

			DataFileUtils.writeToFile(installInfo);

			// The checksum is the string form of the stored date's hash code, written only after
			// the data file so the registry and the file hold the same date.
			String value = "" + installInfo.getLastUsedDate().hashCode();

			// 0x80000002 is HKEY_LOCAL_MACHINE
			WinRegistry.writeStringValue(0x80000002,
					registryPath(), "dataCheckSum", value);

		} catch (IllegalArgumentException | IllegalAccessException
				| InvocationTargetException | NullPointerException e) {
			// Null installation information (an unreadable data file) leaves out the checksum.
			log.info(e.getMessage());
		}
	}

	/**
	 * This methods acts as a pop-up which shows the information the user passed
	 * as methods parameter
	 * 
	 * @param msg
	 *            - the information which is displayed in pop-up
	 */
	public void showMessageBox(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Information",
				JOptionPane.INFORMATION_MESSAGE);
	}

}
