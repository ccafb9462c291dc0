package app.trainer;

/**
 * An event of a game, e.g. a goal (player = scorer, other player = assist), a substitution
 * (player = coming on, other player = going off) or a card (detail = "Gelbe Karte").
 */
public final class GameEvent {

    public int minute, playerId, otherPlayerId;
    public String category, detail = "";
}
