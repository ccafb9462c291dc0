package app.animals;

import Control.Main;
import Control.EditionManager;
import Control.Startup;
import Control.database.DbQuery;
import Control.database.RecordWriter;
import Control.database.Settings;

import Tools.QueryBuilder;
import Tools.calendar.CalendarView;
import Tools.dialog.SelectionDialog;
import Tools.messages.Dialogs;
import Tools.fileutil.FileUtils;
import Tools.fileutil.NumberParser;
import Tools.fileutil.StringUtils;
import Tools.swing.AppHelper;
import Tools.variablefields.VariableEntry;
import Tools.variablefields.VariableFieldStore;

import app.main.MainFrame;
import app.model.ComboItem;
import app.export.CsvExporter;
import app.animal.Animal;
import app.animal.ClutchRecord;
import app.animal.Mating;
import app.animal.gui.StartWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Central helper for the animal data of the configured species.
 */
public final class AnimalManager {
    /**
     * Passed to EditionManager.isEdition by isModuleDisabled.
     */
    private static int moduleId = 1;
    
    public static boolean speciesProtection = false;
    /** true if the species was given by the "tierart" start value */
    public static boolean launchedWithSpecies = false;
    private static String GESTATION_PERIOD_KEY = "Tragzeit";

    /**
     * Cache for getGestationPeriod; -1 means not loaded yet.
     */
    private static int gestationPeriod = -1;
    /** how many days the birth date of siblings might be different */
    public static int birthDateTolerance = 5;
    /**
     * Stays null until loadSettings finds a species; the species checks then answer false.
     */
    public static String species = null;
    
    private static final String helpDirectory = Main.getBaseDir() + "help/";
    
    // help file paths, currently unused
    static {
        new StringBuilder().append(helpDirectory).append("Hilfe Tier-Bestand.pdf");
        new StringBuilder().append(helpDirectory).append("Hilfe Tier-Paarung.pdf");
        new StringBuilder().append(helpDirectory).append("Hilfe Tier-Paarung Gelege.pdf");
    }
    
    public static String unknownLabel = "unbekannt";
    public static String femaleLabel = "weiblich";
    public static String maleLabel = "männlich";
    public static String geldingLabel = "Wallach";
    
    
    /**
     * @return the title of the main tab panel (depending on the selected animal species)
     */
    public static String getStockTitle(){
        String baseName = "Bestand";

        // Several species share one title. For example, "Taube" and "Brieftaube" both give
        // "BestandVogel", and unlisted species give "Bestand".
        if(StringUtils.equalsAny(species, false, new String[]{"Pferd"}))
            return baseName+"Pferd";
        if(StringUtils.equalsAny(species, false, new String[]{"Taube", "Brieftaube"}))
            return baseName+"Vogel";
        if(StringUtils.equalsAny(species, false, new String[]{"Hund"}))
            return baseName+"Hund";
        if(StringUtils.equalsAny(species, false, new String[]{"Katze"}))
            return baseName+"Katze";
        if(StringUtils.equalsAny(species, false, new String[]{"Ziervogel", "Rassegeflügel", 
                "Sonstige Geflügel"}))
            return baseName+"Ziervogel";
        if(StringUtils.equalsAny(species, false, new String[]{"Kaninchen"}))
            return baseName+"Kaninchen";
        if(StringUtils.equalsAny(species, false, new String[]{"Schlangen", "Sonstige Reptilien"}))
            return baseName+"Reptilien";
        
        return baseName;
    }
    
    
    /**
     * @return if the current species is horse
     */
    public static boolean isHorse(){
        if("Pferd".equals(species))
            return true;
        
        return false;
    }
    
    
    /**
     * @return dog
     */
    public static boolean isDog(){
        if("Hund".equals(species))
            return true;
        
        return false;
    }

    
    /**
     * @return cat
     */
    public static boolean isCat(){
        if("Katze".equals(species))
            return true;
        
        return false;
    }
    
    
    /**
     * @return carrier-pigeon
     */
    public static boolean isCarrierPigeon(){
        if("Brieftaube".equals(species))
            return true;
        
        return false;
    }
    
    
    /**
     * @return bird species?
     */
    public static boolean isBird(){
        if(species == null)
            return false;
        if(species.equals("Taube"))
            return true;
        if(species.equals("Brieftaube"))
            return true;
        if(species.equals("Rassegeflügel"))
            return true;
        if(species.equals("Ziervogel"))
            return true;
        if(species.equals("Sonstige Geflügel"))
            return true;
        
        return false;
    }
    
    
    /**
     * @return mammal species?
     */
    public static boolean isMammal(){
        // Without a species, animals count as mammals.
        if(species == null)
            return true;
        if(isBird())
            return false;
        
        // Birds, snakes, other reptiles and fish are the only non-mammals, and every other species
        // string counts as a mammal.
        if(
       species.equals("Schlangen")        ||
       species.equals("Sonstige Reptilien")  ||
       species.equals("Fische")
        )
            return false;
            

        return true;
    }
    
    
    /**
     * @return combo-box entries for the sex of an animal
     */
    public static ArrayList getSexChoices(){
        return getSexChoicesWith(null);
    }
    
    
    /**
     * @param unknownEntry an additional entry for "unknown" (or "all kinds) 
     *        that is added as first entry
     * @return combo-box entries for the sex of an animal
     */
    public static ArrayList getSexChoicesWith(String unknownEntry){
        ArrayList cbItems = new ArrayList();
        // The extra entry always carries the ID -1, so it cannot collide with a sex code.
        if(unknownEntry != null)
            cbItems.add(new ComboItem(-1, unknownEntry));
        
        // Index 0 has no label and is skipped. For a horse this yields male(1), female(2) and
        // gelding(3), and for other species only 1 and 2.
        for(int x=0; x < 4; x++){
            final String label = getSexLabel(x);
            if(label != null)
                cbItems.add(new ComboItem(x, label));
        }

        return cbItems;
    }
    
    
    /**
     * @param sexIndex the index number of the sex (1 = male, 2 = female,
     *        3 = gelding, horses only)
     * @return the descriptive name or null if the animal has no sex
     */
    public static String getSexLabel(int sexIndex){
        if(sexIndex == 1) return maleLabel;
        if(sexIndex == 2) return femaleLabel;
        
        // The gelding label exists only while the current species is "Pferd".
        if(sexIndex == 3 && isHorse())
            return geldingLabel;

        return null;
    }
    
    
    
