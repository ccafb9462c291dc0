package app.trainer.editor;

import Tools.graphics.components.IconComponent;
import app.main.MainFrame;
import app.trainer.TeamManager;
import app.trainer.model.sport.Sport;
import app.trainer.view.PitchPanel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/** Werkzeugleiste des Editors zum Platzieren von Symbolen auf dem Feld. */
public final class EditorToolbar
{
	/** Layer, auf die Symbole auf das Feld gesetzt werden. */
	public static JLayeredPane layers;
	/** Zeigt das ausgewählte Symbol an. */
	private static JLabel preview;
	/** Feld, auf das die Symbole gezeichnet werden. */
	private static PitchPanel pitchPanel;
	/** Ordnet Knöpfen und Menüeinträgen ihre Icons zu. */
	static HashMap iconMap;
	/** Gibt an, ob ein Symbol am Mauszeiger hängt. */
	public static boolean cursorActive = false;
	/** Icon, das gerade am Mauszeiger hängt. */
	public static ImageIcon cursorIcon;
	/** Liste aller Knöpfe aus der Leiste. */
	private static ArrayList toolbarButtons;
	/** Maus-Listener, der an Layer und Feld hängt. */
	private static LayerMouseListener layerListener;

	/**
	 * All state is static, so every instance shares one toolbar setup.
	 */
	public EditorToolbar()
	{
	}

	/** Fügt den Knopf der Leiste hinzu und merkt ihn vor. */
	private static void addToolButton(JToolBar toolbar, JButton button)
	{
		toolbar.add(button);
		toolbarButtons.add(button);
	}

	/**
	 * Setzt die Referenzen auf die Views und erstellt die Toolbar-Einträge.
	 *
	 * @param toolbar
	 *          Leiste, in die die Knöpfe gesetzt werden
	 * @param layers_in
	 *          Layer, auf die Symbole gesetzt werden
	 * @param preview_in
	 *          Vorschau für das ausgewählte Symbol
	 * @param pitchPanel_in
	 *          Feld, auf das die Symbole gezeichnet werden
	 */
	public static void init(JToolBar toolbar, JLayeredPane layers_in, JLabel preview_in, PitchPanel pitchPanel_in)
	{
		if (layerListener != null)
		{
			if (layers != null)
				layers.removeMouseListener(layerListener);
			if (pitchPanel != null)
				pitchPanel.removeMouseListener(layerListener);
		}
		layers = layers_in;
		preview = preview_in;
		pitchPanel = pitchPanel_in;
		if (iconMap == null)
		{
			iconMap = new HashMap();
		}
		LayerMouseListener cpl = new LayerMouseListener();
		layerListener = cpl;
		layers.addMouseListener(cpl);
		pitchPanel.addMouseListener(cpl);
		// Buttons from an earlier init are removed first, so repeated calls do not duplicate them.
		// iconMap keeps its earlier entries.
		if (toolbarButtons != null)
		{
			for (Component comp : (ArrayList<Component>)toolbarButtons)
			{
				toolbar.remove(comp);
			}
		}
		toolbarButtons = new ArrayList(); // zuvor hinzugefügte Knöpfe wurden entfernt

		Sport model = TeamManager.getInstance().currentTrainer.sport;
		if (model == null)
		{
			System.out.println("Fehler beim Editor-Icons laden: keine Sportart");
			return;
		}
		// Feld:
		{
			TeamManager.getInstance().currentTrainer.sport.getPitchIcons();
			// Segment 2 builds text items ("Feld 1", "Feld 2") whose click shows the icon in the
			// preview and does not attach it to the cursor.
			addToolButton(toolbar, createMenuButton("trainer/modules/coach/pitch_symbol.png", loadIcons(model.getPitchIcons()), 2));
		}
		// Spieler:
		{
			addToolButton(
					toolbar, createMenuButton("trainer/modules/coach/player_running1.png",
							loadIconSeries(model.getName(), "player", "player"), 1));
		}
		// Ball:
		{
			JButton newButton = new JButton();
			// The button always shows the fixed ball image. The icon stored in iconMap is the
			// sport-specific one and is null if that resource is missing.
			ImageIcon icon = loadIcon("editor/ball/" + model.getName() + ".png");
			newButton.setIcon(loadIcon("trainer/modules/coach/ball1weiss.png"));
			BallButtonListener ac = new BallButtonListener();
			iconMap.put(newButton, icon);
			newButton.addActionListener(ac);

			newButton.setFocusable(false);
			addToolButton(toolbar, newButton);
		}
		// Tor:
		{
			addToolButton(toolbar, createMenuButton("trainer/modules/coach/tor_symbol.png", loadIcons(model.getGoalIcons()), 1));
		}
		// Figuren:
		{
			addToolButton(
					toolbar, createMenuButton("trainer/modules/coach/symbol_figuren.png",
							loadIconSeries(null, "geo", "geo"), 1));
		}
		// Sonstige Objekte:
		{
			addToolButton(
					toolbar, createMenuButton("trainer/modules/coach/SonstigesSymbol.png",
							loadIconSeries(null, "objekte", "objekt"), 1));
		}

		toolbar.updateUI();
	}

