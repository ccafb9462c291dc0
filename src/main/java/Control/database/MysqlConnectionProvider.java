/*
 * Configures and connects one shared MySQL query object on each call to provide and returns it.
 * For the ScoutAdmin app the database, user and password are read from the ini values first;
 * otherwise the static fields keep whatever they held before.
 */
package Control.database;

import Control.Main;
import Control.Startup;

import Tools.Messages.Dialogs;

/**
 * Liefert eine MySQL Datenbankverbindung. Für ScoutAdmin werden Datenbank,
 * Benutzer und Passwort aus der Konfiguration gelesen.
 */
public final class MysqlConnectionProvider
{
    
    /**
     * The same instance is returned by every call and is reconfigured and reconnected each time.
     */
    private static DbQuery sharedSession = new DbQuery();
    
    private static String host;
    private static String databaseName;
    private static String user;
    private static String password;
    private static String url;
    
    private static boolean connected = false;
    
    public static DbQuery provide()
    {
        if(Main.getAppInfo().matchesInternalName("ScoutAdmin"))
        {
            databaseName = Startup.getIniValue("mysql_db");
            user = Startup.getIniValue("mysql_user");
            password = Startup.getIniValue("mysql_pw");
        }
        
        // The host falls back to a fixed default because no code shown here sets it.
        if(host == null || host.isEmpty())
        {
            host = "vendor.example:3306";
        }
        
        if(databaseName != null && !databaseName.isEmpty())
        {
            // The URL is rebuilt only with a database name; without one, the URL from an earlier
            // call or null is used.
            url = "jdbc:mysql://" + host + "/"+ databaseName;

            if(!(user != null && !user.isEmpty()))
            {
                // A missing user or password only shows an error; the connection attempt below
                // still runs.
                Dialogs.showError("Fehler Mysql: Benutzername nicht verfügbar");
            }
            else if(!(password != null && !password.isEmpty()))
            {
                Dialogs.showError("Fehler Mysql: Passwort nicht verfügbar");
            }
        }
               
        sharedSession.setDriverClass("org.gjt.mm.mysql.Driver");
        sharedSession.setUrl(url);
        sharedSession.setCredentials(user, password);
        
        // connect(false) shows its error dialogs and may end the process on recognised errors.
        connected = sharedSession.connect(false);
        
        return sharedSession;
    }
    
}
