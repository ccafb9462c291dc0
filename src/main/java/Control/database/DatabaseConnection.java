/*
 * Opens and tracks JDBC connections, defaulting to the Firebird driver, and turns connection
 * failures into German user messages. A caller sets the URL, credentials and optionally a local
 * database file path, then calls connect, which calls tryConnect up to three times and matches the
 * returned error text against known cases to choose a message. Every successfully opened instance
 * is added to a static list that close removes it from, so closeAll can shut down every connection
 * still open. The static lastError is shared by all instances.
 */
package Control.database;

import Control.AppPaths;
import Control.Main;
import Control.Startup;

import Tools.Messages.Dialogs;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

import org.firebirdsql.jdbc.FBDriver;

/**
 * Klasse zum Verwalten von Datenbankverbindungen
 */
public class DatabaseConnection {

    /**
     * Verbindungsdaten: JDBC Treibername, Url, Benutzername, Passwort
     */
    private String driverClass, url, user, password;

    /**
     * Verbindung zur Datenbank
     */
    private Connection connection;

    /**
     * Created from the connection in tryConnect after each successful connect.
     */
    protected Statement statement;

    /**
     * Only used when not in remote mode: tryConnect checks that the file exists and is writable,
     * and connect adds it to the file error message.
     */
    private String databasePath;

    /**
     * Shared across all instances so the same error text is printed to stderr only once in a row,
     * even across several connect calls.
     */
    private static String lastError;

    // Verbindungen, die aktuell noch geöffnet sind.
    // Sobald db.close() aufgerufen wird, wird die Verbindung aus dieser
    // Liste entfernt.
    private static ArrayList openConnections = new ArrayList();

