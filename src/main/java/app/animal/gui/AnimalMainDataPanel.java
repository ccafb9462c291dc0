/*
 * A Swing form panel that shows and edits the main data of one animal record. The record comes
 * from getEntity(). loadData copies the record into the widgets, and saveData copies the widgets
 * back, mostly field for field, with two ownership flags that zero a contact id. initPanel does
 * the species-dependent setup and creates the three lookup bindings, so it must run before
 * loadData or saveData touch them. A shared popup menu serves both parent buttons; chooseFather or
 * chooseMother stores the side in parentMode, and the menu actions read it to decide whether the
 * father or the mother is set, created or removed. A name check and a uniqueness check query
 * TIER_HAUPT within the current species and leave out the record itself.
 */
package app.animal.gui;

import Layouts.FormularLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXImageView;
import org.jdesktop.swingx.JXTitledPanel;

import Tools.QueryBuilder;
import Tools.fileutil.NumberParser;
import Tools.dialog.ConfirmDialog;
import Tools.fields.ContactField;
import Tools.widgets.DatePicker;
import Tools.fields.SearchField;
import Tools.fields.UniqueNumberField;
import Tools.messages.Dialogs;
import Tools.gui.panels.BasePanel;
import Tools.gui.view.ViewOpener;
import app.animals.AnimalManager;
import app.animal.Animal;
import app.dbselect.LookupPanel;
import javax.swing.SwingConstants;

public class AnimalMainDataPanel extends BasePanel
{  
    {
        // bundle is loaded here without keeping the result
        ResourceBundle.getBundle("Modules/Tiere/GUI/TiereStrings");
    }
    
    /**
     * Species-specific label texts; initPanel reads the birth and call-name captions from it for
     * non-mammals and birds.
     */
    private ResourceBundle tableBundle = ResourceBundle.getBundle("Modules/Tiere/GUI/VogelTable");
    
    /**
     * Created in initPanel, not in the constructor, so they are null until initPanel has run; they
     * map combo selections to ids and back.
     */
    LookupPanel breedBinding,  colorBinding,hairBinding;
    
    private DatePicker disposalDate,purchaseDate;
    private DatePicker birthDate,deathDate;
    private JButton checkNameButton,motherButton,fatherButton,breedEditButton,colorEditButton,hairEditButton; 
    private JCheckBox activeCheck;
    private JComboBox breedCombo,colorCombo,hairTypeCombo,sexCombo;
    JCheckBox ownAnimalCheck;
    JCheckBox breedingCheck;
    private JMenuItem removeItem,selectStockItem,newAnimalItem;
    JPopupMenu contextMenu;
    JTextField nameField;
    private JLabel sexLabel,colorLabel,hairTypeLabel,birthLabel,deathLabel,disposalLabel,nameLabel,callNameLabel,chipLabel,tattooLabel,purchaseLabel,motherLabel,fatherLabel,breedLabel;
    private JPanel activePanel,breedPanel,colorPanel,hairPanel,namePanel,ownershipPanel,centerPanel;
    private JScrollPane remarksScroll;
    private JTextArea remarksArea;
    private JXImageView imageView;
    private JXTitledPanel mainPanel,contactsPanel,datesPanel,imagePanel,infoSectionPanel,remarksPanel;
    private AnimalInfoPanel infoPanel;
    ContactField ownerField;
    private ContactField previousOwnerField;
    ContactField breederField;
    SearchField chipField,callNameField;
    UniqueNumberField tattooField;
    /**
     * Which parent the popup menu acts on: 1 is father, 2 is mother, 0 means no parent button has
     * been pressed yet, and the menu actions then do nothing. The same number is used as the sex
     * index when a parent is created.
     */
    int parentMode = 0;
    
    @Override
    protected final String getTitle()
    {
        return "Hauptdaten";
    }
        