    /**
     * Sets the "activeness" of animals and adds a cancellation reason if
     * they are deactivated
     * 
     * @param animals the IDs of the animals
     * @param active true = active
     * @param reason the 'stornogrund' text or null to leave it unchanged
     */
    public static void setAnimalsActive(ArrayList animals, boolean active,
            String reason){
        final DbQuery db = Main.getSecondaryConnection();
        final QueryBuilder query = new QueryBuilder();
        
        // A null or empty list produces "id IN (null)", which matches no row, so the UPDATE
        // changes nothing.
        StringBuffer idList = new StringBuffer("id IN (");
        if(animals != null && !animals.isEmpty()){
            for(Iterator it = animals.iterator(); it.hasNext(); ){
                final Integer animal = (Integer)it.next();
                idList.append(animal.intValue());
                if(it.hasNext())
                    idList.append(",");
            }
        }
        else idList.append("null");
        idList.append(")");
        query.addClause(idList.toString(), false);
        
        int intActive = 1;
        if(!active) intActive = 0;
        
        String reasonSql = "";
        // The reason is written whether the animals are activated or deactivated. A null reason
        // keeps the stored stornogrund.
        if(reason != null) reasonSql = ", stornogrund='"+ 
            DbQuery.escapeQuotes(reason) +"' ";
        
        db.setSql("UPDATE TIER_HAUPT SET aktiv="+ intActive +
                reasonSql +
                " WHERE "+ query.build());
        db.execSql();
    }

    
    
    /**
     * Tries to load a related animal for a master-record by the animal's
     * book-number.
     * 
     * @param beinr the unique book number of the related animal
     * @return the ID of the related animal, -1 if none or -2 if too many
     *         animals were found
     */
    public static int loadRelatedId(String beinr){
        final DbQuery db = Main.getSecondaryConnection();
        
        QueryBuilder queryBuilder;
        
        queryBuilder = new QueryBuilder("TIER_HAUPT");
        queryBuilder.addCondition("NR", "=", beinr);
        
        db.executeQuery(queryBuilder.buildSelect("ID"));
        int cnt = 0;
        int id = -1;
        
        while(db.next()){
            // A second row makes the result -2 right away. -1 remains only when there is no row at
            // all.
            if(cnt > 0){
                id = -2;
                break;
            }
            id = db.getIntByName("ID");
            cnt++;
        }
            
        return id;
    }
    
    
    
    /**
     * Tries to find an animal by it's name
     * 
     * @param name
     * @return the ID or -1 if none or -2 if too many animals were found
     */
    public static int findIdByName(String name){
        final DbQuery db = Main.getSecondaryConnection();
        
        QueryBuilder queryBuilder;
        
        queryBuilder = new QueryBuilder("TIER_HAUPT");
        queryBuilder.addCondition("NAME", "=", name);
        
        db.executeQuery(queryBuilder.buildSelect("ID"));
        int cnt = 0;
        int id = -1;
        
        while(db.next()){
            // Same rule as loadRelatedId: a single match gives its ID, none gives -1, two or more
            // give -2.
            if(cnt > 0){
                id = -2;
                break;
            }
            id = db.getIntByName("ID");
            cnt++;
        }
            
        return id;
    }

    
    
    /**
     * Assigns the given parent IDs to the parent-fields of a child.
     * Parents with an ID &lt;= 0 are left unchanged.
     * 
     * Note this performs no check against an circular parent relationship!
     * 
     * @param childId
     * @param fatherId the ID of the father
     * @param motherId the ID of the mother
     */
    public static void setParents(int childId, int fatherId, int motherId){
        final DbQuery db = Main.getSecondaryConnection();
        
        // When both IDs are ≤ 0, no statement is executed at all.
        if(fatherId > 0 && motherId > 0){
            db.executeQuery("UPDATE TIER_HAUPT SET ID_VATER="+ fatherId +
                    ", ID_MUTTER="+ motherId +" WHERE ID="+ childId);
            return;
        }
        if(fatherId > 0){
            db.executeQuery("UPDATE TIER_HAUPT SET ID_VATER="+ fatherId +
                    " WHERE ID="+ childId);
            return;
        }
        if(motherId > 0){
            db.executeQuery("UPDATE TIER_HAUPT SET ID_MUTTER="+ motherId +
                    " WHERE ID="+ childId);
        }
    }

    
    
