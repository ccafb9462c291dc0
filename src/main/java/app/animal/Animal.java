/*
 * Holds one animal's record as public fields (ids of breed, color, hair type, parents, owner,
 * breeder and species, plus dates and texts) and turns those ids into display text through
 * LookupPanel, ContactHelper, RateLookup and AnimalManager. Parent objects are fetched lazily into
 * fatherCache and motherCache, which setFatherId and setMotherId clear. Several outputs depend on
 * the species flags in AnimalManager: birds show altName, and mammals show bookNumber and the
 * "geboren" label. showDetails builds an HTML summary from most of the other getters once and
 * reuses it afterwards. contextMenu gathers parents, siblings and offspring into a popup whose
 * entries open the chosen animal through AnimalMenuAction.
 */
package app.animal;

import Control.Main;
import Control.database.DbQuery;

import Tools.calendar.CalendarView;
import Tools.calendar.DateInterval;
import Tools.fileutil.HtmlBuilder;
import Tools.table.images.Rate;
import Tools.table.images.RateLookup;
import Tools.fileutil.NumberParser;
import Tools.QueryBuilder;
import Tools.swing.AppHelper;
import Tools.variablefields.VariableEntry;
import Tools.variablefields.VariableFieldStore;

import app.animals.AnimalManager;
import app.contacts.ContactHelper;
import app.contacts3.Contact;
import app.contacts3.ContactEntry;
import app.dbselect.LookupPanel;