    /**
     * Stellt eine Verbindung zur Datenbank her. Der Standardwert für
     * driverClassID ist der JDBC-Treiber für Firebird. Der Wert für url
     * muss übergeben werden
     * @param silent Wenn <code>true</ code> übergeben wird, werden keine
     * Fehlermeldungen ausgegeben.
     * @return <code>true</ code>, wenn die Verbindung hergestellt werden
     * konnte, sonst <code>false</ code>
     */
    public final boolean connect (boolean silent)
    {
        // Without an explicit driver class, the Firebird JDBC driver name is used for
        // Class.forName in tryConnect.
        if (driverClass == null)
        {
            driverClass = "org.firebirdsql.jdbc.FBDriver";
        }

        // Decremented at the start of each pass, so 3 becomes 2, 1, 0 and tryConnect runs at most
        // three times.
        int remainingAttempts = 3;
        String errorText = null;
        String errorDetails = "Die Verbindung zur Datenbank kann nicht hergestellt werden";
        do
        {
            remainingAttempts--;

            // Null means connected; any other value is the error text used for the matching below.
            errorText = tryConnect();
            if (errorText == null)
            {
                return true;
            }
            else if (errorText.equals(lastError) == false)
            {
                System.err.println(errorText);
            }
            lastError = errorText;

            StringBuffer msg = new StringBuffer(errorDetails + "\n\nProblem:\n");
            boolean giveUp = true;
            boolean mightBeCorrupt = false;

            // The cases are checked by substring in this order and the first match wins, so a text
            // containing both "64-bit" and "Jaybird" gets the 64-bit message.
            if (errorText.contains("64-bit"))
            {
                msg.append("Sie verwenden eine 64-bit-Java-Version.\n" +
                           "Bei der vorhandenen Programm-Installation handelt es sich jedoch um die 32-bit Version.\n" +
                            "Bitte installieren Sie ein volles Update von www.vendor.example/Updates oder\n" +
                            "installieren Sie das Programm in einer AKTUELLEN Version neu.\n" +
                            "(Eventuell vorhandene Daten bleiben dabei erhalten)");
            }
            else if (errorText.contains("already opened"))
            {
                msg.append("Es wird bereits auf die Datenbank zugegriffen.\n" +
                        "In der Einzelplatzversion können nicht mehrere Programm-Instasnzen gleichzeitig auf die Datenbank zugreifen.");
            }
            else if (errorText.contains("\"psf\""))
            {
                msg.append("Diese Version kann auf MacOS unter Parallels nicht gestartet werden.");
            }
            else if (errorText.contains("Jaybird") || errorText.contains("EmbeddedGDSImpl"))
            {
                msg.append("Die Programmbibliothek, die die Verbindung zur Datenbank ermöglicht, konnte nicht geladen werdn.\n" +
                "Vermutliche liegt ein 32/64-bit-Konflikt vor.\n" +
                "Bitte installieren Sie ein volles Update von www.vendor.example/Updates oder\n" +
                "installieren Sie das Programm in einer AKTUELLEN Version neu.\n" +
                "(Eventuell vorhandene Daten bleiben dabei erhalten)");
            }
            else if (errorText.contains("cannot attach to password database"))
            {
                msg.append("Die Firebird-Installation ist fehlerhaft.\n" +
                "Stellen Sie sicher, dass Firebird nicht in einem virtuellen Ordner installiert wurde\n" +
                "(z.B. C:\\Programme unter Vista/Win7)");
            }
            else if (errorText.contains("unsupported on-disk structure"))
            {
                msg.append("Die Datenbank-Datei kann mit der aktuell verwendeten Firebird-Version nicht gelesen werden.\n" +
                "Stellen Sie sicher, dass Sie eine aktuelle Firebird-Version verwenden\n" +
                "und kein (veralteter) Interbase-Datenbankserver auf dem System aktiv ist.");
            }
            else if (errorText.contains("Unable to complete network request"))
            {
                // A failed network request naming localhost points to a local server that is not
                // running; any other host points to the network or a firewall.
                if (errorText.contains("localhost"))
                {
                    msg.append("Vermutlich ist der Firebird-Server nicht gestartet worden.");
                }
                else
                {
                    msg.append("Der Firebird-Server wurde nicht im Netzwerk gefunden.\n" +
                    "Stellen Sie sicher, dass Firebird auf dem Server läuft und\n" +
                    "nicht von einer Firewall geblockt wird.\n");
                }
            }
            else if (errorText.contains("Datenbankdatei"))
            {
                // Both file checks in tryConnect return texts containing this word, so a missing
                // or read-only local file lands here with its path appended.
                msg.append(errorText);

                // tritt auf, wenn die DB-Datei nicht existiert oder nicht beschreibbar ist
                if (databasePath != null)
                {
                    msg.append("\nDatenbankdatei: " + databasePath);
                }
            }
            else if (errorText.contains("database file appears corrupt"))
            {
                // Marks this case so that, after the dialog, a restore of an older database is
                // tried instead of exiting.
                mightBeCorrupt = true;
                msg.append("Die Datenbankdatei ist beschädigt.");
            }
            else if (errorText.contains("timeout"))
            {
                msg.append("Der Firebird-Server antwortet nicht auf die Anfrage.");
            }
            else if (errorText.contains("is not a valid database"))
            {
                mightBeCorrupt = true;
                msg.append("Die Datenbankdatei ist nicht in einem gültigen Format");
            }
            else
            {
                // In a do-while loop this jumps to the condition, so an unrecognised error is
                // retried without any dialog until the attempts are used up.
                continue;
            }


            // For recognised errors with messages enabled the user sees the dialog, then the
            // process either exits or, after a successful restore, continues with the next
            // attempt.
            if (silent == false)
            {
                StringBuilder buffer = new StringBuilder();
                buffer.append(msg);
                buffer.append("\n\nGenaue Fehlermeldung:\n" + errorText);

                
                Dialogs.showError(buffer.toString());
                

                boolean success = false;

                if (mightBeCorrupt)
                {
                    // Only tried for the corrupt or invalid-format cases; any other recognised
                    // error leaves giveUp true and ends the process.
                    success = Startup.restoreOldDatabase();
                }

                if (success)
                {
                    giveUp = false;
                }
                
                if (giveUp)
                {
                    System.exit(0);
                }
                
                // After one dialog, later attempts show none and the final message below is
                // skipped, so a failure after a restore just returns false.
                silent = true;
            }
        }
        while (remainingAttempts > 0);

        // Reached when all attempts failed; with silent still false this only happens when every
        // error was unrecognised.
        if (silent)
        {
            return false;
        }

        StringBuilder msgFinal = new StringBuilder(errorDetails);

        msgFinal.append("\nURL: " + url + "\n");

        // errorText is non-null here, since the loop only ends without returning after tryConnect
        // reported an error.
        if (errorText.contains("I/O"))
        {

            msgFinal.append("\nProblem: Datei kann nicht geöffnet werden");
            msgFinal.append("\nMögliche Ursachen:\n");

            if (Main.isRemoteMode())
            {
                msgFinal.append("- die Angaben in der Datei Netzwerkversion.ini sind fehlerhaft");
            }
            else
            {
                msgFinal.append("\n- das Programm läuft bereits");
            }

            msgFinal.append("\n- Datenbankdatei befindet sich auf einem Netzlaufwerk bzw. einer Netzwerkfreigabe");
            msgFinal.append("\n- Datenbankdatei ist nicht in einem gültigen Format");
        }

        msgFinal.append("\n\nFehlermeldung:\n" + errorText);

        Dialogs.showError(msgFinal.toString());

        // In remote mode the network setup is started after the message, so the user can correct
        // the connection settings.
        if (Main.isRemoteMode())
        {
            AppPaths.runNetworkSetup();
        }

        return false;
    }