    /**
     * Finds animals of the current species that have no father (male or
     * gelding animal) or no mother (female animal) yet and whose birth date
     * lies between the birth date and the death date of the given animal.
     * 
     * @param animal the given animal
     * @return the found animals or null if the animal has no matching sex
     */
    public static ArrayList findParentCandidates(Animal animal){
        QueryBuilder queryBuilder;
        
        String parentField;
        // birthOrder holds the geschlecht value. 1 (male) and 3 (gelding) look for animals without
        // a father, 2 (female) for animals without a mother, and any other code returns null.
        switch(animal.birthOrder){
            case 1:
            case 3:
                parentField = "ID_VATER";
                break;
            case 2:
                parentField = "ID_MUTTER";
                break;
            default:
                return null;
        }
        
        queryBuilder = new QueryBuilder("TIER_HAUPT");
        queryBuilder.addCondition("TIERART", "=", species);
        // NULL and 0 both count as "no parent set".
        queryBuilder.addClause(parentField +" IS NULL OR "+ parentField +"=0", true);
        
        // Only the animal's birth date and death date bound the range. If both are null, all
        // matching animals of the species qualify regardless of age.
        if(animal.birthDate != null){
            queryBuilder.addCondition("GEBOREN", ">=", animal.birthDate);
        }
        if(animal.deathDate != null){
            queryBuilder.addCondition("GEBOREN", "<=", animal.deathDate);
        }

        System.out.println(queryBuilder.build());
        return queryAnimals(queryBuilder.buildSelect());
    }
    
    
    /**
     * Loads the related records of a master record.
     */
    public static ArrayList loadRelated(int masterId){
        return ClutchRecord.loadRelated(masterId);
    }
    
    
    /**
     * Finds other animals with the same given parents and a birth date that 
     * deviates by at most birthDateTolerance days.
     * 
     * @param father
     * @param mother
     * @param birthDate
     * @return the found animals or null if a parameter is null
     */
    public static ArrayList findBroodmates(Animal father, Animal mother, 
            Calendar birthDate){
        if(father == null || mother == null || birthDate == null)
            return null;
        
        final QueryBuilder queryBuilder;
        
        queryBuilder = new QueryBuilder("TIER_HAUPT");
        queryBuilder.addCondition("id_vater", "=", father.animalId);
        queryBuilder.addCondition("id_mutter", "=", mother.animalId);
        // The window is inclusive on both sides. With a tolerance of 5 and a birth date of the
        // 10th, births from the 5th to the 15th match.
        queryBuilder.addCondition("GEBOREN", ">=", 
                CalendarView.addToField(birthDate, -birthDateTolerance,
                Calendar.DAY_OF_MONTH));
        queryBuilder.addCondition("GEBOREN", "<=", 
                CalendarView.addToField(birthDate, birthDateTolerance,
                Calendar.DAY_OF_MONTH));

        return queryAnimals(queryBuilder.buildSelect());
    }
    
    
    /**
     * The flag is not evaluated; only active animals are returned.
     * 
     * @return list of all active animals of the current species (regardless
     *         of their sex), that are still living. 
     */
    public static ArrayList findActiveAnimals(boolean aktivBedingung){
        final String sqlStart = "SELECT * FROM TIER_HAUPT WHERE tierart='"+
                DbQuery.escapeQuotes(species) +"' AND GESTORBEN IS NULL";
        
        String sql = sqlStart + " AND AKTIV=1";
        	
        return queryAnimals(sql);
    }
    
    
    
    /**
     * Finds animals that can be used as parents for animals with the given
     * data
     * 
     * @param surrogate the ID of an animal that is excluded from the result
     * @param ownAnimalBedingung do only look for own animal
     * @param aktivBedingung only look for active animal 
     * @param sex the required sex
     * @param birthDateFrom lower birth date
     * @param birthDateTo upper birth date
     * @param includeNoData also look for animal with no known birth-date
     * @param colorIds available colors (hair / feather)
     * @param breedIds available breeds
     * @return list of matching animals that can be used as parents
     */
    public static ArrayList findMatchingAnimals(int surrogate, 
            boolean ownAnimalBedingung, boolean aktivBedingung, int sex,
            Calendar birthDateFrom, Calendar birthDateTo, boolean includeNoData,
            ArrayList colorIds, ArrayList breedIds){
        final QueryBuilder queryBuilder = new QueryBuilder("TIER_HAUPT");
        queryBuilder.addCondition("TIERART", "=", species);
        queryBuilder.addCondition("GESCHLECHT", "=", sex);
        queryBuilder.addClause("GESTORBEN IS NULL", false);
        // The animal with this ID never appears in the result.
        queryBuilder.addCondition("ID", "<>", surrogate);
        
        if (ownAnimalBedingung){			
        	queryBuilder.addCondition("EIGENES_TIER", "=", 1);
        }
        if (aktivBedingung){			
        	queryBuilder.addCondition("AKTIV", "=", 1);
        }
        
        final QueryBuilder colorQuery = new QueryBuilder();
        colorQuery.addCondition("GEBOREN", ">=", birthDateFrom);
        colorQuery.addCondition("GEBOREN", "<=", birthDateTo);
        //include or exclude animals with no birth date
        if(includeNoData){
            final QueryBuilder nodataQuery = new QueryBuilder();
            nodataQuery.addClause(colorQuery.build(), true);
            nodataQuery.addClause("GEBOREN IS NULL", false);
            nodataQuery.setOperator("OR");
            queryBuilder.addClause(nodataQuery.build(), true);
        }
        else queryBuilder.addClause(colorQuery.build(), true);
        
        // null: the colour or breed choice was not opened, so it does not restrict
        if(colorIds != null)
            queryBuilder.addInList("FARBE", ComboItem.extractIds(colorIds), true);
        if(breedIds != null)
            queryBuilder.addInList("RASSE", ComboItem.extractIds(breedIds), true);

        return queryAnimals(queryBuilder.buildSelect());
    }

    
    /**
     * Searches for "own" animals. Animals that died or were handed 
     * over are excluded.
     * 
     * @return all "own" animals
     */
    public static ArrayList findOwnAnimals(boolean aktivBedingung){
        final QueryBuilder queryBuilder = new QueryBuilder("TIER_HAUPT");

        queryBuilder.addCondition("TIERART", "=", species);
        queryBuilder.addCondition("EIGENES_TIER", "=", 1);
        queryBuilder.addClause("GESTORBEN IS NULL", false);
        queryBuilder.addClause("ABGABEDATUM IS NULL", false);
        
        if (aktivBedingung){			
        	queryBuilder.addClause("AKTIV=1", false);
        }
        
        return queryAnimals(queryBuilder.buildSelect());
    }
    
    
    
