/*
 * Holds the data for one module window and lazily builds both its internal frame, by reflection
 * from the stored class, and its ModuleButton. Each is cached in a field, so later calls return
 * the same objects. MainFrame.addFrame and activateFrame reach both only through the two getters,
 * which create them on demand.
 */
package app.main;

import viewer.ObjectViewer;

import javax.swing.JInternalFrame;

/**
 * Describes one module window: its frame class, title, optional icon name, key, flags, and the
 * frame and module button, both created on first use.
 */
public final class FrameDescriptor
{
    public String             title;
    public String             iconName;
    public String             key;
    public JInternalFrame     frame;
    public Class              frameClass;
    /**
     * Passed to frames that are not ModuleFrame as their editable state when the frame is created.
     */
    public boolean            maximized;
    public boolean            pinned;
    /**
     * Created on the first getController call and reused afterwards.
     */
    private ModuleButton          controller;

    public FrameDescriptor(Class frameClass, String title, String key)
    {
        this.frameClass = frameClass;
        this.title = title;
        this.key = key;
    }

    /**
     * The third argument is stored in iconName; the key comes fourth here.
     */
    public FrameDescriptor(Class frameClass, String title, String subtitle, String key)
    {
        this.frameClass = frameClass;
        this.title = title;
        this.iconName = subtitle;
        this.key = key;
    }

    public final ModuleButton getController()
    {
        if (controller == null)
            controller = new ModuleButton(this);
        return controller;
    }

    /**
     * Returns the cached frame, or builds it on the first call through the no-argument constructor
     * of frameClass. On any exception it logs and returns null. If instantiation itself fails,
     * frame stays null and the next call tries again. If the failure comes after the frame was
     * assigned, later calls return that stored frame without configuring it again.
     */
    public final JInternalFrame getFrame()
    {
        if (this.frame == null)
        {
            try
            {
                this.frame = (JInternalFrame)this.frameClass.newInstance();
                this.frame.setFrameIcon(null);

                // Module frames receive this descriptor. Every other frame class is cast to
                // ObjectViewer and takes the maximized flag as its editable state. A class that is
                // neither type throws a ClassCastException, which the catch below handles.
                if (this.frame instanceof ModuleFrame)
                    ((ModuleFrame)this.frame).setModuleInfo(this);
                else if (!(this.frame instanceof ModuleFrame))
                    ((ObjectViewer)this.frame).setEditable(this.maximized);
            }
            catch (Exception exception)
            {
                System.err.println("Exception beim Instanzieren von: " + this.frameClass.toString() + ": " + exception);
                exception.printStackTrace();
                return null;
            }
        }
        return this.frame;
    }

    public final String toString()
    {
        return title + " ( " + frameClass + ")";
    }
}
