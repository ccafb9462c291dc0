/*
 * Describes a product of the suite: the frame class it opens, its title, display and internal
 * names, version, database file name, license flag and whether new databases may be created. A
 * private constructor fills these from an integer type code, so the static block is the only place
 * instances are made. Most fields take defaults from their initializers, and each switch case
 * overrides a subset. Code 2 has no case, so its instance keeps the defaults: no frame class, a
 * null title and an empty display name.
 */
package app.model;

import Tools.variablefields.VariableFieldStore;
import Update.GUI.ClubAdminFrame;
import app.booking.BookingFrame;
import app.animal.gui.AnimalModule;
import app.invoice.ui.InvoiceListFrame;
import app.cylinder.ui.KeyManagementFrame;
import collector.gui.CollectorFrame;
import app.newsletter.gui.NewsletterFrame;
import app.trainer.gui.TrainerModule;
import app.roster.planning.gui.RosterPlanningFrame;

public final class ProductType {

    public static final ProductType NEWSLETTER;

    // Only the newsletter product is kept; the other instances are built and dropped
    static {
        new ProductType(0);
        new ProductType(1);
        new ProductType(2);
        new ProductType(11);
        new ProductType(12);
        new ProductType(14);
        NEWSLETTER = new ProductType(16);
        new ProductType(17);
        new ProductType(18);
        new ProductType(100);
    }

    /**
     * Frame class opened for the product; it stays null for codes without a case.
     */
    public Class formClass;
    public String title;
    public boolean visible = true;
    public boolean special = false;
    private boolean licensed = false;
    private String dbFileName;
    public boolean hidden = false;
    /**
     * Extra appointment offsets offered by EntryFilter; no product switches them on.
     */
    public boolean firstOffsetEnabled, secondOffsetEnabled;
    /**
     * Each instance owns its own store, and getDataStore hands out that same object rather than a
     * copy.
     */
    private VariableFieldStore dataStore = new VariableFieldStore();
    private String displayName = "";
    private String internalName = null;
    private String legacyName = null;
    private String version = "";
    private boolean newDbAllowed = true;

    private ProductType(int type) {
        // Set before the switch so that any case not naming its own file uses this one; code 12,
        // for example, ends up with it.
        dbFileName = "SFW.FDB";

        // For code 16, which builds NEWSLETTER, this yields title "Kalender", licensed true,
        // newDbAllowed true and the default database file.
        switch (type) {
            case 0:
                formClass = InvoiceListFrame.class;
                title = "Faktura";
                displayName = "FakturaManager";
                internalName = "Faktura";
                version = "2.5.9";
                break;
            case 1:
                formClass = RosterPlanningFrame.class;
                title = "Dienstplaner";
                dbFileName = "SFW_DP.FDB";
                displayName = "Dienstplaner";
                internalName = "Dienstplaner";
                version = "0.0.1";
                break;
            case 11:
                displayName = "SammlerScout";
                licensed = true;
                dbFileName = "TECHNIK.FDB";
                internalName = "Collector";
                version = "3.4.0";
                formClass = CollectorFrame.class;
                title = "Sammlung";
                break;
            case 12:
                displayName = "Trainerscout";
                formClass = TrainerModule.class;
                title = "Trainer";
                internalName = "Trainer";
                version = "2.3.0";
                licensed = true;
                break;
            case 14:
                displayName = "Breeder Software";
                formClass = AnimalModule.class;
                title = "Tiere";
                internalName = "Breeder";
                // Only code 14 marks its product as special.
                special = true;
                version = "2.7.0";
                licensed = true;
                break;
            case 16:
                displayName = "Newsletter & Kontakte";
                internalName = "Mailer";
                version = "2.5.0";
                title = "Kalender";
                formClass = NewsletterFrame.class;
                licensed = true;
                break;
            case 17:
                displayName = "Acmesoft Administration";
                internalName = "ScoutAdmin";
                dbFileName = "SFW_TEST.FDB";
                version = "2.2.0";
                // Codes 17 and 100 share one database file and are the only codes that forbid
                // creating new databases.
                newDbAllowed = false;
                title = "Updateclub";
                formClass = ClubAdminFrame.class;
                licensed = true;
                break;
            case 18:
                displayName = "Schlüsselverwaltung";
                internalName = "Schluessel";
                version = "2.4.1";
                title = "Schlüssel";
                formClass = KeyManagementFrame.class;
                licensed = true;
                break;
            case 100:
                displayName = "Test";
                title = "Test";
                formClass = BookingFrame.class;
                dbFileName = "SFW_TEST.FDB";
                newDbAllowed = false;
                internalName = "Test";
                version = "0.0.1";
                licensed = true;
                break;
            default:
                break;
        }
    }

    public final String getDbFileName() {
        return dbFileName;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final void setDisplayName(String s) {
        displayName = s;
    }

    public final VariableFieldStore getDataStore() {
        return dataStore;
    }

    public final String getInternalName() {
        return internalName;
    }

    public final String getVersion() {
        return version;
    }

    /**
     * equalsIgnoreCase returns false for a null argument, so a null internalName or legacyName
     * never matches. NEWSLETTER, for example, matches both "mailer" and "MAILER".
     */
    public final boolean matchesInternalName(String input) {
        return input == null ? false
                             : (input.equalsIgnoreCase(internalName) ? true
                                                                     : (input.equalsIgnoreCase(legacyName) ? true
                                                                                                           : false));
    }

    /**
     * True for every code with a case except 0 and 1.
     */
    public final boolean isLicensed() {
        return licensed;
    }

    public final boolean isNewDbAllowed() {
        return newDbAllowed;
    }
}
