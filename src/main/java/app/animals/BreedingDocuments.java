/*
 * Fills ODT templates with animal, mating, litter, clutch and cash-book data, then exports each
 * filled template under a document name. Public entry points open either the passed File or a
 * named template from the "Breeder" folder ("Trainer" for the cash book in that app), write body
 * placeholders and table rows, then call exportTo. The single-animal documents and the pedigree
 * share fillOwnerFields and the recursive fillAncestors, which writes one set of placeholders per
 * ancestor, naming each set by a suffix built from "_V" and "_M". Every table is filled in the
 * same order of calls: findRow, then setRowField calls and one commitRow per row, then
 * restoreRows. Two static caches hold the pedigree depth and the field-name flag; they are read
 * lazily from Settings and written back by their setters.
 */
package app.animals;

import Control.Main;
import Control.database.Settings;
import Tools.calendar.CalendarView;
import Tools.fileutil.NumberParser;
import Tools.fileutil.StringUtils;
import Tools.messages.Dialogs;
import Tools.swing.AppHelper;
import Tools.variablefields.VariableEntry;
import Tools.variablefields.VariableFieldStore;
import app.contacts3.Contact;
import app.contacts.ContactHelper;
import app.animal.Animal;
import app.animal.ClutchRecord;
import app.animal.Mating;
import app.animal.PlacementRecord;
import app.animal.TreatmentRecord;
import app.animal.WeightRecord;
import app.animal.gui.SalesData;
import app.printing.OdtTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.jdesktop.swingx.JXTable;

/**
 * All members are static, so the two cached settings below are shared by every caller for the life
 * of the process once they have been loaded.
 */
public final class BreedingDocuments {
    /**
     * Cached pedigree depth. 0 means not yet loaded, and getGenerations then reads the
     * "GenerationenAhnentafel" setting. setGenerations stores only values above 0, so once the
     * cache is filled it never returns to 0.
     */
    private static int generations = 0;
    /**
     * Read only through isExtraDataWithFieldNames, which replaces -1 on first use.
     * setExtraDataWithFieldNames overwrites the value directly.
     */
    private static int extraFieldsFlag = -1; // -1 = nicht abgefragt, 0 = nein, 1 = ja

    // Typen: 1 = Datenblatt, 3 = Ahnentafel, 4 = Kaufvertrag, 5 = Herkunftsnachweis
    public static void exportDocument(final int type, final File file, final Animal animal, final SalesData sales) {
        // A null animal ends the call before any template is opened. A type code not handled below
        // matches no branch, so the call returns without any output.
        if (animal == null) {
            return;
        }

        // Types 1 and 5 run the same fill on the passed file. They differ only in the name given
        // to exportTo.
        if (type == 1) {
            OdtTemplate odtb;
            if ((odtb = AppHelper.openTemplateFile(file)) != null) {
                // fillAnimalData returns the template it was given, so this reassignment keeps the
                // same reference.
                odtb = fillAnimalData(odtb, animal);
                odtb.exportTo("Datenblatt");
            }
            return;
        }

        if (type == 3) {
            OdtTemplate odtb;
            if ((odtb = AppHelper.openTemplateFile(file)) != null) {
                // Inbreeding values are written only when AnimalManager.isModuleDisabled() is true
                // and the template reports the IK/AVK placeholders. Both values come from one
                // InbreedingCalculator run on the animal itself, and each is prefixed with its key
                // and "=".
                if (AnimalManager.isModuleDisabled() && odtb.containsPlaceholders("IK, AVK")) {
                    final InbreedingCalculator calculator = new InbreedingCalculator();
                    calculator.calculate(animal);
                    odtb.replaceBodyText("IK", "IK=" + calculator.getIkValue());
                    odtb.replaceBodyText("AVK", "AVK=" + calculator.getAvkValue());
                }
                fillOwnerFields(odtb, animal);
                // The depth comes from getGenerations (the stored setting, or 6), whereas
                // fillAnimalData passes a fixed 4. The empty suffix addresses the animal's own
                // placeholders. The two null field lists are loaded on the first loop pass inside
                // fillAncestors.
                fillAncestors(BreedingDocuments.getGenerations(), odtb, animal, 0, "", null, null);
                odtb.exportTo("Ahnentafel");
            }
            return;
        }

        // The sales contract ignores the file argument and picks a fixed template by species. If
        // none of the four species checks is true, odtb stays null, so nothing is exported and the
        // animal is not saved. sales must be non-null on this path, because its getters are called
        // without a check.
        if (type == 4) {
            final SalesData salesData = sales;
            final Animal salesAnimal = animal;
            OdtTemplate odtb = null;
            if (AnimalManager.isDog()) {
                odtb = AppHelper.openTemplate("Breeder", "Kaufvertrag Hund.odt");
            } else if (AnimalManager.isCat()) {
                odtb = AppHelper.openTemplate("Breeder", "Kaufvertrag Katze.odt");
            } else if (AnimalManager.isHorse()) {
                odtb = AppHelper.openTemplate("Breeder", "Kaufvertrag Pferd.odt");
            } else if (AnimalManager.isBird()) {
                odtb = AppHelper.openTemplate("Breeder", "Kaufvertrag Vogel.odt");
            }
            if (odtb != null) {
                // Several keys written here (NAME, RN-NR, CHIPNR, RASSE, GESCHLECHT, FARBE,
                // HAARTYP, MERKMALE, ZUCHTBUCHNR) are written again by fillAnimalData further
                // down. Some of them take a different source there; for example, NAME comes from
                // name here and from displayName() there.
                odtb.replaceBodyText("VERKAEUFER", salesData.getSellerName());
                odtb.replaceBodyText("KAEUFER", salesData.getBuyerName());
                odtb.replaceBodyText("RUFNAME", salesAnimal.altName);
                odtb.replaceBodyText("NAME", salesAnimal.name);
                odtb.replaceBodyText("RN-NR", salesAnimal.altName);
                odtb.replaceBodyText("CHIPNR", salesAnimal.remark);
                odtb.replaceBodyText("RASSE", salesAnimal.breedName());
                odtb.replaceBodyText("GESCHLECHT", AnimalManager.getSexLabel(salesAnimal.birthOrder));
                odtb.replaceBodyText("FARBE", salesAnimal.colorName());
                odtb.replaceBodyText("HAARTYP", salesAnimal.hairTypeName());
                odtb.replaceBodyText("MERKMALE", salesAnimal.traitNames());
                odtb.replaceBodyText("WURFDATUM", AppHelper.formatDate(salesAnimal.birthDate));
                odtb.replaceBodyText("ZUCHTBUCHNR", salesAnimal.bookNumber);
                odtb.replaceBodyText("TAETONR", null);
                odtb.replaceBodyText("KAUFPREIS", salesData.getPrice());
                odtb.replaceBodyText("ANZAHLUNG", salesData.getDeposit());
                odtb.replaceBodyText("ANZFAELLIG", AppHelper.formatDate(salesData.getDueDate()));
                odtb.replaceBodyText("UEBERGABE", AppHelper.formatDate(salesData.getHandoverDate()));
                odtb.replaceBodyText("LETZTERARZTTERMIN", null);
                odtb.replaceBodyText("DATUMTIERZEUGNIS", AppHelper.formatDate(salesData.getCertificateDate()));
                // fillAnimalData runs before the completed-sale update below. fillOwnerFields
                // therefore resolves the VORBESITZER contact from the stableId the animal had
                // before it is reset to 0.
                BreedingDocuments.fillAnimalData(odtb, salesAnimal);
                // A completed sale also changes the stored animal. The handover date is
                // overwritten only when the sale has one. Owner id and fallbackFather come from
                // the sale, fixedName is cleared and stableId is set to 0. saveAnimal then
                // persists all of this before the contract is exported.
                if (salesData.isCompleted()) {
                    final Calendar handoverDate;
                    if ((handoverDate = salesData.getHandoverDate()) != null) {
                        salesAnimal.handoverDate = handoverDate;
                    }
                    salesAnimal.ownerId = salesData.getOwnerId();
                    salesAnimal.fallbackFather = salesData.getFallbackFather();
                    salesAnimal.fixedName = false;
                    salesAnimal.stableId = 0;
                    AnimalManager.saveAnimal(salesAnimal);
                }
                odtb.exportTo("Kaufvertrag");
            }
            return;
        }

        if (type == 5) {
            OdtTemplate odtb;
            if ((odtb = AppHelper.openTemplateFile(file)) != null) {
                BreedingDocuments.fillAnimalData(odtb, animal);
                odtb.exportTo("Herkunftsnachweis");
            }
        }
    }

