package app.animal;

import Tools.swing.AppHelper;

import java.util.ArrayList;

/**
 * Erfolge und Titel eines Tieres als Textzeilen.
 */
public final class ResultModel {
  /**
   * Eine Zeile je Platzierung, z.B. "01.05.2020 Landesschau: 1. Platz".
   */
  public static ArrayList loadNotes(int animalId) {
    ArrayList placements = PlacementRecord.listByAnimal(animalId);
    ArrayList notes = new ArrayList();
    for (int i = 0; i < placements.size(); i++) {
      PlacementRecord p = (PlacementRecord) placements.get(i);
      String rank = p.rank();
      notes.add((AppHelper.formatDate(p.date) + " " + p.event).trim() + (rank.isEmpty() ? "" : ": " + rank));
    }
    return notes;
  }
}
