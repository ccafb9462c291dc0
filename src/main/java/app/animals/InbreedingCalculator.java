package app.animals;

import Tools.fileutil.HtmlBuilder;
import Tools.fileutil.NumberParser;

import app.animal.Animal;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.data.general.DefaultPieDataset;

/**
 * Berechnet den Inzuchtkoeffizienten (IK, exakte Methode nach Wright) und den
 * Ahnenverlustkoeffizienten (AVK) eines Tieres aus seiner Abstammung.
 * IK = Summe über alle Pfade durch gemeinsame Vorfahren A von (1/2)^(n1+n2+1) * (1+F_A),
 * AVK = Anzahl verschiedener Vorfahren / Anzahl Vorfahren.
 */
public final class InbreedingCalculator {
  /** 0 = unbegrenzt, 1 = nur die Elterngeneration */
  private static int maxGenerations = 0;

  private final HashMap animals = new HashMap();       // id -> Animal
  private final HashMap ownCoefficients = new HashMap(); // id -> F des Vorfahren
  private final LinkedHashMap shares = new LinkedHashMap(); // Vorfahr-id -> {IK-Anteil, Pfade}
  private double ik;
  private double avk = 1;

  public static int getMaxGenerations() {
    return maxGenerations;
  }

  public static void setMaxGenerations(int generations) {
    maxGenerations = Math.max(0, generations);
  }

  /**
   * Berechnet IK und AVK für das Tier; es genügen fatherId und motherId (z.B. für einen
   * gedachten Nachkommen einer Paarung).
   */
  public final void calculate(Animal animal) {
    this.shares.clear();
    this.ik = coefficient(animal.fatherId, animal.motherId, this.shares);
    ArrayList ancestors = new ArrayList();
    collect(animal.fatherId, new ArrayList(), ancestors);
    collect(animal.motherId, new ArrayList(), ancestors);
    this.avk = ancestors.isEmpty() ? 1 : new HashSet(ancestors).size() / (double) ancestors.size();
  }

  private Animal animal(int id) {
    Integer key = Integer.valueOf(id);
    if (!this.animals.containsKey(key))
      this.animals.put(key, AnimalManager.findById(id));
    return (Animal) this.animals.get(key);
  }

  private boolean tooDeep(int id, ArrayList path) {
    return id <= 0 || path.contains(Integer.valueOf(id)) || (maxGenerations > 0 && path.size() >= maxGenerations)
        || animal(id) == null;
  }

  /**
   * Sammelt alle Vorfahren bis zur Generationsgrenze (mehrfach vorkommende mehrfach).
   */
  private void collect(int id, ArrayList path, ArrayList result) {
    if (tooDeep(id, path))
      return;
    result.add(Integer.valueOf(id));
    path.add(Integer.valueOf(id));
    collect(animal(id).fatherId, path, result);
    collect(animal(id).motherId, path, result);
    path.remove(path.size() - 1);
  }

  /**
   * Sammelt je Vorfahr die Pfade dorthin; children eines Knotens sind die Tiere auf dem Pfad
   * ohne den Vorfahren selbst, ihre Anzahl ist die Zahl der Generationen.
   */
  private void paths(int id, ArrayList path, HashMap result) {
    if (tooDeep(id, path))
      return;
    RouteNode node = new RouteNode(this);
    node.children = new ArrayList(path);
    node.level = path.size();
    Integer key = Integer.valueOf(id);
    if (!result.containsKey(key))
      result.put(key, new ArrayList());
    ((ArrayList) result.get(key)).add(node);
    path.add(key);
    paths(animal(id).fatherId, path, result);
    paths(animal(id).motherId, path, result);
    path.remove(path.size() - 1);
  }

  /**
   * Inzuchtkoeffizient eines Nachkommen der beiden Eltern; shares erhält, wenn nicht null, die
   * Anteile je gemeinsamem Vorfahren.
   */
  private double coefficient(int fatherId, int motherId, HashMap shares) {
    HashMap left = new HashMap();
    HashMap right = new HashMap();
    paths(fatherId, new ArrayList(), left);
    paths(motherId, new ArrayList(), right);
    double sum = 0;
    for (Iterator it = left.keySet().iterator(); it.hasNext(); ) {
      Integer ancestor = (Integer) it.next();
      if (!right.containsKey(ancestor))
        continue;
      ArrayList starts = (ArrayList) left.get(ancestor);
      ArrayList ends = (ArrayList) right.get(ancestor);
      for (int i = 0; i < starts.size(); i++) {
        for (int j = 0; j < ends.size(); j++) {
          Route route = new Route(this);
          route.start = (RouteNode) starts.get(i);
          route.end = (RouteNode) ends.get(j);
          // Both paths may meet only in the common ancestor.
          ArrayList common = new ArrayList(route.start.children);
          common.retainAll(route.end.children);
          if (!common.isEmpty())
            continue;
          route.bound = ownCoefficient(ancestor.intValue());
          route.cost = Math.pow(0.5, route.getStartCount() + route.getEndCount() + 1) * (1 + route.bound);
          sum += route.cost;
          if (shares != null) {
            double[] share = (double[]) shares.get(ancestor);
            if (share == null)
              shares.put(ancestor, share = new double[]{0, 0, route.bound});
            share[0] += route.cost;
            share[1]++;
          }
        }
      }
    }
    return sum;
  }

