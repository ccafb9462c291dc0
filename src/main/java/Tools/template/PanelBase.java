package Tools.template;

import org.pushingpixels.flamingo.api.common.popup.JPopupPanel;

/**
 * <p>Abstrakte Basis für Popup-Panels, deren Liste
 * einmalig geladen wird.</p>
 */
public abstract class PanelBase extends JPopupPanel {


    /**
     * load sets this after reloadList returns. Subclasses set it back to false so that the next
     * load reads the list again.
     */
    protected boolean loaded = false;

    /**
     * <p>Setzt den Fokus auf die vorgesehene Komponente.</p>
     */
    public abstract void focus();

    /**
     * <p>Veranlasst ein Neuladen der Liste.</p>
     */
    public abstract void reloadList();

    /**
     *  <p>Lädt die Liste, sofern sie noch nicht geladen wurde.</p>
     */
    public final void load() {
        // If reloadList throws, loaded stays false and the next call retries.
        if (loaded) return;
        reloadList();
        loaded = true;
    }

    /**
     * <p>Liefert <code>true</code>, sofern das
     * Eingabe-Dialogfenster geöffnet werden
     * kann. Ist der Return-Wert <code>false</code>,
     * bedeutet dies, dass es momentan nicht
     * sinnvoll ist, das Eingabefenster
     * anzuzeigen.</p>
     * @return <code>true</code>
     */
    public abstract boolean isReady();
}
