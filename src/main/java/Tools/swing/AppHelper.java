package Tools.swing;

import Control.AppPaths;
import Control.EditionManager;
import Control.Main;
import Control.database.DbQuery;
import Control.database.RecordWriter;
import Control.database.Settings;

import Tools.HttpRequest;
import Tools.fileutil.NumberParser;
import Tools.QueryBuilder;
import Tools.Classic.ClassicDateFormat;
import Tools.Classic.TableHelper;
import Tools.Messages.Dialogs;
import Tools.calendar.CalendarView;
import Tools.dialog.ConfirmDialog;
import Tools.dialog.ProgressDialog;
import Tools.fileutil.FileUtils;
import Tools.fileutil.StringUtils;
import Tools.table.columns.SqlResultTable;
import Tools.table.images.Rate;
import Tools.table.images.RateLookup;
import Tools.components.attributes.RecordView;
import Tools.variablefields.VariableEntry;
import Tools.variablefields.VariableFieldStore;

import Update.GUI.ClubAdminFrame;
import Update.GUI.UpdateDialog;

import app.main.FrameDescriptor;
import app.main.MainFrame;
import app.main.TaskPaneGroup;

import app.model.ComboItem;

import app.dbselect.LookupPanel;

import config.GlobalVersionStore;

import app.animals.AnimalManager;
import app.animal.gui.AnimalModule;
import app.animal.gui.CashBookFrame;
import app.animal.gui.PairingAssistant;
import app.animal.gui.PairingSearchFrame;
import app.animal.gui.PedigreeFrame;
import app.contacts.ContactHelper;
import app.article.ui.ArticleCategoryFrame;
import shop.article.Article;
import app.ui.backup.BackupSettingsPanel;
import app.booking.AccountBookingFrame;
import app.booking.BookingFrame;
import app.calendar.gui.CalendarSettingsFrame;
import app.calendar.gui.NewAppointmentFrame;
import collector.gui.CollectorFrame;
import app.collector.gui.LendingFrame;
import collector.gui.OverviewPanel;
import modules.collector.model.CollectionField;
import modules.collector.model.CollectionItem;
import modules.collector.logic.CollectionContext;
import app.contacts2.ContactsFrame;
import app.contacts.gui.DuplicateContactsDialog;
import app.contacts3.Address;
import app.contacts3.Company;
import app.contacts3.Contact;
import app.contacts3.ContactEntry;
import app.contacts3.Person;
import app.csvimport.ImportFrame;
import app.fleet.gui.VehicleFrame;
import app.imagesearch.gui.search.ImageSearchFrame;
import app.invoice.ui.InvoiceListFrame;
import app.keys.gui.KeyDataFrame;
import app.cylinder.ui.KeyManagementFrame;
import app.cylinder.entity.Key;
import app.cylinder.entity.KeyIssue;
import app.cylinder.entity.LockSystem;
import app.label.LabelManagerFrame;
import app.newsletter.gui.NewsletterFrame;
import app.notes.gui.NotebookFrame;
import app.objekt.model.Appointment;
import app.objekt.model.Tour;
import app.objekt.ui.ObjectManagementFrame;
import app.objekt.ui.TourFrame;
import app.owndata.gui.OwnDataFrame;
import app.printing.gui.PrintInfoDialog;
import app.printing.gui.SerialLetterFrame;
import app.printing.OdtTemplate;
import app.receipt.ui.ReceiptFrame;
import app.roster.planning.gui.RosterPlanningFrame;
import app.roster.settings.gui.RosterSettingsFrame;
import app.roster.staff.gui.StaffFrame;
import app.calendar.ui.CalendarFrame;
import service.offers.ServiceOffersFrame;
import app.statistics.StatisticsFrame;
import app.statistics.gui.CollectionStatisticsFrame;
import app.trainer.gui.GamesFrame;
import app.trainer.gui.TrainerModule;
import app.trainer.gui.TrainerSettingsFrame;
import app.trainer.gui.TrainingFrame;
import app.trainer.Game;
import app.trainer.Lineup;
import app.trainer.LineupSlot;
import app.trainer.Team;
import app.trainer.TeamManager;
import gui.useraccounts.UserAdminFrame;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.artofsolving.jodconverter.DocumentConverter;
import com.artofsolving.jodconverter.openoffice.connection.OpenOfficeConnection;
import com.artofsolving.jodconverter.openoffice.connection.SocketOpenOfficeConnection;
import com.artofsolving.jodconverter.openoffice.converter.OpenOfficeDocumentConverter;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTree;

public class AppHelper {
	
	private boolean defaultAccessGranted = true;
	
	private int userId = 0;
	
	private int accessNone = 0;
	private int accessRead = 1;
	private int accessWrite = 2;

	public static Comparator newComparator() {
		Comparator cmp = new NumericStringComparator();
		return cmp;
	}
	
	/**
	 * liest die gespeicherte Sichtbarkeit einer Tabellenspalte und uebernimmt sie in die Spalteninformation
	 * 
	 * @param tblname
	 * @param c
	 * @param def
	 * @return
	 */
	protected static boolean loadColumnVisibility(String tblname, ColumnInfo c, boolean def) {
		c.visible = Settings.getUserBoolean("COL_VIS_" + tblname + "_" + c.name, def);
		return c.visible;
	}
	
	/**
	 * fuegt einen Eintrag in das Kontextmenue einer Tabelle ein mit dem CSV-Export aufgerufen wird
	 * dabei wird das Kontextmenue der Tabelle ermittelt bzw. erstellt
	 * 
	 * @param table
	 * @param separator
	 */
	private static void addCsvExportMenuItem(JTable table, String caption, char separator, boolean useSep) {
		JPopupMenu pop;
		if ((pop = table.getComponentPopupMenu()) == null) {
			pop = new JPopupMenu();
			table.setComponentPopupMenu(pop);
		} else if (useSep) {
			pop.add(new JPopupMenu.Separator());
		}
		JMenuItem item = new JMenuItem(caption);
		item.setIcon(FileUtils.loadIcon("/smp1/oeffnenDatei.png"));
		item.addActionListener(new CsvExportListener(table, separator));
		pop.add(item);
	}
	
	/**
	 * fuegt dem Popupmenu einer Tabelle einen Eintrag zum Loeschen aller Datensaetze ein
	 * 
	 * @param dq
	 * @param dlg
	 * @param table
	 * @param tableName
	 */
	public static void addDeleteAllMenuItem(DbTableView dq, SqlResultTable dlg, JTable table, String tableName) {
		JPopupMenu pop;
		if ((pop = table.getComponentPopupMenu()) == null) {
			pop = new JPopupMenu();
			table.setComponentPopupMenu(pop);
		}
		JMenuItem itDelete = new JMenuItem("Alle Daten löschen");
		itDelete.setIcon(FileUtils.loadIcon("/smp1/loeschen.png"));
		itDelete.addActionListener(new TableDeleteListener(tableName, dq, dlg));
		
		pop.add(new JSeparator());
		pop.add(itDelete);
	}
	
	/**
	 * erstellt fuer eine Tabelle ein Popup-Menu mit CSV-Export im Openoffice-Format und fuer Excel
	 * 
	 * @param table
	 */
	public static void addCsvExportMenuItems(JTable table) {
		addCsvExportMenuItem(table, "CSV-Export (OpenOffice-Format)", ',', true);
		addCsvExportMenuItem(table, "CSV-Export (Excel-Format)", ';', false);
	}
	
	/**
	 * exportiert den angezeigten Inhalt einer Tabelle in eine CSV-Datei
	 * 
	 * @param table
	 * @param file
	 * @param withHeader
	 * @param separator
	 * @param quoteChar
	 * @param extra
	 */
	public static File exportTableToCsv(JTable table, File file, boolean withHeader, char separator, char quoteChar, int extra) {
		if (table == null) {
			return null;
		}
		if (quoteChar == 0) quoteChar = CSVWriter.NO_QUOTE_CHARACTER;
		try {
			CSVWriter csv = new CSVWriter(new FileWriter(file), separator, quoteChar);
		
			// Kopfzeile ausgeben
			if (withHeader) {
				ArrayList<String> header = new ArrayList<String>();
				for (int i = 0; i < table.getColumnCount(); i++) {
					String title = null;
					if ((title = table.getColumnName(i)) != null)
						title = StringUtils.stripHtml(title);
					header.add(title);
				}
				csv.writeNext(header.toArray(new String[0]));
			}
			
			// Inhalt der Tabelle
			for (int row = 0; row < table.getRowCount(); row++) {
				ArrayList<String> nextData = new ArrayList<String>();
				
				for (int i = 0; i < table.getColumnCount(); i++) {
					Object dataval = table.getValueAt(row, i);
					TableCellRenderer renderer = table.getCellRenderer(row, i);
					Component c = renderer.getTableCellRendererComponent(table, dataval, false, false, row, i);
					String colVal = null;
					if (c instanceof JLabel) {
						colVal = StringUtils.stripHtml(((JLabel)c).getText());
					} else if (c instanceof JCheckBox) {
						JCheckBox chk = (JCheckBox)c;
						if (chk.isSelected())
							colVal = "X";
						else
							colVal = "";
					}
					nextData.add(colVal);
				}
				csv.writeNext(nextData.toArray(new String[0]));
			}
			
			csv.close();
			
			String msg = "CSV-Datei wurde erstellt\n" + file.getAbsolutePath() + "\n" +
					table.getRowCount() + " Datensätze";
			if (Dialogs.confirm(msg + "\n\nSoll die CSV-Datei jetzt mit der Standard-Anwendung für CSV-Dateien geöffnet werden?")) {
				FileUtils.openExistingFile(file, null, true, true, false);
			}
			return file;
			
		} catch (IOException ex) {
			Dialogs.showError("Fehler beim Export der Tabelle\n\n" + ex.getMessage());
			return null;
		}

	}
	