    /**
     * Finds all direct children of an animal, ordered by birth date.
     * 
     * @param animal the parent animal
     * @return the children of the given animal or null if the animal is
     *         null or neither male nor female
     */
    public static ArrayList findChildren(Animal animal){
        if(animal == null)
            return null;

        final QueryBuilder queryBuilder = new QueryBuilder("TIER_HAUPT");
        // A gelding (3) counts as a male, as in findParentCandidates.
        if(animal.birthOrder == 1 || animal.birthOrder == 3){
            queryBuilder.addCondition("ID_VATER", "=", animal.animalId);
        }
        else if(animal.birthOrder == 2){
            queryBuilder.addCondition("ID_MUTTER", "=", animal.animalId);
        }
        else return null;
        
        queryBuilder.setOrderBy("GEBOREN ASC");
        return queryAnimals(queryBuilder.buildSelect());
    }
    
    
    /**
     * Saves the animal in the database and updates its ID
     * 
     * @param animal
     */
    public static void saveAnimal(Animal animal){
        final RecordWriter recordWriter = new RecordWriter(animal.animalId,
                "TIER_HAUPT");
        recordWriter.setValue("tierart", species);
        recordWriter.setValue("name", animal.name);
        recordWriter.setBoolean("aktiv", animal.valid);
        recordWriter.setValue("rufname", animal.altName);
        recordWriter.setValue("nr", animal.bookNumber);
        recordWriter.setValue("CHIPNR", animal.remark);
        recordWriter.setValue("geschlecht", animal.birthOrder);
        recordWriter.setIntOrNull("id_vater", animal.fatherId, true);
        recordWriter.setIntOrNull("id_mutter", animal.motherId, true);
        recordWriter.setBoolean("eigenes_tier", animal.fixedName);
        recordWriter.setBoolean("eigene_zucht", animal.fixedOwner);
        recordWriter.setValue("kaufdatum", animal.purchaseDate);
        recordWriter.setValue("abgabedatum", animal.handoverDate);

        // Clearing the owner and breeder IDs has to come before they are written below. Otherwise
        // the previous IDs would be stored for an own animal or own breed. The passed animal
        // object is changed as well.
        if(animal.fixedName){
            animal.ownerId = 0;
        }
        if(animal.fixedOwner){
            animal.breederId = 0;
        }
        
        recordWriter.setIntOrNull("ID_ZUECHTER", animal.breederId, true);
        recordWriter.setIntOrNull("ID_BESITZER", animal.ownerId, true);
        recordWriter.setIntOrNull("ID_VORBESITZER", animal.stableId, true);
        recordWriter.setValue("rasse", animal.breedId);
        recordWriter.setValue("farbe", animal.colorId);
        recordWriter.setValue("haartyp", animal.hairTypeId);
        recordWriter.setDateOrNull("geboren", animal.birthDate, true);
        recordWriter.setDateOrNull("gestorben", animal.deathDate, true);
        recordWriter.setValue("bemerkungen", animal.remarks);
        recordWriter.setValue("besitzer", animal.fallbackFather);
        recordWriter.setValue("zuechter", animal.fallbackMother);
        // The ID returned here is new for an unsaved animal. It has to be set before the variable
        // fields are saved so that they are attached to that ID.
        animal.animalId = recordWriter.execute();
        
        VariableFieldStore.saveFields(animal.litter, animal.animalId);
    }


    /**
     * Deletes the DB-entry in the database.
     * 
     * @param animalId
     */
    public static void deleteAnimal(int animalId){
        final DbQuery db = Main.getSecondaryConnection();
        
        db.setSql("DELETE FROM TIER_HAUPT WHERE id="+ animalId);
        db.execSql();
    }
    
    
    /**
     * @return name of the species specific BreedingValues table in the DB
     */
    public static String getBreedingValuesTable(){
        // The species string is appended unchanged, for example "Zuchtwerte_Pferd".
        return "Zuchtwerte_"+ species;
    }
    
    
    /**
     * @return name of the species specific traits table in the DB
     */
    public static String getTraitsTable(){
        return "Merkmale_"+ species;
    }
    
    
    /**
     * @return name of the species specific breed table in the DB
     */
    public static String getBreedTable(){
        return "Rasse_"+ species;
    }
    
    
    /**
     * @return name of the species specific color table in the DB
     */
    public static String getColorTable(){
        return "Farbe_"+ species;
    }

    
    /**
     * @return name of the species specific hair-type table in the DB
     */
    public static String getHairTypeTable(){
        return "Haartyp_"+ species;
    }
    
    
    public static void setDefaultSpecies(String species){
        Settings.persist("DEFAULT_TIER", species);
    }
    
    
    public static void clearDefaultSpecies(){
        Settings.removeGlobalSetting("DEFAULT_TIER");
    }
    
    
    public static void setMaleLabel(String species, String label){
        // The key combines the prefix and the species, for example "BEZEICHNUNG_MAENNLICH_Pferd".
        // loadSettings reads the same keys.
        Settings.persist("BEZEICHNUNG_MAENNLICH_"+ species, label);
    }
    
