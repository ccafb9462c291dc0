/*
 * Static helpers for file choosers, copying, deleting, zipping, starting external processes and
 * database backups. The keyed choosers can remember a folder under a settings key: they read it
 * before the dialog opens and write the chosen file's parent back after approval. Every copy goes
 * through one internal routine, which is either called directly or run by a background worker
 * while a progress dialog is shown and polled for cancellation. Commands are either started from
 * an argument list or built into one command string, optionally wrapped in cmd /c, and two reader
 * threads then drain that process's output and error streams. Backup and restore first ask for
 * confirmation when a remote session is not on the local host.
 */
package Tools.fileutil;

import Control.AppPaths;
import Control.Main;
import Control.Startup;
import Control.database.DbQuery;
import Control.database.Settings;

import Tools.Classic.ImageInfo;
import Tools.messages.Dialogs;
import Tools.dialog.ProgressDialog;
import Tools.swing.AppHelper;

import app.main.MainFrame;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.SwingWorker;

public final class FileUtils {
	/**
	 * Preferred size set on every chooser this class creates; as a mutable static, changing it
	 * affects all later dialogs.
	 */
	private static Dimension dialogSize = new Dimension(800, 600);

	public static File openFileDialog(String dlgName, File root, boolean openForDirectory){
		return chooseFile(dlgName, root, openForDirectory, null);
	}

	/**
	 * Starts in the folder last stored under key, if it still exists as a directory, and
	 * afterwards stores the chosen file's parent folder under the same key.
	 */
	public static File openFileDialogForKey(String dlgName, boolean openForDirectory, String key) {	
		return chooseFile(dlgName, getStoredDirectory(key, true), openForDirectory, key);
	}

	/**
	 * Builds a single-selection open dialog; a null or nonexistent root falls back to the
	 * chooser's default folder. Returns null unless the dialog is approved.
	 */
	private static File chooseFile(String dlgName, File root, boolean openForDirectory, String key) {
		JFileChooser fc;
		
		// Outside release builds, a null root becomes a fixed folder, which is used below only if
		// it exists.
		if(root == null && !Main.isReleaseBuild()){
			root = new File("e:/Temp");
		}
		
		if (root == null) {
			fc = new JFileChooser();
		}
		else if (root.exists()) {
			fc = new JFileChooser(root);
		}
		else {
			fc = new JFileChooser();
		}
		
		fc.setPreferredSize(dialogSize);
		
		if(openForDirectory){
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}else{
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}
		
		if(dlgName != null){
			fc.setDialogTitle(dlgName);
		}
		
		fc.setMultiSelectionEnabled(false);
		
		int returnVal = fc.showOpenDialog(MainFrame.getInstance());
		
		if(returnVal == JFileChooser.APPROVE_OPTION){
			File file = fc.getSelectedFile();
			// Remember the parent folder so the next keyed dialog reopens there.
			if(file != null){
				storeDirectory(key, file.getParentFile());
			}
			return file;
		}else{
			return null;
		}
	}

	/**
	 * Uses the same root fallback as the single-file chooser, but allows several files and
	 * remembers no folder. Returns null when the dialog is not approved, otherwise the selected
	 * array.
	 */
	public static File[] openMultipleFilesDialog(Component parent, File root) {	
		JFileChooser fc;
		
		if (root == null) {
			fc = new JFileChooser();
		}
		else if (root.exists()) {
			fc = new JFileChooser(root);
		}
		else {
			fc = new JFileChooser();
		}
		
		fc.setPreferredSize(dialogSize);
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		
		fc.setMultiSelectionEnabled(true);
		
		int returnVal = fc.showOpenDialog(parent);
		if(returnVal == JFileChooser.APPROVE_OPTION){
			File[] selectedFiles = fc.getSelectedFiles();
			return selectedFiles;
		}else{
			return null;
		}
	}

	public static File saveFileDialog(String dlgName, File root, String selectedName){
		return saveFileDialogForKey(dlgName, root, selectedName, null);
	}