    /**
     * Each owner or breeder placeholder is replaced only when containsPlaceholders reports it. A
     * template without these fields is therefore left alone, and the name methods are not called
     * for it. The final pair needs a contact lookup by stableId and writes nothing when that
     * lookup returns null.
     */
    private static void fillOwnerFields(final OdtTemplate odtb, final Animal a) {
        if (odtb.containsPlaceholders("ZUECHTER_ANSCHRIFT")) {
            odtb.replaceBodyText("ZUECHTER_ANSCHRIFT", a.breederName());
        }
        if (odtb.containsPlaceholders("ZUECHTER")) {
            odtb.replaceBodyText("ZUECHTER", a.motherName());
        }
        if (odtb.containsPlaceholders("ZUECHTER_NICKNAME")) {
            odtb.replaceBodyText("ZUECHTER_NICKNAME", a.breederLastName());
        }
        if (odtb.containsPlaceholders("ZUECHTER_NR")) {
            odtb.replaceBodyText("ZUECHTER_NR", a.breederFirstName());
        }
        if (odtb.containsPlaceholders("BESITZER_ANSCHRIFT")) {
            odtb.replaceBodyText("BESITZER_ANSCHRIFT", a.ownerName());
        }
        if (odtb.containsPlaceholders("BESITZER")) {
            odtb.replaceBodyText("BESITZER", a.fatherName());
        }
        if (odtb.containsPlaceholders("BESITZER_NICKNAME")) {
            odtb.replaceBodyText("BESITZER_NICKNAME", a.ownerLastName());
        }
        if (odtb.containsPlaceholders("BESITZER_NR")) {
            odtb.replaceBodyText("BESITZER_NR", a.ownerFirstName());
        }

        final Contact contact;
        // The contact lookup runs only when at least one of the two placeholders is present. Both
        // keys are then written together: the name from describeName(false, false) and the full
        // text from getFullText().
        if (odtb.containsPlaceholders("VORBESITZER_ANSCHRIFT") || odtb.containsPlaceholders("VORBESITZER")) {
            if ((contact = ContactHelper.getContactById(a.stableId)) != null) {
                odtb.replaceBodyText("VORBESITZER", contact.describeName(false, false));
                odtb.replaceBodyText("VORBESITZER_ANSCHRIFT", contact.getFullText());
            }
        }
    }

