package Control.ui;

import javax.swing.JPanel;

/**
 * Set-up hook that LookupPanel runs on itself once its layout is built. Its only caller needs no
 * further set-up, so the panel is left as it is.
 */
public final class PanelConfigurer {

    public PanelConfigurer() {
    }

    public final void configure(JPanel panel) {
    }
}