	/**
	 * A folder stored under key overrides the given root while it is still a directory, so root
	 * only applies when nothing usable is stored.
	 */
	public static File saveFileDialogForKey(String dlgName, File root, String selectedName, String key){
		File storedDir = getStoredDirectory(key, true);
		if(storedDir != null && storedDir.isDirectory()){
			root = storedDir;
		}
		
		JFileChooser fc;
		if(root != null && root.isDirectory()){
			fc = new JFileChooser(root);
		}else{
			fc = new JFileChooser();
		}
		
		fc.setPreferredSize(dialogSize);
		
		fc.setDialogTitle(dlgName);
		if(selectedName != null){
			// Pre-fills the name field with the suggested file name.
			fc.setSelectedFile(new File(selectedName));
		}
		
	    int returnVal = fc.showSaveDialog(MainFrame.getInstance());
	    if(returnVal == JFileChooser.CANCEL_OPTION){
	    	return null;
	    }
	    
	    File file = fc.getSelectedFile();
	    if(file == null){
	    	return null;
	    }
	    
	    // An existing regular file needs an explicit overwrite confirmation. Declining returns
	    // null, the same value as a cancel, so callers cannot tell the two apart.
	    if(file.isFile()){
	    	boolean overwr = AppHelper.showConfirmMessage("Warnung", "Die ausgewählte Datei existiert bereits.\nÜberschreiben?");
	    	if(!overwr){
	    		return null;
	    	}
	    }
	    
	    // Unlike chooseFile, the folder is stored only when a key was given.
	    if(key != null){
	    	File dir = file.getParentFile();
	    	storeDirectory(key, dir);
	    }
	    
	    return file;
	}

	/**
	 * Copies synchronously on the calling thread with no progress dialog, because the key is null.
	 */
	public static boolean copyFile(File src, File dest, boolean overwrite) {
		return copyFileWithProgress(src, dest, overwrite, null);
	}

	// key repraesentiert den Titel des Swing-Workers und des Progress-Dlg.
	public static boolean copyFileWithProgress(File src, File dest, boolean overwrite, String key) {
		
		// With a key, the copy runs in CopyWorker while the progress dialog is shown, and the key
		// doubles as the dialog text.
		if(key != null){
			// im Thread und unter Anzeige des Progress Dialogs
			ProgressDialog dlg = new ProgressDialog();

			SwingWorker worker = new CopyWorker(src, dest, overwrite, dlg, key);
            dlg.setWorker(worker);
            dlg.show();
			boolean success = true;
            // get() blocks until the worker's result is available; any exception from it, whether
            // an interruption or a failure inside the worker, counts as failure.
            try{
                if(!(Boolean)worker.get()){
                  success = false;
                }
            }catch(Exception e){
            	success = false;
            }
            
            // A cancel makes the result false even if the worker had already reported success.
            if(dlg.isCancelled()){
            	success = false;
            }
            return success;
		}
		
		boolean res = copyFileInternal(src, dest, overwrite, null, key);
		return res;
	}

	/**
	 * Copies source to dest in 16 KB chunks. It refuses an existing target file unless overwrite
	 * is set, and it needs the target folder's drive to have at least 1 MiB more free space than
	 * the source size. Returns false on any refusal, exception or cancel; on a cancel the partial
	 * target is deleted.
	 */
	@SuppressWarnings("javadoc")
	static boolean copyFileInternal(File source, File dest, boolean overwrite, ProgressDialog dlg, String progressKey){

		if(dest.isFile() && !overwrite){
			return false;
		}

		long neededSpace = source.length();
		long availableSpace = -1;
		
		File f = dest.getParentFile();
		// If the parent folder does not exist, the free space stays -1 and the space check is
		// skipped; opening the output stream then throws and the method returns false.
		if(f.isDirectory()){
			availableSpace = f.getFreeSpace();
		}
		
		// Example: a 10 MiB source needs at least 11 MiB (11,534,336 bytes) free on the target
		// drive; with one byte less the copy is refused.
		if(availableSpace != -1 && neededSpace + (1024 * 1024) > availableSpace){
			System.err.println("Datei kann nicht kopiert werden; nicht genug Speicherplatz frei: "+source.getAbsolutePath()+" nach "+dest.getAbsolutePath());
			return false;
		}
		
		InputStream in = null;
		OutputStream out = null;
		try{
			in = new FileInputStream(source);
			out = new FileOutputStream(dest);

			byte[] buf = new byte[1024*16];
			int len;
			
			// The progress maximum is the source length in bytes, so each addValue(len) advances
			// the bar by the bytes just written.
			if(dlg != null){
				dlg.setMaximum(neededSpace);
				dlg.setText(progressKey);
				dlg.disableDetails(false);
			}

			while ((len = in.read(buf)) > 0){
				out.write(buf, 0, len);
				
				if(dlg != null){
					dlg.addValue(len);
					// Cancellation is checked after each chunk. Both streams are closed before the
					// delete so that the partial file is no longer held open.
					if(dlg.isCancelled()){
						in.close();
						out.close();
						dest.delete();
						return false;
					}
				}
			}
			
			in.close();
			out.close();
			return true;
		}
		catch(Exception ex){
			System.err.println("Fehler beim Datei Kopieren "+ex.getMessage());
			closeQuietly(in);
			closeQuietly(out);
			return false;
		}
	}

	
	/**
	 * Recursively mirrors fromDir into toDir, creating target folders as needed and keeping
	 * existing target files unless overwrite is set. The results of individual file copies are not
	 * checked, so true only means that the source was a directory.
	 */
	public static boolean copyDirectory(File fromDir, File toDir, boolean overwrite){
		if(fromDir == null || toDir == null){
			return false;
		}
		
		if(!fromDir.isDirectory()){
			System.err.println("Fehler beim Ordner kopieren, Ausgangsordner ungueltiger Ordner: "+fromDir);
			return false;
		}
		
		if(!toDir.isDirectory()){
			toDir.mkdirs();
		}
		
		for(File file : fromDir.listFiles()){
		    // The target path is built by joining with '/', which java.io.File accepts on Windows
		    // as well.
		    File neue = new File(toDir + "/" + file.getName());
			
			if(file.isDirectory()){
				copyDirectory(file, neue, overwrite);
			}else if (file.isFile()){
				copyFile(file, neue, overwrite);
			}
		}
		return true;
	}	