    /**
     * Fills a single-animal document (data sheet, provenance record, sales contract) in a fixed
     * order. Owner fields come first, then flat placeholders, then the tables for extra fields,
     * breeding values, weights, placements and treatments. Last, fillAncestors writes four
     * pedigree levels. Returns the template it received, so callers may use or ignore the result.
     */
    private static OdtTemplate fillAnimalData(final OdtTemplate odtb, final Animal a) {
        BreedingDocuments.fillOwnerFields(odtb, a);

        // Flight count and total distance are written only for the carrier-pigeon species. The
        // distance is formatted with 0 decimals.
        if (AnimalManager.isCarrierPigeon()) {
            odtb.replaceBodyText("FLUEGE", String.valueOf(Flight.countByAnimal(a.animalId)));
            odtb.replaceBodyText("FLUGKM", NumberParser.formatDecimal(Flight.getTotalDistanceByAnimal(a.animalId), 0));
        }

        odtb.replaceBodyText("ERFOLGE", a.notesText());
        odtb.replaceBodyText("TITEL", a.notesText());
        odtb.replaceBodyText("NAME", a.displayName());
        // When an alternate name is present it is wrapped in a pair of quotation characters.
        // Otherwise null is passed for RN-NR.
        if (!a.altName.isEmpty()) {
            odtb.replaceBodyText("RN-NR", "\u201e" + a.altName + "\u201c");
        } else {
            odtb.replaceBodyText("RN-NR", null);
        }
        odtb.replaceBodyText("CHIPNR", a.remark);
        if (!a.bookNumber.isEmpty()) {
            odtb.replaceBodyText("ZUCHTBUCHNR", a.bookNumber);
        } else {
            odtb.replaceBodyText("ZUCHTBUCHNR", null);
        }

        if (a.mother() != null) {
            odtb.replaceBodyText("MUTTER", a.mother().displayName());
        } else {
            odtb.replaceBodyText("MUTTER", null);
        }
        if (a.father() != null) {
            odtb.replaceBodyText("VATER", a.father().displayName());
        } else {
            odtb.replaceBodyText("VATER", null);
        }

        final ArrayList<VariableEntry> litter;
        // Each stored extra-field entry replaces the placeholder named by its own key, so a
        // template can refer to any user-defined field by its name.
        for (final VariableEntry entry : litter = a.loadLitter()) {
            odtb.replaceBodyText(entry.key, entry.value);
        }
        final ArrayList list;
        // Filled extra fields are laid out two per table row. Even index i goes to FELDA and i+1
        // goes to FELDB; odd indices are skipped by the continue. With five entries the rows get
        // (0,1), (2,3) and (4,null), because i+1 is out of range on the last pass.
        if ((list = VariableFieldStore.loadFilledFields(AnimalManager.species, a.animalId)) != null) {
            odtb.findRow("FELDA");
            for (int i = 0; i < list.size(); ++i) {
                if (i % 2 != 0) {
                    continue;
                }
                String p = null;
                String q = null;
                if (i < list.size()) {
                    p = ((VariableEntry) list.get(i)).toString();
                }
                if (i + 1 < list.size()) {
                    q = ((VariableEntry) list.get(i + 1)).toString();
                }
                odtb.setRowField("FELDA", p);
                odtb.setRowField("FELDB", q);
                odtb.commitRow();
            }
            odtb.restoreRows();
        }
        final ArrayList calculationList;
        // Breeding values use the same two-per-row scheme, in columns ZWA and ZWB. They are loaded
        // from the breeding-values table rather than the species table.
        if ((calculationList = VariableFieldStore.loadFilledFields(AnimalManager.getBreedingValuesTable(), a.animalId)) != null) {
            odtb.findRow("ZWA");
            for (int j = 0; j < calculationList.size(); ++j) {
                if (j % 2 != 0) {
                    continue;
                }
                String r = null;
                String s = null;
                if (j < calculationList.size()) {
                    r = ((VariableEntry) calculationList.get(j)).toString();
                }
                if (j + 1 < calculationList.size()) {
                    s = ((VariableEntry) calculationList.get(j + 1)).toString();
                }
                odtb.setRowField("ZWA", r);
                odtb.setRowField("ZWB", s);
                odtb.commitRow();
            }
            odtb.restoreRows();
        }
        odtb.replaceBodyText("BEMERKUNGEN", a.remarks);
        odtb.replaceBodyText("FARBE", a.colorName());
        odtb.replaceBodyText("HAARTYP", a.hairTypeName());
        odtb.replaceBodyText("RASSE", a.breedName());
        odtb.replaceBodyText("GESCHLECHT", AnimalManager.getSexLabel(a.birthOrder));
        if (a.birthDate != null) {
            odtb.replaceBodyText("GEBOREN", AppHelper.formatDate(a.birthDate));
        }
        odtb.replaceBodyText("GEBOREN", AppHelper.formatDate(a.birthDate));
        if (a.deathDate != null) {
            odtb.replaceBodyText("GESTORBEN", AppHelper.formatDate(a.deathDate));
        } else {
            odtb.replaceBodyText("GESTORBEN", AppHelper.formatDate(a.deathDate));
        }

        final ArrayList weights;
        // One table row per weight record, with null meaning no table is written. Weight, size and
        // both values use the -1 decimals argument, whereas treatment costs further down use 2.
        if ((weights = WeightRecord.listByAnimal(a.animalId)) != null) {
            odtb.findRow("GEWICHT");
            for (final WeightRecord o : (ArrayList<WeightRecord>) weights) {
                odtb.setRowField("DATUM", CalendarView.formatDateSpan(o.date));
                odtb.setRowField("GEWICHT", NumberParser.formatDecimal(o.weight, -1));
                odtb.setRowField("GROESSE", NumberParser.formatDecimal(o.size, -1));
                odtb.setRowField("WERT1", NumberParser.formatDecimal(o.value1, -1));
                odtb.setRowField("WERT2", NumberParser.formatDecimal(o.value2, -1));
                odtb.setRowField("GEWICHT_BEM", o.weightRemark);
                odtb.commitRow();
            }
            odtb.restoreRows();
        }
        final ArrayList placements;
        // One row per placement record, keyed by the PLATZ row. The date uses formatDate here,
        // while the weight rows use CalendarView.formatDateSpan.
        if ((placements = PlacementRecord.listByAnimal(a.animalId)) != null) {
            odtb.findRow("PLATZ");
            for (final PlacementRecord placement : (ArrayList<PlacementRecord>) placements) {
                odtb.setRowField("ERFOLG_DATUM", AppHelper.formatDate(placement.date));
                odtb.setRowField("PLATZ", placement.rank());
                odtb.setRowField("VERANSTALTUNG", placement.event);
                odtb.setRowField("RICHTER", placement.judge);
                odtb.setRowField("ERFOLG_BEM", placement.remarks);
                odtb.commitRow();
            }
            odtb.restoreRows();
        }
        odtb.replaceBodyText("MERKMALE", a.traitNames());
        odtb.replaceBodyText("NACHKOMMEN", a.offspringNames());
        odtb.replaceBodyText("Bemerkungen, BEMERKUNGEN", a.remarks);
        final ArrayList treatments;
        // Treatment rows carry the type name resolved through TreatmentRecord.typeName.
        // GESAMTKOSTEN below is computed separately by sumCosts for the animal id, not summed in
        // this loop.
        if ((treatments = TreatmentRecord.listByAnimal(a.animalId)) != null) {
            odtb.findRow("TYP");
            for (final TreatmentRecord treatmentRecord : (ArrayList<TreatmentRecord>) treatments) {
                final String typ = TreatmentRecord.typeName(treatmentRecord.type);
                odtb.setRowField("DATUM_A", AppHelper.formatDate(treatmentRecord.date));
                odtb.setRowField("TYP", typ);
                odtb.setRowField("ARZT_BEM", treatmentRecord.vetRemarks);
                odtb.setRowField("ARZT", treatmentRecord.vetName);
                odtb.setRowField("KOSTEN", NumberParser.formatDecimal(treatmentRecord.cost, 2));
                odtb.commitRow();
            }
            odtb.restoreRows();
        }
        odtb.replaceBodyText("GESAMTKOSTEN", NumberParser.formatDecimal(TreatmentRecord.sumCosts(a.animalId), 2));
        // Fixed depth 4: the animal plus three generations of ancestors, independent of the
        // getGenerations setting used by the pedigree document.
        fillAncestors(4, odtb, a, 0, "", null, null);
        return odtb;
    }

