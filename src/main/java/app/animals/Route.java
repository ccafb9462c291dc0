package app.animals;

/**
 * K\u00FCrzester Pfad
 **/
final class Route {

  Route(InbreedingCalculator calc) {
  }

  /**
   * Startknoten
   */
  RouteNode start;
  
  /**
   * Endknoten
   */
  RouteNode end;
  
  /**
   * Bewertung der L\u00E4nge, die n\u00F6tig ist um Start und Ziel zu verbinden
   */
  double cost;

  double bound;

  public final int getStartCount () {
    // start must be set before calling; the result counts its children.
    return start.children.size();
  }

  public final int getEndCount () {
    // end must be set before calling; the result counts its children.
    return end.children.size();
  }

  @Override
  public final String toString () {
    return start.toString();
  }

}
