package Tools.dialog;

import java.awt.Dimension;

import javax.swing.JPanel;

/**
 * Content of a ConfirmDialog. The dialog asks it for its title, button texts and size, calls onShow
 * before it appears and onConfirm when OK is pressed (false keeps the dialog open).
 */
public abstract class SettingsPanelBase extends JPanel
{
	/**
	 * The dialog that shows this panel, set by ConfirmDialog.showDialog.
	 */
	protected ConfirmDialog dialog;

	/**
	 * The dialog's button panel, set by ConfirmDialog.showDialog.
	 */
	protected JPanel commandPanel;

	public SettingsPanelBase()
	{
	}

	protected String getDialogTitle()
	{
		return null;
	}

	/**
	 * Kind of panel; decides the smallest size of the dialog (see getFixedSize).
	 */
	protected int getPanelType()
	{
		return 0;
	}

	/**
	 * A panel that is not editable only shows a button to close it.
	 */
	protected boolean isEditable()
	{
		return true;
	}

	/**
	 * Fills the panel from its data; runs before the dialog appears.
	 */
	protected void onShow()
	{
	}

	/**
	 * Checks and stores the input; false keeps the dialog open.
	 */
	protected boolean onConfirm()
	{
		return true;
	}

	/**
	 * Text of the OK button; null hides it.
	 */
	protected String getOkText()
	{
		return isEditable() ? "OK" : null;
	}

	/**
	 * Text of the cancel button; null hides it.
	 */
	protected String getCancelText()
	{
		return isEditable() ? "Abbrechen" : "Schließen";
	}

	/**
	 * Size of the panel in the dialog: its preferred size, at least the size of its panel type;
	 * null (type 8) gives a dialog of the maximum window size.
	 */
	protected Dimension getFixedSize()
	{
		Dimension minimum;
		switch (getPanelType())
		{
			case 2:
				minimum = new Dimension(500, 400);
				break;
			case 3:
				minimum = new Dimension(600, 450);
				break;
			case 5:
				minimum = new Dimension(650, 500);
				break;
			case 6:
				minimum = new Dimension(450, 300);
				break;
			case 7:
				minimum = new Dimension(800, 600);
				break;
			case 8:
				return null;
			default:
				minimum = new Dimension(400, 300);
				break;
		}
		Dimension preferred = getPreferredSize();
		return new Dimension(Math.max(minimum.width, preferred.width), Math.max(minimum.height, preferred.height));
	}
}
