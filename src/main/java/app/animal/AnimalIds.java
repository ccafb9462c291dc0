/*
 * Holds one trait of the current species together with whether a given animal has it, and writes
 * trait assignments. getIds merges the species' trait list from TIER_COMBOS with the traits
 * Animal.loadTraits reports for the animal; addRelatedId inserts one TIER_MERKMALE row.
 */
package app.animal;

import Control.database.RecordWriter;

import app.animals.AnimalManager;
import app.model.ComboItem;

import java.util.ArrayList;

/**
 * Ein Merkmal (TIER_COMBOS, Merkmale_&lt;Tierart&gt;) und seine Zuordnung zu einem Tier
 * (TIER_MERKMALE).
 */
public final class AnimalIds {
  public int id;
  public int traitId;
  public int animalId;
  public String text;
  public boolean active;

  /**
   * Alle Merkmale der Tierart; active ist gesetzt, wenn das Merkmal dem Tier zugeordnet ist.
   */
  public static ArrayList getIds(int animalId) {
    ArrayList assigned = new ArrayList();
    // For an unsaved animal (id 0 or less) nothing is assigned, so every trait comes back
    // inactive.
    if (animalId > 0) {
      Animal animal = new Animal();
      animal.animalId = animalId;
      ArrayList traits = animal.loadTraits();
      for (int i = 0; i < traits.size(); i++)
        assigned.add(Integer.valueOf(((AnimalIds) traits.get(i)).traitId));
    }
    ArrayList items = ComboItem.queryItems("TIER_COMBOS", AnimalManager.getTraitsTable(), "Modules/Tiere/GUI/TiereStrings");
    ArrayList result = new ArrayList();
    for (int i = 0; i < items.size(); i++) {
      ComboItem item = (ComboItem) items.get(i);
      AnimalIds trait = new AnimalIds();
      trait.traitId = item.id;
      trait.animalId = animalId;
      trait.text = item.name;
      // Integer.equals compares by value, so contains matches ids that were boxed separately.
      trait.active = assigned.contains(Integer.valueOf(item.id));
      result.add(trait);
    }
    return result;
  }

  /**
   * Ordnet dem Tier das Merkmal zu.
   */
  public static void addRelatedId(int animalId, int traitId) {
    // Id 0 makes the writer add a new row.
    RecordWriter writer = new RecordWriter(0, "TIER_MERKMALE");
    writer.setValue("id_tier", animalId);
    writer.setValue("id_merkmal", traitId);
    writer.execute();
  }

  @Override
  public final String toString() {
    // Lists and combo boxes show the trait by its name.
    return this.text;
  }
}
