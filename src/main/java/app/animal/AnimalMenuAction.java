/*
 * Click handler attached by Animal.addMenuAnimal: it keeps the chosen animal and opens it in
 * AnimalFormPanel through ViewOpener.
 */
package app.animal;

import app.animal.gui.AnimalFormPanel;

import Tools.gui.view.ViewOpener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnimalMenuAction implements ActionListener {
  private Animal animal;
  
  AnimalMenuAction(Animal animal) {
    this.animal = animal;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    ViewOpener.open(
        null, 
        AnimalFormPanel.class, 
        this.animal, 
        false, 
        null);
  }
}