    /**
     * Writes one pedigree node and its ancestors. A node's placeholders are the base key plus a
     * suffix: "" for the animal, "_V" for its father, "_M" for its mother, "_M_V" for the mother's
     * father, and so on. The father branch is a recursive call. The mother branch reuses this loop
     * by changing animal, postfix and n in place, so only father steps add stack depth. n counts
     * levels from 0, and the walk never goes past generations - 1.
     */
    private static void fillAncestors(final int generations, final OdtTemplate odtb, final Animal a, int n,
                                      String postfix, ArrayList objectVariableFields, ArrayList calculationFields) {
        Animal animal = a;

        // The loop ends at an unknown parent (null) or when n reaches the depth limit.
        while (animal != null && n < generations) {
            // The two field lists are loaded (with id 0) on the first pass at the root. They are
            // then handed to every recursive call and reused by the mother-side iterations, so
            // they are not reloaded for each node.
            if (objectVariableFields == null) {
                objectVariableFields = VariableFieldStore.loadFields(AnimalManager.species, 0);
            }
            if (calculationFields == null) {
                calculationFields = VariableFieldStore.loadFields(AnimalManager.getBreedingValuesTable(), 0);
            }

            String mname = null;
            if (animal != null) {
                mname = animal.displayName();
            }
            // The snapshot is taken before this node's replacements. The isModified check further
            // down is made after all of them.
            odtb.takeSnapshot();
            final int objectID = animal.animalId;

            odtb.replaceBodyText("GEBURT" + postfix, AppHelper.formatDate(animal.birthDate));
            odtb.replaceBodyText("GESTORBEN" + postfix, AppHelper.formatDate(animal.deathDate));
            odtb.replaceBodyText("ZBNR" + postfix, animal.bookNumber);
            odtb.replaceBodyText("FARBE" + postfix, animal.colorName());
            odtb.replaceBodyText("HAARTYP" + postfix, animal.hairTypeName());
            if (odtb.containsPlaceholders("MERKMALE" + postfix)) {
                odtb.replaceBodyText("MERKMALE" + postfix, animal.traitNames());
            }
            odtb.replaceBodyText("TIER" + postfix, mname);
            odtb.replaceBodyText("RASSE" + postfix, animal.breedName());
            odtb.replaceBodyText("ZUCHTBUCHNR" + postfix, animal.bookNumber);
            odtb.replaceBodyText("RN-NR" + postfix, animal.altName);
            odtb.replaceBodyText("CHIPNR" + postfix, animal.remark);
            if (odtb.containsPlaceholders("TITEL" + postfix + ", ERFOLGE" + postfix)) {
                odtb.replaceBodyText("TITEL" + postfix + ", ERFOLGE" + postfix, animal.notesText());
            }
            odtb.replaceBodyText("GESCHL" + postfix, AnimalManager.getSexLabel(animal.birthOrder));
            odtb.replaceBodyText("GESCHLECHT" + postfix, AnimalManager.getSexLabel(animal.birthOrder));
            if (odtb.containsPlaceholders("GROESSE" + postfix)) {
                final WeightRecord weightRecord;
                odtb.replaceBodyText("GROESSE" + postfix, ((weightRecord = WeightRecord.findLatest(animal.animalId)) != null) ? NumberParser.formatDecimal(weightRecord.size, -1) : null);
            }
            odtb.replaceBodyText("BEMERKUNGEN" + postfix, animal.remarks);
            // A fresh InbreedingCalculator is run for each node whose template has IK or AVK with
            // this suffix. This happens under the same module check as in exportDocument.
            if (AnimalManager.isModuleDisabled() && (odtb.containsPlaceholders("IK" + postfix) || odtb.containsPlaceholders("AVK" + postfix))) {
                final InbreedingCalculator inbreedingCalculator;
                (inbreedingCalculator = new InbreedingCalculator()).calculate(animal);
                odtb.replaceBodyText("IK" + postfix, inbreedingCalculator.getIkValue());
                odtb.replaceBodyText("AVK" + postfix, inbreedingCalculator.getAvkValue());
            }
            // The photo for this node is inserted under "Foto" plus the suffix, using the id
            // returned by loadSpeciesId(true).
            odtb.insertSizedImage("Foto" + postfix, null, animal.loadSpeciesId(true), 2, 10);
            if (odtb.containsPlaceholders("BESITZER" + postfix)) {
                odtb.replaceBodyText("BESITZER" + postfix, animal.fatherName());
            }
            if (odtb.containsPlaceholders("ZUECHTER" + postfix)) {
                odtb.replaceBodyText("ZUECHTER" + postfix, animal.motherName());
            }
            if (odtb.containsPlaceholders("BESITZER_ANSCHRIFT" + postfix)) {
                odtb.replaceBodyText("BESITZER_ANSCHRIFT" + postfix, animal.ownerName());
            }
            if (odtb.containsPlaceholders("ZUECHTER_ANSCHRIFT" + postfix)) {
                odtb.replaceBodyText("ZUECHTER_ANSCHRIFT" + postfix, animal.breederName());
            }
            // The _1Z variants take the same multi-line text with every newline replaced by ", ".
            // For example, "Line1\nLine2" becomes "Line1, Line2". A null name is passed on
            // unchanged.
            if (odtb.containsPlaceholders("BESITZER_ANSCHRIFT_1Z" + postfix)) {
                String ownerAddress;
                if ((ownerAddress = animal.ownerName()) != null) {
                    ownerAddress = ownerAddress.replace("\n", ", ");
                }
                odtb.replaceBodyText("BESITZER_ANSCHRIFT_1Z" + postfix, ownerAddress);
            }
            if (odtb.containsPlaceholders("ZUECHTER_ANSCHRIFT_1Z" + postfix)) {
                String breederAddress;
                if ((breederAddress = animal.breederName()) != null) {
                    breederAddress = breederAddress.replace("\n", ", ");
                }
                odtb.replaceBodyText("ZUECHTER_ANSCHRIFT_1Z" + postfix, breederAddress);
            }
            if (odtb.containsPlaceholders("BESITZER_NICKNAME" + postfix)) {
                odtb.replaceBodyText("BESITZER_NICKNAME" + postfix, animal.ownerLastName());
            }
            if (odtb.containsPlaceholders("ZUECHTER_NICKNAME" + postfix)) {
                odtb.replaceBodyText("ZUECHTER_NICKNAME" + postfix, animal.breederLastName());
            }
            if (odtb.containsPlaceholders("BESITZER_NR" + postfix)) {
                odtb.replaceBodyText("BESITZER_NR" + postfix, animal.ownerFirstName());
            }
            if (odtb.containsPlaceholders("ZUECHTER_NR" + postfix)) {
                odtb.replaceBodyText("ZUECHTER_NR" + postfix, animal.breederFirstName());
            }
            if (odtb.containsPlaceholders("ZUECHTER_TEL" + postfix)) {
                odtb.replaceBodyText("ZUECHTER_TEL" + postfix, animal.breederShortName());
            }
            if (odtb.containsPlaceholders("BESITZER_TEL" + postfix)) {
                odtb.replaceBodyText("BESITZER_TEL" + postfix, animal.ownerShortName());
            }
            // When isModified reports false, the loop ends for this branch. Breeding values, extra
            // fields and all deeper ancestors on that side are then skipped.
            if (!odtb.isModified()) {
                break;
            }

            boolean b = false;
            // Breeding values are loaded only if the template has the combined ZW placeholder, or
            // any single breeding-value key with this suffix.
            if (!odtb.containsPlaceholders("ZW" + postfix)) {
                final Iterator iterator = calculationFields.iterator();
                while (iterator.hasNext()) {
                    final VariableEntry f = (VariableEntry) iterator.next();
                    if (odtb.containsPlaceholders(f.key + postfix)) {
                        b = true;
                        break;
                    }
                }
            } else {
                b = true;
            }
            if (b) {
                if (animal != null) {
                    // Values are loaded by this animal's id. Each non-blank value replaces
                    // key+suffix with "key: value"; for example, key "Wert" with value "A" gives
                    // "Wert: A". Blank or whitespace-only values have their placeholder cleared
                    // instead. ZW then receives the non-blank entries joined with " / ".
                    final ArrayList<VariableEntry> list = (ArrayList<VariableEntry>) VariableFieldStore.loadFields(AnimalManager.getBreedingValuesTable(), objectID);
                    final ArrayList<VariableEntry> generalCalculation = new ArrayList<VariableEntry>();
                    if (list != null) {
                        for (final VariableEntry calculationField : list) {
                            final String text = calculationField.key + ": " + calculationField.value;
                            if (calculationField.value != null && !calculationField.value.trim().isEmpty()) {
                                odtb.replaceBodyText(calculationField.key + postfix, text);
                                generalCalculation.add(calculationField);
                            } else {
                                odtb.clearPlaceholders(calculationField.key + postfix);
                            }
                        }
                    }
                    odtb.replaceBodyText("ZW" + postfix, StringUtils.join(generalCalculation, " / ", true));
                } else {
                    for (final VariableEntry entry : (ArrayList<VariableEntry>) calculationFields) {
                        odtb.replaceBodyText(entry.key + postfix, null);
                    }
                }
            }
            b = false;
            // Extra-field placeholders are handled only when at least one known field key with
            // this suffix appears in the template.
            for (final VariableEntry k : (ArrayList<VariableEntry>) objectVariableFields) {
                if (odtb.containsPlaceholders(k.key + postfix)) {
                    b = true;
                    break;
                }
            }
            if (b) {
                if (animal != null) {
                    final ArrayList<VariableEntry> entries;
                    if ((entries = animal.loadLitter()) != null) {
                        // The field-name flag is read once per node. When it is set, a non-empty
                        // value is prefixed with its key: key "Tat-Nr." with value "123" gives
                        // "Tat-Nr.: 123". A null value passes null, and an empty value passes
                        // through without a prefix.
                        final boolean extraDataWithFieldNames = isExtraDataWithFieldNames();
                        for (final VariableEntry variableEntry : entries) {
                            if (variableEntry.value == null) {
                                odtb.replaceBodyText(variableEntry.key + postfix, null);
                            } else {
                                String s = variableEntry.value;
                                if (extraDataWithFieldNames && s != null && !s.isEmpty()) {
                                    s = variableEntry.key + ": " + s;
                                }
                                odtb.replaceBodyText(variableEntry.key + postfix, s);
                            }
                        }
                    }
                }
                // After the animal's own entries, every known field key with this suffix is given
                // null. This covers fields for which this animal has no entry.
                final Iterator iterator = objectVariableFields.iterator();
                while (iterator.hasNext()) {
                    final VariableEntry entry = (VariableEntry) iterator.next();
                    odtb.replaceBodyText(entry.key + postfix, null);
                }
            }
            // The last level writes its own placeholders but does not descend. With generations 4,
            // a node at n 3 breaks here, so no suffix longer than three parts is written.
            if (animal == null || n + 1 >= generations) {
                break;
            }
            // The father side recurses with the suffix extended by "_V" and the already loaded
            // field lists. The mother side then continues in this loop with "_M" appended and n
            // raised by one.
            fillAncestors(generations, odtb, animal.father(), n + 1,
                    postfix + "_V", objectVariableFields, calculationFields);
            animal = animal.mother();
            postfix += "_M";
            ++n;
        }
    }