import java.awt.Font;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public final class Animal {
  public int animalId;
  /**
   * Only toString reads this; it marks the animal as cancelled when this is false and
   * AnimalManager.speciesProtection is on.
   */
  public boolean valid = true;
  public int birthOrder;
  
  /**
   * toString calls new StringBuilder(name) and bookNumber.isEmpty() without null checks, so these
   * fields must not be set to null.
   */
  public String name = new String();
  public String altName = new String();
  public String bookNumber = new String();
  public String remark;
  
  public int breedId;
  public int colorId;
  public int hairTypeId;
  
  public Calendar birthDate;
  public Calendar deathDate;
  public Calendar purchaseDate;
  public Calendar handoverDate;
  
  public int fatherId;
  public int motherId;
  public int ownerId;
  public int stableId;
  public int breederId;
  
  public String cancelReason;
  
  /**
   * Filled lazily by father() and mother(); the setters reset them so that a changed parent id is
   * looked up again.
   */
  private Animal fatherCache;
  private Animal motherCache;
  /**
   * Holds the HTML built by the first showDetails call; nothing in this class clears it, so later
   * field changes do not show up in the details.
   */
  private String cachedDetails;
  
  public int speciesId;
  
  /**
   * When true, fatherName and ownerName use the company name or header instead of looking up
   * ownerId.
   */
  public boolean fixedName; // Besitzer ist eigene Firma
  
  /**
   * When true, motherName and breederName use the company name or header instead of looking up
   * breederId.
   */
  public boolean fixedOwner; // Züchter ist eigene Firma
  
  public ArrayList litter;
  
  public String fallbackFather = new String(); // Besitzer, falls kein Kontakt gefunden wird
  public String fallbackMother = new String(); // Züchter, falls kein Kontakt gefunden wird
  public String remarks = new String();
  
  
  /**
   * Loads the variable fields stored for the current AnimalManager.species and this animal id,
   * keeps them in litter and returns that same list.
   */
  public final ArrayList loadLitter() {
    this.litter = VariableFieldStore.loadFields(AnimalManager.species, 
        this.animalId);
    return this.litter;
  }
  
  /**
   * Breed, color and hair type are all read by their id from the TIER_COMBOS lookup, VAL column.
   */
  public final String breedName() {
    return LookupPanel.getDisplayValue("TIER_COMBOS", this.breedId, false, "VAL");
  }
  
  public final String colorName() {
    return LookupPanel.getDisplayValue("TIER_COMBOS", this.colorId, false, "VAL");
  }
  
  public final String hairTypeName() {
    return LookupPanel.getDisplayValue("TIER_COMBOS", this.hairTypeId, false, "VAL");
  }
  
  

  /**
   * Looks the father up only while the cache is empty; if findById returns null, the lookup is
   * repeated on every call.
   */
  public final Animal father() {
    if (this.fatherCache == null)
      this.fatherCache = AnimalManager.findById(this.fatherId); 
    return this.fatherCache;
  }
  
  public final Animal mother() {
    if (this.motherCache == null)
      this.motherCache = AnimalManager.findById(this.motherId); 
    return this.motherCache;
  }
  
  /**
   * Without a species only the raw name is returned. Example: a bird "Max" with altName "A7",
   * invalid under species protection with reason "Tod", gives "Max (A7) [STORNIERT: Tod]"; a
   * mammal with book number "12" gets " (12)" appended instead.
   */
  @Override
  public final String toString() {
    if (AnimalManager.species == null)
      return this.name; 
    
    StringBuilder sb = new StringBuilder(this.name);
    if (AnimalManager.isBird() && this.altName != null && !this.altName.isEmpty())
      sb.append(" (" + this.altName + ")"); 
    if (AnimalManager.speciesProtection && !this.valid) {
      sb.append(" [STORNIERT");
      if (this.cancelReason != null && !this.cancelReason.isEmpty())
        sb.append(": " + this.cancelReason); 
      sb.append("]");
    } 
    if (AnimalManager.isMammal() && !this.bookNumber.isEmpty())
      sb.append(" (" + this.bookNumber + ")"); 
    String s = sb.toString();
    if (s.isEmpty())
      return "(keine Daten)"; 
    return s.trim();
  }
  
  /**
   * With force, speciesId is refreshed from the record that AnimalManager.findById returns. A
   * still-zero id is taken from the first Rate found for owner "Tiere" and this id, or set to -1
   * when there is none, so later calls without force skip the lookup because the value is no
   * longer 0.
   */
  public final int loadSpeciesId(boolean force) {
    if (force) {
      Animal animal = AnimalManager.findById(this.animalId);
      if (animal != null)
        this.speciesId = animal.speciesId; 
    } 
    if (this.speciesId == 0) {
      Vector rates = RateLookup.findByOwner("Tiere", this.animalId);
      if (rates != null && !rates.isEmpty()) {
        this.speciesId = ((Rate)rates.get(0)).id;
      } else {
        this.speciesId = -1;
      } 
    } 
    return this.speciesId;
  }
  
  /**
   * Resolves the species id, refreshing it when force is set, then loads that Rate's image;
   * returns null when RateLookup.findById finds no rate.
   */
  public final BufferedImage loadImage(boolean force) {
    Rate rate = RateLookup.findById(loadSpeciesId(force));
    if (rate != null) {
      Rate rate_copy = rate;
      return RateLookup.loadImage(rate.id);
    } 
    return null;
  }
  

  /**
   * Deletes the stored record through AnimalManager and sets animalId to 0; all other fields and
   * caches keep their values.
   */
  public final void unlink() {
    AnimalManager.deleteAnimal(this.animalId);
    this.animalId = 0;
  }
  

  /**
   * Queries the secondary connection on every call, with no caching. Each row becomes an AnimalIds
   * holding the trait and animal ids, the trait text looked up in TIER_COMBOS, and active set to
   * true.
   */
  public final ArrayList loadTraits() {
    int id = this.animalId;
    DbQuery query = Main.getSecondaryConnection();
    query.setSql("SELECT * FROM TIER_MERKMALE_VIEW WHERE ID_TIER=" + id);
    query.execSql();
    ArrayList traits = new ArrayList();
    while (query.next()) {
      AnimalIds trait = new AnimalIds();
      trait.traitId = query.getIntByName("id_merkmal");
      trait.animalId = query.getIntByName("id_tier");
      query.getIntByName("id");
      trait.text = LookupPanel.getValueById("TIER_COMBOS", "val", trait.traitId, 
          "Modules/Tiere/GUI/TiereStrings");
      trait.active = true;
      traits.add(trait);
    } 
    return traits;
  }
  

  /**
   * Joins the trait texts with ", ": traits "A" and "B" give "A, B", and no traits give an empty
   * string.
   */
  public final String traitNames() {
    ArrayList traits = loadTraits();
    String result = new String();
    Iterator<AnimalIds> itr = traits.iterator();
    while (itr.hasNext()) {
      AnimalIds ti = itr.next();
      if (!result.isEmpty())
        result = result + ", "; 
      result = result + ti.text;
    } 
    return result;
  }
  
  /**
   * Any exception from CalendarView.calcDuration yields null, which ageText passes on.
   */
  private DateInterval computeAge() {
    try {
      return CalendarView.calcDuration(
          this.birthDate, 
          this.deathDate);
    } catch (Exception exc) {
      return null;
    } 
  }
  
  /**
   * Lists altName for birds and name for all other species, comma-separated in the order
   * findChildren returns; a null list gives an empty string.
   */
  public final String offspringNames() {
    ArrayList animals = AnimalManager.findChildren(this);
    String result = new String();
    if (animals == null)
      return result; 
    Iterator<Animal> itr = animals.iterator();
    while (itr.hasNext()) {
      Animal animal = itr.next();
      if (!result.isEmpty())
        result = result + ", "; 
      if (AnimalManager.isBird()) {
        result = result + animal.altName;
        continue;
      } 
      result = result + animal.name;
    } 
    return result;
  }

  public final String ageText() {
    DateInterval duration = computeAge();
    if (duration != null)
      return duration.toString(); 
    return null;
  }
  

  /**
   * Tries three sources in turn: the company name when fixedName is set, then the short
   * describeName(false, false) form of the ownerId contact, then fallbackFather when no contact is
   * found.
   */
  public final String fatherName() {
    if (this.fixedName == true)
      return ContactHelper.getCompanyName(); 
    Contact c = ContactHelper.getContactById(this.ownerId);
    if (c != null)
      return c.describeName(false, false); 
    return this.fallbackFather;
  }
  

  /**
   * Follows the same three steps using fixedOwner, breederId and fallbackMother.
   */
  public final String motherName() {
    if (this.fixedOwner == true)
      return ContactHelper.getCompanyName(); 
    Contact c = ContactHelper.getContactById(this.breederId);
    if (c != null)
      return c.describeName(false, false); 
    return this.fallbackMother;
  }
  

  /**
   * Unlike fatherName, this uses the company header and the contact's full text; a null header and
   * a missing contact both fall back to fallbackFather.
   */
  public final String ownerName() {
    String name = null;
    if (this.fixedName) {
      name = ContactHelper.getCompanyHeader();
    } else {
      Contact c = ContactHelper.getContactById(this.ownerId);
      if (c != null)
        name = c.getFullText(); 
    } 
    if (name != null)
      return name; 
    return this.fallbackFather;
  }
  
  /**
   * Mirrors ownerName, using fixedOwner, breederId and fallbackMother.
   */
  public final String breederName() {
    String name = null;
    if (this.fixedOwner) {
      name = ContactHelper.getCompanyHeader();
    } else {
      Contact c = ContactHelper.getContactById(this.breederId);
      if (c != null)
        name = c.getFullText(); 
    } 
    if (name != null)
      return name; 
    return this.fallbackMother;
  }
  
  /**
   * Takes the first entry of type 1 for breederId; any exception, including a null or empty result
   * list, returns null.
   */
  public final String breederShortName() {
    try {
      ArrayList contacts = ContactEntry.findByKontaktAndType(this.breederId, 1);
      ContactEntry contact = (ContactEntry)contacts.get(0);
      return contact.toString();
    } catch (Exception exc) {
      return null;
    } 
  }
  
  /**
   * Returns the contact's nickname field, or null when breederId has no contact; ownerLastName and
   * both FirstName methods follow the same pattern, the latter returning the number field.
   */
  public final String breederLastName() {
    Contact c = ContactHelper.getContactById(this.breederId);
    if (c == null)
      return null; 
    return c.nickname;
  }
  
  public final String ownerLastName() {
    Contact c = ContactHelper.getContactById(this.ownerId);
    if (c == null)
      return null; 
    return c.nickname;
  }
  
  public final String breederFirstName() {
    Contact c = ContactHelper.getContactById(this.breederId);
    if (c == null)
      return null; 
    return c.number;
  }
  
  public final String ownerFirstName() {
    Contact c = ContactHelper.getContactById(this.ownerId);
    if (c == null)
      return null; 
    return c.number;
  }
  
  /**
   * Works like breederShortName, but for ownerId.
   */
  public final String ownerShortName() {
    try {
      ArrayList contacts = ContactEntry.findByKontaktAndType(this.ownerId, 1);
      ContactEntry contact = (ContactEntry)contacts.get(0);
      return contact.toString();
    } catch (Exception exc) {
      return null;
    } 
  }
  
  /**
   * Returns null without a mother id or birth date. Otherwise it selects animals from TIER_HAUPT
   * with the same mother, born within AnimalManager.birthDateTolerance on either side of this
   * birth date, excluding this animal. A tolerance of 2 spans birthDate−2 to birthDate+2 in the
   * calendar field passed to addToField.
   */
  public final ArrayList siblings() {
    if (this.motherId == 0 || this.birthDate == null)
      return null; 
    QueryBuilder qb = new QueryBuilder("TIER_HAUPT");
    qb.addCondition("ID_MUTTER", "=", this.motherId);
    qb.addCondition(
        "GEBOREN", ">=", 
        CalendarView.addToField(this.birthDate, -AnimalManager.birthDateTolerance, 5));
    qb.addCondition(
        "GEBOREN", "<=", 
        CalendarView.addToField(this.birthDate, AnimalManager.birthDateTolerance, 5));
    qb.addCondition("ID", "<>", this.animalId);
    return AnimalManager.queryAnimals(qb.buildSelect());
  }
  
  /**
   * Builds the sections in a fixed order. The parents header always appears, and a missing parent
   * just adds no entry. The sibling and offspring sections appear only when their lists are
   * non-empty.
   */
  public final JPopupMenu contextMenu() {
    JPopupMenu menu = new JPopupMenu();
    
    addMenuHeader(menu, "Wechseln zu...");
    
    addMenuHeader(menu, "Eltern");
    addMenuAnimal(menu, father(), "Vater");
    addMenuAnimal(menu, mother(), "Mutter");
    

    // siblings() returns null when the mother id or birth date is missing, hence the null check.
    ArrayList siblings = siblings();
    if (siblings != null && !siblings.isEmpty()) {
      addMenuHeader(menu, "Aus dem gleichen Wurf:");
      Iterator<Animal> itr = siblings.iterator();
      while (itr.hasNext()) {
        Animal animal = itr.next();
        addMenuAnimal(menu, animal, null);
      } 
    } 
    
    ArrayList offspring = AnimalManager.findChildren(this);
    if (offspring != null && !offspring.isEmpty()) {
      addMenuHeader(menu, "Nachkommen");
      Iterator<Animal> itr = offspring.iterator();
      while (itr.hasNext()) {
        Animal animal = itr.next();
        addMenuAnimal(menu, animal, null);
      } 
    } 
    
    return menu;
  }
  

  /**
   * Headers are disabled so that clicking them does nothing, and bold to set them apart from the
   * animal entries.
   */
  private static void addMenuHeader(JPopupMenu menu, String text) {
    JMenuItem mi = new JMenuItem(text);
    mi.setEnabled(false);
    mi.setFont(mi.getFont().deriveFont(Font.BOLD));
    menu.add(mi);
  }
  

  /**
   * A null animal adds nothing. The label is HTML combining the optional relation text with
   * displayName, and a click opens the animal through AnimalMenuAction.
   */
  private static void addMenuAnimal(JPopupMenu menu, Animal animal, String relation) {
    if (animal == null)
      return; 
    AnimalMenuAction action = new AnimalMenuAction(animal);
    HtmlBuilder hb = new HtmlBuilder(3);
    hb.appendField(relation, animal.displayName());
    JMenuItem mi = new JMenuItem(hb.build());
    mi.addActionListener(action);
    menu.add(mi);
  }
  

  /**
   * Birds hand name, " - " and altName to AppHelper.replaceInText. For other species, name wins
   * unless it is null, empty or "-"; then altName is used, and bookNumber only when altName is
   * also null or empty.
   */
  public final String displayName() {
    if (AnimalManager.isBird())
      return AppHelper.replaceInText(this.name, " - ", this.altName); 
    if (this.name == null || this.name.isEmpty() || this.name.equals("-")) {
      if (this.altName == null || this.altName.isEmpty())
        return this.bookNumber; 
      return this.altName;
    } 
    return this.name;
  }
  

  /**
   * Loads the notes for this animal id through ResultModel and joins them with newlines via
   * NumberParser.join.
   */
  public final String notesText() {
    ArrayList notes = ResultModel.loadNotes(this.animalId);
    return NumberParser.join(notes, "\n", true);
  }
  
  /**
   * The first call builds the HTML and stores it in cachedDetails; later calls only append the
   * stored text, so the lookups and queries below run once per instance.
   */
  public final void showDetails(JTextComponent dest) {
    HtmlBuilder html = new HtmlBuilder(2);
    if (this.cachedDetails == null) {
      html.appendHeading(displayName());
      html.appendField("Zuchtbuch-Nr.", this.bookNumber);
      
      html.appendField("Rasse", breedName());
      html.appendField("Farbe", colorName());
      html.appendField("Haartyp", hairTypeName());
      
      html.appendField("Merkmale", traitNames());
      
      // Adds one field per filled entry of the breeding-values table for this animal, in the order
      // the store returns them.
      ArrayList litterFields = VariableFieldStore.loadFilledFields(
          AnimalManager.getBreedingValuesTable(), 
          this.animalId);
      Iterator<VariableEntry> itr = litterFields.iterator();
      while (itr.hasNext()) {
        VariableEntry field = itr.next();
        html.appendField(field.key, field.value);
      } 
      
      html.appendBreak();
      
      html.appendLabelValue("Züchter", breederName());
      html.appendLabelValue("Besitzer", ownerName());
      
      html.appendBreak();
      
      // The birth date label depends on the species: "geboren" for mammals, "geschlüpft"
      // otherwise.
      if (AnimalManager.isMammal()) {
        html.appendDate("geboren", this.birthDate);
      } else {
        html.appendDate("geschlüpft", this.birthDate);
      } 
      html.appendDate("gestorben", this.deathDate);
      
      html.appendDate("gekauft", this.purchaseDate);
      html.appendDate("abgegeben", this.handoverDate);
      
      html.appendField("Alter", ageText());
      
      html.appendField("Bemerkungen", this.remarks);
      
      this.cachedDetails = html.build();
    } else {
      html.appendRaw(this.cachedDetails);
    } 
    html.applyTo(dest);
  }
  
  /**
   * Clearing the cache makes father() fetch the animal for the new id on its next call.
   */
  public final void setFatherId(int id) {
    this.fatherCache = null;
    this.fatherId = id;
  }
  
  /**
   * Clearing the cache makes mother() fetch the animal for the new id on its next call.
   */
  public final void setMotherId(int id) {
    this.motherCache = null;
    this.motherId = id;
  }
}