    /**
     * Builds the whole widget tree but fills no data. Main data sits in a fixed-width column on
     * the west, a 2 by 2 grid of dates, image, remarks and info in the center, and the three
     * contact fields in a row on the south.
     */
    public AnimalMainDataPanel()
    {                 
        this.contextMenu = new JPopupMenu();
        this.selectStockItem = new JMenuItem();
        this.newAnimalItem = new JMenuItem();
        this.removeItem = new JMenuItem();
        this.mainPanel = new JXTitledPanel();
        this.nameLabel = new JLabel();
        this.namePanel = new JPanel();
        this.checkNameButton = new JButton();
        this.nameField = new JTextField();
        this.callNameLabel = new JLabel();
        this.callNameField = new SearchField();
        this.chipLabel = new JLabel();
        this.chipField = new SearchField();
        this.tattooLabel = new JLabel();
        this.tattooField = new UniqueNumberField();
        this.breedLabel = new JLabel();
        this.breedPanel = new JPanel();
        this.breedEditButton = new JButton();
        this.breedCombo = new JComboBox();
        this.colorLabel = new JLabel();
        this.colorPanel = new JPanel();
        this.colorCombo = new JComboBox();
        this.colorEditButton = new JButton();
        this.hairTypeLabel = new JLabel();
        this.hairPanel = new JPanel();
        this.hairTypeCombo = new JComboBox();
        this.hairEditButton = new JButton();
        this.sexLabel = new JLabel();
        this.sexCombo = new JComboBox();
        this.fatherLabel = new JLabel();
        this.fatherButton = new JButton();
        this.motherLabel = new JLabel();
        this.motherButton = new JButton();
        this.activePanel = new JPanel();
        this.activeCheck = new JCheckBox();
        this.ownershipPanel = new JPanel();
        this.ownAnimalCheck = new JCheckBox();
        this.breedingCheck = new JCheckBox();
        this.centerPanel = new JPanel();
        this.datesPanel = new JXTitledPanel();
        this.birthLabel = new JLabel();
        this.birthDate = new DatePicker();
        this.deathLabel = new JLabel();
        this.deathDate = new DatePicker();
        this.purchaseLabel = new JLabel();
        this.purchaseDate = new DatePicker();
        this.disposalLabel = new JLabel();
        this.disposalDate = new DatePicker();
        this.imagePanel = new JXTitledPanel();
        this.imageView = new JXImageView();
        this.remarksPanel = new JXTitledPanel();
        this.remarksScroll = new JScrollPane();
        this.remarksArea = new JTextArea();
        this.infoSectionPanel = new JXTitledPanel();
        this.infoPanel = new AnimalInfoPanel();
        this.contactsPanel = new JXTitledPanel();
        this.breederField = new ContactField();
        this.ownerField = new ContactField();
        this.previousOwnerField = new ContactField();
        
        // One popup menu is shared by the father and mother buttons. Its three items do not know
        // which parent they refer to; they rely on parentMode being set just before the menu is
        // shown.
        this.selectStockItem.setIcon(new ImageIcon(this.getClass().getResource("/smp1/suchen.png")));        
        this.selectStockItem.setText("Aus Bestand wählen");
        this.selectStockItem.addActionListener(new SelectStockListener(this));
        this.contextMenu.add(this.selectStockItem);
        this.newAnimalItem.setIcon(new ImageIcon(this.getClass().getResource("/smp1/neu.png")));
        this.newAnimalItem.setText("Neu Anlegen");
        this.newAnimalItem.addActionListener(new NewAnimalListener(this));
        this.contextMenu.add(this.newAnimalItem);
        
        this.removeItem.setIcon(new ImageIcon(this.getClass().getResource("/smp1/loeschen.png")));        
        this.removeItem.setText("Entfernen");
        this.removeItem.addActionListener(new RemoveAnimalListener(this));
        this.contextMenu.add(this.removeItem);
        this.addComponentListener( new ComponentHiddenAdapter(this));
        this.setLayout(new BorderLayout());
        this.mainPanel.setTitle("Hauptdaten");
        this.mainPanel.setPreferredSize(new Dimension(360, 922));
        // FormularLayout is fed alternating label and editor components, so each add of a label
        // must be followed by the add of its editor to keep the pairs aligned.
        FormularLayout layout = new FormularLayout();
        layout.setLabelWidth(70);
        this.mainPanel.getContentContainer().setLayout(layout);
        this.nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Fetched again locally because the instance initializer does not keep the bundle it
        // loads.
        ResourceBundle bundle = ResourceBundle.getBundle("Modules/Tiere/GUI/TiereStrings");
        this.nameLabel.setText(bundle.getString("NAME"));
        this.mainPanel.getContentContainer().add(this.nameLabel);
        
        this.namePanel.setLayout(new BorderLayout());
        this.checkNameButton.setIcon(new ImageIcon(this.getClass().getResource("/smpk/suchen.png")));
        this.checkNameButton.setToolTipText("Prüfen, ob der Name bereits vergeben ist");
        this.checkNameButton.setBorder(null);
        this.checkNameButton.setFocusable(false);
        this.checkNameButton.setMargin(new Insets(2, 1, 2, 1));
        this.checkNameButton.addActionListener(new CheckNameListener(this));
        this.namePanel.add(this.checkNameButton, "East");
        this.namePanel.add(this.nameField, "Center");
        this.mainPanel.getContentContainer().add(this.namePanel);          
        this.callNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.callNameLabel.setText(bundle.getString("RUFNAME"));
        this.mainPanel.getContentContainer().add(this.callNameLabel);
        this.mainPanel.getContentContainer().add(this.callNameField);
        
        
            
        this.chipLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.chipLabel.setText("Chip-Nr.");
        this.mainPanel.getContentContainer().add(this.chipLabel);
        this.mainPanel.getContentContainer().add(this.chipField);
        this.tattooLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.tattooLabel.setText("ZB-Nr.");
        this.mainPanel.getContentContainer().add(this.tattooLabel);
        this.mainPanel.getContentContainer().add(this.tattooField);
        this.breedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.breedLabel.setText(bundle.getString("RASSE"));
        this.mainPanel.getContentContainer().add(this.breedLabel);
        this.breedPanel.setLayout(new BorderLayout());
        this.breedEditButton.setIcon(new ImageIcon(this.getClass().getResource("/smpk/neu.png")));
        this.breedEditButton.setToolTipText("Verfügbare Rassen bearbeiten");
        this.breedEditButton.setBorder(null);
        this.breedEditButton.setFocusable(false);
        this.breedEditButton.setMargin(new Insets(2, 1, 2, 1));
        this.breedEditButton.addActionListener(new BreedEditListener(this));
        
        this.breedPanel.add(this.breedEditButton,"East");
        
        this.breedCombo.setBorder(BorderFactory.createEtchedBorder());
        this.breedPanel.add(this.breedCombo,"Center");
        this.mainPanel.getContentContainer().add(this.breedPanel);
        this.colorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.colorLabel.setText(bundle.getString("FARBE"));
        this.mainPanel.getContentContainer().add(this.colorLabel);
        this.colorPanel.setLayout(new BorderLayout());
        this.colorCombo.setBorder(BorderFactory.createEtchedBorder());
        this.colorPanel.add(this.colorCombo,"Center");
        this.colorEditButton.setIcon(new ImageIcon(this.getClass().getResource("/smpk/neu.png")));
        this.colorEditButton.setToolTipText("Verfügbare Farben bearbeiten");
        
        this.colorEditButton.setBorder(null);
        this.colorEditButton.setFocusable(false);
        this.colorEditButton.setMargin(new Insets(2, 1, 2, 1));
        this.colorEditButton.addActionListener(new ColorEditListener(AnimalMainDataPanel.this));
        this.colorPanel.add(this.colorEditButton,"East");
        this.mainPanel.getContentContainer().add(this.colorPanel);
        
        
        this.hairTypeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.hairTypeLabel.setText("Haartyp");
        
        this.mainPanel.getContentContainer().add(this.hairTypeLabel);
        this.hairPanel.setLayout(new BorderLayout());
        this.hairTypeCombo.setBorder(BorderFactory.createEtchedBorder());
        this.hairPanel.add(this.hairTypeCombo, "Center");
        this.hairEditButton.setIcon(new ImageIcon(this.getClass().getResource("/smpk/neu.png")));
        this.hairEditButton.setToolTipText("Verfügbare Haartypen bearbeiten");
        this.hairEditButton.setBorder(null);
        this.hairEditButton.setFocusable(false);
        this.hairEditButton.setMargin(new Insets(2, 1, 2, 1));
        this.hairEditButton.addActionListener(new HairEditListener(this));
        this.hairPanel.add(this.hairEditButton, "East");
        this.mainPanel.getContentContainer().add(this.hairPanel);
        
        this.sexLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.sexLabel.setText(bundle.getString("GESCHLECHT"));
        this.mainPanel.getContentContainer().add(this.sexLabel);
        this.sexCombo.setBorder(BorderFactory.createEtchedBorder());
        this.mainPanel.getContentContainer().add(this.sexCombo);
        this.fatherLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.fatherLabel.setText(bundle.getString("VATER"));
        this.mainPanel.getContentContainer().add(this.fatherLabel);
        
        this.fatherButton.setText(bundle.getString("Waehlen"));
        this.fatherButton.addActionListener(new FatherPickListener(AnimalMainDataPanel.this));
        this.mainPanel.getContentContainer().add(this.fatherButton);
        
        this.motherLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.motherLabel.setText(bundle.getString("MUTTER"));
        this.mainPanel.getContentContainer().add(this.motherLabel);
        
        this.motherButton.setText(bundle.getString("Waehlen"));
        this.motherButton.addActionListener(new MotherPickListener(AnimalMainDataPanel.this));
        this.mainPanel.getContentContainer().add(this.motherButton);
        this.activeCheck.setText("aktiv");
        this.activeCheck.setFocusable(false);
        GroupLayout activeLayout = new GroupLayout(this.activePanel);
        this.activePanel.setLayout(activeLayout);
        // In GroupLayout, -2 is PREFERRED_SIZE and 32767 is Short.MAX_VALUE, so the check box
        // keeps a fixed 70 by 26 size while the flexible zero-minimum gaps on either side center
        // it inside a panel at least 70 by 26.
        activeLayout.setHorizontalGroup(activeLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 70, 32767).addGroup(activeLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(activeLayout.createSequentialGroup().addGap(0, 0, 32767).addComponent(this.activeCheck, -2, 70, -2).addGap(0, 0, 32767))));
        activeLayout.setVerticalGroup(activeLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 26, 32767).addGroup(activeLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(activeLayout.createSequentialGroup().addGap(0, 0, 32767).addComponent(this.activeCheck, -2, 26, -2).addGap(0, 0, 32767))));
        this.mainPanel.getContentContainer().add(this.activePanel);
        this.ownershipPanel.setLayout(new GridLayout(1, 2));
        // Both ownership boxes start checked, which hides nothing yet; loadData later overwrites
        // them from the record and sets the contact field visibility to match.
        this.ownAnimalCheck.setSelected(true);
        this.ownAnimalCheck.setText(bundle.getString("EIGENE_ZUCHT"));
        this.ownAnimalCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.ownAnimalCheck.setFocusable(false);
        this.ownAnimalCheck.setMargin(new Insets(0, 0, 0, 0));
        this.ownAnimalCheck.addActionListener(new OwnAnimalListener(AnimalMainDataPanel.this));
        this.ownershipPanel.add(this.ownAnimalCheck);
        this.breedingCheck.setSelected(true);
        this.breedingCheck.setText(bundle.getString("EIGENES_TIER"));
        this.breedingCheck.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        this.breedingCheck.setFocusable(false);
        this.breedingCheck.setMargin(new Insets(0, 0, 0, 0));
        this.breedingCheck.addActionListener(new OwnBreedingListener(AnimalMainDataPanel.this));
        this.ownershipPanel.add(this.breedingCheck);
        this.mainPanel.getContentContainer().add(this.ownershipPanel);
        this.add(this.mainPanel, "West");
        this.centerPanel.setLayout(new GridLayout(2, 2));
        this.datesPanel.setTitle("Datumsangaben");
        layout = new FormularLayout();
        layout.setLabelWidth(50);
        this.datesPanel.getContentContainer().setLayout(layout);
        this.birthLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.birthLabel.setText(bundle.getString("GEBOREN"));
        this.datesPanel.getContentContainer().add(this.birthLabel);
        this.datesPanel.getContentContainer().add(this.birthDate);
        this.deathLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.deathLabel.setText("Gestorben");
        this.datesPanel.getContentContainer().add(this.deathLabel);
        this.datesPanel.getContentContainer().add(this.deathDate);
        this.purchaseLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.purchaseLabel.setText("Kauf");
        this.datesPanel.getContentContainer().add(this.purchaseLabel);
        this.datesPanel.getContentContainer().add(this.purchaseDate);
        this.disposalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        this.disposalLabel.setText("Abgabe");
        this.datesPanel.getContentContainer().add(this.disposalLabel);
        this.datesPanel.getContentContainer().add(this.disposalDate);
        this.centerPanel.add(this.datesPanel);
        this.imagePanel.setTitle("Bild");
        this.imagePanel.setToolTipText("Zeigt ein Bild aus der Galerie an");
        this.imagePanel.getContentContainer().setLayout(new BorderLayout());
        this.imageView.addMouseListener(new ImageMouseListener(this));
        GroupLayout gl_imageView = new GroupLayout(this.imageView);
        this.imageView.setLayout(gl_imageView);
        // These gaps only give the image view a minimum preferred area of 263 by 169 that can
        // stretch to fill the panel; no child components are laid out.
        gl_imageView.setHorizontalGroup(gl_imageView.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 263, 32767));
        gl_imageView.setVerticalGroup(gl_imageView.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 169, 32767));
        this.imagePanel.getContentContainer().add(this.imageView, "Center");
        this.centerPanel.add(this.imagePanel);
        this.remarksPanel.setTitle("Bemerkungen");
        this.remarksPanel.getContentContainer().setLayout(new BorderLayout());
        this.remarksArea.setColumns(20);
        this.remarksArea.setLineWrap(true);
        this.remarksArea.setRows(1);
        this.remarksArea.setWrapStyleWord(true);
        this.remarksScroll.setViewportView(this.remarksArea);
        this.remarksPanel.getContentContainer().add(this.remarksScroll, "Center");
        this.centerPanel.add(this.remarksPanel);
        this.infoSectionPanel.setTitle("Informationen");
        this.infoSectionPanel.setToolTipText("Zeigt das aktuelle Alter, Gewicht und Größe an");
        this.infoSectionPanel.getContentContainer().setLayout(new BorderLayout());
        this.infoSectionPanel.getContentContainer().add(this.infoPanel, "Center");
        this.centerPanel.add(this.infoSectionPanel);
        this.add(this.centerPanel, "Center");
        this.contactsPanel.setTitle("Kontakte");
        this.contactsPanel.setPreferredSize(new Dimension(96, 210));
        this.contactsPanel.getContentContainer().setLayout(new GridLayout(1, 3));
        this.contactsPanel.getContentContainer().add(this.breederField);
        this.contactsPanel.getContentContainer().add(this.ownerField);
        this.contactsPanel.getContentContainer().add(this.previousOwnerField);
        this.add(this.contactsPanel, "South");
    }

    /**
     * Species setup that needs AnimalManager and runs after construction. It swaps labels, binds
     * the three lookup combos, hides hair type for non-mammals and fills the sex combo. It also
     * disables the lookup edit buttons on read-only panels and wires the contact fields and search
     * buttons.
     */
    @Override
    protected final void initPanel()
    {        
        if (!AnimalManager.isMammal())
        {
            birthLabel.setText(tableBundle.getString("GEBOREN"));
        }
        
        if (AnimalManager.isBird())
        {
            callNameLabel.setText(tableBundle.getString("RUFNAME"));
        }
        
        // Each binding ties a combo to its lookup table from AnimalManager. loadData selects by id
        // through these bindings and saveData reads ids from them, so both fail with a null
        // binding if initPanel has not run.
        breedBinding = new LookupPanel(breedCombo, "TIER_COMBOS", "Modules.Tiere.GUI.TiereStrings", "val", AnimalManager.getBreedTable());
        
        colorBinding = new LookupPanel(colorCombo, "TIER_COMBOS", "Modules.Tiere.GUI.TiereStrings", "val", AnimalManager.getColorTable());
        
        hairBinding = new LookupPanel(hairTypeCombo, "TIER_COMBOS", "Modules.Tiere.GUI.TiereStrings", "val", AnimalManager.getHairTypeTable());
        
        if (!AnimalManager.isMammal())
        {
            hairTypeLabel.setVisible(false);
            hairTypeCombo.setVisible(false);
        }
        
        // The uniqueness check of the book number is limited to rows of the same species by the
        // TIERART condition. For example, a species value of X produces the filter TIERART='X'.
        tattooField.setFieldName("ZB-NR", tattooLabel.getText());
        tattooField.setUniqueCheck("TIER_HAUPT", "NR", new StringBuilder("TIERART='").append(AnimalManager.species).append("'").toString(), new ZbLookupCallback(AnimalMainDataPanel.this));
        // The item order defines the stored value, because saveData keeps the selected index, not
        // the text. Index 0 is unknown, 1 male, 2 female and, for horses only, 3 gelding. Parent
        // creation relies on 1 and 2 matching parentMode.
        sexCombo.addItem(AnimalManager.unknownLabel);
        sexCombo.addItem(AnimalManager.maleLabel);
        sexCombo.addItem(AnimalManager.femaleLabel);
        if (AnimalManager.isHorse())
        {
            sexCombo.addItem(AnimalManager.geldingLabel);
        }
        if (AnimalManager.speciesProtection)
        {
            activeCheck.setVisible(false);
        }
        
        // The combos stay usable for selection; only editing of the lookup tables themselves is
        // blocked.
        if (!isEditable())
        {
            breedEditButton.setEnabled(false);
            colorEditButton.setEnabled(false);
            hairEditButton.setEnabled(false);
        }
        
        breederField.configure("Züchter", false, false, true, 0, false);
        ownerField.configure("Besitzer", false, false, true, 0, false);
        previousOwnerField.configure("Vorbesitzer", false, false, true, 0, false);        
        
        ChipCheckCallback chipCallback = new ChipCheckCallback(this);
        
        chipField.addSearchButton("/smpk/suchen.png", "Prüft, ob die Chip-Nr. bereits vergeben ist", chipCallback);
        
        // Only birds get a search button on the call-name field; for all other species its search
        // is switched off.
        if (AnimalManager.isBird())
        {
            NameCheckCallback nameCallback = new NameCheckCallback(this);
            
            callNameField.addSearchButton("/smpk/suchen.png", "Prüft, ob die Chip-Nr. bereits vergeben ist", nameCallback);
        }
        else
        {
            callNameField.setSearchEnabled(false);
        }
        
    }

    /**
     * Hands the current record to the info panel, which shows the values the tooltip describes; it
     * reads the record object, not the form widgets, so unsaved edits are shown only after
     * saveData.
     */
    @Override
    protected final void refreshInfo()
    {
        Animal animal = (Animal) getEntity();
        infoPanel.setAnimal(animal);
    }
    
    
	/**
	 * Copies every widget into the current record without validating or persisting it. The
	 * ownership boxes act as overrides: if ownAnimalCheck is selected the breeder id is stored as
	 * 0, and if breedingCheck is selected the owner id is stored as 0, even when the hidden
	 * contact field still holds an id. The chip number is kept in the record's remark field, and
	 * the sex is stored as the combo index in birthOrder.
	 */
	@Override
	protected final void saveData() 
	{
		Animal animal = (Animal) getEntity();
		animal.valid = activeCheck.isSelected();
		animal.name = nameField.getText();
		animal.altName = callNameField.getText();
		animal.bookNumber = tattooField.getValue();
		animal.remark = chipField.getText();
		animal.fixedName = breedingCheck.isSelected();
		animal.fixedOwner = ownAnimalCheck.isSelected();
		animal.remarks = remarksArea.getText();
		// Stores -1 if no item is selected, since JComboBox reports -1 for an empty selection.
		animal.birthOrder = sexCombo.getSelectedIndex();
		animal.handoverDate = disposalDate.getDate();
		animal.purchaseDate = purchaseDate.getDate();
		animal.breedId = breedBinding.getSelectedId();
		animal.colorId = colorBinding.getSelectedId();
		animal.hairTypeId = hairBinding.getSelectedId();
		animal.birthDate = birthDate.getDate();
		animal.deathDate = deathDate.getDate();
		animal.breederId = breederField.getContactId();
		animal.ownerId = ownerField.getContactId();
		animal.stableId = previousOwnerField.getContactId();
		// Applied after the contact ids are read, so the override wins over the field value.
		if (animal.fixedOwner)
		{
			animal.breederId = 0;
		}
		if (animal.fixedName)
		{
			animal.ownerId = 0;
		}                
		nameField.requestFocus();
	}
    
    /**
     * Creates a new parent record and opens it in its own form, then links it to the current
     * animal. The current form is saved first, so the child's breed and flags are current. The new
     * record takes the sex from parentMode, the child's breed, active flag and both ownership
     * flags, and an optional trimmed name. It is persisted before the form opens. After a
     * successful open, a positive id is stored as father or mother id and the child's form is
     * opened again.
     */
    private void pickParent(String label)
    {
        Animal tier = (Animal) getEntity();
        Animal parent = new Animal();
        saveData();
        parent.birthOrder = parentMode;        
        // The parent side is copied before the form opens, and parentMode is restored from this
        // copy afterwards, so the link below uses the side chosen when the call began.
        int parModus = parentMode;
        parent.breedId = tier.breedId;
        // For parentMode 1 and a child shown as Bello the title becomes "Vater von Bello"; for
        // mode 2 it becomes "Mutter von Bello". For mode 0 it stays " von Bello".
        String title = new StringBuilder(" von ").append(tier.displayName()).toString();
        if (parentMode == 1)
        {
            title = new StringBuilder("Vater").append(title).toString();
        }
        else        
        if (parentMode == 2)
        {
            title = new StringBuilder("Mutter").append(title).toString();
        }
        
        parent.valid = tier.valid;
        if (label != null)
        {
            parent.name = label.trim();
        }
        
        parent.fixedOwner = tier.fixedOwner;
        parent.fixedName = tier.fixedName;
        AnimalManager.saveAnimal(parent);
        
        // If the open reports failure, the child is left without a new parent link, although the
        // parent record has already been saved.
        boolean success = ViewOpener.open(null, title, AnimalFormPanel.class, parent, true, AnimalMainDataPanel.class, true, true);
        
        if (!success)
        {
            return;
        }
        
        parentMode = parModus;
        
        // An id of 0 or less means the parent has no usable id, so no link is written.
        if (parent.animalId > 0)
        {
            if (parentMode == 1)
            {
                tier.setFatherId(parent.animalId);
            }
            else            
            if (parentMode == 2)
            {
                tier.setMotherId(parent.animalId);
            }
        }
        ViewOpener.open(null, AnimalFormPanel.class, tier, false, AnimalMainDataPanel.class);
    }
    
    /**
     * Keeps the button caption and the stored father id in step; null resets the caption to
     * "Wählen" and the id to 0. setMother below follows the same rule for the mother.
     */
    private void setFather(Animal father)
    {
        Animal animal = (Animal) getEntity();
        if (father != null)
        {
            fatherButton.setText(father.toString());
            animal.setFatherId(father.animalId);
        }
        else
        {
            fatherButton.setText("Wählen");
            animal.setFatherId(0);
        }
    }
    
    private void setMother(Animal mother)
    {
        Animal animal = (Animal) getEntity();
        if (mother != null)
        {
            motherButton.setText(mother.toString());
            animal.setMotherId(mother.animalId);
        }
        else
        {
            motherButton.setText("Wählen");
            animal.setMotherId(0);
        }
    }

	/**
	 * Fills every widget from the current record. It needs initPanel to have run, because the
	 * bindings must exist and setSelectedIndex on the sex combo throws for an index outside the
	 * items added there. A name of exactly "-" is shown as an empty field. Contact field
	 * visibility is set at the end from the just-loaded ownership boxes, the same way the toggle
	 * handlers do it.
	 */
	@Override
	protected final void loadData()
	{
		Animal animal = (Animal) getEntity();
		tattooField.setRecordId(animal.animalId);
		activeCheck.setSelected(animal.valid);
		if (animal.name != null && animal.name.equals("-"))
		{
			nameField.setText("");
		}
		else
		{
			nameField.setText(animal.name);
		}
		callNameField.setText(animal.altName);
		tattooField.setValue(animal.bookNumber);
		chipField.setText(animal.remark);
		breederField.setContactId(animal.breederId);
		ownerField.setContactId(animal.ownerId);
		previousOwnerField.setContactId(animal.stableId);
		ownAnimalCheck.setSelected(animal.fixedOwner);
		breedingCheck.setSelected(animal.fixedName);
		colorBinding.selectById(animal.colorId);
		breedBinding.selectById(animal.breedId);
		hairBinding.selectById(animal.hairTypeId);
		remarksArea.setText(animal.remarks);
		sexCombo.setSelectedIndex(animal.birthOrder);
		disposalDate.setDate(animal.handoverDate);
		purchaseDate.setDate(animal.purchaseDate);
		// Going through setFather and setMother also writes the ids back into the record, 0 where
		// no parent object is returned.
		setFather(animal.father());
		setMother(animal.mother());
		birthDate.setDate(animal.birthDate);
		deathDate.setDate(animal.deathDate);
		// The image view receives whatever loadImage(false) returns.
		imageView.setImage(animal.loadImage(false));
		breederField.setVisible(!ownAnimalCheck.isSelected());
		ownerField.setVisible(!breedingCheck.isSelected());
	}

    /**
     * Menu action "Aus Bestand wählen". It saves the form first, so the picker sees the current
     * birth date. It then shows a picker filtered to the sex of the chosen side that leaves out
     * the animal itself and allows typing a new name. A typed name wins and goes to pickParent;
     * otherwise a positive selected id is loaded and set as parent. A cancelled dialog or
     * parentMode 0 leaves the parents unchanged.
     */
    void selectFromStock(ActionEvent event)
    {
        Animal animal = (Animal) getEntity();
        saveData();
        // The picker's sex codes follow the sex combo indices, 1 for male and 2 for female,
        // matching parentMode.
        ParentPicker picker = new ParentPicker(false, false, false);
        picker.setAllowNew(true);
        picker.setReferenceDate(animal.birthDate);
        picker.setExcludedId(animal.animalId);
        if (parentMode == 1)
        {
            picker.setSex(1);
            if (ConfirmDialog.showDialog(picker))
            {
                if (picker.getNewName() != null)
                {
                    pickParent(picker.getNewName());
                    return;
                }
                int selectedId = picker.getSelectedId();
                if (selectedId > 0)
                {
                    setFather(AnimalManager.findById(selectedId));
                    return;
                }
            }
        }
        else
        if (parentMode == 2)
        {
            picker.setSex(2);
            if (ConfirmDialog.showDialog(picker))
            {
                if (picker.getNewName() != null)
                {
                    pickParent(picker.getNewName());
                    return;
                }
                int selectedId = picker.getSelectedId();
                if (selectedId > 0)
                {
                    setMother(AnimalManager.findById(selectedId));
                }
            }
        }
    }

    /**
     * Menu action "Neu Anlegen": creates an unnamed parent for the side stored in parentMode.
     */
    void createNewParent(ActionEvent event)
    {
        pickParent(null);
    }

    /**
     * Menu action "Entfernen": clears only the side selected by parentMode; the other parent is
     * kept.
     */
    void removeParent(ActionEvent event)
    {
        if (parentMode == 1)
        {
            setFather(null);
            return;
        }
        if (parentMode == 2)
        {
            setMother(null);
        }
    }

    /**
     * Runs from the component listener added in the constructor and pushes the widget values into
     * the record, so edits are not lost when the panel is hidden.
     */
    void panelHidden(ComponentEvent event)
    {
        getEntity();
        saveData();
    }

    /**
     * Checks the typed name against other records of the same species, leaving out the current
     * record by id. The name is also written into the record. An empty name runs no query and is
     * reported as not taken, and any null match result counts as free. A non-null result is shown
     * line by line in a warning. For example, O'Neil is sent as 'O''Neil'.
     */
    void checkName(ActionEvent event)
    {
        Animal animal = (Animal) getEntity();
        animal.name = nameField.getText();
        // quotes in the name are doubled so they stay inside the SQL literal
        String matches = animal.name.isEmpty() ? null
                : NumberParser.join(AnimalManager.queryAnimals(new StringBuilder("SELECT * FROM TIER_HAUPT WHERE id<>").append(animal.animalId)
                .append(" AND name='").append(animal.name.replace("'", "''")).append("' AND TIERART='").append(AnimalManager.species).append("'").toString()),
                "\n", true);
        if (matches == null)
        {
            Dialogs.showMessage(new StringBuilder("Der Name ").append(animal.name).append(" ist noch nicht vergeben.").toString());
            return;
        }
        Dialogs.showWarning(new StringBuilder("Der Name ").append(animal.name).append(" ist bereits vergeben:\n").append(matches).toString());
    }

    /**
     * Generic uniqueness check for a column, used by the number fields' search callbacks. The
     * filter is species, column value and an id other than the current record. A null or empty
     * value runs no query and is reported as not taken. The label is joined straight to the value,
     * so any separator has to be in the label text.
     */
    void checkUnique(String column, String label, String value)
    {
        Animal animal = (Animal) getEntity();
        QueryBuilder query = new QueryBuilder("TIER_HAUPT");
        query.addCondition("TIERART", "=", AnimalManager.species);
        query.addCondition(column, "=", value);
        query.addCondition("ID", "<>", animal.animalId);
        String matches = value == null || value.isEmpty() ? null : NumberParser.join(AnimalManager.queryAnimals(query.buildSelect()), "\n", true);
        if (matches == null)
        {
            Dialogs.showMessage(label + value + " ist noch nicht vergeben.");
            return;
        }
        Dialogs.showWarning(label + value + " ist bereits vergeben:\n" + matches);
    }

    /**
     * Opens the lookup editor for breeds and then raises the shared LookupRefresh.pending flag;
     * the color editor below does the same.
     */
    void editBreeds(ActionEvent event)
    {
        breedBinding.showDialog();
        LookupRefresh.pending = true;
    }

    void editColors(ActionEvent event)
    {
        colorBinding.showDialog();
        LookupRefresh.pending = true;
    }

    void editHairTypes(ActionEvent event)
    {
        hairBinding.showDialog();
    }

    /**
     * The mode is set before the menu opens, so whichever menu item is chosen next acts on the
     * father; chooseMother does the same with 2.
     */
    void chooseFather(ActionEvent event)
    {
        parentMode = 1;
        showParentMenu(fatherButton);
    }

    /**
     * getMousePosition returns null when the pointer is not over this panel, for example after
     * keyboard activation. The menu is then placed just below the button instead of at the
     * pointer.
     */
    private void showParentMenu(JButton button)
    {
        Point position = getMousePosition();
        if (position == null)
        {
            contextMenu.show(button, 0, button.getHeight());
            return;
        }
        contextMenu.show(this, position.x, position.y);
    }

    void chooseMother(ActionEvent event)
    {
        parentMode = 2;
        showParentMenu(motherButton);
    }

    /**
     * Hides the breeder contact while the box is checked; saveData also stores breeder id 0 in
     * that state.
     */
    void ownAnimalToggled(ActionEvent event)
    {
        breederField.setVisible(!ownAnimalCheck.isSelected());
    }

    /**
     * Hides the owner contact while the box is checked; saveData also stores owner id 0 in that
     * state.
     */
    void ownBreedingToggled(ActionEvent event)
    {
        ownerField.setVisible(!breedingCheck.isSelected());
    }

    /**
     * Does not change the image; a double click or a button 3 press only shows a hint. Button 3 is
     * MouseEvent.BUTTON3, usually the right mouse button.
     */
    void imageClicked(MouseEvent event)
    {
        if (event.getClickCount() == 2 || event.getButton() == 3)
        {
            Dialogs.showMessage("Das hier angezeigte Bild kann in der Bildergalerie festgelegt werden.\n(Rechtsklick auf ein Bild -> Als Hauptbild verwenden)");
        }
    }
}
