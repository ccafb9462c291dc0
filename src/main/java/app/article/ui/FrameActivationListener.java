/*
 * Connects an internal frame to ArticleCategoryFrame. Each activation event is passed unchanged to
 * the frame's formInternalFrameActivated handler.
 */
package app.article.ui;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

/**
 * Forwards only frame activation to the ArticleCategoryFrame given at construction. The other
 * callbacks of the interface do nothing.
 */
final class FrameActivationListener implements InternalFrameListener {

    /**
     * This is the frame whose handler receives the activation events, fixed at construction.
     */
    private ArticleCategoryFrame frame;

    FrameActivationListener(ArticleCategoryFrame frame) {
        this.frame = frame;
    }

    @Override
    public final void internalFrameActivated(InternalFrameEvent internalFrameEvent) {
        // The event object is forwarded as received, so the handler can inspect which internal
        // frame was activated.
        frame.formInternalFrameActivated(internalFrameEvent);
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