    /**
     * Writes a mating certificate. For dogs it first offers to create the extra fields, then fills
     * a dog template (the registration variant when requestOdt is true) from the company contact,
     * both animals and their extra fields. A missing sire or dam leaves its values null. For other
     * species both animals are required; otherwise a warning is shown and nothing is exported.
     */
    public static void mating(final Mating mating, final boolean requestOdt) {
        if (AnimalManager.isDog()) {
            final boolean requestOdt2 = requestOdt;
            final Mating mating2 = mating;
            // The hint can show dialogs and persist a setting before any template is opened.
            showAdditionalFieldsHint();
            OdtTemplate odt;
            if (requestOdt2) {
                odt = AppHelper.openTemplate("Breeder", "Deckschein Hund Anmeldung.odt");
            } else {
                odt = AppHelper.openTemplate("Breeder", "Deckschein Hund.odt");
            }
            if (mating2 != null && odt != null) {
                odt.replaceBodyText("Zuechter", ContactHelper.getCompanyName());
                odt.replaceBodyText("Anschrift", ContactHelper.getCompanyAddress());
                odt.replaceBodyText("Kontaktdaten", ContactHelper.getCompanyContact());

                // rID and hID stay 0 when the corresponding animal is missing. The findValue
                // lookups below are then made with id 0.
                int rID = 0;
                int hID = 0;
                String rEinsatzdatum = null;
                String r = null;
                String rRasse = null;
                String rFarbe = null;
                String rZB = null;
                String rBesitzer = null;

                if (mating2.sire != null) {
                    rID = mating2.sire.animalId;
                    // The sire's Rgeworfen value is taken from its birth date, in the same way as
                    // Hgeworfen for the dam.
                    rEinsatzdatum = AppHelper.formatDate(mating2.sire.birthDate);
                    r = mating2.sire.toString();
                    rRasse = mating2.sire.breedName();
                    rFarbe = mating2.sire.colorName();
                    rZB = mating2.sire.bookNumber;
                    rBesitzer = mating2.sire.ownerName();
                }
                String h = null;
                String hRasse = null;
                String hFarbe = null;
                String hGeworfen = null;
                String hZB = null;
                String hBesitzer = null;
                if (mating2.dam != null) {
                    hID = mating2.dam.animalId;
                    h = mating2.dam.toString();
                    hRasse = mating2.dam.breedName();
                    hFarbe = mating2.dam.colorName();
                    hGeworfen = AppHelper.formatDate(mating2.dam.birthDate);
                    hZB = mating2.dam.bookNumber;
                    hBesitzer = mating2.dam.ownerName();
                }

                // Breed line: a single breed if both are equal, "sire / dam" if both are non-empty
                // and differ, otherwise null. For example, "X" and "X" give "X", and "X" and "Y"
                // give "X / Y". A sire without a dam gives null, because hRasse stays null.
                String rRasseFinal = null;
                if (rRasse != null && rRasse.equals(hRasse)) {
                    rRasseFinal = rRasse;
                } else if (rRasse != null && hRasse != null && !rRasse.isEmpty() && !hRasse.isEmpty()) {
                    rRasseFinal = rRasse + " / " + hRasse;
                }
                odt.replaceBodyText("Rasse", rRasseFinal);
                odt.replaceBodyText("Ruede", r);
                odt.replaceBodyText("Huendin", h);
                odt.replaceBodyText("Rgeworfen", rEinsatzdatum);
                odt.replaceBodyText("Hgeworfen", hGeworfen);

                odt.replaceBodyText("RFarbe", rFarbe);
                odt.replaceBodyText("HFarbe", hFarbe);
                odt.replaceBodyText("RZBNR", rZB);
                odt.replaceBodyText("HZBNR", hZB);
                odt.replaceBodyText("RBesitzer", rBesitzer);
                odt.replaceBodyText("HBesitzer", hBesitzer);

                String speciesId = AnimalManager.species;
                // Identification data comes from user-defined extra fields, looked up by species,
                // animal id and field label. Three of these labels are the ones
                // showAdditionalFieldsHint offers to create.
                odt.replaceBodyText("RTranspNr", VariableFieldStore.findValue(speciesId, rID, "Transponder-Nr."));
                odt.replaceBodyText("RTatNr", VariableFieldStore.findValue(speciesId, rID, "Tat-Nr."));
                odt.replaceBodyText("RGekWo", VariableFieldStore.findValue(speciesId, rID, "Gekennzeichnet wo"));
                odt.replaceBodyText("RGekAm", VariableFieldStore.findValue(speciesId, rID, "Gekennzeichnet am"));
                odt.replaceBodyText("HTranspNr", VariableFieldStore.findValue(speciesId, hID, "Transponder-Nr."));
                odt.replaceBodyText("HTatNr", VariableFieldStore.findValue(speciesId, hID, "Tat-Nr."));
                odt.replaceBodyText("HGekWo", VariableFieldStore.findValue(speciesId, hID, "Gekennzeichnet wo"));
                odt.replaceBodyText("HGekAm", VariableFieldStore.findValue(speciesId, hID, "Gekennzeichnet am"));

                odt.replaceBodyText("Deckdatum", AppHelper.formatDate(mating2.matingDate));
                // Datum is the current date at the time of printing.
                odt.replaceBodyText("Datum", AppHelper.formatDate(Calendar.getInstance()));

                odt.exportTo("Deckschein");
            }
        } else {
            final Animal sire = mating.sire;
            final Animal dam = mating.dam;
            final OdtTemplate odtb;
            // Non-dog certificates need both animals, because every value below is read without a
            // null check.
            if (sire != null && dam != null) {
                if ((odtb = AppHelper.openTemplate("Breeder", "Deckschein.odt")) == null) {
                    return;
                }
                odtb.replaceBodyText("VATER", sire.name);
                odtb.replaceBodyText("MUTTER", dam.name);
                odtb.replaceBodyText("NR_VATER", sire.bookNumber);
                odtb.replaceBodyText("NR_MUTTER", dam.bookNumber);
                odtb.replaceBodyText("VATER_FARBE", sire.colorName());
                odtb.replaceBodyText("MUTTER_FARBE", dam.colorName());
                odtb.replaceBodyText("VATER_HAARTYP", sire.hairTypeName());
                odtb.replaceBodyText("MUTTER_HAARTYP", dam.hairTypeName());
                odtb.replaceBodyText("GEBOREN_VATER", AppHelper.formatDate(sire.birthDate));
                odtb.replaceBodyText("GEBOREN_MUTTER", AppHelper.formatDate(dam.birthDate));
                odtb.replaceBodyText("RASSE_VATER", sire.breedName());
                odtb.replaceBodyText("RASSE_MUTTER", dam.breedName());
                odtb.replaceBodyText("DECKDATUM", AppHelper.formatDate(mating.matingDate));
                odtb.replaceBodyText("BESITZER_VATER", sire.ownerName());
                odtb.replaceBodyText("BESITZER_MUTTER", dam.ownerName());
                odtb.exportTo("Deckschein");
            } else {
                Dialogs.showWarning("Daten der beiden Tiere nicht komplett.");
            }
        }
    }

