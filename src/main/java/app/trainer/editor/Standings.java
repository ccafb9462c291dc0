package app.trainer.editor;

import app.trainer.Match;
import app.trainer.Team;
import app.trainer.TeamManager;

import java.util.ArrayList;
import java.util.regex.PatternSyntaxException;

/** Zuständig für Tabellierung der Ergebnisse. */
public final class Standings
{
  /** TeamManager, stellt Model bereit */
  private TeamManager model;
  /** Punktemodus: 0: Drei-Punkte-Regel, 1: Zwei-Punkte-Regel (Plus:Minus) */
  private int scoringMode = 0;

  /**
   * Erstellt eine neue Instanz von Standings.
   *
   */
  public Standings()
  {
  }

  /**
   * Setzt das Model und übernimmt den Punktemodus der Sportart.
   * @param model
   *          Model, das gesetzt werden soll
   */
  public final void setModel(TeamManager model)
  {
    // The model must be non-null and have a current trainer with a sport set. The scoring mode is
    // copied here, so a later sport change needs setModel again.
    this.model = model;
    this.scoringMode = this.model.currentTrainer.sport.scoringMode;
  }

  /**
   * Erstellt die Tabelle.
   *
   * @param round
   *          Spielrunde
   * @param leagueId
   *          Liga-ID
   * @return Die nach Punkten sortierte Rangliste
   */
  public final ArrayList buildStandings(int round, int leagueId)
  {
    // Only teams of the given league with type 2 or -1 are tabled. setModel must have been called
    // first.
    ArrayList standings = new ArrayList();
    int groupId;
    for (int i = 0; i < this.model.teams.size(); i++)
    {
      groupId = ((Team)this.model.teams.get(i)).leagueId;
      int ownTeam = this.model.ownTeamId;
      System.out.println(groupId + " / " + leagueId);
      if (groupId == leagueId &&
        ( ((Team)this.model.teams.get(i)).teamType == 2
            || ((Team)this.model.teams.get(i)).teamType == -1))
        standings.add(buildTeamRow(round, ((Team)this.model.teams.get(i)).id));
    }

    // Bubblesort nach Punkten, bei Gleichstand nach Tordifferenz
    int pass = 0;
    boolean sorted;
    do
    {
      sorted = true;
      // Row index 8 holds points and index 7 holds goal difference. Each pass settles the lowest
      // row at the end, so the range shrinks by pass.
      for (int k = 1; k < standings.size() - pass; k++)
      {
        int points = 0;
        int prevPoints = 0;
        switch (this.scoringMode)
        {
          case 0:
            points = Integer.parseInt(((ArrayList)standings.get(k)).get(8).toString());
            prevPoints = Integer.parseInt(((ArrayList)standings.get(k - 1)).get(8).toString());
            break;
          case 1:
            // In mode 1 points look like "7:5", and only the plus part before ':' is compared.
            points = Integer.parseInt(((ArrayList)standings.get(k)).get(8).toString().split(":")[0]);
            prevPoints = Integer.parseInt(((ArrayList)standings.get(k - 1)).get(8).toString().split(":")[0]);
            break;
          default:
            break;
        }
        if (points > prevPoints)
        {
          ArrayList row = (ArrayList)standings.get(k);
          standings.set(k, standings.get(k - 1));
          standings.set(k - 1, row);
          sorted = false;
        }
        if (points == prevPoints && Integer.parseInt(((ArrayList)standings.get(k)).get(7).toString())
            > Integer.parseInt(((ArrayList)standings.get(k - 1)).get(7).toString()))
        {
          ArrayList row = (ArrayList)standings.get(k);
          standings.set(k, standings.get(k - 1));
          standings.set(k - 1, row);
          sorted = false;
        }
      }
      pass++;
    } while (!sorted);

    String rank;
    // Ranks are assigned by position as "1.", "2." and so on. Tied teams still get different
    // ranks, and every column shifts right by one.
    for (int j = 1; j <= standings.size(); j++)
    {
      rank = Integer.toString(j) + ".";
      ((ArrayList)standings.get(j - 1)).add(0, rank);
    }
    return standings;
  }

