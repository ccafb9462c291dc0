package Tools.fileutil;

import org.pushingpixels.flamingo.api.common.JCommandButton;
import org.pushingpixels.flamingo.api.common.popup.JPopupPanel;
import org.pushingpixels.flamingo.api.common.popup.PopupPanelCallback;

import Tools.template.PanelBase;

/**
 * Hands a command button its popup; a PanelBase is loaded first, is only shown when ready and is
 * told to focus (fill its labels and buttons for the current selection) before it shows.
 */
final class PanelPopupCallback implements PopupPanelCallback
{
	private final JPopupPanel popup;

	PanelPopupCallback(JPopupPanel popup)
	{
		this.popup = popup;
	}

	public JPopupPanel getPopupPanel(JCommandButton button)
	{
		if (popup instanceof PanelBase)
		{
			PanelBase panel = (PanelBase) popup;
			panel.load();
			if (!panel.isReady())
			{
				return null;
			}
			panel.focus();
		}
		return popup;
	}
}