    /**
     * Prints one table row per animal id. The row is located by a comma-joined list of column
     * keys. Ids that findById cannot resolve produce no row. A null or empty list shows an error
     * and opens no template.
     */
    public static void printAnimalList(final ArrayList animalNrs, final File file) {
        if (animalNrs != null && !animalNrs.isEmpty()) {
            final OdtTemplate odtb;
            if ((odtb = AppHelper.openTemplateFile(file)) == null) {
                return;
            }
            odtb.findRow("NR, CHIPNR, RN-NR, NAME, RASSE, GESCHL");
            for (final Integer n : (ArrayList<Integer>) animalNrs) {
                final int animalNr = n;
                final Animal a;
                if ((a = AnimalManager.findById(animalNr)) != null) {
                    odtb.setRowField("NAME", a.name);
                    odtb.setRowField("NAME_RN", a.toString());
                    odtb.setRowField("NR", a.bookNumber);
                    odtb.setRowField("RN-NR", a.altName);
                    odtb.setRowField("RUFNAME", a.altName);
                    odtb.setRowField("CHIPNR", a.remark);
                    odtb.setRowField("FARBE", a.colorName());
                    odtb.setRowField("HAARTYP", a.hairTypeName());
                    odtb.setRowField("RASSE", a.breedName());
                    odtb.setRowField("GEBOREN", AppHelper.formatDate(a.birthDate));
                    odtb.setRowField("GESTORBEN", AppHelper.formatDate(a.deathDate));
                    Animal mother;
                    // A missing parent is replaced by an empty Animal, so the parent columns can
                    // be read without separate null checks.
                    if ((mother = a.mother()) == null) {
                        mother = new Animal();
                    }
                    odtb.setRowField("MUTTER", mother.displayName());
                    odtb.setRowField("CHIPNR_M", mother.remark);
                    odtb.setRowField("NR_M", mother.bookNumber);
                    Animal father;
                    if ((father = a.father()) == null) {
                        father = new Animal();
                    }
                    odtb.setRowField("VATER", father.displayName());
                    odtb.setRowField("CHIPNR_V", father.remark);
                    odtb.setRowField("NR_V", father.bookNumber);
                    odtb.setRowField("GESCHL", AnimalManager.getSexLabel(a.birthOrder));
                    odtb.setRowField("GESCHLECHT", AnimalManager.getSexLabel(a.birthOrder));
                    // MERKMALE and NACHKOMMEN are computed only when the row has those columns.
                    if (odtb.hasRowField("MERKMALE")) {
                        odtb.setRowField("MERKMALE", a.traitNames());
                    }
                    if (odtb.hasRowField("NACHKOMMEN")) {
                        odtb.setRowField("NACHKOMMEN", a.offspringNames());
                    }
                    odtb.setRowField("BESITZER", a.fatherName());
                    odtb.setRowField("ZUECHTER", a.motherName());
                    odtb.setRowField("BESITZER_ANSCHRIFT", a.ownerName());
                    odtb.setRowField("ZUECHTER_ANSCHRIFT", a.breederName());
                    // The previous-owner columns are touched only when the row has them; the
                    // contact is looked up by stableId.
                    if (odtb.hasRowField("VORBESITZER, VORBESITZER_ANSCHRIFT")) {
                        Contact contact;
                        if ((contact = ContactHelper.getContactById(a.stableId)) != null) {
                            odtb.setRowField("VORBESITZER", contact.describeName(false, false));
                            odtb.setRowField("VORBESITZER_ANSCHRIFT", contact.getFullText());
                        }
                        odtb.clearRowFields("VORBESITZER, VORBESITZER_ANSCHRIFT");
                    }
                    odtb.setRowField("ABGABE", AppHelper.formatDate(a.handoverDate));
                    odtb.setRowField("KAUF", AppHelper.formatDate(a.purchaseDate));
                    odtb.setRowField("BEMERKUNGEN", a.remarks);

                    final ArrayList<VariableEntry> list;
                    // Extra fields and breeding values become row fields named by their own keys,
                    // so any user-defined field can be a column. loadFields is called here with
                    // the animal's id.
                    for (final VariableEntry entry : list = a.loadLitter()) {
                        odtb.setRowField(entry.key, entry.value);
                    }
                    final ArrayList<VariableEntry> calculationList;
                    for (final VariableEntry p : calculationList = VariableFieldStore.loadFields(AnimalManager.getBreedingValuesTable(), a.animalId)) {
                        odtb.setRowField(p.key, p.value);
                    }
                    if (AnimalManager.isCarrierPigeon()) {
                        odtb.setRowField("FLUEGE", String.valueOf(Flight.countByAnimal(a.animalId)));
                        odtb.setRowField("FLUGKM", NumberParser.formatDecimal(Flight.getTotalDistanceByAnimal(a.animalId), 0));
                    }
                    odtb.commitRow();
                }
            }
            // restoreRows runs once after all animals, including the case where no id resolved to
            // an animal.
            odtb.restoreRows();
            odtb.exportTo("Tier-Liste");
        } else {
            AppHelper.showErrorMessage("Bestandsliste drucken", "Keine Tiere vorhanden.");
        }
    }

