/*
 * Internal-frame listener that each ModuleFrame registers on itself in its constructor; all seven
 * callbacks are empty, so no frame event triggers any action.
 */
package app.main;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

final class FrameListener
implements InternalFrameListener {
    private ModuleFrame frame;

    FrameListener(ModuleFrame moduleFrame) {
        this.frame = moduleFrame;
    }

    /**
     * Any code added to these handlers runs for every ModuleFrame, because each frame attaches its
     * own instance.
     */
    @Override
    public final void internalFrameActivated(InternalFrameEvent internalFrameEvent) {
    }

    @Override
    public final void internalFrameClosed(InternalFrameEvent internalFrameEvent) {
    }

    @Override
    public final void internalFrameClosing(InternalFrameEvent internalFrameEvent) {
    }

    @Override
    public final void internalFrameDeactivated(InternalFrameEvent internalFrameEvent) {
    }

    @Override
    public final void internalFrameDeiconified(InternalFrameEvent internalFrameEvent) {
    }

    @Override
    public final void internalFrameIconified(InternalFrameEvent internalFrameEvent) {
    }

    @Override
    public final void internalFrameOpened(InternalFrameEvent internalFrameEvent) {
    }
}
