/*
 * Runs the pairing search as a SwingWorker: doInBackground loads candidates whose sex is derived
 * from the source animal's birthOrder and whose age lies in the given window, drops those failing
 * the trait filters, and builds the table model through Flight.buildTableModel. done() then hides
 * the progress dialog and either installs the model or shows an error. The constructor only stores
 * its arguments; model is written in the background phase and read in done().
 */
package app.animals;

import Tools.Messages.Dialogs;
import Tools.calendar.CalendarView;
import Tools.dialog.ProgressDialog;

import app.animal.Animal;
import app.animal.gui.PairingAssistant;

import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.SwingWorker;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;

final class ResultWorker extends SwingWorker {
  private DefaultTableModel model;
  
  private PairingAssistant dataSource;

  private Animal animal;
  private boolean withBreeding;
  private boolean withIk;
  private int minAge, maxAge;
  private boolean sameFlight;

  private ArrayList animals;
  private ArrayList requiredFeatures;
  private ArrayList excludedFeatures;
  private ArrayList tagFilters;
  private ArrayList extraFilters;

  private boolean flagged;
  private ProgressDialog dialog;
  private JXTable table;

  
  ResultWorker(PairingAssistant dataSource, Animal animal,
      boolean withBreeding, boolean withIk, int minAge, int maxAge,
      boolean sameFlight, ArrayList animals, ArrayList requiredFeatures,
      ArrayList excludedFeatures, ArrayList tagFilters, ArrayList extraFilters,
      boolean flagged, ProgressDialog dialog, JXTable table) {
    super();
    this.dataSource = dataSource;
    this.animal = animal;

    this.withBreeding = withBreeding;
    this.withIk = withIk;
    this.minAge = minAge;
    this.maxAge = maxAge;
    this.sameFlight = sameFlight;

    this.animals = animals;
    this.requiredFeatures = requiredFeatures;
    this.excludedFeatures = excludedFeatures;
    this.tagFilters = tagFilters;
    this.extraFilters = extraFilters;

    this.flagged = flagged;

    this.dialog = dialog;
    this.table = table;
  }


  @Override
  protected final Object doInBackground() {

    try {

      // maxAge is widened by one before its cut-off date is computed, e.g. maxAge 3 moves maxDate
      // back 4 units of field 1; 0 means no upper limit.
      if (maxAge > 0)
        maxAge += 1;

      ArrayList datData = new ArrayList();

      // In Frage kommende Tiere laden

      dialog.setText ("In Frage kommende Tiere laden...");

      final int SEX_FEMALE = 2;
      final int SEX_MALE = 1;
      int sex = 0;
      // birthOrder 1 selects sex 2 and birthOrder 2 selects sex 1; any other value leaves sex 0
      // and the candidate list empty.
      if (animal.birthOrder == 1) {
        sex = SEX_FEMALE;
      }
      else if (animal.birthOrder == 2) {
        sex = SEX_MALE;
      }

      Calendar minDate = null;
      Calendar maxDate = null;
      if (minAge > 0)
        minDate =
            CalendarView.addToField (Calendar.getInstance(), - (minAge), 1);
      if (maxAge > 0)
        maxDate =
            CalendarView.addToField (Calendar.getInstance(), - (maxAge), 1);

      // no candidates are loaded for any other value
      if (sex != 0) {
        // maxDate, the older cut-off taken from maxAge, is passed ahead of minDate; either stays
        // null when its age is 0.
        datData =
            AnimalManager.findMatchingAnimals (animal.animalId, withBreeding,
                withIk, sex, maxDate, minDate, sameFlight, tagFilters,
                extraFilters);
      }

      // Null filter lists become empty so the isEmpty checks and the helper loops below need no
      // null checks.
      if (animals == null)
        animals = new ArrayList();
      if (requiredFeatures == null)
        requiredFeatures = new ArrayList();
      if (excludedFeatures == null)
        excludedFeatures = new ArrayList();

      if (isCancelled()) {
        return null;
      }

      if (!animals.isEmpty() || !requiredFeatures.isEmpty()
          || !excludedFeatures.isEmpty()) {

        dialog.setText ("nach Merkmalen filtern...");

        Animal result = null;
        // Walks backwards so that removals do not shift the entries still to be visited.
        for (int i = datData.size() - 1; i >= 0; i--) {
          result = (Animal)datData.get (i);
          ArrayList traits = result.loadTraits();
          // prüfen, ob alle angeforderten Merkmale vergeben sind
          boolean is = Flight.containsAll (animals, traits);
          if (!is) {
            datData.remove (result);
            continue;
          }

          is = Flight.hasCommonItem (requiredFeatures, traits);
          // A candidate sharing any traitId with requiredFeatures is removed at this step.
          if (is) {
            datData.remove (result);
            continue;
          }
          
          is = Flight.hasCommonItem (excludedFeatures, traits);
          // With a non-empty excludedFeatures list, only candidates sharing at least one of its
          // traitIds are kept.
          if (!excludedFeatures.isEmpty() && !is) {
            datData.remove (result);
            continue;
          }
        }
      }

      // The maximum equals the number of rows buildTableModel will step the dialog through.
      dialog.setMaximum (datData.size());

      if (isCancelled()) {
        return null;
      }

      model =
          Flight.buildTableModel (dataSource, datData, animal, flagged,
              dialog, this);

    } catch (Exception e) {
      // Any exception leaves model null, which done() reports as a failed calculation.
      e.printStackTrace();
    }
    return null;
  }

  
  @Override
  public final void done() {
    dialog.setVisible (false);

    // A null model after cancellation stays silent; without cancellation it means doInBackground
    // did not finish its work.
    if (model == null && !isCancelled()) {
      Dialogs
      .showError ("Die Berechnung konnte nicht durchgef\u00FChrt werden.");
      return;
    }
    if (model != null) {
      table.setModel (model);
      // An empty result still replaces the table model before the message is shown.
      if (model.getRowCount() == 0) {
        Dialogs.showMessage (
          "Es wurden keine Tiere gefunden, auf die die ausgew\u00E4hlten Kriterien zutreffen."
        );
      }
    }
  }

}