	/**
	 * Deletes files and subfolders depth-first, then the folder itself. The result reflects only
	 * that final delete, which fails while anything inside remains. With deleteOnExit, a file that
	 * cannot be deleted now is scheduled for deletion when the JVM exits.
	 */
	public static final boolean deleteDirectory(File path, boolean deleteOnExit) {
		if (path == null) {
			return false;
		}
		
		// A path that is not a readable directory gives a null listing and returns false without
		// deleting anything.
		if(path.listFiles() == null) return false;
		
		for(File file : path.listFiles()) {
			if (file.isFile()){
				boolean success = file.delete();
				if(!success && deleteOnExit){
					file.deleteOnExit();
				}
			}
			else if(file.isDirectory()){
				deleteDirectory(file, deleteOnExit);
			}
		}
		return path.delete();
	}

	/**
	 * oeffnet eine Datei mit dem Default-Programm fuer diesen Dateityp
	 * 
	 * @param fi -
	 *            zu oeffnende Datei
	 */
	public static boolean openFile(File fi){
		if(fi == null) return false;
		
		// A missing file is only logged; the launch is still attempted, and true is returned
		// whatever happens.
		if(!fi.exists()) System.err.println("openFile: "+fi+" existiert nicht");
		
		// Runs the quoted absolute path inside cmd /c, e.g. cmd /c ""C:\x y\a.pdf"", so the shell
		// opens it with the program associated with its type.
		execCommand(fi.getAbsolutePath(), null, true, true, false);
		return true;
	}
	
	/**
	 * Logs and returns false when file is not an existing regular file; otherwise launches it the
	 * same way as openFile and returns true without waiting.
	 */
	public static boolean openExistingFile(File file, String encoding, boolean encodeFullPath, boolean encodeParameters, boolean runViaRuntime){
		if(!file.isFile()){
			System.err.println("Datei nicht gefunden: "+file.getAbsolutePath());
			return false;
		}
		
		FileUtils.execCommand(file.getAbsolutePath(), null, true, true, false);
		return true;
	}

	/**
	 * Starts the file directly as a process, without the shell, with args split on single spaces.
	 * Returns null for a null file or when the start fails.
	 */
	public static Process runCommandFile(File fi, String args){
		if(fi == null){
			return null;
		}

		return startProcessBuilder(fi.getAbsolutePath(), args);
	}
	
	/**
	 * The command is the first list element and each space-separated piece of args follows it. The
	 * process is returned without waiting, and its streams are not read here.
	 */
	private static Process startProcessBuilder(String cmd, String args){
		ArrayList<String> startCmds = new ArrayList<String>();
		startCmds.add(cmd);
		
		if(args != null){
			splitArgsInto(startCmds, args);
		}
		
		ProcessBuilder pb = new ProcessBuilder(startCmds);
		
		try{
			Process p = pb.start();
			return p;
		}catch(Exception e){
			System.err.println("Process-Builder-Exception; "+e.getMessage()+"\n"+pb.command());
			return null;
		}
	}
	
