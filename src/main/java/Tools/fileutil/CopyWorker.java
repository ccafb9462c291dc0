/*
 * Runs one file copy on a Swing background thread. It passes the source, target, overwrite flag,
 * progress dialog and label unchanged to the shared copy routine and returns that routine's
 * boolean as the worker's result.
 */
package Tools.fileutil;

import Tools.dialog.ProgressDialog;

import java.io.File;

import javax.swing.SwingWorker;

@SuppressWarnings("serial")
final class CopyWorker extends SwingWorker {
	private File source;
	private File dest;
	private boolean overwrite;
	private ProgressDialog dlg;
	private String progressKey;
	
	CopyWorker(File src, File dest, boolean overwrite, ProgressDialog dlg, String key){
		this.source = src;
		this.dest = dest;
		this.overwrite = overwrite;
		this.dlg = dlg;
		this.progressKey = key;
	}
	
	@Override
    protected final Object doInBackground() {
		boolean b = FileUtils.copyFileInternal(source, dest, overwrite, dlg, progressKey);
		return b;
    }
}