  /**
   * Zeile für eine Mannschaft in der Tabelle.
   *
   * @param round
   *          Spielrunde
   * @param teamId
   *          Mannschafts-ID
   * @return Die gefüllte Zeile für die Tabellenmodel-ArrayList
   */
  private ArrayList buildTeamRow(int round, int teamId)
  {
    // Matches count up to and including the given round, and only those with a result.
    ArrayList teamRow = new ArrayList();
    String result;
    String[] score;
    int games, wins, ties, losses, goalsFor, goalsAgainst;
    games = wins = ties = losses = goalsFor = goalsAgainst = 0;
    ArrayList matches = this.model.getLeagueMatchesOfTeam(teamId);
    Match match = null;
    int ownScore, oppScore;
    for (int i = 0; i < matches.size(); i++)
    {
      match = (Match)matches.get(i);
      if (match.roundNumber <= round && !match.result.isEmpty())
      { // Spiel der richtigen Runde mit
        // Ergebnis
        result = match.result;
        // A suffix in parentheses is cut off, so "2:1 (n.V.)" is read as 2 goals to 1.
        if(result.contains("("))
          result = (String) result.subSequence(0, result.indexOf('('));
        score = result.split(":");
        // The scores are swapped for away games, so ownScore always belongs to teamId.
        if (match.homeTeamId == teamId)
        {
          ownScore = Integer.parseInt(score[0].trim());
          oppScore = Integer.parseInt(score[1].trim());
        }
        else
        {
          ownScore = Integer.parseInt(score[1].trim());
          oppScore = Integer.parseInt(score[0].trim());
        }
        goalsFor += ownScore;
        goalsAgainst += oppScore;
        games++;
        if (ownScore > oppScore)
          wins++;
        else if (ownScore == oppScore)
          ties++;
        else
          losses++;
      }
    }
    // For 3 wins, 1 tie and 2 losses, mode 0 gives "10" and mode 1 gives "7:5". Any other mode
    // leaves "0".
    String points = "0";
    switch(this.scoringMode)
    { // Punkte in Abhängigkeit vom Modus:
      case 0: // Drei-Punkte-Regel
        points = Integer.toString(wins * 3 + ties);
      break;
      case 1: // Zwei-Punkte-Regel als Plus:Minus
        points = Integer.toString((wins << 1) + ties) + ":" + 
          Integer.toString((losses << 1) + ties);
    }
    teamRow.add(this.model.getTeamName(teamId));
    teamRow.add(games);
    teamRow.add(wins);
    teamRow.add(ties);
    teamRow.add(losses);
    teamRow.add(goalsFor);
    teamRow.add(goalsAgainst);
    teamRow.add(goalsFor - goalsAgainst);
    teamRow.add(points);
    return teamRow;
  }

  /**
   * Prüft einen String auf sein Vorhandensein eines Ergebnisses.
   *
   * @param text
   *          Ergebnis im Format x:y, optional mit Zusatz in Klammern
   * @return ob text höchstens einmal durch ein :-Zeichen geteilt ist
   */
  public static boolean isScoreText(String text)
  {
    // Only the colon count after the parenthesis cut is checked, not whether the parts are
    // numbers. "1:2:3" is false.
    String[] items;
    if (text == null || !text.contains(":") || text.isEmpty())
    {
      return false;
    }
    else if (text.contains("("))
    {
      text = (String) text.subSequence(0, text.indexOf('('));
    }
    try
    {
      items = text.split(":");
      if(items.length <= 2)
        return true;
      else
        return false;
    }
    catch (NumberFormatException nfe)
    {
      return false;
    }
    catch (PatternSyntaxException pse)
    {
      return false;
    }
  }
}