    public static void setUnknownLabel(String species, String label){
        Settings.persist("BEZEICHNUNG_UNBEKANNT_"+ species, label);
    }
    
    
    public static void setFemaleLabel(String species, String label){
        Settings.persist("BEZEICHNUNG_WEIBLICH_"+ species, label);
    }

    
    public static boolean loadSettings(String sp){
        // speciesProtection is loaded even when the method then returns false.
        speciesProtection = Settings.getGlobalBoolean("artenschutz", false);
        
        // An explicit species overrides the stored default. The labels below depend on it, so it
        // has to be set first.
        if(sp == null){
            species = Settings.getGlobalString("DEFAULT_TIER", true);
        }
        else species = sp;

        // if no species is configured we are probably in the initial configuration
        // scenario
        if(species == null){
            return false;
        }
        
        final String male = Settings.getGlobalString(
                "BEZEICHNUNG_MAENNLICH_"+ species, true);
        final String female = Settings.getGlobalString(
                "BEZEICHNUNG_WEIBLICH_"+ species, true);
        final String unknown = Settings.getGlobalString(
        		"BEZEICHNUNG_UNBEKANNT_"+ species, true);

        // A stored label wins. Otherwise horses and dogs get their own defaults, and all other
        // species get "männlich" / "weiblich".
        if(male == null){        
            if(isHorse())
                maleLabel = "Hengst";
            else if(isDog())
                maleLabel = "Rüde";
            else maleLabel = "männlich";
        }
        else maleLabel = male;
        
        if(female == null){
            if(isHorse())
                femaleLabel = "Stute";
            else if(isDog())
                femaleLabel = "Hündin";
            else femaleLabel = "weiblich";
        }
        else femaleLabel = female;
        
        if(unknown == null){
        	unknownLabel = "unbekannt";
        }
        else unknownLabel = unknown;
        
        return true;
    }
    
    
    public static boolean isModuleDisabled(){
        if(EditionManager.isEdition(moduleId) == false)
            return true;
        
        return false;
    }
    
    
    
    /**
     * Sets the main picture of an animal
     * 
     * @param pictureId the ID of the picture in database
     * @param animalId the ID of the animal
     */
    public static void setMainPicture(int pictureId, int animalId){
        final DbQuery db = Main.getSecondaryConnection();
        
        db.executeQuery("UPDATE TIER_HAUPT SET ID_HAUPTBILD="+ 
                pictureId +" WHERE ID="+ animalId);
        
        // The new picture ID is only stored in the database. Animal objects already loaded keep
        // the previous one, hence the notice.
        Dialogs.showMessage(
                "Das Hauptbild des Tieres wurde geändert.\n"+
                "Das neue Hauptbild wird beim nächsten Laden das Tieres aktiv."
                );
    }
    
    
    /**
     * Loads the animals with the given IDs
     * @param selectedIds id list
     * @return the animals with the IDs of the given list
     */
    private static ArrayList findByIds(ArrayList selectedIds){
        final QueryBuilder queryBuilder = new QueryBuilder("TIER_HAUPT");
        queryBuilder.addInList("ID", selectedIds, false);
        return queryAnimals(queryBuilder.buildSelect("*"));
    }
    
    
    public static void initialize(){
        final String tierartStr;
        
        // A species from the ini value wins over the stored default, and the result of
        // loadSettings is ignored on this path. The start window opens only when neither gives a
        // species.
        if((tierartStr = Startup.getIniValue("tierart")) != null){
            launchedWithSpecies = true;
            loadSettings(tierartStr);
        }
        else {
            boolean loadedSpecies = AnimalManager.loadSettings(null);
            if(!loadedSpecies){
                StartWindow startWindow = new StartWindow();
                startWindow.setVisible(true);
            }
        }        
    }
    
    
    
    /**
     * @param days the new gestation period for the current species
     * (saved globally)
     */
    public static void setGestationPeriod(int days){
        // A value equal to the cached one is not persisted again. The key combines the prefix and
        // the species, for example "TragzeitPferd".
        if(gestationPeriod == days)
            return;
        
        gestationPeriod = days;
        Settings.persist(GESTATION_PERIOD_KEY + species, days);
    }
    
    
    /**
     * @return the gestation period of the current species
     */
    public static int getGestationPeriod(){
        // -1 marks "not loaded yet". If the stored value parses to -1, the setting is read again
        // on every call.
        if(gestationPeriod == -1){
            System.out.println(Settings.getGlobalString(
                    GESTATION_PERIOD_KEY + species, true));
            gestationPeriod = NumberParser.parseInt(
                    Settings.getGlobalString(
                    GESTATION_PERIOD_KEY + species, true));
        }
        
        return gestationPeriod;
    }
    
    
    