    /**
     * Prints an income/expense report from two tables. Column 0 holds the category and column 1 a
     * double amount. Rows with the same index are paired into one template row, and the three
     * totals are written as passed in.
     */
    public static void printCashBook(final Calendar date1, final Calendar date2, final JXTable inplus, final JXTable inminus, final double in, final double out, final String result) {
        String folder = "Breeder";

        // Wenn die Trainer-App, dann den Trainer-Ordner verwenden:
        if (Main.getAppInfo().matchesInternalName("Trainer")) {
            folder = "Trainer";
        }

        OdtTemplate odt;
        if ((odt = AppHelper.openTemplate(folder, "Kassenbuch Auswertung.odt")) == null) {
            return;
        }
        String datespan = null;

        // The period is written only when both dates are set; otherwise ZEITRAUM gets null.
        if (date1 != null && date2 != null) {
            final String v1 = AppHelper.formatDate(date1);
            datespan = v1 + " - " + AppHelper.formatDate(date2);
        }
        odt.replaceBodyText("ZEITRAUM", datespan);
        odt.findRow("KAT_EIN");

        // The row count is the larger of the two tables; for example, 5 income rows and 3 expense
        // rows give 5 template rows.
        int count = inplus.getRowCount();
        if (inminus.getRowCount() > count) {
            count = inminus.getRowCount();
        }
        for (int i = 0; i < count; ++i) {
            String event = null;
            String s2 = null;
            // Any exception while reading is caught and ignored, for example a row past the end of
            // the shorter table or a cell that is not a Double. Values not yet read stay null, and
            // null is written for them in that row.
            try {
                event = (String) inplus.getValueAt(i, 0);
                s2 = NumberParser.formatDecimal((double) inplus.getValueAt(i, 1), 2);
            } catch (Exception ex) {
            }
            odt.setRowField("KAT_EIN", event);
            odt.setRowField("BET_EIN", s2);
            String outCategory = null;
            String outAmount = null;
            try {
                outCategory = (String) inminus.getValueAt(i, 0);
                outAmount = NumberParser.formatDecimal((double) inminus.getValueAt(i, 1), 2);
            } catch (Exception ex2) {
            }
            odt.setRowField("KAT_AUS", outCategory);
            odt.setRowField("BET_AUS", outAmount);
            odt.commitRow();
        }
        odt.restoreRows();
        odt.replaceBodyText("SUM_EIN", NumberParser.formatDecimal(in, 2));
        odt.replaceBodyText("SUM_AUS", NumberParser.formatDecimal(out, 2));
        odt.replaceBodyText("SUM", result);
        odt.exportTo("Kassenbuch Auswertung");
    }

    // Bietet bei Hunden an, die Zusatzfelder fuer Deckschein und Wurfmeldung anzulegen
    private static void showAdditionalFieldsHint() {
        // Only dogs get this hint, because only the dog certificate and litter report read these
        // fields.
        if (!AnimalManager.isDog()) {
            return;
        }

        // Once this setting is true, the question is no longer asked. It is stored after the
        // fields are created, and also when the user declines any further hint.
        final String syspropName = "DeckUndWurfscheinFelderNichtNachfragen";
        if (Settings.getGlobalBoolean(syspropName, false)) {
            return;
        }

        final String[] fields = new String[]{"Tat-Nr.", "Gekennzeichnet wo", "Gekennzeichnet am"};
        final StringBuilder builder = new StringBuilder("Auf den Deckscheinen und Wurfmeldungen werden folgende zus\u00e4tzliche Felder verwendet:\n");
        for (final String s2 : fields) {
            builder.append(s2 + "\n");
        }
        builder.append("Sollen diese Felder jetzt f\u00fcr den Tierbestand unter \"weitere Daten\" angelegt werden?");
        final boolean b = Dialogs.confirm(builder.toString());
        if (b) {
            for (final String s3 : fields) {
                // A field is added only if findField finds no field of that name for the species,
                // so repeated runs do not create duplicates.
                if (VariableFieldStore.findField(AnimalManager.species, 0, s3) == null) {
                    VariableFieldStore.addField(-1, AnimalManager.species, s3);
                }
            }
            Dialogs.showMessage("Die Felder wurden angelegt.\nDie zugeh\u00f6rigen Daten k\u00f6nnen im Tierbestand unter \"weitere Daten\" f\u00fcr jedes Tier eingegeben werden und werden zuk\u00fcnftig in den Deckscheinen und Wurfmeldungen genutzt.");
            Settings.persist(syspropName, true);
        } else {
            // Declining the creation leads to a second question. The suppress setting is stored
            // only when the user also answers no to that one; otherwise the hint appears again
            // next time.
            if (!b && !Dialogs.confirm("Soll dieser Hinweis zuk\u00fcnfig weiterhin angezeigt werden?")) {
                Settings.persist(syspropName, true);
            }
        }
    }

    /**
     * Writes a litter registration for a dog mating: company data, both parents, their
     * identification fields and one row per puppy. The hint runs first, even when mating is null.
     * The template is opened before the null check.
     */
    public static void printLitterReport(final Mating mating) {
        showAdditionalFieldsHint();
        final OdtTemplate odt = AppHelper.openTemplate("Breeder", "Wurfmeldung Hund.odt");
        if (mating == null || odt == null) {
            return;
        }
        odt.replaceBodyText("Zuechter", ContactHelper.getCompanyName());
        odt.replaceBodyText("Anschrift", ContactHelper.getCompanyAddress());
        odt.replaceBodyText("Kontaktdaten", ContactHelper.getCompanyContact());
        odt.replaceBodyText("Zuchtort", mating.location);

        int rID = 0;
        int hID = 0;
        String s2 = null;
        String rEinsatzdatum = null;
        String rFarbe = null;
        String rChipNr = null;
        String rTranspNr = null;
        String hTranspNr = null;
        String h = null;
        String hRasse = null;
        String hFarbe = null;
        String hGeworfen = null;
        // In this method rTranspNr and hTranspNr hold breedName() values. hRasse holds the dam's
        // remark and is written to HChipNr.
        if (mating.sire != null) {
            rID = mating.sire.animalId;
            s2 = mating.sire.toString();
            rEinsatzdatum = AppHelper.formatDate(mating.sire.birthDate);
            rChipNr = mating.sire.remark;
            rTranspNr = mating.sire.breedName();
            rFarbe = mating.sire.colorName();
        }
        if (mating.dam != null) {
            hID = mating.dam.animalId;
            h = mating.dam.toString();
            hRasse = mating.dam.remark;
            hTranspNr = mating.dam.breedName();
            hFarbe = mating.dam.colorName();
            hGeworfen = AppHelper.formatDate(mating.dam.birthDate);
        }

        // Same breed rule as in mating: one name when both are equal, "sire / dam" when both are
        // non-empty and different, otherwise null.
        String rRasseFinal = null;
        if (rTranspNr != null && rTranspNr.equals(hTranspNr)) {
            rRasseFinal = rTranspNr;
        } else if (rTranspNr != null && hTranspNr != null && !rTranspNr.isEmpty() && !hTranspNr.isEmpty()) {
            rRasseFinal = rTranspNr + " / " + hTranspNr;
        }
        odt.replaceBodyText("Rasse", rRasseFinal);
        odt.replaceBodyText("Ruede", s2);
        odt.replaceBodyText("Huendin", h);
        odt.replaceBodyText("Rgeworfen", rEinsatzdatum);
        odt.replaceBodyText("Hgeworfen", hGeworfen);
        odt.replaceBodyText("RFarbe", rFarbe);
        odt.replaceBodyText("HFarbe", hFarbe);

        final String speciesId = AnimalManager.species;
        odt.replaceBodyText("RChipNr", rChipNr);
        odt.replaceBodyText("RTatNr", VariableFieldStore.findValue(speciesId, rID, "Tat-Nr."));
        odt.replaceBodyText("RGekWo", VariableFieldStore.findValue(speciesId, rID, "Gekennzeichnet wo"));
        odt.replaceBodyText("RGekAm", VariableFieldStore.findValue(speciesId, rID, "Gekennzeichnet am"));

        odt.replaceBodyText("HTranspNr", VariableFieldStore.findValue(speciesId, hID, "Transponder-Nr."));
        odt.replaceBodyText("HChipNr", hRasse);
        odt.replaceBodyText("HTatNr", VariableFieldStore.findValue(speciesId, hID, "Tat-Nr."));
        odt.replaceBodyText("HGekWo", VariableFieldStore.findValue(speciesId, hID, "Gekennzeichnet wo"));
        odt.replaceBodyText("HGekAm", VariableFieldStore.findValue(speciesId, hID, "Gekennzeichnet am"));

        // Puppies are found by sire, dam and litter date. With a null list no row is committed,
        // but restoreRows below still runs.
        final ArrayList litterList = AnimalManager.findBroodmates(mating.sire, mating.dam, mating.litterDate);
        odt.findRow("RH");
        if (litterList != null) {
            for (final Animal litter : (ArrayList<Animal>) litterList) {
                final Animal a;
                if ((a = litter) != null) {
                    odt.setRowField("Rufname", a.altName);
                    odt.setRowField("Name", a.name);
                    odt.setRowField("ZBNr, Nr", a.bookNumber);
                    odt.setRowField("Besitzer", a.fatherName());
                    odt.setRowField("Besitzer_Anschrift", a.ownerName());
                    odt.setRowField("Chipnr", a.remark);
                    String rh = null;
                    // Sex column: birthOrder 1 gives "R", 2 gives "H", and any other value leaves
                    // the column null.
                    if (a.birthOrder == 1) {
                        rh = "R";
                    } else if (a.birthOrder == 2) {
                        rh = "H";
                    }
                    odt.setRowField("RH", rh);
                    odt.setRowField("TranspNr", VariableFieldStore.findValue(speciesId, a.animalId, "Transponder-Nr."));
                    odt.setRowField("Farbe", a.colorName());
                    String geworfen = AppHelper.formatDate(a.birthDate);
                    String s4;
                    // The birth time is appended only when formatTime gives something other than
                    // "00:00". For example, a time of 14:30 gives the date followed by " / 14:30".
                    // A birth at exactly midnight is therefore printed like one with no time.
                    if (!(s4 = AppHelper.formatTime(a.birthDate)).equals("00:00")) {
                        geworfen = geworfen + " / " + s4;
                    }
                    odt.setRowField("geworfen", geworfen);
                    odt.commitRow();
                }
            }
        }
        odt.restoreRows();
        odt.replaceBodyText("Deckdatum", AppHelper.formatDate(mating.matingDate));
        odt.replaceBodyText("Wurfdatum", AppHelper.formatDate(mating.litterDate));
        odt.replaceBodyText("Datum", AppHelper.formatDate(Calendar.getInstance()));
        odt.exportTo("Wurfmeldung");
    }

