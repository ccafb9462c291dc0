/*
 * Revalidates the path after each key release in the frame's file field, enabling the start button
 * only while the path names an existing file.
 */
package app.csvimport;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FieldKeyListener extends KeyAdapter {
    private ImportFrame frame;

    FieldKeyListener(ImportFrame frame) {
        super();
        this.frame = frame;
    }
    @Override
    public final void keyReleased(KeyEvent e) {
        ImportFrame.validateFile(frame.fileField, frame.startButton);
    }
}