    /**
     * @return the animals as loaded by {@link Mating}
     */
    public static ArrayList getAllAnimals(){
        return Mating.loadAnimals();
    }
    
    
    /**
     * @return the label for the birth date field of animals to be (more) 
     * suitable for the current species
     */
    public static String getBirthDateLabel(){
        // Dogs and "Schwein" get the litter date label, and all other species get the birth date
        // label.
        if(!isDog() && !"Schwein".equals(species))
            return "Geburtsdatum";
        else return "Wurfdatum";
    }
    
    
    /**
     * Simply builds animal objects from a given query
     */
    public static ArrayList queryAnimals(String sql){
        // Every statement passed in must deliver all the columns read by name below. The callers
        // here select all columns of TIER_HAUPT.
        final DbQuery db = Main.getSecondaryConnection();
        db.executeQuery(sql);
        
        final ArrayList animalList = new ArrayList();
        
        while(db.next()){
            final Animal animal = new Animal();
            
            animal.animalId =                db.getIntByName("id");
            animal.name =               db.getString("name");
            
            // A stored name of "-" is shown as an empty name.
            if(animal.name != null && animal.name.equals("-"))
                animal.name = "";
            
            animal.altName =            db.getString("rufname");
            animal.bookNumber =         db.getString("nr");
            animal.remark =             db.getString("CHIPNR");
            animal.remarks =            db.getString("bemerkungen");
            animal.fatherId =                db.getIntByName("id_vater");
            animal.motherId =                db.getIntByName("id_mutter");
            animal.fixedName =         db.getBoolean("eigenes_tier");
            animal.fixedOwner =        db.getBoolean("eigene_zucht");
            animal.valid =             db.getBoolean("aktiv");
            animal.birthOrder =         db.getIntByName("geschlecht");
            animal.breedId =              db.getIntByName("rasse");
            animal.colorId =              db.getIntByName("farbe");
            animal.hairTypeId =           db.getIntByName("haartyp");
            animal.fallbackFather =               db.getString("besitzer");
            animal.fallbackMother =              db.getString("zuechter");
            animal.cancelReason =             db.getString("stornogrund");
            animal.handoverDate =               db.getDate("abgabedatum");
            animal.purchaseDate =               db.getDate("kaufdatum");
            animal.birthDate =          db.getTimestampCalendar("geboren");
            animal.deathDate =          db.getTimestampCalendar("gestorben");
            animal.speciesId =            db.getIntByName("ID_HAUPTBILD");
            animal.breederId =            db.getIntByName("ID_ZUECHTER");
            animal.ownerId =              db.getIntByName("ID_BESITZER");
            animal.stableId =             db.getIntByName("ID_VORBESITZER");

            animalList.add(animal);
        }
        
        return animalList;
    }

    
    
