/*
 * Looks up the template file registered for the menu item that fired. Depending on the send flag
 * fixed at construction, it passes the document and file to DocumentExport.sendByMail or to
 * DocumentExport.documentExists.
 */
package app.invoice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.JMenuItem;

import app.invoice.position.Document;

/**
 * Druckt oder versendet das Dokument mit der Vorlage des gewählten Menüeintrags.
 */
final class FileMenuListener implements ActionListener {
    private HashMap<JMenuItem, File> itemMap;
    private boolean send;
    private Document document;

    FileMenuListener(HashMap<JMenuItem, File> itemMap, boolean send, Document document) {
        this.itemMap = itemMap;
        this.send = send;
        this.document = document;
    }

    public void actionPerformed(ActionEvent e) {
        // The event source, the clicked menu item, is the key; an item missing from the map yields
        // a null file.
        File file = itemMap.get(e.getSource());
        if (send) DocumentExport.sendByMail(document, file);
        else DocumentExport.documentExists(document, file);
    }
}