    private String tryConnect()
    {
        // Checking the file before connecting gives a clear message for a missing or read-only
        // file instead of a driver error.
        if (databasePath != null && Main.isRemoteMode() == false)
        {
            File dbfile = new File(databasePath);
            if (dbfile.isFile() == false)
            {
                return "Datenbankdatei existiert nicht";
            }
            else if (dbfile.canWrite() == false)
            {
                return "Kein Schreibzugriff auf Datenbankdatei möglich";
            }
        }

        
        if (url != null && url.isEmpty() == false)
        {
            // Den Datenbanktreiber laden
            try
            {
                // Class.forName loads whatever driverClass names; exceptions and errors, such as a
                // native library that fails to load, are both turned into message text for
                // connect.
                FBDriver driverTest = new FBDriver();
                Class.forName (driverClass);
                // Verbindung zur Datenbank herstellen
                if (connection != null)
                {
                    // A previous connection on this instance is closed first, which also removes
                    // it from openConnections before it is added back below.
                    close();
                }
                connection = DriverManager.getConnection (this.url, user, password);
                statement = connection.createStatement();
                // The contains check keeps each instance in the list at most once across
                // reconnects.
                if (openConnections.contains(this) == false)
                {
                    openConnections.add(this);
                }
                return null;
            }
            
            catch (Exception e)
            {
                return e.getMessage();
            }
            catch (Error eR)
            {
                return eR.getMessage();
            }
        }
        else
        {
            // This text matches none of the known cases in connect, so an empty URL is retried
            // silently three times.
            return "Url ist leer";
        }
    }

    /**
     * Schließt die Datenbankverbindung
     */
    public final void close()
    {
        // The instance leaves openConnections only after a successful close; on SQLException it
        // stays in the list.
        if (connection != null)
        {
            try
            {
                connection.close ();
                openConnections.remove(this);
            }
            catch (SQLException e)
            {
                System.out.println("SQLException: " + e);
            }
        }
    }

    public static void closeAll()
    {
        // close removes entries from openConnections, so iterating over it directly would modify
        // the list during iteration; a copy is walked instead.
        ArrayList closing = new ArrayList();
        closing.addAll(openConnections);

        // Das Schließen der Datenbankverbindung löscht das Element
        // aus der Liste der geöffneten Verbindungen. Wir müssen uns
        // daher erst mal eine separate Liste anlegen und durchlaufen
        for (Iterator i = closing.iterator(); i.hasNext();)
        {
            DatabaseConnection dbc = (DatabaseConnection)i.next();
            dbc.close();
        }
    }


    /*---------------------- Getter und Setter --------------------------------*/

    /**
     * @return die driverClassID
     */
    public final String getDriverClass ()
    {
        return driverClass;
    }

    /**
     * @param driverClassID Der Datenbank-Treiber, der verwendet werden soll
     *                      (Standardwert ist der JDBC-Treiber für Firebird)
     */
    public final void setDriverClass (String driverClassID)
    {
        this.driverClass = driverClassID;
    }

    /**
     * @param url die Verbindungszeichenfolge zur Datenbank
     */
    public final void setUrl (String url) {
        // Must be non-empty before connect, otherwise every attempt fails with the empty-URL text.
        this.url = url;
    }

    /**
     * @return die Verbindungszeichenfolge zur Datenbank
     */
    public final String getUrl ()
    {
        return this.url;
    }

    /**
     * @return der Benutzername, der für die Verbindung zur Datenbank
     * verwendet wird
     */
    public final String getUser()
    {
        return this.user;
    }

    /**
     * @return das Passwort, das für die Verbindung zur Datenbank
     * verwendet wird
     */
    public final String getPassword()
    {
        return this.password;
    }

    /**
     * Setzt den Benutzernamen und das Passwort, die für die Verbindung zur
     * Datenbank verwendet werden.
     * @param user der Benutzername
     * @param password das Passwort für die Verbindung
     */
    public final void setCredentials (String user, String password)
    {
        this.user = user;
        this.password = password;
    }

    /**
     * @return die Verbindung zur Datenbank
     */
    public final Connection getConnection ()
    {
        return connection;
    }

    /**
     * Setzt den Pfad der Datenbankdatei (nur Firebird)
     * @param databasePath der Pfad der fdb-Datei
     */
    public final void setDatabasePath(String databasePath)
    {
        // Checked by tryConnect before every attempt unless in remote mode; null skips the file
        // checks.
        this.databasePath = databasePath;
    }
}