    /**
     * Writes a bird breeding certificate from the company contact and the pair's names, ring
     * numbers (altName) and colours. It then adds one row per clutch record loaded for mating.id.
     */
    public static void printBreedingCertificate(final Mating mating) {
        if (mating == null) {
            return;
        }
        final OdtTemplate odtb;
        if ((odtb = AppHelper.openTemplate("Breeder", "Zuchtschein Vogel.odt")) == null) {
            return;
        }
        odtb.replaceBodyText("Zuechter", ContactHelper.getCompanyName());
        odtb.replaceBodyText("Anschrift", ContactHelper.getCompanyAddress());
        odtb.replaceBodyText("Kontaktdaten", ContactHelper.getCompanyContact());
        odtb.replaceBodyText("Zuchtort", mating.location);

        String s3 = null;
        String mRingNr = null;
        String wingName = null;
        String wRingNr = null;
        String mColor = null;
        String wColor = null;

        if (mating.sire != null) {
            s3 = mating.sire.name;
            mRingNr = mating.sire.altName;
            mColor = mating.sire.colorName();
        }
        if (mating.dam != null) {
            wingName = mating.dam.name;
            wRingNr = mating.dam.altName;
            wColor = mating.dam.colorName();
        }

        odtb.replaceBodyText("MName", s3);
        odtb.replaceBodyText("WName", wingName);
        odtb.replaceBodyText("MRingNr", mRingNr);
        odtb.replaceBodyText("WRingNr", wRingNr);
        odtb.replaceBodyText("MFarbe", mColor);
        odtb.replaceBodyText("WFarbe", wColor);
        odtb.replaceBodyText("Zuchtbeginn", AppHelper.formatDate(mating.matingDate));
        odtb.replaceBodyText("Datum", AppHelper.formatDate(Calendar.getInstance()));

        final ArrayList breedingList;
        if ((breedingList = AnimalManager.loadRelated(mating.id)) != null) {
            // count numbers the clutch rows from 1, in list order.
            int count = 0;
            odtb.findRow("Eiablage");
            for (final ClutchRecord r : (ArrayList<ClutchRecord>) breedingList) {
                final ClutchRecord p;
                ++count;
                odtb.setRowField("Eiablage", AppHelper.formatDate((p = r).layDate));
                odtb.setRowField("Nr", count + "");
                odtb.setRowField("Schlupf", AppHelper.formatDate(p.hatchDate));
                odtb.setRowField("Bemerkungen", p.remarks);
                final Animal a;
                String ringNr = null;
                // The ring number is the chick's altName when chickId resolves to an animal;
                // otherwise it is null.
                if ((a = AnimalManager.findById(p.chickId)) != null) {
                    ringNr = a.altName;
                }
                odtb.setRowField("RingNr", ringNr);
                odtb.commitRow();
            }
            odtb.restoreRows();
        }
        odtb.exportTo("Zuchtschein");
    }

    /**
     * Values of 0 or below are ignored, leaving both the cache and the stored setting unchanged. A
     * valid value updates the cache and is persisted, so getGenerations returns it without reading
     * Settings.
     */
    public static void setGenerations(final int g) {
        if (g <= 0) {
            return;
        }
        BreedingDocuments.generations = g;
        Settings.persist("GenerationenAhnentafel", g);
    }

    /**
     * Persists the flag and sets the cache directly, so later calls to isExtraDataWithFieldNames
     * need no settings read.
     */
    public static void setExtraDataWithFieldNames(final boolean flag) {
        Settings.persist("WeitereDatenInklFeldnamen", flag);
        if (flag) {
            extraFieldsFlag = 1;
        } else {
            extraFieldsFlag = 0;
        }
    }

    /**
     * Loads the flag on first use, passing true as the default to getGlobalBoolean. The result is
     * kept in the cache as 1 or 0.
     */
    public static boolean isExtraDataWithFieldNames() {
        if (BreedingDocuments.extraFieldsFlag == -1) {
            if (Settings.getGlobalBoolean("WeitereDatenInklFeldnamen", true)) {
                BreedingDocuments.extraFieldsFlag = 1;
            } else {
                BreedingDocuments.extraFieldsFlag = 0;
            }
        }
        return BreedingDocuments.extraFieldsFlag == 1;
    }

    /**
     * Returns the cached depth when it is above 0. Otherwise it reads the stored string, and a
     * parsed value of 0 or below falls back to 6: a stored "0" gives 6, and "5" gives 5. The
     * fallback is cached as well, so the setting is read only once.
     */
    public static int getGenerations() {
        if (BreedingDocuments.generations > 0) {
            return BreedingDocuments.generations;
        }
        final String p = Settings.getGlobalString("GenerationenAhnentafel", true);
        int g;
        if ((g = NumberParser.parseInt(p)) <= 0) {
            g = 6;
        }
        BreedingDocuments.generations = g;
        return g;
    }
}
