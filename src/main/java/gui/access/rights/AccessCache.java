package gui.access.rights;

/**
 * Access rights of the users. AppHelper reads them from user_access on every check and the task
 * panes take them over at the next start, so after saving there is nothing held to refresh.
 */
public final class AccessCache {

    public static void refresh(int userId) {
    }
}
