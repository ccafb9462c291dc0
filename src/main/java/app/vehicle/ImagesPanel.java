package app.vehicle;

import java.awt.BorderLayout;

import Tools.gui.images.ImageGallery;
import Tools.gui.panels.BasePanel;
import app.vehicle.model.Vehicle;

public final class ImagesPanel extends BasePanel {

    /**
     * Created in initPanel rather than the constructor; loadData reuses the same table for each
     * vehicle shown.
     */
    private ImageGallery imageTable;

    public ImagesPanel() {
        setLayout(new BorderLayout());
    }

    @Override
    protected final void clear() {
    }

    /**
     * Returns the visible title of this panel.
     */
    @Override
    protected final String getTitle() {
        return "Bilder";
    }

    /**
     * Loads data into this panel.
     */
    @Override
    protected final void loadData() {
        // imageTable exists only after initPanel, so this must not run before it.
        Vehicle vehicle = (Vehicle) getEntity();
        // search the images for this vehicle
        imageTable.loadImages(vehicle.id, true);
    }

    /**
     * Builds the view of this panel.
     */
    @Override
    protected final void initPanel() {
        // create the image view
        imageTable = new ImageGallery("KFZ_BILDER", false,
                isEditable());
        add(imageTable);
        updateUI();
    }

}