	/**
	 * Starts command with optional args and returns the Process, or null for a null command or a
	 * failed launch. When the command path is quoted and cmd /c is not used, the argument-list
	 * start is taken instead. Every other combination is built into one string for Runtime.exec,
	 * and two threads then copy the process's output and error to this JVM's streams.
	 */
	@SuppressWarnings("javadoc")
	public static Process execCommand(String command, String args, boolean prependCmdExe, boolean encodeCommandPath, boolean encodeArgsPath){

		if (prependCmdExe == false && encodeCommandPath == true) {
			return startProcessBuilder(command, args);
		}
		
		String str;
		if(command == null){
			str = null;
		}
		else{
			StringBuilder ss = new StringBuilder();
			
			// Example: command C:\a b\x.exe, args -v and all flags true give cmd /c ""C:\a
			// b\x.exe" "-v"", where the outer quote pair wraps the whole line for cmd.
			if(prependCmdExe){
				ss.append("cmd /c \"");
			}
			
			if(encodeCommandPath){ 
				ss.append("\"");
			}
			
			ss.append(command);
			
			if(encodeCommandPath){
				ss.append("\"");
			}
		
			if(args != null){
				ss.append(" ");
				
				if(encodeArgsPath){
					ss.append("\"");
				}
				
				ss.append(args);
				
				if(encodeArgsPath){
					ss.append("\"");
				}
			}
			
			if(prependCmdExe){
				ss.append("\"");
			}
			
			str = ss.toString();
			
			System.out.println("Run: "+str);
		}
		
		if(str == null){
			return null;
		}
		
		Process pr;

		try{
		    pr = Runtime.getRuntime().exec(str);
		    
		    // Both streams are read on separate threads so that a process writing a lot of output
		    // does not block on a full pipe; each thread ends when its stream closes.
		    ProcessOutputReader oreader = new ProcessOutputReader(pr);
		    ProcessErrorReader ereader = new ProcessErrorReader(pr);
		    
		    Thread t = new Thread(oreader);
		    t.start();
		    
		    Thread t2 = new Thread(ereader);
		    t2.start();
		    
			return pr;
		}catch(Exception e){
			System.err.println("Fehler beim Ausführen von: " + command + "\n" + e.getMessage());
			return null;
		}
	}
	
	/**
	 * Returns the text after the last dot, or null when there is no dot. For example, "a.tar.gz"
	 * gives "gz", "name." gives "", and "dir.v2/file" gives "v2/file".
	 */
	public static String getFileExtension(String fname){
		int index = fname.lastIndexOf('.');
		if(index >= 0){
			return fname.substring(index+1);
		}
		
		return null;
	}
	
	/**
	 * Case-insensitive match against five image extensions, given without the dot.
	 */
	public static boolean isImageExtension(String ext){
		if(ext == null) return false;
		
		if(ext.equalsIgnoreCase("jpg")) return true;
		if(ext.equalsIgnoreCase("jpeg")) return true;
		if(ext.equalsIgnoreCase("gif")) return true;
		if(ext.equalsIgnoreCase("png")) return true;
		if(ext.equalsIgnoreCase("bmp")) return true;
		
		return false;
	}
	
	/**
	 * Reads the whole file with the named charset, or the platform default when null. Lines are
	 * rejoined with \n and the result is trimmed, so CRLF endings and leading or trailing
	 * whitespace are lost. Returns null for null, a non-file, an unknown charset or a read error.
	 */
	public static String readTextFile(File fi, String encoding){
		if(fi == null) return null;
		
		if(!fi.isFile()) return null;
		
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(fi);
			InputStreamReader isr;
			if(encoding == null){
				isr = new InputStreamReader(fis);
			}else{
				isr = new InputStreamReader(fis, encoding);
			}
			
			BufferedReader reader = new BufferedReader(isr);
			String line = null;
			StringBuilder str = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				str.append(line + "\n");
			}
			
