package Tools.fileutil;

import org.pushingpixels.flamingo.api.common.JCommandButton;
import org.pushingpixels.flamingo.api.common.popup.JPopupPanel;
import org.pushingpixels.flamingo.api.common.popup.PopupPanelCallback;

import Tools.template.PanelBase;

/**
 * Hands a command button its popup; a PanelBase is loaded first and is only shown when ready.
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
		}
		return popup;
	}
}