  private double ownCoefficient(int id) {
    Integer key = Integer.valueOf(id);
    if (!this.ownCoefficients.containsKey(key)) {
      // 0 is stored first, so a pedigree that loops back to this animal ends here.
      this.ownCoefficients.put(key, Double.valueOf(0));
      Animal a = animal(id);
      this.ownCoefficients.put(key, Double.valueOf(coefficient(a.fatherId, a.motherId, null)));
    }
    return ((Double) this.ownCoefficients.get(key)).doubleValue();
  }

  /** IK als Anteil 0..1 */
  public final double inbreedingCoefficient() {
    return this.ik;
  }

  /** AVK als Anteil 0..1 (1 = kein Ahnenverlust) */
  public final double ancestorLossCoefficient() {
    return this.avk;
  }

  public final String getIkValue() {
    return NumberParser.formatDecimal(Double.valueOf(this.ik * 100), 2) + " %";
  }

  public final String getAvkValue() {
    return NumberParser.formatDecimal(Double.valueOf(this.avk * 100), 2) + " %";
  }

  /**
   * Kreisdiagramm der IK-Anteile je gemeinsamem Vorfahren.
   */
  public final Component createChart() {
    DefaultPieDataset dataset = new DefaultPieDataset();
    for (Iterator it = this.shares.keySet().iterator(); it.hasNext(); ) {
      Integer id = (Integer) it.next();
      dataset.setValue(animal(id.intValue()).displayName(), ((double[]) this.shares.get(id))[0] * 100);
    }
    return new ChartPanel(ChartFactory.createPieChart("IK-Zusammensetzung", dataset, true, true, false));
  }

  /**
   * Tabelle der gemeinsamen Vorfahren mit Pfadanzahl und IK-Anteil.
   */
  public final TableModel getTableModel() {
    DefaultTableModel model = new DefaultTableModel(new Object[]{"Gemeinsamer Vorfahr", "Pfade", "IK-Anteil (%)", "IK des Vorfahren (%)"}, 0) {
      @Override
      public Class getColumnClass(int column) {
        return column == 0 ? String.class : column == 1 ? Integer.class : Double.class;
      }
    };
    for (Iterator it = this.shares.keySet().iterator(); it.hasNext(); ) {
      Integer id = (Integer) it.next();
      double[] share = (double[]) this.shares.get(id);
      model.addRow(new Object[]{animal(id.intValue()).displayName(), Integer.valueOf((int) share[1]),
          Double.valueOf(share[0] * 100), Double.valueOf(share[2] * 100)});
    }
    return model;
  }

  /**
   * Text-Auswertung der Berechnung.
   */
  public final HtmlBuilder getEvaluation() {
    HtmlBuilder html = new HtmlBuilder(3);
    html.appendField("Inzucht-Koeffizient (IK)", getIkValue());
    html.appendField("Ahnenverlust-Koeffizient (AVK)", getAvkValue());
    html.appendField("Berücksichtigte Generationen", maxGenerations == 0 ? "unbegrenzt" : String.valueOf(maxGenerations));
    html.appendField("Gemeinsame Vorfahren", String.valueOf(this.shares.size()));
    html.appendBreak();
    if (this.shares.isEmpty())
      html.appendLine("Vater und Mutter haben keine gemeinsamen Vorfahren.");
    for (Iterator it = this.shares.keySet().iterator(); it.hasNext(); ) {
      Integer id = (Integer) it.next();
      double[] share = (double[]) this.shares.get(id);
      html.appendField(animal(id.intValue()).displayName(),
          NumberParser.formatDecimal(Double.valueOf(share[0] * 100), 2) + " % (" + (int) share[1] + " Pfade)");
    }
    return html;
  }
}
