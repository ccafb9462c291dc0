package app.invoice.position;

import Control.Main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

/**
 * Menü der Textblöcke (R_TEXTBLOECKE) eines Dokumenttyps für Überschrift (slot 1) oder Fußtext
 * (slot 2). Die Wahl eines Eintrags setzt den Text in das Textfeld und, wenn gewünscht, die Id des
 * Textblocks in das Dokument.
 */
public final class TextBlockMenu implements ActionListener {
  private Document document;
  private int slot;
  private JTextArea target;
  private boolean assignId;
  private int blockId;
  private String text;

  private TextBlockMenu(Document document, int slot, JTextArea target, boolean assignId, int blockId, String text) {
    this.document = document;
    this.slot = slot;
    this.target = target;
    this.assignId = assignId;
    this.blockId = blockId;
    this.text = text;
  }

  /** @return das Menü, oder null, wenn es für Typ und Art keine Textblöcke gibt */
  public static JPopupMenu create(Document doc, int slot, JTextArea target, boolean assignId) {
    JPopupMenu menu = new JPopupMenu();
    try (PreparedStatement ps = Main.getSecondaryConnection().getConnection()
        .prepareStatement("SELECT ID, NAME, TEXT FROM R_TEXTBLOECKE WHERE TYP=? AND ART=? ORDER BY NAME")) {
      ps.setInt(1, doc.type);
      ps.setInt(2, slot);
      ResultSet rs = ps.executeQuery();
      while (rs.next()) {
        JMenuItem item = new JMenuItem(rs.getString(2));
        item.addActionListener(new TextBlockMenu(doc, slot, target, assignId, rs.getInt(1), rs.getString(3)));
        menu.add(item);
      }
    } catch (SQLException e) {
      throw new IllegalStateException("Textblöcke konnten nicht gelesen werden", e);
    }
    return menu.getComponentCount() == 0 ? null : menu;
  }

  public void actionPerformed(ActionEvent e) {
    target.setText(text);
    if (assignId && slot == 1) {
      document.text1Id = blockId;
    } else if (assignId) {
      document.text2Id = blockId;
    }
  }
}