    /**
     * Creates an animal object with the data from a given ID
     * 
     * @param animalId
     * @return the filled animal
     */
    public static Animal findById(int animalId){
        // IDs ≤ 0 return null without a query. Unset parent IDs are stored as 0, so callers get
        // null for a missing parent.
        if(animalId <= 0)
            return null;
        
        final ArrayList animals = queryAnimals(
                "SELECT * FROM TIER_HAUPT WHERE id="+ animalId);
        
        if(animals.size() > 0)
            return (Animal)animals.get(0);
        return null;
    }
    
    
    /**
     * If the user simply upgrades the software his chip-N. will be in the 
     * "other information fields". At some point in time it makes sense to 
     * transfer the chip-N. to the master-data and drop the other information.
     */
    public static void runChipNrWizard(){
        final boolean noWizard =
            Settings.getGlobalBoolean("NO_CHIPNR_WIZARD", false);
        
        if(noWizard)
            return;
        
        final ArrayList fields = 
            VariableFieldStore.loadFields(AnimalManager.species, 0);

        // no matching fields
        if(fields == null || fields.isEmpty()){
            Settings.persist("NO_CHIPNR_WIZARD", true);
            return;
        }
        
        final String createMsg =
            "UPDATE-INFORMATION\n\n"+
            "Das Feld 'Chip-Nr.' ist jetzt in den Hauptdaten verfügbar.\n"+
            "Verwenden Sie bisher ein Feld für die Chip-Nr. in den weiteren Daten?";
        final boolean hasOwn =
            Dialogs.confirm(createMsg);
        
        // deactivate the wizard forever
        if(!hasOwn){
            Settings.persist("NO_CHIPNR_WIZARD", true);
            return;
        }
        
        final String transferMsg =
            "Sollen die Daten aus dem bisher verwendeten Feld in das neue "+
            "Hauptdaten-Feld übertragen werden?";
        final boolean transfer =
            Dialogs.confirm(transferMsg);
        
        // deactivate the wizard forever
        if(!transfer){
            Settings.persist("NO_CHIPNR_WIZARD", true);
            return;
        }
        
        
        final SelectionDialog selectFieldDlg = new SelectionDialog(
                "Bisheriges Feld für die Chip-Nr. wählen", fields);
        final VariableEntry selectedField = 
            (VariableEntry)selectFieldDlg.showDialog();
        
        // simply cancelled the dialog
        if(selectedField == null)
            return;
        
        // The wait cursor covers only the transfer loop and is reset before the result message.
        MainFrame.setWaitCursor(true);
        
        int cnt = 0;
        final int fieldId = selectedField.type;
        final DbQuery db = Main.getSecondaryConnection();
        // All rows are read into a list before the loop below runs, because that loop issues
        // further queries through the secondary connection.
        db.executeQuery("SELECT * FROM VARIABLE_DATEN WHERE ID_FELD="+ fieldId);
        
        final ArrayList variableData = new ArrayList();
        while(db.next()){
            final VariableEntry entry = new VariableEntry();
            entry.databaseId = db.getIntByName("ID");
            entry.type = db.getIntByName("ID_FELD");
            entry.value = db.getString("DATEN");
            entry.position = db.getIntByName("ID_ITEM");
            variableData.add(entry);
        }
        
        for(Iterator it = variableData.iterator(); it.hasNext(); ){
            final VariableEntry entry = (VariableEntry)it.next();
            if(entry.value != null && !entry.value.isEmpty()){
                // Rows of the selected field use ID_ITEM as the animal ID, copied into position
                // above. Rows with a null or empty value, or of deleted animals, are skipped and not
                // counted.
                final Animal animal = 
                    findById(entry.position);
                if(animal == null) continue;
                animal.remark = entry.value;
                saveAnimal(animal);
                cnt++;
            }
        }
        
        MainFrame.setWaitCursor(false);
        
        final String resultMsg =
            cnt +" Daten wurden übertragen.\n"+
            "(Das bisher verwendete Feld in den weiteren Daten können Sie per Rechtsklick-Menü"+
            " auf den Feldnamen löschen.)";
        Dialogs.showMessage(resultMsg);
        // Once the transfer has run, the wizard is not offered again.
        Settings.persist("NO_CHIPNR_WIZARD", true);
    }
    
    
    /**
     * Exports the data of the given animals
     * 
     * @param animals the IDs of the animals
     */
    public static void exportAnimals(ArrayList animals){
        // Because of this early return the list below is never empty, so animalBatches is always
        // created before the loop over it.
        if(animals == null || animals.isEmpty())
            return;
        
        final CsvExporter excel = new CsvExporter();

        final int maxBatchSize = 30;
        // the animals are loaded in batches of maxBatchSize IDs
        ArrayList animalBatches = null;
        
        // split the animal list into batches
        if(animals != null && !animals.isEmpty()){
            int from = 0;
            int to = 0;
            
            boolean stop = false;
            animalBatches = new ArrayList();
            do{
                from = to;
                to = to + maxBatchSize;

                // Closes the last batch at the list size. With 65 IDs the batches are [0,30),
                // [30,60) and [60,65). With exactly 30 IDs, to=30 already exceeds index 29, so
                // there is one batch and no empty second one.
                if(to > (animals.size() -1)){
                    to = animals.size();
                    stop = true;
                }
                System.out.println("VON "+ from +" / BIS "+ to);
                final ArrayList match = new ArrayList(animals.subList(from, to));

                animalBatches.add(match);
            }
            while(!stop);
        }
        
        // collect the data batch by batch
        for(Iterator it = animalBatches.iterator(); it.hasNext(); ){
            final ArrayList animalBatch = (ArrayList)it.next();
            
            final ArrayList matches = findByIds(animalBatch);

            // loop collected animals of the batch
            for(Iterator it2 = matches.iterator(); it2.hasNext(); ){
                final Animal animal = (Animal)it2.next();
                
                // common fields
                excel.add("Name", animal.name);
                excel.add("ZB-Nr.", animal.bookNumber);

                // Birds show the alt name as the ring number, while all other species show it as
                // the call name.
                final String alternativeLabel = 
                    AnimalManager.isBird() ? "Ring-Nr." : "Rufname";
                excel.add(alternativeLabel, animal.altName);
                excel.add("Chip-Nr.", animal.remark);
                excel.add("Geschlecht", AnimalManager.getSexLabel(animal.birthOrder));
                excel.add("Rasse / Typ", animal.breedName());
                excel.add("Farbe", animal.colorName());
                excel.add("Haartyp", animal.hairTypeName());
                excel.add("Aktiv", (animal.valid ? "Ja" : "Nein"));
                
                final String breedDateLabel =
                    AnimalManager.isBird() ? "Geschlüpft" : "Geboren"; 
                excel.add(breedDateLabel, AppHelper.formatDate(animal.birthDate));
                excel.add("Gestorben", AppHelper.formatDate(animal.deathDate));
                excel.add("Gekauft", AppHelper.formatDate(animal.purchaseDate));
                excel.add("Abgegeben", AppHelper.formatDate(animal.handoverDate));
                
                // A missing father or mother yields null, which leaves the cell empty. Each
                // exported animal costs two extra lookups.
                final Animal father = findById(animal.fatherId);
                excel.add("Vater", father != null ? father.name : null);
                final Animal mother = findById(animal.motherId);
                excel.add("Mutter", mother != null ? mother.name : null);
                
                excel.add("Züchter", animal.motherName());
                excel.add("Besitzer", animal.fatherName());
                                
                excel.add("Bemerkungen", animal.remarks);
                
                excel.loadRows(AnimalManager.species, animal.animalId);
                excel.add("Merkmale", animal.traitNames());
                
                 
                excel.finishRow();
            }
        }
        
        // The file is produced once, after all batches have been added row by row.
        excel.export();
    }


    
    public static ArrayList findByBreederOrOwner(int breederId, int ownerId,
            boolean strict){
        final QueryBuilder builder = new QueryBuilder("TIER_HAUPT");
        
        if(breederId > 0)
            builder.addCondition("ID_ZUECHTER", "=", breederId);
        if(ownerId > 0)
            builder.addCondition("ID_BESITZER", "=", ownerId);
        
        // Breeder and owner are combined with OR, so an animal matches on either ID. An ID ≤ 0
        // adds no condition.
        builder.setOperator("OR");
        
        return queryAnimals(builder.buildSelect());
    }

    
    
