/*
 * Node for path searches of an InbreedingCalculator, holding level, depth, count and a child list;
 * toString prints the level.
 */
package app.animals;

import java.util.ArrayList;

/**
 * Knoten
 **/
public final class RouteNode {
  public RouteNode (InbreedingCalculator calc) {
    parent = calc;
    children = new ArrayList();
  }

  /**
   * Referenz auf den Berechner
   */
  private InbreedingCalculator parent;

  int level;
  
  int depth;

  ArrayList children;

  int count;

  @Override
  public final String toString () {
    return String.valueOf (level);
  }


  /**
   * Helper method to create a copy.
   */
  public final RouteNode copy () {
    // The copy keeps the calculator reference but gets its own empty child list, so children are
    // not carried over.
    RouteNode n = new RouteNode (parent);
    n.level = level;
    n.depth = depth;
    n.count = count;
    return n;
  }

}
