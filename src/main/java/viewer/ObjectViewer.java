package viewer;

/**
 * A module window whose create and delete actions follow the user's rights (FrameDescriptor).
 */
public interface ObjectViewer
{
	void setEditable(boolean editable);
}