	/**
	 * loescht den/die ausgewaehlten Datensatz/Datensaetze einer Java-Tabelle
	 * 
	 * @param table
	 * @param theTable
	 * @param t
	 * @param theId
	 * @return
	 */
	public static boolean deleteSelectedRecords(JXTable table, TableHelper theTable, String t, String theId) {
		DbQuery dbConn = Main.getConnection().copy();
		try {
			String confirmDeleteNote = "";

			String found = "";
			String title = "";
			String message = "";
			int yesno = 0;
			int totalCountSelected = table.getSelectedRowCount();
			int firstSelected = table.getSelectedRow();

			if (totalCountSelected == 0) {
				found = ResourceBundle.getBundle("Tools/GlobalLanguageStrings").getString("NORECORD");
				JOptionPane.showMessageDialog(Main.getAppContext(), found);
				return false;
			}

			if (totalCountSelected == 1) {
				title = ResourceBundle.getBundle("Tools/GlobalLanguageStrings").getString("CONFIRMATION");
				message = ResourceBundle.getBundle("Tools/GlobalLanguageStrings").getString("DELETERECORD");
				yesno = JOptionPane.showConfirmDialog(Main.getAppContext(), message + confirmDeleteNote, title, JOptionPane.YES_NO_OPTION);

				if (yesno == JOptionPane.YES_OPTION) {
					String t1 = table.getValueAt(firstSelected, 0).toString();
					dbConn.setSql("DELETE FROM " + t + " WHERE id = " + t1);
					dbConn.execSql();
					table.changeSelection(-1, 0, true, false);
					return true;
				}
				else {
					return false;
				}
			}
			else if (totalCountSelected > 1) {

				title = ResourceBundle.getBundle("Tools/GlobalLanguageStrings").getString("CONFIRMATION");
				message = ResourceBundle.getBundle("Tools/GlobalLanguageStrings").getString("DELETERECORDS");
				yesno = JOptionPane.showConfirmDialog(Main.getAppContext(), message + confirmDeleteNote, title, JOptionPane.YES_NO_OPTION);

				if (yesno == JOptionPane.YES_OPTION) {
					LinkedList selectedEntrys = getSelectedValues(table);
					for (int i = 0; i < selectedEntrys.size(); i++) {
						dbConn.setSql("DELETE FROM " + t + " WHERE id = " + selectedEntrys.get(i));
						dbConn.execSql();
					}
					table.changeSelection(-1, 0, true, false);
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}

		} finally {
			dbConn.close();
		}
	}
	
	/**
	 * sucht anhand eines Feldes den ID-Wert des ersten gefundenen Treffers.
	 * praktisch zum ermitteln der ID anhand des Namens usw.
	 * 
	 * @param tbl
	 * @param value
	 * @param whereField
	 * @return
	 */
	public static int findIdByField(String tbl, String value, String whereField) {
		DbQuery conn = Main.getConnection().copy();

		try {
			value = value.replace("'", "''");
			
			conn.setSql("SELECT id FROM " + tbl + " WHERE " + whereField + " = '" + value + "'");
			conn.execSql();
			String itemId = "0";
			if (conn.next()) {
				itemId = conn.getString("id");
			} else {
				return 0;
			}
			return NumberParser.parseInt(itemId);
		} finally {
			conn.close();
		}
	}
	
	/**
	 * speichert ein Bild in der Datenbank.
	 * das Bild muss als BufferedImage instantitiiert sein.
	 * 
	 * @param image
	 * @param tableName
	 * @param columnName
	 * @param rowId
	 */
	@SuppressWarnings("resource")
	public static void saveImageToDb(Image image, String tableName, String columnName, int rowId) {
		if (image == null) {
			return;
		}
		DbQuery conn = Main.getSecondaryConnection();
		
		//Write the image into an OutputStream
		ByteArrayOutputStream ous = new ByteArrayOutputStream();
		try {
			ImageIO.write((BufferedImage) image, "png", ous);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		byte[] data = ous.toByteArray();
		//Write the data into an InputStream
		ByteArrayInputStream ins = new ByteArrayInputStream(data);
		PreparedStatement ps = null;
		try {
			String sql = "UPDATE " + tableName + " "
					+ "SET " + columnName + " = ? "
					+ "WHERE ID =" + rowId;

			ps = conn.getConnection().prepareStatement(sql);
			ps.setBinaryStream(1, ins, data.length);
			// Daten in die Anfrage stopfen
			ps.executeUpdate();
		} catch (Exception e) {
			System.err.println(e);
		} finally {
			try {
				if (ps != null) ps.close();
			} catch (Exception ex) {
				
			}
		}
	}
	
	/**
	 * laed ein Bild aus der Datenbank
	 * 
	 * @param tableName
	 * @param columnName
	 * @param rowId
	 * @return
	 */
	@SuppressWarnings("resource")
	public static BufferedImage loadImageFromDb(String tableName, String columnName, int rowId) {
		Connection conn1 = null;

		DbQuery conn = Main.getSecondaryConnection();
		try {

			conn1 = conn.getConnection();
			Statement st = conn1.createStatement();
			try {
			ResultSet rs = st.executeQuery("SELECT " + columnName + " FROM " + tableName
					+ " WHERE id=" + rowId);
			BufferedImage bi = null;
			if (rs.next()) {
				InputStream istream = rs.getBinaryStream(columnName);
				try {
					bi = ImageIO.read(istream);
					istream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
					return null;
				} catch (OutOfMemoryError ex) {
					ex.printStackTrace();
					return null;
				}
			} else {
				return null;
			}
			return bi;
			} finally {
				st.close();
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return null;
	}
	
	/**
	 * erstellt die vollstaendige Modulliste fuer das Hauptfenster
	 * 
	 * @return
	 */
	public static ArrayList buildModuleList() {
		ArrayList<TaskPaneGroup> moduleList;
		
		// Breederversion
		if (Main.getAppInfo().matchesInternalName("Breeder")) {
			moduleList = new ArrayList<TaskPaneGroup>();
			
			moduleList.add(buildExtrasModule());
			moduleList.add(buildCalendarModule());
			moduleList.add(buildFunctionsModule());
			moduleList.add(buildAdminModule());
			
			TaskPaneGroup tpgAnimals = new TaskPaneGroup("Tiere", 5);
			tpgAnimals.addModule(new FrameDescriptor(AnimalModule.class, "Bestand", AnimalManager.getStockTitle()));
			tpgAnimals.addModule(new FrameDescriptor(PedigreeFrame.class, "Abstammung", "Paarung"));
			if (AnimalManager.isModuleDisabled()) {
				tpgAnimals.addModule(new FrameDescriptor(PairingSearchFrame.class, "Paarung", "Paarung"));
				tpgAnimals.addModule(new FrameDescriptor(PairingAssistant.class, "Zucht-\nAssistent", "Zuchtassistent"));
			}
			tpgAnimals.addModule(new FrameDescriptor(CashBookFrame.class, "Kassenbuch", "Kassenbuch"));
			
			moduleList.add(tpgAnimals);
			
			// Rechnungswesen
			if (EditionManager.isEdition(2)) {
				TaskPaneGroup tpgInvoice = new TaskPaneGroup("Faktura", 10);
				tpgInvoice.addModule(new FrameDescriptor(ArticleCategoryFrame.class, "Artikel /\nLeistungen", "Artikel"));
				tpgInvoice.addModule(new FrameDescriptor(InvoiceListFrame.class, "Einkauf /\nVerkauf", "Rechnung"));
				tpgInvoice.addModule(new FrameDescriptor(ReceiptFrame.class, "Quittungen", "Quittung"));
				tpgInvoice.addModule(new FrameDescriptor(StatisticsFrame.class, "Statistik", "Statistik"));

				moduleList.add(tpgInvoice);
			}
			return moduleList;
		}

		// Mailerversion
		if (Main.getAppInfo().matchesInternalName("Mailer")) {
			moduleList = new ArrayList<TaskPaneGroup>();
			
			moduleList.add(buildExtrasModule());
			moduleList.add(buildCalendarModule());
			moduleList.add(buildFunctionsModule());
			moduleList.add(buildAdminModule());
			
			return moduleList;
		}

		// Collectorversion
		if (Main.getAppInfo().matchesInternalName("Collector")) {
			moduleList = new ArrayList<TaskPaneGroup>();
			
			moduleList.add(buildExtrasModule());
			
			moduleList.add(buildCalendarModule());
			
			TaskPaneGroup tpgCollections = new TaskPaneGroup("Sammlung", 6);
			tpgCollections.addModule(new FrameDescriptor(CollectorFrame.class,
					"Sammlung", "Sammlung"));
			tpgCollections.addModule(new FrameDescriptor(LendingFrame.class, "Verleih", "Verleih"));
			tpgCollections.addModule(new FrameDescriptor(OverviewPanel.class, "Übersicht", "Uebersicht"));
			
			tpgCollections.addModule(new FrameDescriptor(ImageSearchFrame.class, "Bildersuche",
					"Bildersuche"));
			tpgCollections.addModule(new FrameDescriptor(CollectionStatisticsFrame.class, "Statistik",
					"Statistik"));

			tpgCollections.addModule(new FrameDescriptor(ImportFrame.class, "Import",
					"Import"));

			moduleList.add(tpgCollections);
			
			return moduleList;
		}
		
		// Trainerversion
		if (Main.getAppInfo().matchesInternalName("Trainer")) {
			moduleList = new ArrayList<TaskPaneGroup>();
			
			moduleList.add(buildExtrasModule());
			moduleList.add(buildCalendarModule());
			
			// Extras
			TaskPaneGroup tpgExtras = new TaskPaneGroup("Extras", 11);
			tpgExtras.addModule(new FrameDescriptor(NotebookFrame.class, "Notizbuch",
					"Notizbuch"));
			tpgExtras.addModule(new FrameDescriptor(NewsletterFrame.class, "e-Mail", "Mail"));
			tpgExtras.addModule(new FrameDescriptor(CashBookFrame.class, "Kassenbuch", "Kassenbuch"));
			moduleList.add(tpgExtras);

			// Trainer
			TaskPaneGroup tpgTrainer = new TaskPaneGroup("Trainer", 7);
			tpgTrainer.addModule(new FrameDescriptor(TrainerModule.class,
					"Team", "TEAM", "Team"));
			tpgTrainer.addModule(new FrameDescriptor(GamesFrame.class,
					"Spiele", "USER", "Spiele"));
			tpgTrainer.addModule(new FrameDescriptor(TrainingFrame.class,
					"Training", "TRAINING", "Training"));
			tpgTrainer.addModule(new FrameDescriptor(TrainerSettingsFrame.class,
					"Einstellungen", "SETTINGS", "Einstellungen"));
			moduleList.add(tpgTrainer);
			
			return moduleList;
		}
		
		// Rechnungswesen-Version
		if (Main.getAppInfo().matchesInternalName("Faktura")) {
			moduleList = new ArrayList<TaskPaneGroup>();
			
			moduleList.add(buildExtrasModule());
			moduleList.add(buildCalendarModule());
			moduleList.add(buildFunctionsModule());
		
			// Admin
			TaskPaneGroup tpgAdmin = new TaskPaneGroup("Verwaltung", 9);
			tpgAdmin.addModule(new FrameDescriptor(OwnDataFrame.class,
					"Eigene Daten", "EigeneDaten"));
			tpgAdmin.addModule(new FrameDescriptor(StaffFrame.class, "Mitarbeiter", "Mitarbeiter"));
			moduleList.add(tpgAdmin);

			// Kunden
			TaskPaneGroup tpgBills = new TaskPaneGroup("Faktura", 10);
			tpgBills.addModule(new FrameDescriptor(ContactsFrame.class, "Kontakte", "Kontakte"));
			tpgBills.addModule(new FrameDescriptor(ArticleCategoryFrame.class, "Artikel /\nLeistungen", "Artikel"));
			tpgBills.addModule(new FrameDescriptor(InvoiceListFrame.class, "Einkauf /\nVerkauf", "Rechnung"));
			tpgBills.addModule(new FrameDescriptor(ReceiptFrame.class, "Quittungen", "Quittung"));
			
			// Fahrzeuge
			String modulNameFuhrpark = "Kfz";
			String frameNameFuhrpark = "Fahrzeuge";
			if (app.invoice.Settings.isRail()) {
				modulNameFuhrpark = "Schiene";
			} else if (app.invoice.Settings.isForklift()) {
				modulNameFuhrpark = "Stapler";
			} else if (app.invoice.Settings.isAgricultural()) {
				modulNameFuhrpark = "Landmaschinen";
			} else if (app.invoice.Settings.isRepair()) {
				modulNameFuhrpark = "Reparatur";
				frameNameFuhrpark = "Reparaturen";
			}
			if (app.invoice.Settings.isVehicleMode()) {
				tpgBills.addModule(new FrameDescriptor(VehicleFrame.class,
						frameNameFuhrpark, modulNameFuhrpark));
			}
			
			// Transportwesen
			if (app.invoice.Settings.isObjectMode()) {
				tpgBills.addModule(new FrameDescriptor(ObjectManagementFrame.class, "Objekte", "Objekte"));
				tpgBills.addModule(new FrameDescriptor(TourFrame.class, "Touren", "Route"));
			}
			
			moduleList.add(tpgBills);    // Rechnungswesen
			 
			// Statistik
			TaskPaneGroup m2 = new TaskPaneGroup("Statistik", 15);
			m2.addModule(new FrameDescriptor(StatisticsFrame.class, "Statistik", "Statistik"));
			moduleList.add(m2);
			
			return moduleList;
		}

		// Dienstplaner-Version
		if (Main.getAppInfo().matchesInternalName("Dienstplaner")) {
			moduleList = new ArrayList<TaskPaneGroup>();
			
			TaskPaneGroup tpgHelper = new TaskPaneGroup("Dienstplaner", 12);
			tpgHelper.addModule(new FrameDescriptor(RosterSettingsFrame.class,
					"Einstellungen", "Mitarbeiter"));
			tpgHelper.addModule(new FrameDescriptor(RosterPlanningFrame.class,
					"Dienstplanung", "Mitarbeiter"));
			tpgHelper.addModule(new FrameDescriptor(StaffFrame.class,
					"Mitarbeiter", "Mitarbeiter"));
			moduleList.add(tpgHelper);
			
			return moduleList;
		}
		
		// Testversion
		if (Main.getAppInfo().matchesInternalName("Test")) {
			moduleList = new ArrayList<TaskPaneGroup>();
			
			TaskPaneGroup tpgCollections = new TaskPaneGroup("Test", 0);
			tpgCollections.addModule(new FrameDescriptor(BookingFrame.class, "Buchen", "Rechnung"));
			tpgCollections.addModule(new FrameDescriptor(AccountBookingFrame.class, "Konten", "Rechnung"));
			tpgCollections.addModule(new FrameDescriptor(CalendarFrame.class, "Kalender", "Kalender"));
			tpgCollections.addModule(new FrameDescriptor(ContactsFrame.class, "Kontakte", "Kontakte"));

			moduleList.add(tpgCollections);
			
			return moduleList;
		}
		
		// Schluesselversion
		if (Main.getAppInfo().matchesInternalName("Schluessel")) {
			moduleList = new ArrayList<TaskPaneGroup>();
			moduleList.add(buildExtrasModule());
			
			moduleList.add(buildFunctionsModule());
			
			// Admin
			moduleList.add(buildAdminModule());
			
			// Modul
			TaskPaneGroup tpgKeys = new TaskPaneGroup("Schlüssel", 14);
			tpgKeys.addModule(new FrameDescriptor(KeyDataFrame.class,
					"Daten", "SV_DATEN", "Schluesseldaten"));
			tpgKeys.addModule(new FrameDescriptor(KeyManagementFrame.class, 
					"Verwaltung", "SV_VERWALTUNG", "Schluesselverwaltung"));
			moduleList.add(tpgKeys);
			
			return moduleList;
		}
		
		// Scoutadmin
		if (Main.getAppInfo().matchesInternalName("ScoutAdmin")) {
			moduleList = new ArrayList<TaskPaneGroup>();
			
			TaskPaneGroup tgpAdmin = new TaskPaneGroup("Updateclub", 13);
			tgpAdmin.addModule(new FrameDescriptor(ClubAdminFrame.class, "Updateclub-\nverwaltung", "Updates"));
			tgpAdmin.addModule(new FrameDescriptor(NewsletterFrame.class, "E-Mail", "Mail"));
			tgpAdmin.addModule(new FrameDescriptor(StatisticsFrame.class, "Statistik", "Statistik"));
			moduleList.add(tgpAdmin);
			
			return moduleList;
		}
		
		return null;
	}
	
	/**
	 * erstellt das Modul Extras
	 * 
	 * @return
	 */
	private static TaskPaneGroup buildExtrasModule() {
		TaskPaneGroup tpgExtras = new TaskPaneGroup("Extras", 1);
		tpgExtras.addModule(new FrameDescriptor(UserAdminFrame.class,
				"Benutzer-\nVerwaltung", "Benutzer"));
		tpgExtras.addModule(new FrameDescriptor(BackupSettingsPanel.class, "Backup", "Backup"));
		tpgExtras.addModule(new FrameDescriptor(UpdateDialog.class, "Updates", "Updates"));
		if (Main.getAppInfo().matchesInternalName("Faktura")) {
			tpgExtras.addModule(new FrameDescriptor(ServiceOffersFrame.class, "Service &\nSchulungen", "Service"));
		}
		return tpgExtras;
	}
	
	/**
	 * erstellt das Modul Kalender
	 * 
	 * @return
	 */
	private static TaskPaneGroup buildCalendarModule() {
		TaskPaneGroup tpgCalendar = new TaskPaneGroup("Kalender", 2);
		tpgCalendar.addModule(new FrameDescriptor(CalendarFrame.class,
				"Termin-\nKalender", "Kalender"));
		tpgCalendar.addModule(new FrameDescriptor(NewAppointmentFrame.class, "Neuer\nTermin", "NeuerTermin"));
		tpgCalendar.addModule(new FrameDescriptor(CalendarSettingsFrame.class,
				"Kalender-\nEinstellungen", "Kalendereinstellungen"));
		return tpgCalendar;
	}
	
	/**
	 * erstellt das Modul Verwaltung
	 * 
	 * @return
	 */
	private static TaskPaneGroup buildAdminModule() {
		TaskPaneGroup tpgAdmin = new TaskPaneGroup("Verwaltung", 3);
		tpgAdmin.addModule(new FrameDescriptor(ContactsFrame.class, "Kontakte", "Kontakte"));
		tpgAdmin.addModule(new FrameDescriptor(OwnDataFrame.class, "Eigene\nDaten", "EigeneDaten"));
		tpgAdmin.addModule(new FrameDescriptor(StatisticsFrame.class, "Statistik", "Statistik"));
		return tpgAdmin;
	}
	
	/**
	 * erstellt das Modul Funktionen
	 * 
	 * @return
	 */
	private static TaskPaneGroup buildFunctionsModule() {
		TaskPaneGroup tpgFunctions = new TaskPaneGroup("Funktionen", 4);
		tpgFunctions.addModule(new FrameDescriptor(NotebookFrame.class,
				"Notizbuch", "Notizbuch"));
		tpgFunctions.addModule(new FrameDescriptor(NewsletterFrame.class, "E-Mail", "Mail"));
		tpgFunctions.addModule(new FrameDescriptor(SerialLetterFrame.class, "Serienbriefe", "Serienbriefe"));
		tpgFunctions.addModule(new FrameDescriptor(LabelManagerFrame.class, "Etiketten", "Etiketten"));
		tpgFunctions.addModule(new FrameDescriptor(ImportFrame.class, "Import", "Import"));
		return tpgFunctions;
	}
	
	/**
	 * gibt den Namen einer Kategorie zurueck, auf Wunsch mit dem vollstaendigen Pfad
	 * 
	 * @param categoryId
	 * @param asParentPath
	 * @return
	 */
	public static String getCategoryPath(int categoryId, boolean asParentPath) {
		DbQuery conn = Main.getSecondaryConnection();
		String suffix = new String();
		return buildCategoryPath(conn, categoryId, asParentPath, suffix);
	}

	/**
	 * ermittelt die gesamte Pfadliste der Kategorie
	 * 
	 * @param categoryId
	 * @return
	 */
	public static ArrayList getCategoryPathList(int categoryId) {
		DbQuery conn = Main.getSecondaryConnection();
		ArrayList pathList = new ArrayList();
		
		int cid = categoryId;
		while (cid > 0) {
			conn.executeQuery("SELECT * FROM R_KATEGORIEN WHERE id=" + cid);
			if (conn.next()) {
				int cidParent = conn.getIntByName("ID_PARENT");
				String name = conn.getString("NAME");
				int itemId = conn.getIntByName("ID");
				pathList.add(new ComboItem(itemId, name));
				cid = cidParent;
			} else {
				cid = 0;
			}
		}
		return pathList;
	}
	
	/**
	 * erstellt einen kompletten Verzeichnis-Pfad zu einer Kategorie
	 * 
	 * @param conn
	 * @param categoryId
	 * @param addSuffix
	 * @param sub
	 * @return
	 */
	private static String buildCategoryPath(DbQuery conn, int categoryId, boolean addSuffix, String sub) {
		conn.setSql("SELECT * FROM R_KATEGORIEN WHERE id=" + categoryId);
		conn.execSql();
		if (conn.next()) {
			String path = conn.getString("name");
			if (!addSuffix) {
				return path;
			} else {
				int cnext = conn.getIntByName("id_parent");
				if (cnext == 0) {
					return path;
				} else {
					path = buildCategoryPath(conn, cnext, addSuffix, sub) + "  >  " + path;
					return path;	
				}
			}
		}
		return null;
	}
	
	/**
	 * liest alle IDs der Kategorieknoten, einschliesslich aller darunterliegenden Kategorien
	 * 
	 * @param parentId
	 * @return
	 */
	public static ArrayList getCategoryIdsWithChildren(int parentId) {
		DbQuery conn = Main.getSecondaryConnection();

		ArrayList categories = new ArrayList();
		categories.add(parentId);
		return collectChildCategoryIds(conn, categories, parentId);
	}
	
	/**
	 * rekursive Methode aller Kinder (inkl. Kindeskinder)
	 * 
	 * @param conn
	 * @param categories
	 * @param categoryId
	 * @return
	 */
	private static ArrayList collectChildCategoryIds(DbQuery conn, ArrayList categories, int categoryId) {
		conn.setSql("SELECT ID FROM R_KATEGORIEN WHERE ID_PARENT=" + categoryId);
		conn.execSql();
		ArrayList nextLevelIds = new ArrayList();
		while (conn.next()) {
			nextLevelIds.add(conn.getIntByName("ID"));
		}
		for (Integer id: (ArrayList<Integer>)nextLevelIds) {
			collectChildCategoryIds(conn, categories, id);
		}
		categories.addAll(nextLevelIds);
		return categories;
	}
	
	/**
	 * speichert eine Kategorie in der Datenbank
	 * 
	 * @param idCategory
	 * @param idParent
	 * @param catName
	 * @return
	 */
	public static int saveCategory(int idCategory, int idParent, String catName) {
		RecordWriter rw = new RecordWriter(
				idCategory, 
				"R_KATEGORIEN",
				"GEN_RECHNUNGSWESEN");
		if (idParent >= 0)
			rw.setIntOrNull("ID_PARENT", idParent, true);
		rw.setValue("NAME", catName);
		idCategory = rw.executeOrUpdate(true);
		return idCategory;
	}
	
	/**
	 * fuellt die Kategorien-Baumliste
	 * 
	 * @param tree
	 * @param addEntries
	 */
	public static void populateCategoryTree(JXTree tree, Object... addEntries) {
		// Wurzelknoten
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(new ComboItem(0, "alle Artikel / Leistungen"));
		DefaultTreeModel model = new DefaultTreeModel(root);
		
		root.add(new DefaultMutableTreeNode(new ComboItem(-1, "(ohne Kategorie)")));
		for (Object obj: addEntries) {
			root.add(new DefaultMutableTreeNode(obj));
		}
		
		loadCategoryChildren(root);
		tree.setModel(model);
	}
	
	/**
	 * ermittelt rekursiv alle Unterkategorien zu einem Eintrag
	 * 
	 * @param root
	 */
	private static void loadCategoryChildren(DefaultMutableTreeNode root) {
		ComboItem rootItem = (ComboItem) root.getUserObject();
		int id = rootItem.id;
		
		DbQuery conn = Main.getSecondaryConnection();
		// bei Nullwert Suche nach Kategorien ohne Parent
		if (id == 0) {
			conn.executeQuery("SELECT * FROM R_KATEGORIEN WHERE id_parent IS NULL ORDER BY NAME ASC");
		} else {
			conn.executeQuery("SELECT * FROM R_KATEGORIEN WHERE id_parent=" + id + " ORDER BY NAME ASC");
		}
		ArrayList<ComboItem> childItems = new ArrayList<ComboItem>();
		while (conn.next()) {
			String name = conn.getString("name");
			int catId = conn.getIntByName("id");
			childItems.add(new ComboItem(catId, name));
		}
		// Kinder hinzufuegen
		for (ComboItem childItem: childItems) {
			DefaultMutableTreeNode child = new DefaultMutableTreeNode(childItem);
			root.add(child);
			// jedes Kind muss nach eigenen Kindern durchsucht werden
			loadCategoryChildren(child);
		}
	}
	
	/**
	 * gibt die Kategorie eines Baumeintrages zurueck
	 * 
	 * @param tree
	 * @param x
	 * @param y
	 * @param selectEntry
	 * @return
	 */
	public static ComboItem getSelectedCategory(JTree tree, int x, int y, boolean selectEntry) {
		// den ueber den Koordinaten stehenden Pfad markieren
		if (selectEntry) {
			tree.setSelectionPath(tree.getClosestPathForLocation(x, y));
		}
		TreePath path = null;
		// kann nur bei Tastatur passieren
		if (x == 0 && y == 0) {
			path = tree.getSelectionPath();
		} else {
			path = tree.getClosestPathForLocation(x, y);
		}
		if (path == null) return null;
		
		Object obj = path.getLastPathComponent();
		if (obj instanceof DefaultMutableTreeNode) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)obj;
			Object userObj = node.getUserObject();
			if (userObj instanceof ComboItem) {
				ComboItem selectedCategory = (ComboItem)userObj;
				return selectedCategory;
			}
		}
		return null;
	}
	
	private static void fillCollectorReport(OdtTemplate xf, ArrayList<Integer> itemIds) {
		String collectionName = null;
		// Berichtkennzeichen
		xf.findRow("Bezeichnung, Name");
		
		Boolean useExtraFields = null;
		Boolean usePic1 = null;
		Boolean usePic2 = null;
		Boolean usePic3 = null;
		Boolean useProperties = null, useRates = null;
		
		CollectionItem c = null;
		for (int id: itemIds) {
			c = CollectionItem.load(id);
			if (c == null) continue;
			// gibt es Werte fuer den Sammlungsnamen und den Sammlungstyp
			if (collectionName == null) {
				collectionName = c.getCollectionName();
				xf.replaceBodyText("Sammlung", collectionName);
			}
			
			xf.setRowField("Name, Bezeichnung", c.name);
			xf.setRowField("ISBN, Artikelnr., EAN, Katalognr.", c.articleNumber);
			xf.setRowField("Anzahl, Lfd. Nr.", NumberParser.formatDecimal(c.count, -1));
			xf.setRowField("Autor, Hersteller, Verleger, Interpret, Künstler, Serie", c.manufacturer);
			xf.setRowField("Kaufpreis", NumberParser.formatDecimal(c.purchasePrice, 2));
			xf.setRowField("Sammlerwert", NumberParser.formatDecimal(c.collectorValue, 2));
			xf.setRowField("Herstellungsdatum", CollectionContext.formatProductionDate(c));
			xf.setRowField("Kaufdatum", formatDate(c.purchaseDate));
			xf.setRowField("Bemerkungen", c.remarks);
			xf.setRowField("Beschreibung", c.description);
			
			// anhand des ersten Eintrages wird ermittelt, ob extra Felder verwendet werden
			if (useExtraFields == null) {
				Vector<CollectionField> xfvals = c.getFields();
				
				for (CollectionField cf: xfvals) {
					if (xf.hasRowField(cf.name)) {
						useExtraFields = true;
						break;
					}
				}
				if (useExtraFields == null) {
					useExtraFields = false;
				}
			}
			if (useExtraFields) {
				Vector<CollectionField> xfvals = c.getFields();
				// Zusatzfelder
				for (CollectionField cf: xfvals) {
					xf.setRowField(cf.name, cf.value);
				}
			}
			
			// pruefen ob Bildfelder verwendet werden
			if (usePic1 == null) {
				usePic1 = hasImageSlot(xf, "Bild1_");
				usePic2 = hasImageSlot(xf, "Bild2_");
				usePic3 = hasImageSlot(xf, "Bild3_");
			}
			if (usePic1 || usePic2 || usePic3) {
				// Bilder der Sammlungen
				Vector<Rate> pics = RateLookup.findByOwner("Collector", c.collectionId);
				if (pics == null) pics = new Vector<Rate>();
				// Bild1 einfuegen
				if (usePic1 && !pics.isEmpty()) {
					xf.insertImageRange("Bild1_", null, pics.get(0).id, 1, 5);
				}
				// Bild2 einfuegen
				if (usePic2 && pics.size() >= 2) {
					xf.insertImageRange("Bild2_", null, pics.get(1).id, 1, 5);
				}
				// Bild3 einfuegen
				if (usePic3 && pics.size() >= 3) {
					xf.insertImageRange("Bild3_", null, pics.get(2).id, 1, 5);
				}
			}
			
			// Eigenschaften
			if (useProperties == null) {
				useProperties = xf.hasRowField("Eigenschaften");
			}
			if (useProperties) {
				ArrayList props = RecordView.loadValues(1, 1, c.getTypeId(), id);
				String valString = StringUtils.join(props, ", ", true);
				xf.setRowField("Eigenschaften", valString);
			}
			
			// Bewertungen
			if (useRates == null) {
				useRates = xf.hasRowField("Bewertungen");
			}
			if (useRates) {
				ArrayList ratings = RecordView.loadValues(2, 1, c.getTypeId(), id);
				String valString = StringUtils.join(ratings, ", ", true);
				xf.setRowField("Bewertungen", valString);
			}
			xf.commitRow();
		}
		xf.restoreRows();
		xf.exportDefault();
	}
	
	/**
	 * prueft ob noch mindestens ein Bildplatzhalter eines Prefixes vorhanden ist
	 * @param xf
	 * @param prefix
	 * @return
	 */
	private static boolean hasImageSlot(OdtTemplate xf, String prefix) {
		String key;
		for (int j = 1; j < 10; j++) {
			key = prefix + j;
			if (xf.hasRowField(key)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * erstellt einen Sammlungsbericht in der Kurzform
	 * 
	 * @param xf
	 * @param itemIds
	 */
	private static void fillShortCollectorReport(OdtTemplate xf, ArrayList<Integer> itemIds) {
		// Berichtkennzeichen
		String collectionName;		
		xf.findRow("NAME");
		collectionName = null;
		for (int id: itemIds) {
			CollectionItem c = CollectionItem.load(id);
			if (c == null) continue;
			
			// gibt es Werte fuer den Sammlungsnamen und den Sammlungstyp
			if (collectionName == null) {
				collectionName = c.getCollectionName();
			}
			
			xf.setRowField("NAME", c.name + "\n" + c.manufacturer);
			xf.setRowField("DATEN", "Herstellung: " + CollectionContext.formatProductionDate(c)
					+ "\n" 
					+ "Kauf: " + CalendarView.formatDate(c.purchaseDate));
			xf.setRowField("WERTE", "Kaufpreis: " + NumberParser.formatDecimal(c.purchasePrice, 2)
					+ "\n" + "Sammlerwert: " + NumberParser.formatDecimal(c.collectorValue, 2));
			xf.setRowField("TITEL", c.name);
			xf.setRowField("HERSTELLER", c.manufacturer);
			xf.setRowField("BEMERKUNGEN", c.remarks);
			xf.setRowField("BESCHREIBUNG", c.description);
			
			xf.setRowField("WERT", NumberParser.formatDecimal(c.collectorValue, 2));
			xf.setRowField("KAUFPREIS", NumberParser.formatDecimal(c.purchasePrice, 2));
	
			xf.setRowField("ANZAHL", c.count + "");
			xf.setRowField("LFD.NR.", c.count + "");
			xf.setRowField("KAUFDATUM", CalendarView.formatDate(c.purchaseDate));
			xf.setRowField("HDATUM", CollectionContext.formatProductionDate(c));
			
			xf.commitRow();
		}
		xf.restoreRows();
		xf.replaceBodyText("SAMMLUNG", collectionName);
		xf.exportTo("Liste");
	}
	
	/**
	 * erstellt einen neuen Sammlungsbericht
	 * @param templateFile
	 * @param selectedCollectionIds
	 */
	public static void printCollectionReport(File templateFile, ArrayList selectedCollectionIds) {
		OdtTemplate xf = openTemplateFile(templateFile);
		if (xf == null) return;
		
		if (templateFile.getName().startsWith("Ausfuehrlich")) {
			// Ausfuehrlichen Katalog erstellen
			xf.extractBody();
			
			for (int id: (ArrayList<Integer>) selectedCollectionIds) {
				CollectionItem c = CollectionItem.load(id);
				if (c != null) {
					xf.saveSegment();
					
					xf.replaceText("SAMMLUNG", c.getCollectionName());
					
					xf.replaceText("TITEL", c.name);
					xf.replaceText("HERSTELLER", c.manufacturer);
					xf.replaceText("BEMERKUNGEN", c.remarks);
					xf.replaceText("BESCHREIBUNG", c.description);
					
					xf.replaceText("WERT", NumberParser.formatDecimal(c.collectorValue, 2));
					xf.replaceText("KAUFPREIS", NumberParser.formatDecimal(c.purchasePrice, 2));
			
					xf.replaceText("ANZAHL", c.count + "");
					xf.replaceText("LFD.NR.", c.count + "");
					xf.replaceText("KAUFDATUM", CalendarView.formatDate(c.purchaseDate));
					xf.replaceText("HDATUM", CollectionContext.formatProductionDate(c));
					
					Vector<CollectionField> cFields = c.getFieldsUpTo(50);
					if (cFields == null) {
						xf.replaceText("FELDER", null);
					} else {
						StringBuilder sb = new StringBuilder();
						for (CollectionField cf: cFields) {
							sb.append(cf.name + ": " + cf.value + "\n");
						}
						xf.replaceText("FELDER", sb.toString());
					}
					
					// Bild der Sammlungen
					String picName = RateLookup.exportPicture("Collector", c.collectionId, getPicturesPath(), "pic" + c.collectionId); 
					xf.replaceText("Bild", picName);
					
				}
			}
			xf.applyBody();
			
			xf.exportTo("Katalog");
			return;
		}
		
		if (templateFile.getName().startsWith("Kurzform")) {
			fillShortCollectorReport(xf, selectedCollectionIds);
			return;
		}
		
		// normale Sammlungsliste erstellen
		fillCollectorReport(xf, selectedCollectionIds);
	}
	
	/**
	 * laedt alle Etikettengruppen
	 * 
	 * @return
	 */
	public static ArrayList getLabelGroupNames() {
		DbQuery conn = Main.getSecondaryConnection();
		conn.executeQuery("SELECT DISTINCT(ZUSAMMENSTELLUNG) AS NAME FROM ETIKETTEN WHERE ZUSAMMENSTELLUNG IS NOT NULL");
		ArrayList<String> list = new ArrayList<String>();
		while (conn.next()) {
			list.add(conn.getString("NAME"));
		}
		return list;
	}
	
	/**
	 * erstellt einen Tourenplan
	 * 
	 * @param tour
	 */
	public static void printTourPlan(Tour tour) {
		if (tour == null) return;
		
		OdtTemplate xf = openTemplate("Faktura", "Tourenplan.odt");
		if (xf == null) return;
		
		xf.replaceBodyText("Beginn", CalendarView.formatWeekDate(tour.date));
		xf.replaceBodyText("Mitarbeiter", tour.getEmployees());
		xf.findRow("Auftrag");
		for (Appointment a1: (ArrayList<Appointment>) tour.getItems()) {
			xf.setRowField("Auftrag", a1.description);
			xf.setRowField("Dauer", CalendarView.formatMinutes(a1.getDuration()) + " h");
			xf.commitRow();
		}
		xf.restoreRows();		
		xf.exportTo("Tourenplan");
	}
	
	/**
	 * stellt eine csv-Datei in einem TableModel zur Verfuegung
	 * 
	 * @param csvFile
	 * @param hasTitleLine
	 * @param limit
	 * @return
	 */
	public static DefaultTableModel readCsvToTableModel(File csvFile, boolean hasTitleLine, int limit,
			int skipLines, char separator, char textquote) {

		CSVReader reader = null;
		try {
			reader = new CSVReader(new FileReader(csvFile), separator, textquote, skipLines);
			DefaultTableModel model = new DefaultTableModel();
			String[] nextLine;
			// erste Zeile wird als Tabellenkopf genutzt
			if (hasTitleLine) {
				model.setColumnIdentifiers(reader.readNext());
			}
			while ((nextLine = reader.readNext()) != null) {
				if (model.getColumnCount() == 0) {
					model.setColumnCount(nextLine.length);
				}
				model.addRow(nextLine);
				if (limit >= 0) {
					limit--;
				}
				if (limit == 0) {
					break;
				}
			}
			reader.close();
			return model;
		} catch (FileNotFoundException ex) {
			System.err.println(ex);
		} catch (IOException ex1) {
			System.err.println(ex1);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ex2) {
				}
			}
		}
		return null;
	}

	/**
	 * fuellt ein Stammdatenfeld mit den zugeordneten Eintraegen
	 * 
	 * @param origin
	 * @param model
	 */
	public static void fillComboFromMasterData(String origin, DefaultComboBoxModel model) {
		ArrayList<VariableEntry> vfValues = VariableFieldStore.loadFields(origin, 0);
		// wenn keine Daten vorhanden sind
		if (vfValues == null) {
			return;
		}
		for (VariableEntry vfEntry: vfValues) {
			
			ComboItem nextItem = new ComboItem(vfEntry.type + 1000, vfEntry.key);
			model.addElement(nextItem);
		}
	}
	
	/**
	 * wandelt einen Typ und einen Wert zum Hinzufuegen zu Stammdaten zu einem
	 * Stammdaten-Element um. Bei leeren Eingabedaten wird null zurueckgegeben
	 * 
	 * @param type
	 * @param value
	 * @return
	 */
	public static VariableEntry createMasterDataEntry(int type, String value) {
		if (type <= 0 || value == null || value.isEmpty()) {
			return null;
		}
		VariableEntry vfe = new VariableEntry();
		vfe.type = type;
		vfe.value = value;
		return vfe;
	}
	
	/**
	 * prueft einen String auf bestimmte Zeichen die als
	 * true interpretiert werden, egal, ob es sich tatsaechlich
	 * um einen booleschen Wert handelt oder nicht
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isTruthyString(String value) {
		if (value.equalsIgnoreCase("yes")
				|| value.equalsIgnoreCase("ja")
				|| value.equalsIgnoreCase("true")
				|| value.equalsIgnoreCase("x")
				|| value.equalsIgnoreCase("1")) {
			return true;
		}
		return false;
	}
	
	/**
	 * importiert Artikel anhand eines importierten Tabellenmodells
	 * 
	 * @param table
	 * @param colActions
	 * @param progDialog
	 * @param existCheck
	 */
	public static int importArticlesFromTable(DefaultTableModel table, ArrayList colActions, ProgressDialog progDialog, boolean existCheck) {
		progDialog.setText("Artikel importieren...");
		int addedRows = 0;
		Article kwl = null;
		int indexOffset = -1;
		int idx;
		String val;
		String catName;
		int catId;
		Object colValue;
		if (existCheck && (indexOffset = colActions.indexOf(1)) == -1) {
			// Fehler, es gibt keine Artikelnummer, der kann nicht geprueft werden
			return 0;
		}
		
		for (int row = 0; row < table.getRowCount(); row++) {
			// versuchen wir das bestehende Objekt in der Datenbank zu finden
			kwl = new Article();
			if (indexOffset >= 0) {
				colValue = table.getValueAt(row, indexOffset);
				if (colValue != null) {
					kwl = Article.findByArticleNumber(String.valueOf(colValue));
				}
			}
			if (kwl == null) {
				kwl = new Article();
			}
			
			// alle Spalten durchlaufen
			for (int i = 0; i < table.getColumnCount(); i++) {
				idx = (int)colActions.get(i);
				// wenn Spalte ignoriert wird, weiter...
				if (idx == 0) {
					continue;
				}
				val = (String) table.getValueAt(row, i);
				if (val == null) {
					continue;
				}
				if (val.isEmpty()) {
					continue;
				}
				val = val.trim();
				if (idx == 1) {
					kwl.articleNumber = val;
				} else if (idx == 2) {
					kwl.ean = val;
				} else if (idx == 5) {
					kwl.name = val;
				} else if (idx == 6) {
					kwl.manufacturer = val;
				} else if (idx == 7) {
					kwl.description = StringUtils.joinOrFallback(kwl.description, " / ", val, null);
				} else if (idx == 4) {
					catName = val;
					if (catName != null && !catName.isEmpty()) {
						catName = DbQuery.escapeQuotes(catName);
						DbQuery conn = Main.getSecondaryConnection();
						conn.executeQuery("SELECT ID FROM R_KATEGORIEN WHERE NAME='" + catName + "'");
						catId = 0;
						if (conn.next()) {
							catId = conn.getIntByName("ID");
						}
					} else {
						catId = 0;
					}
					kwl.categoryId = catId;
					if (kwl.categoryId == 0) {
						// Kategorie muss neu angelegt werden
						kwl.categoryId = saveCategory(0, 0, DbQuery.escapeQuotes(val));
					}
					
				} else if (idx == 8) {
					kwl.remarks = StringUtils.joinOrFallback(kwl.remarks, "\n", val, null);
					
				} else if (idx == 15) {
					kwl.purchasePrice = NumberParser.parseDecimal(val, 2, true);
					
				} else if (idx == 16) {
					kwl.sellPrice = NumberParser.parseDecimal(val, 2, true);
					
				} else if (idx == 17) {
					kwl.sellPrice = NumberParser.parseDecimal(val, 2, true);
					kwl.gross = true;
					
				} else if (idx == 14) {
					val = val.replace("%", "");
					val = val.replace(".", ",");
					val = val.trim();
					kwl.setTaxRate(NumberParser.parseDecimal(val, -1, true));
				
				} else if (idx == 10) {
					kwl.stock = NumberParser.parseDecimal(val, -1, true);
				
				} else if (idx == 11) {
					kwl.setUnit(val);
					
				} else if (idx == 12) {
					kwl.stockWarning = NumberParser.parseDecimal(val, -1, true);
				
				} else if (idx == 18) {
					kwl.weight = NumberParser.parseDecimal(val, -1, true);
				
				} else if (idx == 19) {
					kwl.weightWithPackaging = NumberParser.parseDecimal(val, -1, true);
				
				}
			}
			
			// wenn der Artikel nur die Artikelnummer enthaelt, wird gar kein belegtes
			// Objekt gespeichert
			if (!kwl.containsOnlyArticleNumber()) {
				kwl.save();
			}			
			if (kwl.id > 0) {
				addedRows++;
			}
			progDialog.increment();
		}
		ArticleCategoryFrame.reloadAfterChange = true;
		ArticleCategoryFrame.reloadOnShow = true;
		progDialog.setFixedTotal(addedRows);
		return addedRows;
	}
	
	/**
	 * prueft einen einzelnen Kontakt auf moegliche Dubletten
	 * 
	 * @param idContact
	 */
	public static void checkConflictsForContact(int idContact) {
		if (idContact == 0) {
			return;
		}
		Contact c = ContactHelper.getContactById(idContact);
		Object o = c;
		
		if (c == null) {
			return;
		}
		ArrayList objects = new ArrayList();
		objects.add(o);
		checkConflicts(objects);
	}
	
	/**
	 * prueft eine Liste von Kontakten auf moegliche Dubletten
	 * 
	 * @param objects
	 * @return
	 */
	public static boolean checkConflicts(ArrayList objects) {
		boolean foundConflicts = false;
		MainFrame.getInstance().showWaitCursor();
		
		ArrayList entriesToCheck = objects;
		if (entriesToCheck == null) {
			entriesToCheck = ContactHelper.loadAllContacts();
		}
		
		if (entriesToCheck == null || entriesToCheck.isEmpty()) {
			MainFrame.getInstance().hideWaitCursor();
			return false;
		}
		
		for (int i = 0; i < entriesToCheck.size(); i++) {
			Contact c = (Contact)entriesToCheck.get(i);
			int id = c.id;
			Contact matchContact = ContactHelper.getContactById(id);
			if (matchContact == null) {
				// Kontakt zur Sicherheit ueberspringen
				continue;
			}
			ArrayList dubs = null;
			
			// Firmen-Objekt
			if (matchContact.isFirm()) {
				// nach Namen suchen
				Company c2 = matchContact.getCompany();
				dubs = Company.searchByName(c2.name, c2.id);
				if (dubs != null) {
					ArrayList dbs2 = new ArrayList();
					for (Company dub: (ArrayList<Company>)dubs) {
						boolean common = hasCommonRelation(c2.contactId, dub.contactId);
						if (common) {
							dbs2.add(dub.contactId);
						}
					}
					dubs = dbs2;
				}
			} else if (matchContact.isPerson()) {
				Person p = matchContact.getPerson();
				dubs = findRelatedEntries(p);
			}
			
			if (dubs != null && !dubs.isEmpty()) {
				DuplicateContactsDialog r = new DuplicateContactsDialog(c, dubs);
				foundConflicts = true;
				if (r.cancelled) {
					break;
				}
			}
		}
		MainFrame.getInstance().hideWaitCursor();
		return foundConflicts;
	}
	
	/**
	 * ermittelt Personen, die zu einer anderen Person identisch sind
	 * 
	 * @param p
	 * @return
	 */
	private static ArrayList findRelatedEntries(Person p) {
		ArrayList persons = Person.searchPersons(p.lastName, p.firstName, p.kontaktId);
		if (persons == null) {
			return null;
		}
		// alle gefundenen Personen koennten Dubletten sein, daher muss bei jeder Person geprueft werden
		// ob eine gemeinsame Adresse vorliegt
		
		ArrayList duplicateIds = new ArrayList();
		for (Person p1: (ArrayList<Person>)persons) {
			boolean common = hasCommonRelation(p.kontaktId, p1.kontaktId);
			if (common) {
				duplicateIds.add(p1.kontaktId);
			}
		}
		return duplicateIds;
	}
	
	/**
	 * ermittelt ob zwei Kontakte eine Adresse mit demselben Ort haben
	 * @param rowId1
	 * @param rowId2
	 * @return
	 */
	private static boolean hasCommonRelation(int rowId1, int rowId2) {
		ArrayList addresses1 = Address.findByContact(rowId1);
		ArrayList addresses2 = Address.findByContact(rowId2);
		
		// wenn fehlende oder leere Daten, wird die Methode true
		// zurueckgeben, weil man davon ausgehen kann, dass ein
		// Konflikt vorliegt
		if (addresses1 == null || addresses2 == null) {
			return true;
		}
		if (addresses1.isEmpty() || addresses2.isEmpty()) {
			return true;
		}
		for (Address address1: (ArrayList<Address>)addresses1) {
			for (Address address2: (ArrayList<Address>)addresses2) {
				if (address1.city.equals(address2.city)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * exportiert Kontaktdaten einer Adressenliste in ein Dokument
	 * 
	 * @param entries
	 * @param toFile
	 */
	public static void exportContactsToDocument(ArrayList entries, File toFile) {
		if (entries == null || entries.isEmpty()) {
			Dialogs.showError("Keine Kontakte vorhanden.");
			return;
		}
		if (toFile == null) {
			toFile = AppPaths.findTemplate("Kontakte", "Liste Kontakte.odt");
		}
		OdtTemplate xf = openTemplateFile(toFile);
		if (xf == null) return;
		
		xf.findRow("NAME"); // Platzhalter
		ArrayList customFields = VariableFieldStore.loadFields("Kontakte", 0);
		// Zusatzfelder werden nur dann eingetragen, wenn tatsaechlich ein
		// entsprechender Platzhalter vorhanden ist
		String customFieldNames = StringUtils.join(customFields, ", ", true);
		boolean usePlaceholders = xf.containsPlaceholders(customFieldNames);
		for (int contactId: (ArrayList<Integer>)entries) {
			Contact contact = ContactHelper.getContactById(contactId);
			if (contact == null) {
				continue;
			}
			
			// benutzerdefinierte Felder
			if (usePlaceholders) {
				ArrayList vfValues = VariableFieldStore.loadFilledFields("Kontakte", contactId);
				for (VariableEntry vfVal: (ArrayList<VariableEntry>)vfValues) {
					xf.setRowField(vfVal.key, vfVal.value);
				}
			}
			
			// restliche Platzhalter der Zusatzfelder entfernen
			xf.clearRowFields(customFieldNames);
			
			// einzelner Kontakt
			xf.setRowField("NAME", contact.describeName(true, false));
			xf.setRowField("NR", contact.number);
			
			// Adresse
			ArrayList address2 = Address.findByContact(contact.id);
			if (address2 != null && address2.size() > 0) {
				// der 1. Eintrag wird verwendet
				Address adr = (Address) address2.get(0);
				xf.setRowField("ADRESSE", adr.formatInline());
				xf.setRowField("ADRESSE_M", adr.formatBlock(null));
				xf.setRowField("Straße", adr.street);
				xf.setRowField("STRASSE", adr.street);
				xf.setRowField("PLZ", adr.postalCode);
				xf.setRowField("ORT", adr.city);
				xf.setRowField("LAND", adr.country);
			}
			
			// Daten der Kontaktperson
			if (contact.isPerson()) {
				Person p = contact.getPerson();
				if (p != null) {
					xf.setRowField("GEB", formatDate(p.birthDate));
				}
				
			} else if (contact.isFirm()) {
				Company c = contact.getCompany();
				if (c != null) {
					xf.setRowField("BRANCHE", c.industry);
				}
			}
				
			// Kontaktdaten
			writeFirstContactValue(xf, contact.id, 0, "KONTAKT");
			writeFirstContactValue(xf, contact.id, 1, "TEL");
			writeFirstContactValue(xf, contact.id, 3, "MOBIL");
			writeFirstContactValue(xf, contact.id, 2, "FAX");
			writeFirstContactValue(xf, contact.id, 4, "EMAIL");
			writeFirstContactValue(xf, contact.id, 5, "WWW");
			
			xf.clearRowFields("ADRESSE_M, ADRESSE, KONTAKT, STRASSE, PLZ, ORT, GEB");
			xf.commitRow();
			// Personen
			ArrayList persons = contact.getPersons();
			// Personenliste, wenn vorhanden, hinzufuegen
			if (persons != null) {
				ArrayList<Person> pList = persons;
				for (Person p: pList) {
					
					if (p != null) {
						// Position + Name
						xf.setRowField("NAME", "> " + p.formatAddress(true, false));

						xf.setRowField("GEB", formatDate(p.birthDate));
	
						// telefonnummer einer Person
						writeContactValue(xf, p.rowId, 0, "KONTAKT");
						writeContactValue(xf, p.rowId, 1, "TEL");
						writeContactValue(xf, p.rowId, 3, "MOBIL");
						
						writeContactValue(xf, p.rowId, 2, "FAX");
						writeContactValue(xf, p.rowId, 4, "EMAIL");
						writeContactValue(xf, p.rowId, 5, "WWW");
					}
					xf.clearRowFields(customFieldNames);
					
					xf.commitRow();
				}
			}
		}
		xf.restoreRows();		
		xf.exportTo(toFile.getName());
	}
	
	/**
	 * schreibt einen Kontaktwert einer Dienstelle in das Dokument
	 * 
	 * @param xf
	 * @param contactId
	 * @param type
	 * @param placeHolder
	 */
	private static void writeFirstContactValue(OdtTemplate xf, int contactId, int type, String placeHolder) {
		ArrayList values;
		if (type > 0) {
			values = ContactEntry.findByKontaktAndType(contactId, type);
		} else {
			values = ContactEntry.findByKontakt(contactId);
		}
		if (values != null && values.size() > 0) {
			ContactEntry r = (ContactEntry) values.get(0);
			xf.setRowField(placeHolder, r.value);
		} else {
			xf.setRowField(placeHolder, null);
		}
	}
	
	/**
	 * schreibt einen Kontaktwert einen Person in das Dokument
	 * 
	 * @param xf
	 * @param contactId
	 * @param type
	 * @param placeHolder
	 */
	private static void writeContactValue(OdtTemplate xf, int contactId, int type, String placeHolder) {
		ArrayList values;
		if (type > 0) {
			values = ContactEntry.findByPersonAndType(contactId, type);
		} else {
			values = ContactEntry.findByPerson(contactId);
		}
		if (values != null && values.size() > 0) {
			ContactEntry r = (ContactEntry) values.get(0);
			xf.setRowField(placeHolder, r.value);
		} else {
			xf.setRowField(placeHolder, null);
		}
	}
	
	public static void fillCategoryCombo(JComboBox comboCategory, String allCategories) {
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		model.addElement(new ComboItem(0, allCategories));
		addCategoryOption(model, 1);
		addCategoryOption(model, 2);
		addCategoryOption(model, 3);
		addCategoryOption(model, 4);
		addCategoryOption(model, 5);
		comboCategory.setModel(model);
	}
	
	private static void addCategoryOption(DefaultComboBoxModel model, int type) {
		model.addElement(new ComboItem(type, ContactEntry.typeLabel(type)));
	}
	
	/**
	 * erstellt einen Quittungsbeleg fuer die Ausgabe eines Schluessels
	 * 
	 * @param keyEntry
	 */
	public static void printKeyReceipt(KeyIssue keyEntry) {
		if (keyEntry == null) return;
		
		OdtTemplate xf = openTemplateFromPath(AppPaths.combinePath("Schluessel", "AusgabeQuittung.odt"));
		if (xf == null) return;
		
		xf.replaceBodyText("Schluessel", keyEntry.keyLabel);
		Key keyType = Key.load(keyEntry.keyId);
		if (keyType != null) {
			LockSystem sys = LockSystem.load(keyType.lockSystemId);
			xf.replaceBodyText("Schließanlage, Schliessanlage", sys.name);
		}
		xf.clearPlaceholders("Schließanlage, Schliessanlage");
		xf.replaceBodyText("Frist", CalendarView.formatDate(keyEntry.returnDate));
		String s = CalendarView.formatTime(keyEntry.returnDate);
		if (!s.isEmpty()) s += " Uhr";
		xf.replaceBodyText("ZeitRueckgabe", s);
		xf.replaceBodyText("Bemerkungen", keyEntry.remarks);
		xf.replaceBodyText("Anzahl", Integer.toString(keyEntry.count));
		xf.replaceBodyText("Datum", CalendarView.formatDate(keyEntry.issueDate));
		xf.replaceBodyText("Bearbeiter", keyEntry.processor);
		s = CalendarView.formatTime(keyEntry.issueDate);
		if (!s.isEmpty()) s += " Uhr";
		xf.replaceBodyText("ZeitUebergabe", s);
		
		xf.replaceBodyText("Personenname", keyEntry.personName);
		
		xf.exportTo("AusgabeQuittung");
	}
	
	/**
	 * erstellt einen Quittungsbeleg fuer die Rueckgabe eines Schluessels
	 * 
	 * @param keyEntry
	 */
	public static void printKeyReturnReceipt(KeyIssue keyEntry) {
		if (keyEntry == null) return;
		
		OdtTemplate xf = openTemplateFromPath(AppPaths.combinePath("Schluessel", "RueckgabeQuittung.odt"));
		if (xf == null) return;
		
		xf.replaceBodyText("Schluessel", keyEntry.keyLabel);
		Key keyType = Key.load(keyEntry.keyId);
		if (keyType != null) {
			LockSystem sys = LockSystem.load(keyType.lockSystemId);
			xf.replaceBodyText("Schließanlage, Schliessanlage", sys.name);
		}
		xf.clearPlaceholders("Schließanlage, Schliessanlage");
		xf.replaceBodyText("Anzahl", Integer.toString(keyEntry.count));
		xf.replaceBodyText("Datum", CalendarView.formatDate(keyEntry.returnDate));
		xf.replaceBodyText("Bearbeiter", keyEntry.processor);
		String s = CalendarView.formatTime(keyEntry.returnDate);
		if (!s.isEmpty()) s += " Uhr";
		xf.replaceBodyText("ZeitRueckgabe", s);
		
		xf.replaceBodyText("Personenname", keyEntry.personName);
		
		xf.exportTo("R\u00fcckgabeQuittung");
	}
	
	/**
	 * konvertiert ein odt-File zu einer pdf-Datei
	 * 
	 * @param file
	 * @param targetPath
	 * @param targetName
	 * @param autoOpen
	 * @return
	 */
	public static File convertOdtToPdf(File file, String targetPath, String targetName, boolean autoOpen) {
		if (file == null || !file.isFile()) return null;
		
		String pdfTarget = targetPath + "/" + targetName + ".pdf";
		File pdfFile = new File(pdfTarget);
		
		// Datei kann an dieser Stelle nicht ueberschrieben werden, wenn sie geoeffnet ist
		if (pdfFile.isFile()) {
			if (pdfFile.delete() == false) {
				Dialogs.showMessage(MainFrame.getInstance(), "Ein bereits bestehendes PDF mit dem gleichen Namen ist geöffnet\n" +
						"und konnte daher nicht überschrieben werden.");
				return null;
			}
		}

		// OpenOffice oder StarOffice pruefen
		File soffice = app.invoice.Settings.findOfficeExecutable();
		
		if (soffice == null) {
			return null;
		}
		
		Process p = null;
		// Office im Hintergrund starten
		p = FileUtils.runCommandFile(soffice, "-headless -accept=socket,port=8100;urp;");
		if (p == null) {
			return null;
		}
		
		boolean tryAgain = true;
		int tryCount = 0;
		
		while (tryAgain) {
			tryAgain = false;
			try {
				OpenOfficeConnection connection = new SocketOpenOfficeConnection(8100);
				connection.connect();
			
				DocumentConverter converter = new OpenOfficeDocumentConverter(connection);
				converter.convert(file, pdfFile);

				connection.disconnect();
				tryAgain = false;
				
			} catch (ConnectException ex) {
				if (tryCount < 10) {
					tryCount++;
					tryAgain = true;
					System.err.println("Fehler bei odt->pdf-Konvertierung (Versuch " + tryCount + "): " + ex.getMessage());
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex1) {
					}
				} else {
					p.destroy();
					return null;
				}
			}
		}

		// openoffice schliessen
		if (p != null) {
			p.destroy();
			p = null;
		}
		
		// pdf direkt darstellen
		if (autoOpen) {
			boolean fileOpened = FileUtils.openFile(pdfFile);
			if (!fileOpened) {
				System.err.println("Erstellte pdf-Datei nicht gefunden: " + pdfFile.getAbsolutePath());
			}
		}
		
		if (pdfFile.isFile()) {
			System.err.println("PDF-Datei erstellt: " + pdfFile.getAbsolutePath());
			return pdfFile;
		} else {
			return null;
		}
	}
	
	/**
	 * versucht ein odt-Dokument zu oeffnen
	 * 
	 * @param filePath
	 * @return
	 */
	public static OdtTemplate openTemplateFromPath(String filePath) {		
		return openTemplateFile(new File(filePath));
	}
	
	public static OdtTemplate openTemplate(String folder, String fileName) {
		return openTemplateFile(AppPaths.findTemplate(folder, fileName));
	}
	
	/**
	 * versucht ein OpenOffice-Dokument zu oeffnen
	 * 
	 * @param templateFile
	 * @return
	 */
	public static OdtTemplate openTemplateFile(File templateFile) {
		if (templateFile == null || templateFile.isFile() == false) {
			Dialogs.showMessage(MainFrame.getInstance(), "Druckvorlage wurde nicht gefunden\n" + templateFile);
			System.err.println("Druckvorlage nicht gefunden: " + templateFile);
			return null;
		}
		
		// Die Information, dass man die Daten erst noch
		// ueberpruefen muss, muss nicht in der Testversion
		// angezeigt werden und kann durch Einstellungen
		// ausgeblendet werden
		boolean ok;
		if (!Main.isReleaseBuild()) {
			ok = true;
		} else if (ok = Settings.getBoolean("NO_PRINT_INFO_DIALOG", false)) {
			// Dialog wird ausgeblendet
		} else {	
			PrintInfoDialog uh = new PrintInfoDialog();
			ok = ConfirmDialog.showDialog(uh);
		}
		if (!ok) {
			return null;
		}
		
		String ext = FileUtils.getFileExtension(templateFile.getAbsolutePath());
		if (ext == null || ext.isEmpty()) {
			return null;
		}
		OdtTemplate xf = null;
		if (ext.equalsIgnoreCase("odt")) {		
			xf = new OdtTemplate();
			xf.collectMode = 1;  // OpenDocument-Format
			String tmpDir = AppPaths.getTempPrintPath();

			boolean deleted = FileUtils.deleteDirectory(new File(tmpDir), true);
			if (!deleted) {
				System.err.println("Dokument konnte nicht gelöscht werden");
			}
			
			// das Template wird in das temporaere Druckverzeichnis entpackt
			boolean templateExtracted = FileUtils.unzip(templateFile, tmpDir, true);
			if (!templateExtracted) {
				return null;
			}

			// nun wird die XML-Datei eingelesen
			xf.templateFile = templateFile;
			xf.outputFile = new File(tmpDir + "/content.xml");
			xf.tempFile = new File(tmpDir + "/styles.xml");

			if (!xf.outputFile.isFile()) {
				return null;
			}

			// Template-Datei wird geladen
			xf.content = FileUtils.readTextFile(xf.outputFile, "UTF-8");
			xf.preview = FileUtils.readTextFile(xf.tempFile, "UTF-8");

		}
		
		if (xf != null) {
			xf.format = ext;
			xf.configureMarkers();
			return xf;
			
		} else {
			return null;
		}
	}
	
	public static File saveDocument(OdtTemplate xf, String targetFileName, String targetExt,
			boolean openFile, boolean addPdf, File toFile) {
		File srcFile = null;
		File targetFile = null;
		File sourceFile = null, destFile = null;
		// Zwischenpfad auf dem die Datei erstellt wird bevor sie umbenannt wird
		String currentPath = AppPaths.getTempPrintPath();
		boolean success = FileUtils.writeTextFile(xf.outputFile, xf.content, "UTF-8");
		FileUtils.writeTextFile(xf.tempFile, xf.preview, "UTF-8");
		
		if (!success) {
			srcFile = null;
		} else {
			// Manifest-Datei schreiben
			if (xf.manifest != null && xf.manifestFile != null) {
				success = FileUtils.writeTextFile(xf.manifestFile, xf.manifest, "UTF-8");
				if (!success) {
					System.err.println("Fehler beim Schreiben des der Manifest-Datei");
				}
			}

			String dir = AppPaths.getPrintDirPath();
			targetFile = new File(dir + "/" + targetFileName + "." + targetExt);
			
			int copyCount = 2;
			while (targetFile.isFile() == true) {
				targetFile = new File(AppPaths.getPrintDirPath() + "/" + targetFileName + " (" + copyCount + ")." + targetExt);
				copyCount++;
			}
			
			boolean zipResult = FileUtils.zipDirectory(new File(currentPath), targetFile);

			if (!zipResult || !targetFile.isFile()) {
				srcFile = null;
			} else {
				srcFile = targetFile;
				// wenn ein Verzeichnis angegeben wurde, wird die Datei zusaetzlich dorthin kopiert
				if (toFile != null && toFile.isDirectory()) {
					sourceFile = new File(targetFile.getAbsolutePath());
					destFile = new File(toFile.getAbsolutePath() + "/" + targetFileName + "." + targetExt);
					boolean copied = FileUtils.copyFile(sourceFile, destFile, true);
					if (copied == false) {
						System.err.println("Dokument konnte nicht kopiert werden: " + destFile);
					}
				}
			}
		}
		File resultFile = srcFile;
		System.out.println("Dokument gespeichert: " + srcFile);
		
		if (resultFile == null) {
			return null;
		}
		
		// Dokument direkt oeffnen, wenn kein PDF erstellt wird
		if (addPdf == false && openFile) {
			FileUtils.openFile(resultFile);
		}
		
		// zusaetzlich als PDF exportieren
		if (addPdf) {
			return convertOdtToPdf(resultFile, AppPaths.getPrintDirPath(),
				resultFile.getName().replace(".odt", ""),
				openFile);
		} else {
			return resultFile;
		}
	}
	
	/**
	 * startet das Drucken der uebergebenen Dateien ohne anzuzeigen
	 * welches Programm dies ausfuehrt
	 * 
	 * @param files
	 * @param printCount
	 */
	public static void printFiles(ArrayList files, int printCount) {
		if (files == null || files.isEmpty()) {
			return;
		}
		File soffice = app.invoice.Settings.findOfficeExecutable();
		
		if (soffice == null) {
			return;
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("-p");
		for (File file: (ArrayList<File>) files) {
			if (file.isFile()) {
				for (int i = 0; i < printCount; i++) {
					sb.append(" ").append('"').append(file.getAbsolutePath()).append('"');
				}
			}
		}
		FileUtils.execCommand(soffice.getAbsolutePath(), sb.toString(), true, true, false);
	}
	
	public static String getPicturesPath() {
		return AppPaths.getTempPrintPath() + "Pictures/";
	}
	
	/**
	 * gibt die Beschreibung eines Sammlungstyps zurueck
	 * 
	 * @param idTyp
	 * @return
	 */
	public static String getCollectorTypeName(int idTyp) {
		String val = LookupPanel.getValueById("C_TYPEN", "val", idTyp, "Modules.Collector.GUI.CollectorStrings");
		return val;
	}
	
	public static void fillMatchReport(Game game, TeamManager tc, BufferedImage aufstellungsImage) {
		OdtTemplate xf;
		// Spiel mit Aufstellung
		if (aufstellungsImage != null) {
			xf = openTemplate("Trainer", "Spiel mit Aufstellung.odt");
			if (xf == null) return;
			File picture = new File(getPicturesPath() + "aufstellung.png");
			if (!picture.getParentFile().isDirectory()) {
				picture.getParentFile().mkdirs();
			}
			try {
				ImageIO.write(aufstellungsImage, "png", picture);
				xf.insertImage("Bild", picture);
				
			} catch (IOException ex) {
				System.err.println("Error bei Aufstellungsgrafik speichern: " + ex.getMessage());
			}

		} else {
			// Spiel ohne Aufstellung
			xf = openTemplate("Trainer", "Spiel.odt");
			if (xf == null) return;
		}

		xf.replaceBodyText("SPIELTAG", String.valueOf(game.roundNumber));
		xf.replaceBodyText("DATUM", CalendarView.formatDate(game.startTime));
		xf.replaceBodyText("TREFFZEIT", CalendarView.formatTime(game.meetingTime));
		xf.replaceBodyText("TREFFPUNKT", game.meetingPoint);
		xf.replaceBodyText("SPIELORT", game.venue);
		xf.replaceBodyText("SCHIEDSRICHTER", game.referee);
		xf.replaceBodyText("BEGINN", CalendarView.formatTime(game.startTime));
		
		Team teamHome = tc.getTeam(game.homeTeamId);
		Team teamAway = tc.getTeam(game.guestTeamId);

		String teamNames =  teamHome.club + " - " + teamAway.club;
		String matchInfoText;
		if (game.homeTeamId == tc.ownTeamId) {
			matchInfoText = teamNames + " (H)";
		} else {
			matchInfoText = teamNames + " (A)";
		}
		
		Lineup al = tc.getLineup(game.lineupId);
		if (al != null) {
			ArrayList<LineupSlot> lineupSlots = al.slots;
		
			// Aufstellung zusammenstellen
			String formation = new String();
			String newLine = "\n";
			if (aufstellungsImage == null) newLine = ", ";
			for (LineupSlot ls: lineupSlots) {
				// Leerfelder werden nicht hinzugefuegt
				if (ls.getRow() == 0 && ls.getColumn() == 0) {
					continue;
				}
				int playerId = ls.getPlayerId();
				String playerName = tc.getPlayer(playerId).name;
				int shirtNo = tc.getPlayer(playerId).shirtNumber;
				formation += shirtNo + " " + playerName + newLine;
			}

			xf.replaceBodyText("AUFSTELLUNG", formation);
		}
		xf.replaceBodyText("SPIEL", matchInfoText);

		xf.replaceBodyText("ERGEBNIS", game.result);
		xf.replaceBodyText("KOMMENTAR", game.comment);
		
		xf.exportTo("Spiel " + game.roundNumber + ". Tag");
	}
	
	// *** *** BEGIN Zahlenformatierung *** *** 
	
	/**
	 * konvertiert einen String in einer Integer Wert und gibt 0 zurueck, wenn das Feld leer ist
	 * 
	 * @param number
	 * @return
	 */
	public static int parseIntSafe(String number) {
		int val;
		try {
			val = Integer.parseInt(number);
		} catch (NumberFormatException ex) {
			val = 0;
		}
		return val;
	}
	
	// *** *** END Zahlenformatierung *** ***
	
	// *** *** BEGIN Kalenderfunktionen *** *** 
	
	/**
	 * gibt ein Datum in der jeweils in den Einstellungen hinterlegten Kurzform zurueck
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDate(Calendar date) {
		if (date == null) return new String();
		SimpleDateFormat sdf = ClassicDateFormat.getShortDateFormat();
		if (sdf == null) return new String();
		
		String s = sdf.format(date.getTime());
		return s;
	}
	
	/**
	 * gibt das eingestellte Datumsformat unter Nutzung eines langen Jahresstring zurueck (dd.MM.yyyy)
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDateShort(Calendar date) {
		if (date == null) return "";
		SimpleDateFormat fmt = ClassicDateFormat.getDisplayFormat();
		String dateString = fmt.format(date.getTime());
		return dateString;
	}
	
	/**
	 * gibt einen Datumswert unter Nutzung eines Kurzwochentags zurueck mit einem Komma (Mo, 05.10.2013)
	 * 
	 * @param date
	 * @return
	 */
	public static String formatWeekdayAndDate(Calendar date) {
		String dateString = "";
		if (date != null) {
			SimpleDateFormat fmt = new SimpleDateFormat("E");
			dateString = fmt.format(date.getTime()) + ", " + formatDate(date);
		}
		return dateString;
	}
	
	/**
	 * formatiert ein Datum mit Kurzwochentag, Tag und Monat
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDayMonth(Calendar date) {
		return formatWithPattern(date, "E, d.M.");
	}
	
	
	/**
	 * formatiert das Datum nach einem uebergebenen Muster
	 * 
	 * @param date
	 * @param pattern
	 * @return
	 */
	private static String formatWithPattern(Calendar date, String pattern) {
		if (date == null) return new String();
		SimpleDateFormat fmt = new SimpleDateFormat(pattern);
		return fmt.format(date.getTime());
	}
	
	/**
	 * formatiert das Datum eines Bereichs
	 * 
	 * @param date1
	 * @param date2
	 * @return
	 */
	public static String formatDateRange(Calendar date1, Calendar date2) {
		if (date1 == null && date2 == null) return new String();
		if (date1 == null) return formatDate(date2);
		if (date2 == null) return formatDate(date1);
		
		String d1String = formatDate(date1);
		String d2String = formatDate(date2);
		String result = "";
		
		if (d1String.equals(d2String)) return d1String;
		
		// wenn das Jahr unterschiedlich ist, wird der gesamte Datumsstring
		// angezeigt
		if (date1.get(Calendar.YEAR) != date2.get(Calendar.YEAR)) {
			result = d1String + " - " + d2String;
			return result;
		}
		
		// die Eintraege liegen im selben Jahr
		int month1 = date1.get(Calendar.MONTH);
		int month2 = date2.get(Calendar.MONTH);
		
		if (month1 == month2) {
			// der Monat ist identisch
			result = formatWithPattern(date1, "d.") + " - " + d2String;
		} else {
			// die Daten liegen in unterschiedlichen Monaten
			result = formatWithPattern(date1, "d.M.") + " - " + d2String;
		}
		return result;
	}
	
	/**
	 * formatiert einen Zeitwert
	 * @param date
	 * @return
	 */
	public static String formatTime(Calendar date) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat fmt = new SimpleDateFormat("HH:mm");
		String timeString = fmt.format(date.getTime());
		return timeString;
	}
	
	public static Calendar parseDate(String date) {
		if (date == null || date.trim().isEmpty()) return null;
		ArrayList<SimpleDateFormat> fmtCollection = ClassicDateFormat.getParseFormats();
		Date d = null;
		for (SimpleDateFormat fmt: fmtCollection) {
			d = parseWithFormat(date, fmt);
			if (d != null) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(d.getTime());
				return c;
			}
		}
		return null;
	}
	
	public static Calendar parseTime(String timeEntry) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
		try {
			cal.setTime(sdfTime.parse(timeEntry));
		} catch (ParseException ex0) {
			try {
				sdfTime = new SimpleDateFormat("HH");
				cal.setTime(sdfTime.parse(timeEntry));
			
			} catch (ParseException ex1) {
				return null;
			}
		} 
		return cal;
	}
	
	private static Date parseWithFormat(String date, SimpleDateFormat fmt) {
		try {
			return fmt.parse(date);
		} catch (ParseException ex) {
		}
		return null;
	}
	
	public static String formatSqlDate(Calendar cal) {
		if (cal == null) return null;
		java.sql.Date d = new java.sql.Date(cal.getTimeInMillis());
		return d.toString();
	}
	
	/**
	 * ermittelt ob zwei Objekte an demselben Tag stattfinden
	 * 
	 * @param cal1
	 * @param cal2
	 * @return
	 */
	public static boolean isSameDay(Calendar cal1, Calendar cal2) {
		if (cal1 == null || cal2 == null) return false;
		if (cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR)) return false;
		if (cal1.get(Calendar.MONTH) != cal2.get(Calendar.MONTH)) return false;
		if (cal1.get(Calendar.DAY_OF_MONTH) != cal2.get(Calendar.DAY_OF_MONTH)) return false;
		return true;
	}
	
	// *** *** END Kalenderfunktionen *** ***
	
	// *** *** BEGIN Datenbankfunktionen *** *** 
	
	/**
	 * fuehrt ein beliebiges SELECT-Statement aus, dessen einziges Ergebnisfeld eine Liste von Integer-Daten enthaelt
	 * 
	 * @param query
	 * @return
	 */
	public static ArrayList queryIntegerList(String query) {
		DbQuery conn = Main.getSecondaryConnection();
		conn.executeQuery(query);
		ArrayList list = new ArrayList();
		while (conn.next()) {
			list.add(conn.getInt(1));
		}
		return list;
	}
	
	/**
	 * loescht einen Datensatz anhand seiner ID
	 * 
	 * @param tblName
	 * @param id
	 */
	public static void deleteById(String tblName, int id) {
		DbQuery conn = Main.getSecondaryConnection();
		conn.executeQuery("DELETE FROM " + tblName + " WHERE id=" + id);
	}
	
	/**
	 * fuehrt ein DELETE-Statement in kleine Happen aufgeteilt durch
	 * 
	 * @param tblName
	 * @param ids
	 */
	public static void deleteInBatches(String tblName, List ids) {
		if (ids == null || ids.isEmpty()) return;
		
		QueryBuilder qb;
		int offset = 0;
		while (offset < ids.size()) {
			int endIndex = offset + 1499;
			if (endIndex > ids.size()) {
				endIndex = ids.size();
			}
			List val = ids.subList(offset, endIndex);
			qb = new QueryBuilder();
			qb.addInList("ID", val, false);
			
			DbQuery.runQuery("DELETE FROM " + tblName + qb.buildWhereClause());
			
			offset += 1499;
		}
	}
	
	/** 
	 * gibt die Firebird-Version (Interbase ODS-Version) zurueck. Es werden Major- und Minor-Version zurueckgegeben:
	 * V1 -> ODS_MAJOR 
	 * V2 -> ODS_MINOR
	 * 
	 * @param conn
	 * @return
	 */
	public static Integer[] getFirebirdVersion(DbQuery conn) {
		if (conn == null) {
			conn = Main.getSecondaryConnection();
		}
		conn.executeStatement("SELECT MON$ODS_MAJOR AS V1, MON$ODS_MINOR AS V2 FROM MON$DATABASE", false);
		Integer[] values = new Integer[2];
		if (conn.next()) {
			values[0] = conn.getIntByName("V1");
			values[1] = conn.getIntByName("V2");
		}
		return values;
	}
	
	public static boolean backupDatabase(boolean deactivateIndex, File srcFile, File dstFile) {
		boolean ok;
		File gbakExe = new File("C:/Program Files/Firebird/Firebird_2_5/bin/gbak.exe");
		ok = gbakExe.isFile();
		if (!ok) {
			System.err.println("gbak.exe nicht gefunden: " + gbakExe);
			return false;
		}
		String doublequote = "\"";
		
		// die Aufrufparameter fuer gbak
		StringBuffer params = new StringBuffer();
		params.append(" -t");
		
		if (deactivateIndex) {
			params.append(" -c");
		}
		params.append(" -user SYSDBA");
		params.append(" -password DB_PASSWORD_PLACEHOLDER");
		

		params.append(" " + doublequote + srcFile + doublequote);
		params.append(" " + doublequote + dstFile + doublequote);
		
		String callParams = params.toString(); 
		
		Process p;
		try {
			p = FileUtils.execCommand(gbakExe.getAbsolutePath(), callParams, true, true, false);
			int exitVal = p.waitFor();
			System.out.println("exitval " + exitVal);
			if (exitVal != 0) {
				ok = false;
			} else {
				ok = true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
			ok = false;
		}

		return ok;
	}
	
	/**
	 * fuehrt eine SQL-Abfrage aus und gibt den Integer-Wert der ersten Spalte zurueck
	 * 
	 * @param sql
	 * @return
	 */
	public static int executeScalarInt(String sql) {
		DbQuery dbc = Main.getSecondaryConnection();
		dbc.executeQuery(sql);
		if (dbc.next()) {
			return dbc.getInt(1);
		} else {
			return 0;
		}
	}
	
	/**
	 * fuehrt ein beliebiges SQL-Statement aus und gibt altle unterschiedlchen 
	 * nicht leeren Werte eines Feldes in einer ArrayList zurueck.
	 * 
	 * @param firstNTotal
	 * @param tableName
	 * @param fieldName
	 * @param orderField
	 * @param where
	 * @return
	 */
	public static ArrayList queryDistinctValues(int firstNTotal, String tableName, String fieldName, String orderField, String where) {
		if (orderField == null) {
			orderField = fieldName + " ASC";
		}
		DbQuery conn = Main.getSecondaryConnection();
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		if (firstNTotal > 0) {
			sb.append("FIRST " + firstNTotal + " ");
		}
		sb.append(" DISTINCT " + fieldName + " FROM " + tableName);
		// where haengt die where-bedingung an
		if (where != null) {
			sb.append(" WHERE " + where);
		}
		// orderField haengt die order by bedingung an
		if (orderField != null) {
			sb.append(" ORDER BY " + orderField);
		}
		conn.executeQuery(sb.toString());
		ArrayList list = new ArrayList();
		
		while (conn.next()) {
			String val = conn.getString(fieldName);
			// Leerwerte nicht hinzufuegen
			if (val.trim().isEmpty()) continue;
			list.add(val);
		}
		return list;
	}
	
	// *** *** END Datenbankfunktionen *** ***
	
	// *** *** BEGIN Prozentrechnung *** *** 
	
	/**
	 * gibt den Prozentuallen Wert der 2. Zahl in Bezug zur ersten Zahl an
	 * Beispiel: 25 und 50 ergeben 50, da 25 50 Prozent von 50 sind
	 * 
	 * @param val
	 * @param total
	 * @return
	 */
	public static BigDecimal calculatePercent(BigDecimal val, BigDecimal total, boolean nullOnError) {
		if (val == null || total == null || total.signum() == 0) {
			if (nullOnError) {
				return null;
			} else {
				return new BigDecimal(0);
			}
		}
		// (val*100)/total
		BigDecimal percentVal = val.multiply(new BigDecimal(100));
		BigDecimal calcPercent = percentVal.divide(total, 5, BigDecimal.ROUND_HALF_UP);
		return calcPercent;
	}
	
	/**
	 * gibt die prozentuelle differenz zu einem Betrag zurueck
	 * 
	 * @param val
	 * @param baseVal
	 * @return
	 */
	public static BigDecimal calculatePercentDiff(BigDecimal val, BigDecimal baseVal, boolean nullOnError) {
		BigDecimal percentVal1 = calculatePercent(val, baseVal, nullOnError);
		// Fehler
		if (percentVal1 == null) {
			return null;
		} else if (val == null || baseVal == null || baseVal.signum() == 0) {
			return percentVal1;
		}
		BigDecimal percentDiff = percentVal1.subtract(new BigDecimal(100));
		return percentDiff;
	}
	
	/**
	 * ermittelt den prozentualen Anteil einer Zahl
	 * 
	 * @param val
	 * @param percent
	 * @return
	 */
	public static BigDecimal calculatePercentOf(BigDecimal val, BigDecimal percent) {
		if (val == null || percent == null) {
			return null;
		}
		BigDecimal a1 = val.multiply(percent);
		BigDecimal percentVal = a1.divide(new BigDecimal(100), 5, BigDecimal.ROUND_HALF_UP);
		return percentVal;
	}
	// *** *** END Prozentrechnung *** ***
	
	// *** *** Hilfsmethoden fuer Dialogelemente *** *** 
	
	/**
	 * zeigt eine Auswahl mit mehreren moeglichen Eintraegen an die durch \n getrennt sind
	 * und gibt den Index der gewaehlten Option zurueck.
	 * 
	 * @param title
	 * @param text
	 * @param options
	 * @param initSelection
	 * @param nullSelection
	 * @return
	 */
	public static int showChoiceDialog(String title, String text, String options, int initSelection, boolean nullSelection) {
		String[] params = options.split("\n");
		// bei ungueltigem Index wird der 1. Eintrag verwendet
		if (initSelection >= params.length) {
			initSelection = 0;
		}
		String initValue = params[initSelection];
		return showOptionsDialog(title, text, params, initValue, nullSelection);
	}
		
	/**
	 * zeigt einen Dialog mit Auswahlmoeglichkeit an und gibt das
	 * Indexparameter der gewaehlten Option zurueck
	 * 
	 * @param title
	 * @param text
	 * @param options
	 * @param initSelection
	 * @param nullSelection
	 * @return
	 */
	private static int showOptionsDialog(String title, String text, Object[] options, Object initSelection, boolean nullSelection) {
		int result;
		if (nullSelection) {
			// Array um einen Eintrag erweitern
			int lastIndex = options.length;
			Object[] localOptions = new Object[lastIndex + 1];
			System.arraycopy(options, 0, localOptions, 0, lastIndex);
			localOptions[lastIndex] = "Abbrechen";
			options = localOptions;
		}
		do {
			result = JOptionPane.showOptionDialog(MainFrame.getInstance(),
				text, title, JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
				null, options, initSelection);

		} while (result == JOptionPane.CLOSED_OPTION);
		// es wurde keine Auswahl getroffen, es wird -1
		// uebergeben, wenn ein uebergebenes Array um
		// einen Abbrechen-Button erweitert wurde
		if (nullSelection && result == options.length - 1) {
			return -1;
		} else {
			return result;
		}
	}
	
	public static void showErrorMessage(String title, String message) {
		if (message == null) return;
		if (title == null) title = "Fehler";
		JOptionPane.showMessageDialog(MainFrame.getInstance(), message, title, JOptionPane.ERROR_MESSAGE);
	}
	
	public static void showInfoMessage(String title, String message) {
		if (message == null) return;
		if (title == null) title = "Information";
		JOptionPane.showMessageDialog(MainFrame.getInstance(), message, title, JOptionPane.INFORMATION_MESSAGE);
	}
	
	public static void showWarning(String title, String message) {
		if (message == null) return;
		if (title == null) title = "Warnung";
		JOptionPane.showMessageDialog(MainFrame.getInstance(), message, title, JOptionPane.WARNING_MESSAGE);
	}
	
	/**
	 * zeigt eine Ja/Nein-Abfrage an und gibt true zurueck, wenn mit Ja bestaetigt wurde
	 * 
	 * @param title
	 * @param message
	 * @return
	 */
	public static boolean showConfirmMessage(String title, String message) {
		if (message == null) return false;
		if (title == null) title = "Bestätigung";
		int yesno = JOptionPane.showConfirmDialog(MainFrame.getInstance(), message, title, JOptionPane.YES_NO_OPTION);
		if (yesno == JOptionPane.YES_OPTION) {
			return true;
		} else {
			return false;
		}
	}
	
	public static String showInputMessage(String title, String Message, String initialValue) {
		if (Message == null) return null;
		String result = JOptionPane.showInputDialog(MainFrame.getInstance(), Message, initialValue);
		return result;
	}
	
	/**
	 * erfragt eine Bestaetigung durch Eingabe eines Textes fuer einen sensiblen Vorgang
	 * 
	 * @param title
	 * @param message
	 * @return
	 */
	public static boolean confirmDangerousAction(String title, String message) {
		if (message == null) return false;
		if (title == null) title = "Bestätigung";
		
		StringBuilder sb = new StringBuilder(message);
		sb.append("\n\n");
		sb.append("Dieser Vorgang kann weitreichende Auswirkungen auf Ihren Datenbestand haben.\n");
		sb.append("Zur Bestätiggung, dass Sie dies zur Kenntnis genommen haben, geben Sie bitte im folgenden\n");
		sb.append("Eingabefeld 'ok' ein.");
		String result = null;
		while ((result = JOptionPane.showInputDialog(MainFrame.getInstance(), sb.toString(), title, JOptionPane.WARNING_MESSAGE)) != null) {
			if (result.trim().equalsIgnoreCase("ok")) {
				break;
			}
		}
		if (result == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Gibt die erste ID einer ausgewaehlten Zeile zurueck
	 * 
	 * @param table
	 * @return
	 */
	public static int getSelectedRowId(JXTable table) {
		int row = table.getSelectedRow();
		int id = -1;
		if (row >= 0) {
			id = NumberParser.parseInt((String) table.getValueAt(row, 0).toString());
		}
		
		return id;
	}
	
	/**
	 * Gibt Values die unter Mehrfacheinträge ausgewählt wurden als LinkeListe aus.
	 * 
	 * @param table
	 * @return
	 */
	public static LinkedList getSelectedValues(JXTable table) {
		int[] selectedRows = table.getSelectedRows();
	
		LinkedList selectedEntrys = new LinkedList();
		for (int i = 0; i < selectedRows.length; i++) {
			selectedEntrys.add(table.getValueAt(selectedRows[i], 0).toString());
		}
		
		return selectedEntrys;
	}
	
	public static String replaceInText(String targetText, String replaceWhat, String replaceWith) {
		String result = StringUtils.joinOrFallback(targetText, replaceWhat, replaceWith, "");
		return result;
	}
	
	/**
	 * normalisiert eine Serial (entferne Sonderzeichen und 0s)
	 * 
	 * @param serial
	 * @return
	 */
	public static String normalizeSerial(String serial) {
		if (serial == null) return null;
		serial = serial.replace("-", "");
		serial = serial.toUpperCase();
		serial = serial.replace("O", "0");
		serial = serial.trim();
		return serial;
	}
	
	/**
	 * prueft anhand der in den globalen Programmeinstellungen hinterlegten Daten,
	 * ob das Programm freigeschaltet ist
	 * 
	 * @param dbc
	 * @return
	 */
	public static boolean checkLicense(DbQuery dbc) {
		
		String serial;
		serial = GlobalVersionStore.getValue(dbc, "global_version", "serial", true);
		if (serial != null) {
			// alles ok, Programm ist freigeschaltet
			return true;
		}
		
		// die Serial wurde nicht in den globalen Programmdaten hinterlegt. Nun ist die
		// db.txt zu pruefen
		File dbFile = new File(AppPaths.getUserDirPath() + "/db.txt");
		if (!dbFile.isFile()) {
			// das Programm ist nicht freigeschaltet
			return false;
		}
		
		HashMap props = FileUtils.loadProperties(dbFile, (HashMap) null);
		String lizenz = (String) props.get("lizenz");
		String serial1 = (String) props.get("serial");
		if (StringUtils.isBlank(lizenz)
				|| StringUtils.isBlank(serial1)
				|| serial1.length() < 16
				) {
			// das Programm ist nicht freigeschaltet
			return false;
		} else {
			// die Daten aus der db.txt werden in die Datenbank uebertragen
			storeLicenseInfo(dbc, serial1, lizenz);
		}
		
		return true;
	}
	
	/**
	 * speichert Werte, die bexeichnen, dass die Version mit einer
	 * bestimmten Seriennummer freigeschaltet ist
	 * 
	 * @param dbc
	 * @param serial
	 * @param lizenz
	 */
	public static void storeLicenseInfo(DbQuery dbc, String serial, String lizenz) {
		String table = "global_version";

		// Computername
		String compName = FileUtils.getComputerName();
		GlobalVersionStore.setValue(dbc, table, "computername", compName, "Name des Rechners auf dem das Programm freigeschaltet wurde");
		
		// Lizenzname
		if (lizenz != null) {
			GlobalVersionStore.setValue(dbc, table, "benutzername", lizenz, "Name des Benutzers auf dessen Name das Programm freigeschaltet wurde");
		}
		
		// Serial
		GlobalVersionStore.setValue(dbc, table, "serial", serial, "Serial, mit der das Programm freigeschaltet wurde");
	}
	
	/**
	 * sendet und prueft eine Serial gegen einen Online-Dienst
	 * 
	 * Rueckgabewert:
	 * -1 -> Programm ist freigeschaltet
	 * 0 -> Verbindungsfehler
	 * 1 -> Serial stimmt nicht
	 * 2 -> Serial doppelt
	 * 3 -> sonstiger Fehler
	 *
	 * @param serial
	 * @return
	 */
	public static int validateSerialOnline(String serial, String lizenz, String mail, boolean newsletter) {
		if (serial == null || serial.length() != 16) {
			return 1;
		}
		String program = Main.getAppInfo().getInternalName();
			
		if (serial == null) {
			return -1;
		}
		int in = 0;
		if (newsletter) in = 1;
			
		try {
			HttpRequest request = new HttpRequest("http://activation.example/validateSerial.php");
			request.addParam("serial", serial);
			request.addParam("program", program);
			request.addParam("name", lizenz);
			request.addParam("mail", mail);
			request.addParam("newsletter", String.valueOf(in));
			System.out.println(request);
			String response = request.send();
			if (response.startsWith("VALID")) {
				// Lizenzstatus speichern
				String statusNo = response.replace("VALID", "");
				int licenseState = NumberParser.parseInt(statusNo);
				if (licenseState != 0) {
					GlobalVersionStore.setValue(Main.getConnection().copy(), "global_version", "lizenzstatus", String.valueOf(licenseState), "Lizenzstatus");
				}
				return -1;
				
			} else if (response.startsWith("ERROR1")) {
				return 1;
			} else if (response.startsWith("ERROR2")) {
				return 2;
			} else {
				return 3;
			}
		} catch (Exception ex) {
			return 0;	
		}
	}
	
	/**
	 * prueft ob ein Hashwert zu einer Serial passt
	 * 
	 * @param serial
	 * @param hash
	 * @return
	 */
	public static boolean checkSerialHash(String serial, String hash) {
		try {
			long code1 = Long.parseLong(hash);
			long code2 = serial.hashCode() * 3L;
			if (code1 == Math.abs(code2)) {
				return true;
			} else {
				return false;
			}
		} catch (Exception ex) {
			return false;
		}
	}
	
	public static String getStoredSerial() {
		String dbSerial;
		dbSerial = GlobalVersionStore.getValue(Main.getSecondaryConnection(), "global_version", "serial", true);
		return dbSerial;
	}
	
	/**
	 * erstellt einen Helfer der die Zugriffsrechte auf ein
	 * bestimmtes Modul pruefen kann und dies entweder zulaesst oder nicht
	 * 
	 * @param theUserId ID des uebergebenen Benutzers
	 */
	public AppHelper(int theUserId) {
		userId = theUserId;
	}
	
	private int getAccessRight(int moduleId) {
		int right = accessWrite;
		// SuperUSer darf immer
		if (userId <= 1) return accessWrite;
		
		DbQuery conn = Main.getConnection();
		conn.executeQuery("SELECT accessright FROM user_access WHERE userId = " + userId + " AND moduleId = " + moduleId + ";");
		if (conn.next()) {
			right = conn.getIntByName("accessright");
		}
		return right;
	}
	/**
	 * gibt zurueck, ob das Modul mit der uebergebenen ID bearbeitet werden darf.
	 * beim Zugriffsrecht 0 ist dies nicht erlaubt, bei Lese- oder Schreibrecht schon,
	 * bei unbekannten Werten gilt die Standardeinstellung
	 * 
	 * @param moduleId
	 */
	public boolean canEdit(int moduleId) {
		int r = getAccessRight(moduleId);
		if (r == 0) {
			return false;
		} else if (r == accessRead || r == accessWrite) {
			return true;
		} else {
			// falls das nicht gefunden wird -> true, damit
			// der normale User in alle Programmteile darf
			return defaultAccessGranted;
		}
		
	}
	
	/**
	 * gibt true zurueck, wenn der Benutzer Eintraege in dem Modul erstellen und loeschen darf, andernfalls false
	 * 
	 * @param moduleId
	 * @return
	 */
	public boolean canDelete(int moduleId) {
		int r = getAccessRight(moduleId);
		if (r == 0 || r == accessRead) {
			return false;
		} else if (r == accessWrite) {
			return true;
		} else {
			return defaultAccessGranted;
		}
	}
	
	/**
	 * finds out the appellation of an user by the user id
	 * @param userId
	 * @return
	 */
	public static String getUserAppellation(int userId) {
        String appellation = new String();
        
        DbQuery dbc = Main.getConnection().copy();
        dbc.setSql("SELECT appellation FROM user_account WHERE id = " + userId);
        dbc.execSql();
        
        while (dbc.next()) {
        	appellation = dbc.getString("appellation");
        }
        dbc.close();
        return appellation;
    }
	
	/**
	 * finds out the ID of an user by the appellation
	 * @param appellation
	 * @return
	 */
	public static int getUserIdByAppellation(String appellation) {
		int userId = -1;
        
        DbQuery dbc = Main.getConnection().copy();
        String escaped = appellation != null ? appellation.replace("'", "''") : null;
        dbc.setSql("SELECT id FROM user_account WHERE appellation LIKE '" + escaped + "'");
        dbc.execSql();
        
        while (dbc.next()) {
        	userId = dbc.getIntByName("id");
        }
        dbc.close();
        return userId;
    }
	
	/**
	 * finds out the password hash of an user
	 * @param userId
	 * @return
	 */
	public static int getUserPasswordHash(int userId) {
        
        DbQuery dbc = Main.getConnection().copy();
        dbc.setSql("SELECT pwdhash FROM user_account WHERE id = " + userId + ";");
        dbc.execSql();
        
        dbc.next();
    	int passwordHash =  dbc.getIntByName("pwdhash");
        
        
        dbc.close();
        return passwordHash;
    }
}
