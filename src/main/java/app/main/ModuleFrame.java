/*
 * Base class for module windows inside the main frame, with one-time setup and deferred refreshes.
 * display runs loadContent, onActivate and the AutoCompleter install only once, then calls load if
 * a reload was requested. load calls refreshContent unless the frame is suspended. The flags start
 * as not initialized, reload required and suspended, so the first display does both setup and a
 * refresh.
 */
package app.main;

import Tools.Messages;

import javax.swing.JInternalFrame;

public abstract class ModuleFrame
extends JInternalFrame {
    private boolean initialized;
    private boolean reloadRequired;
    /**
     * Blocks load until the first display clears it. Outside code can set it again through
     * setSuspended.
     */
    private boolean suspended;
    private boolean busy;
    private FrameDescriptor moduleInfo;

    public ModuleFrame() {
        this.initialized = false;
        this.reloadRequired = true;
        this.suspended = true;
        this.busy = false;
        this.addInternalFrameListener(new FrameListener(this));
    }

    protected abstract String getModuleTitle();

    protected abstract void loadContent();

    protected abstract void refreshContent();

    protected abstract void onActivate(boolean enabled);

    /**
     * While suspended, reloadRequired stays true, so the refresh is retried on the next display.
     */
    public final void load() {
        if (this.suspended) return;
        {
            MainFrame.applyWaitCursor(this, true);
            this.refreshContent();
            MainFrame.applyWaitCursor(this, false);
            this.reloadRequired = false;
            return;
        }
    }

    protected final void setModuleInfo(FrameDescriptor frameDescriptor) {
        this.moduleInfo = frameDescriptor;
    }

    public final void requestReload() {
        this.reloadRequired = true;
    }

    protected final void display() {
        if (!this.initialized) {
            this.setTitle(this.getModuleTitle());
            MainFrame.applyWaitCursor(this, true);
            this.loadContent();
            MainFrame.applyWaitCursor(this, false);
            // setModuleInfo must be called before the first display, because moduleInfo is read
            // here.
            this.onActivate(this.moduleInfo.maximized);
            Messages.AutoCompleter.install(this);
            this.initialized = true;
            // Cleared before the reload check, so the load call below runs on the very first
            // display.
            this.suspended = false;
        }
        if (this.reloadRequired) {
            this.load();
        }
        try {
            // setMaximum and setSelected can throw PropertyVetoException. Any exception is printed
            // and the method still returns normally.
            this.setMaximum(true);
            this.setVisible(true);
            this.setSelected(true);
            return;
        }
        catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    public final void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }
}