			fis.close();
			String fulltext = str.toString().trim();
			return fulltext;
		}catch(Exception e){
			closeQuietly(fis);
			return null;
		}
	}
	
	/**
	 * Adds key=value lines from the file to hm, creating a map when hm is null, and returns it. A
	 * null or missing file returns hm unchanged, which may be null; a read error returns null.
	 */
	public static HashMap loadProperties(File fi, HashMap hm){
		if(fi == null) return hm;
		if(!fi.isFile()) return hm; 
		
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(fi);
			InputStreamReader isr;
			isr = new InputStreamReader(fis);
			BufferedReader reader = new BufferedReader(isr);
			String line = null;
			
			if(hm == null) hm = new HashMap();
			
			while((line = reader.readLine()) != null){
				// Lines starting with # after trimming are skipped. A line must split into exactly
				// two parts, so "a=b=c" and "a=" add nothing; a later duplicate key overwrites an
				// earlier one.
				if(line.trim().startsWith("#")) continue;
				String[] parts = line.split("=");
				if(parts == null || parts.length != 2) continue;
				hm.put(parts[0].trim(), parts[1].trim());
			}

			fis.close();
			return hm;
		}catch(Exception e){
			closeQuietly(fis);
			return null;
		}
	}
	
	/**
	 * Resolves path as a class-path resource relative to the main frame's class. A missing
	 * resource gives a null URL, which the ImageIcon constructor rejects with the
	 * NullPointerException caught here, so null is returned.
	 */
	public static ImageIcon loadIcon(String path){
			//Fehler abfangen -> null
			try{
				ImageIcon icon = new ImageIcon(MainFrame.getInstance().getClass().getResource(path));
				return icon;
			}catch(NullPointerException npe){
				System.err.println("Icon nicht gefunden: "+path);
			}
			
			return null;
	}
	
	public static void openFolder(String path){
		if(path == null) return;
		
		File fi = new File(path);
		openFolderInExplorer(fi);
	}
	
	/**
	 * Ignores a null or non-directory path. Otherwise it runs explorer through cmd with the quoted
	 * folder, e.g. cmd /c "explorer.exe  "C:\My Docs"".
	 */
	@SuppressWarnings("javadoc")
	public static void openFolderInExplorer(File fi){
		if(fi == null || !fi.isDirectory()){
			return;
		}
		
		FileUtils.execCommand("explorer.exe ", fi.getAbsolutePath(), true, false, true);
	}
	
	/**
	 * Extracts every file entry below destFolder, creating parent folders as needed and replacing
	 * existing files. On any error it prints the stack trace and returns false, and entries
	 * already extracted stay in place.
	 */
	public static boolean unzip(File zipFile, String destFolder, boolean overwrite){
		ZipInputStream zis = null;
		FileOutputStream fos = null;
		try{
            //get the zip file content
            zis = 
            		new ZipInputStream(new FileInputStream(zipFile));
            //get the zipped file list entry
            ZipEntry ze = zis.getNextEntry();

            byte[] buffer = new byte[2048];
            
            // The canonical target folder gets a trailing separator so that the prefix test below
            // cannot match a sibling such as C:\out2 when the target is C:\out.
            String destPath = new File(destFolder + File.separator).getCanonicalPath();
            if(!destPath.endsWith(File.separator)){
            	destPath = destPath + File.separator;
            }
            
            while(ze != null){

                // Entry names use '/' inside the archive and are converted to the local separator
                // before the target path is built.
                File newFile = new File(destFolder + File.separator + ze.getName().replace('/', File.separatorChar));
                
                // An entry whose canonical path leaves the target folder aborts the whole
                // extraction, so unzip returns false. Example: target C:\out and entry ../x.txt
                // resolve to C:\x.txt, which fails the prefix test.
                if(!newFile.getCanonicalPath().startsWith(destPath)){
                	throw new IOException("Zip-Eintrag liegt ausserhalb des Zielordners: " + ze.getName());
                }
                
                // Directory entries create nothing themselves; folders appear only through the
                // files inside them, so empty folders in the archive are not recreated.
                if(ze.isDirectory()){
                	// Leerer Ordner...
                	zis.closeEntry();
                	ze = zis.getNextEntry();
                	continue;
                }
                
                if(newFile.getParent() != null) {   
                  File parent = new File(newFile.getParent());
                  // mkdirs returns false when the folder already exists, so its result is not
                  // used; a real failure shows up when the output stream is opened.
                  boolean s = parent.mkdirs();
                }
                
                fos = new FileOutputStream(newFile);
                
                int len;
                
                // ZipInputStream.read returns -1 at the end of the current entry, not at the end
                // of the archive.
                while ((len = zis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                
                fos.close();
                
                //close this ZipEntry
                zis.closeEntry();
                
                ze = zis.getNextEntry();
            }
            
            zis.close();
            return true;
        }
		catch(Exception ex){
			ex.printStackTrace();
			closeQuietly(fos);
			closeQuietly(zis);
			return false;
		}   
	}

	/**
	 * Reads one named entry fully into a string using the platform default charset. Returns null
	 * for invalid arguments or any error; a missing entry yields a null stream, and the read on it
	 * throws.
	 */
	public static String readZipEntry(File zipFile, String entName){
		if(zipFile == null || entName == null || !zipFile.isFile() || entName.isEmpty()){
			return null;
		}
		
		ZipFile zf = null;
		ZipEntry zen;
		
		try{
			zf = new ZipFile(zipFile);
			zen = new ZipEntry(entName);
			InputStream zin = zf.getInputStream(zen);
			
			byte[] buf = new byte[2048];
			int len;
			
			StringBuilder sb = new StringBuilder();
			
			while ((len = zin.read(buf)) != -1) {
				String str = new String(buf, 0, len);
				sb.append(str);
			}
			
			zin.close();
			zf.close();
			
			return sb.toString();
		}
		catch(Exception e){
			closeQuietly(zf);
			return null;
		}
	}
	
	/**
	 * Writes the directory's contents into a new zip file with entry names relative to the
	 * directory, so the top folder itself is not in the archive. Returns the recursive result, or
	 * false when creating or closing the zip fails.
	 */
	public static boolean zipDirectory(File directory, File zipfile) {
		if(directory == null || zipfile == null) return false;

		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipfile));
			
			boolean ok = FileUtils.addToZip(directory, out, directory.getAbsolutePath());
			out.close();
			return ok;
		}
		catch (IOException e) {
			return false;
		}
	}

	/**
	 * @param directory
	 * @param zout
	 * @param basePath
	 */
	private static boolean addToZip(File directory, ZipOutputStream zout, String basePath) {
		// Adds one folder and, recursively, its subfolders to zout, naming every entry by its path
		// relative to basePath with '/' separators. Any exception stops the walk and returns
		// false, and each caller passes that up.
		FileInputStream in = null;
		try{
			String[] dirlist = directory.list();
			byte[] buf = new byte[1024];
			int readBytes = 0;

			File removePath = new File(basePath);

			// The base folder gets no entry of its own; each subfolder gets one ending in '/',
			// e.g. base C:\data and folder C:\data\sub give "sub/".
			if(!(directory.getAbsolutePath().equalsIgnoreCase(removePath.getAbsolutePath()))){
				String strAbsPath = directory.getAbsolutePath().replace(removePath.getAbsolutePath() + File.separator, "");
				strAbsPath = strAbsPath.replace("\\", "/");

				ZipEntry entry = new ZipEntry(strAbsPath + "/");
				zout.putNextEntry(entry);
			}

			for(int i = 0; i < dirlist.length; i++){
				File f = new File(directory, dirlist[i]);

				String strAbsPath = f.getPath();

				// Entry names are made relative by removing the base path plus the separator, then
				// backslashes become "/": base C:\data and file C:\data\sub\a.txt give
				// "sub/a.txt".
				strAbsPath = strAbsPath.replace(removePath.getPath() + File.separator, "");

				// Subfolders recurse with the same basePath so their names stay relative to the
				// top folder; a failure deeper down returns false at once.
				if(f.isDirectory()){
					// Falls es sich um ein Verzeichnis handelt, wird die Methode
					// rekursiv aufgerufen.
					String tmpPath = f.getPath();

					tmpPath = null;

					// Recursive-call
					if(!addToZip(f, zout, basePath)) return false;
					continue;
				}
				else{
					// Erstellt Filestreams von den zu bearbeitenden Dateien

					in = new FileInputStream(f);

					// Oeffnet fuer die momentane Datei einen Zipeintrag
					String strAbsPath2 = strAbsPath.replace(removePath.getAbsolutePath() + File.separator, "");

					strAbsPath2 = strAbsPath2.replace("\\", "/");

					ZipEntry entry = new ZipEntry(strAbsPath2);
					zout.putNextEntry(entry);

					// Liest aus dem Inputstream und schreibt Fileweise in den
					// Outputstream
					while((readBytes = in.read(buf)) > 0){
						zout.write(buf, 0, readBytes);
					}

					// Each file is copied into its own entry in 1 KB chunks, and the entry is
					// closed before the next one is opened.
					zout.closeEntry();
					in.close();
				}
			}

		}catch(Exception e){
			e.printStackTrace();
			closeQuietly(in);
			return false;
		}
		return true;
	}

	/**
	 * Opens url in the desktop's default browser after encoding spaces as %20. Returns false on
	 * any exception, including a null url, other characters that URI rejects, or a platform
	 * without desktop browsing.
	 */
	@SuppressWarnings("javadoc")
	public static boolean openUrl(String url){
		try{
			if(url != null){
				// Leerzeichen fuer die URI kodieren
				url = url.replace(" ", "%20");
			}
			Desktop.getDesktop().browse(new URI(url));
		}catch(Exception e){
			System.err.println("IOException beim Aufrufen der URL "+url+"\n"+e.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * Copies the database file to backupFile under a progress dialog. A manual backup may
	 * overwrite the target and reports success; an automatic one never overwrites and stays silent
	 * on success. Any failure shows an error dialog listing possible causes.
	 */
	public static boolean createBackup(File backupFile, boolean auto){
		
		if(!confirmNetworkBackup()){
			return false;
		}
		
		File sourceDb = new File(AppPaths.getDatabasePath());
		
		String msg = "Backup wird erstellt...";
		if(auto){
			msg = "Autom. " + msg;
		}
		
		// overwrite is !auto, so an automatic run onto an existing file returns false and raises
		// the error dialog.
		boolean success = copyFileWithProgress(sourceDb, backupFile, !auto, msg);
		
		if(success && !auto){
			AppHelper.showInfoMessage("Backup", "Backupdatei wurde erstellt:\n" + backupFile.getAbsolutePath());
		}else if(!success){
			StringBuilder msgBuilder = new StringBuilder();
			msgBuilder.append("Fehler beim Erstellen des ");
			if(auto){
				msgBuilder.append("automatischen ");
			}
			msgBuilder.append("Backups\nMögliche Gründe:\n");
			msgBuilder.append("- freier Speicherplatz reicht nicht aus\n");
			msgBuilder.append("- keine Schreibrechte\n");
			
			if(!auto){
				msgBuilder.append("- die Ziel-Datei existiert bereits");
			}
			
			AppHelper.showErrorMessage("Backup", msgBuilder.toString());
		}
		
		return success;
	}
	
	/**
	 * Lets the user pick a backup file, checks its minimum size, asks for confirmation and hands
	 * the file to the startup code. On success the application restarts without asking again.
	 */
	public static void restoreBackup(){
		
		if(!confirmNetworkBackup()){
			return;
		}
		
		boolean openForDirectory = false;
		// A null key means there is no stored start folder, so the chooser opens at its default
		// root.
		File backupFile = FileUtils.openFileDialogForKey("Backup-Datei einlesen...", openForDirectory, null);
		if(backupFile == null){
			return;
		}
		if(!backupFile.isFile()){
			return;
		}
		
		// Files smaller than 60*60*1000 = 3,600,000 bytes are rejected as too small to be a
		// backup.
		if(backupFile.length() < 60 * 60 * 1000){
			Dialogs.showMessage("Bei diese Datei kann es sich auf Grund der zu geringen Größe um keine gültige Backup-Datei handeln.");
			return;
		}

		boolean fum = Dialogs.confirm("Backup-Datei einlesen.\nDie in der aktuellen Datenbank vorhandenen Daten gehen verloren.\nAnschließend wird das Programm automatisch neu gestartet.\nFortsetzen?");
		if(!fum){
			return;
		}
		
		boolean bool = Startup.restoreBackup(backupFile);

		if(bool){
			// A null title skips the restart confirmation, because the user already agreed above.
			restartApplication(null);
		}else{
			Dialogs.showMessage("Einlesen des Backups fehlgeschlagen.");
		}
	}
	
	/**
	 * Returns true without asking unless remote mode is on and this machine is not the local host;
	 * in that case the user must confirm a warning that backups are only possible on the server.
	 */
	private static boolean confirmNetworkBackup(){
		if(Main.isRemoteMode() && !Startup.isLocalHost()){
			// Achtung: nur Warnung
			String msgBuilder = "Achtung: Netzwerkversion ist aktiv.\n" + 
					"Ein Backup kann ausschließlich auf dem Server erstellt werden.\n" + 
					"Die Arbeitsplätze haben keinen direkten Zugriff auf die Datenbankdatei.\n" + 
					"Vor dem Erstellen des Backups sollten alle Arbeitsplatzversionen beendet werden.\n" + 
					"\n" + 
					"Jetzt fortfahren?";
			
			boolean bool = AppHelper.showConfirmMessage(null, msgBuilder);
			return bool;
		}
		
		return true;
	}
	
	/**
	 * Writes text to fi, replacing existing content, using the named charset or the platform
	 * default. Returns false for null text or an I/O error, including an unsupported charset name.
	 */
	public static boolean writeTextFile(File fi, String text, String encoding){
		if(text == null) return false;
		
		FileOutputStream fos = null;
		try{
			fos = new FileOutputStream(fi);
			OutputStreamWriter osw;
			if(encoding == null){
				osw = new OutputStreamWriter(fos);
			}else{
				osw = new OutputStreamWriter(fos, encoding);
			}
			
			BufferedWriter bw = new BufferedWriter(osw);
			
			bw.write(text);
			// Closing the buffered writer flushes it and closes the streams beneath it.
			bw.close();
			return true;
			
		}catch(IOException io){
			System.err.println("Fehler beim Schreiben auf disk: "+io.getMessage());
			closeQuietly(fos);
			return false;
		}
	}

	/**
	 * Neustart mit Bestätigung
	 *
	 * @param title - Mitteilung an den Anwender; null für ohne Abfrage
	 */
	public static void restartApplication(String title){
		
		// Bestaetigungsdialog
		if(title != null){
			MainFrame.getInstance();
			boolean ok = Dialogs.confirm(title);
			if(!ok) return;
		}
		
		// Database connections are closed before the launcher starts. The launcher runs through
		// the shell, and this JVM exits without waiting for it.
		DbQuery.closeAll();
		// The launcher path is appended directly to the base directory path, so that path must end
		// with a separator.
		File startBat = new File(AppPaths.getBaseDirPath()+"start.exe");
		openFile(startBat);
		System.exit(0);
	}
	
	/**
	 * Opens the file read-only and returns the ImageInfo only when check() succeeds; it returns
	 * null otherwise and on any exception.
	 */
	public static ImageInfo readImageInfo(File file){
		ImageInfo ii = new ImageInfo();
		RandomAccessFile srcFile = null;
		try{
			srcFile = new RandomAccessFile(file, "r");

			ii.setInput(srcFile);

			if(!ii.check()){
			   // unbekanntes Format
				srcFile.close();
				return null;
			}
			srcFile.close();
			return ii;
			
		}catch(Exception e){
			System.err.println("ImageInfo-Exception: "+e.getMessage()+" "+file);
			closeQuietly(srcFile);
			return null;
		}
	}
	
	@SuppressWarnings("javadoc")
	// (Windows)Computername
	public static String getComputerName(){
        // Null when the variable is not set.
        return System.getenv("COMPUTERNAME");
	}
	
	/**
	 * Returns the stored folder only if it still exists as a directory; returns null when nothing
	 * is stored or the folder is gone.
	 */
	private static File getStoredDirectory(String key, boolean printError){
		String storedPathname = Settings.getString(key);
		if(storedPathname == null){
			return null;
		}
		
		File sourceDir = new File(storedPathname);
		if(!sourceDir.isDirectory()){
			return null;
		}
		
		return sourceDir;
	}
	
	/**
	 * Saves the folder's absolute path under key; a null folder, such as the parent of a root,
	 * stores nothing.
	 */
	private static void storeDirectory(String key, File dir){
		
		if(dir == null){
			return;
		}
		
		String pathname = dir.getAbsolutePath();
		Settings.setValue(key, pathname);
	}
	
	/**
	 * Closes c while ignoring null and I/O errors, for cleanup on error paths whose original
	 * failure is already handled.
	 */
	private static void closeQuietly(Closeable c){
		if(c == null) return;
		try{
			c.close();
		}catch(IOException e){
			// ignorieren
		}
	}
	
	private static void splitArgsInto(ArrayList<String> startCmds, String args){
		//bloeder ansatz, funktioniert nur fuer einzelne Argumente ohne Leerzeichen
		if(args == null || startCmds == null) return;
		
		// Each single space separates, so "-a  -b" yields "-a", "" and "-b", with an empty
		// argument in between.
		String[] opts = args.split(" ");
		
		if(opts != null){
			for (String opt : opts){
				startCmds.add(opt);
			}
		}
	}
	
	/**
	 * Loescht (auch nicht leere) Verzeichnisse
	 * 
	 * @param file - zu loeschende Datei bzw. Ordner
	 * @return true, wenn erfolgreich
	 */
	public static boolean deleteRecursively(File file){
		// Children of a directory are deleted first, and their failures are ignored. The result is
		// only whether the final delete of file succeeded, and a nonexistent file returns false.
		if(file == null) return false;
		
		if(file.exists()){
			File[] files = file.listFiles();
			// listFiles liefert fuer eine Datei null
			if(files != null){
				for(int i=0; i<files.length; i++){
					if(files[i].isDirectory()){
						deleteRecursively(files[i]);
					}
					else{
						files[i].delete();
					}
				}
			}
		}
		return (file.delete());
	}

}