    /**
     * shows a popup, that informs users about the Pro version
     */
    public static void showProPopup(){
        // The checks run in this order: license in release builds, edition 2, the stored "don't
        // care" flag, and then the database view. Each one that fails ends the method without a
        // dialog.
        if(Main.isReleaseBuild() && !AppHelper.checkLicense(Main.getSecondaryConnection()))
            return;
        
        // no popup if edition 2 is available
        final boolean hasEdition = EditionManager.isEdition(2);
        if(hasEdition)
            return;
        
        final String skipIndicatorKey = "SkipTierzuchtProPopup";
        final boolean skipPopup =
            Settings.getBoolean(skipIndicatorKey, false);
        
        if(skipPopup)
            return;
        
        final String relationName = "R_DOKUMENTE_VIEW";

        final String statement = "SELECT RDB$RELATION_NAME FROM RDB$RELATIONS" +
                " WHERE RDB$RELATION_NAME = '"+ relationName +"'";

        final DbQuery db = Main.getSecondaryConnection();
        db.executeQuery(statement);
        
        // One row from the database's system catalog of relations means the view exists. Without
        // it the database has to be adapted first, so no trial is offered.
        final boolean hasViewTable = db.next();
        // user has no view-table so he got no Pro version
        if(!hasViewTable){
            final String proText =
                "Liebe Züchter, auf Wunsch vieler unserer Benutzer haben wir jetzt für die Profi-Züchter \n"+
                "ein komplettes Faktura-Modul in der Pro-Version zur Verfügung gestellt.\n"+
                "Damit sind Sie für die gewerbliche Tierzucht und sogar für den Handel mit Tierprodukten\n"+
                "bestens ausgerüstet.\n\n"+
                "Da Sie eine ältere Datenbank verwenden, muss diese erst angepasst werden, bevor Sie die neuen\n"+
                "Funktionen nutzen können. Bitte melden Sie sich bei Interesse bei uns.";
            
            final String options =
                    "Info-Seite öffnen\n"+
                    "Kontakt aufnehmen\n"+
                    "Später erinnern\n"+
                    "Kein Interesse";
            
            final int option = AppHelper.showChoiceDialog("Tierzucht Pro", proText, options, 1, false);
            boolean closeDialog = false;
            
            // info-site
            if(option == 0){
                FileUtils.openUrl("http://www.vendor.example/Tierzucht-Pro-Software-Upgrade-fuer-Bestandskunden");
                closeDialog = false;
            }
            
            // contact
            else if(option == 1){
                FileUtils.openUrl("http://www.vendor.example/Impressum");
                closeDialog = false;
            }
            
            // dont care
            else if(option == 3)
                closeDialog = true;
            
            else closeDialog = false;
            
            // set the [don't care] indicator
            if(closeDialog)
                Settings.setValue(skipIndicatorKey, true);
            
            return;
        }
            
        // Status 1, a running trial, matches neither branch below, so no dialog appears while
        // testing.
        final int status = AnimalManager.getTrialStatus();

        final String proText =
            "Liebe Züchter, auf Wunsch vieler unserer Benutzer haben wir jetzt für die Profi-Züchter \n"+
            "ein komplettes Faktura-Modul in der Pro-Version zur Verfügung gestellt.\n"+
            "Damit sind Sie für die gewerbliche Tierzucht und sogar für den Handel mit Tierprodukten\n"+
            "bestens ausgerüstet.\n"+
            "Die neuen Funktionen können Sie unverbindlich 30 Tage lang testen.\n"+
            "Bei Interesse kostet das Upgrade für Bestandskunden lediglich 24,99 Euro.";
        
        // not yet tried, so offer a test
        if(status == 0){
            final String options =
                    "Info-Seite öffnen\n"+
                    "Kostenlos testen\n"+
                    "Später erinnern\n"+
                    "Kein Interesse";
        
            int option = AppHelper.showChoiceDialog("Tierzucht Pro", proText, options, 1, false);
            if(option == 0){
                FileUtils.openUrl("http://www.vendor.example/Tierzucht-Pro-Software-Upgrade-fuer-Bestandskunden");
                // ask again without the info option, the result is shifted
                // to match the options of the first dialog
                final String options2 =
                        "Kostenlos testen\n"+
                        "Später erinnern\n"+
                        "Kein Interesse";
                option = AppHelper.showChoiceDialog("Tierzucht Pro", proText, options2, 0, false);
                // Shifts the answer of the shorter second dialog onto the indexes of the first
                // one: "Kostenlos testen" at 0 becomes 1, "Später erinnern" becomes 2 and "Kein
                // Interesse" becomes 3, so the checks below serve both dialogs.
                option++;
            }
            
            // test now
            if(option == 1){
                // save the starting date
                Settings.setValue("TierZuchtProStart", Calendar.getInstance());
                FileUtils.restartApplication("Zum Aktivieren der neuen Funktionen muss das Programm neu gestartet werden.\n\n"+
                        "Jetzt neu starten?");
                return;
            }
            
            // remind later
            if(option == 2){
                return;
            }
            
            // don't care
            else if(option == 3){
                Settings.setValue(skipIndicatorKey, true);
                return;
            }
        }
        
        else if(status == 2){
            final String options =
                    "Zum Shop\n"+
                    "Später erinnern\n"+
                    "Nicht mehr erinnern";
        
            final int option = AppHelper.showChoiceDialog("Tierzucht Pro", 
                    "Der 30-tägige Testzeitraum für die Tierzucht-Pro-Version ist abgelaufen.",
                    options, 0, false);

            if(option == 0){
                FileUtils.openUrl("http://www.vendor.example/Tierzucht-Pro-Software-Upgrade-fuer-Bestandskunden");
                return;
            }
            if(option == 1)
                return;
            if(option == 2){
                Settings.setValue(skipIndicatorKey, true);
                return;
            }
        }

    }

    
    
    /**
     * @return can be one of the following:
     *  0 = not yet started
     *  1 = testing
     *  2 = testing expired
     */
    public static int getTrialStatus(){
        final String settingKey = "TierZuchtProStart";
        
        final String startStr = 
            Settings.getString(settingKey);
        
        // Only a missing setting means the trial never started. This has to be checked before
        // parsing, which would otherwise report a missing setting as expired.
        if(startStr == null)
            return 0;
            
        final java.util.Calendar startDate = 
            CalendarView.parseSqlDate(startStr);
            
        final java.util.Calendar now = 
            Calendar.getInstance();
            
        // invalid date
        if(startDate == null)
            return 2;
            
        final int days = CalendarView.countDays(startDate, now);

        // Day 30 still counts as testing, and the status turns to expired from day 31. Expiry also
        // overwrites the stored start date with the marker "ende".
        if(days > 30){
            Settings.setValue(settingKey, "ende");
            return 2;
        }
        return 1;
    }
    
}