	/** Erstellt einen Knopf, der ein Popup mit den übergebenen Icons öffnet. */
	private static JButton createMenuButton(String handleIcon, ArrayList icons, int segment)
	{
		ImageIcon handleIcon_ii = loadIcon(handleIcon);
		JButton ret = new JButton();
		ret.setFocusable(false);
		JPopupMenu menu = new JPopupMenu();
		int i = 1;
		for (ImageIcon ii : (ArrayList<ImageIcon>)icons)
		{
			JMenuItem mi = new JMenuItem();
			if (segment == 2)
			{
				String text = "Feld " + i++;
				mi.setText(text);
			}
			else
			{
				mi.setIcon(ii);
			}
			menu.add(mi);
			// Each menu item is a key in iconMap, which listeners use to find the icon of the
			// clicked source.
			iconMap.put(mi, ii);
			mi.addActionListener(new ToolbarClickListener(segment));
		}
		ret.addActionListener(new MenuButtonListener(menu, ret));

		if (handleIcon_ii != null)
		{
			ret.setIcon(handleIcon_ii);
		}
		return ret;
	}

	/** Zeigt das zugeordnete Icon in der Vorschau an. */
	public static void showIcon(Object itemSelected)
	{
		ImageIcon ii_get = (ImageIcon)iconMap.get(itemSelected);
		if (ii_get != null)
		{
			preview.setIcon(ii_get);
		}
	}

	/** Lädt die Icons zu den übergebenen Dateinamen. */
	private static ArrayList loadIcons(ArrayList filenames)
	{
		ArrayList ret = new ArrayList();
		if (filenames == null)
			return ret;
		for (String iconFilename : (ArrayList<String>)filenames)
		{
			ImageIcon ii;
			if ((ii = loadIcon(iconFilename)) != null)
			{
				ret.add(ii);
			}
		}
		return ret;
	}

	/** Lädt eine nummerierte Reihe von Icons, bis eines fehlt. */
	private static ArrayList loadIconSeries(String prefix, String categoryName, String optMastername)
	{
		ArrayList ret = new ArrayList();
		String startOfString = "editor/";
		StringBuffer iconStart = new StringBuffer(startOfString);
		if (categoryName != null)
			iconStart.append(categoryName + "/");
		if (prefix != null)
			iconStart.append(prefix + "_");
		ImageIcon ii;
		final int countStart = 1;
		final int countEnd = 20;
		String iconFilename;
		for (int i = countStart; i < countEnd; i++)
		{
			iconFilename = iconStart.toString() + optMastername + i + ".png";
			if ((ii = loadIcon(iconFilename)) != null)
			{
				ret.add(ii);
			}
			else
				break; // Reihe endet beim ersten fehlenden Icon
		}
		return ret;
	}

	/**
	 * Lädt ein Icon aus den Ressourcen.
	 *
	 * @param iconFilename
	 *          Pfad relativ zur Wurzel des Klassenpfads
	 * @return das Icon oder null, wenn es nicht gefunden wurde
	 */
	private static ImageIcon loadIcon(String iconFilename)
	{
		String url = "/" + iconFilename;
		ImageIcon ii = null;
		try
		{
			// getResource returns null for a missing file, and ImageIcon then throws
			// NullPointerException, which is turned into a null result.
			ii = new ImageIcon(MainFrame.getInstance().getClass().getResource(url));
		}
		catch (NullPointerException npe)
		{
			return null;
		}
		return ii;
	}

	/** Fügt das neue Icon mit den bestimmten Koordinaten auf den Layer. */
	public static void addDraggable(ImageIcon icon, int x, int y)
	{
		if (icon == null)
			return; // kein Icon vorhanden
		IconComponent cd = new IconComponent();
		cd.setIcon(icon);
		// JLayeredPane has no layout manager by default, so bounds must be set explicitly.
		// DRAG_LAYER keeps the icon above the pitch.
		layers.add(cd);
		layers.setLayer(cd, JLayeredPane.DRAG_LAYER.intValue());
		cd.setBounds(x, y, icon.getIconWidth(), icon.getIconHeight());
		cd.setEnabled(true);
		DraggedIconListener nm31 = new DraggedIconListener(cd);
		cd.addMouseListener(nm31);
	}
}
