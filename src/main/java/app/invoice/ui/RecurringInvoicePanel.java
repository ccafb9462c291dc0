/*
 * Swing tab for editing the recurring-invoice settings of the document from getEntity(), offered
 * only for documents of type 1. loadData() looks up stored RecurrenceSettings by document id and
 * either fills the fields or disables the panel. Every edit of day, skipped months or end date
 * calls refreshPreview(), which copies the fields into the settings via collectSettings(),
 * computes the next date and lists up to 20 future dates. The save button validates and stores the
 * settings, while saveData() deletes the stored record when the checkbox is unchecked.
 * collectSettings() creates the settings object on demand, so it exists after any preview even if
 * it was never saved.
 */
package app.invoice.ui;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.jdesktop.swingx.JXTitledPanel;

import Tools.widgets.DatePicker;
import Tools.fileutil.CommandButtonFactory;
import Tools.fileutil.NumberParser;
import Tools.messages.Dialogs;
import Tools.gui.panels.BasePanel;
import Tools.swing.AppHelper;
import app.invoice.position.Document;
import app.invoice.position.RecurrenceSettings;
import app.main.SplashWindow;
import javax.swing.SwingConstants;

public final class RecurringInvoicePanel extends BasePanel
{
    /**
     * Package-private so the save listener can pass it as the anchor for the confirmation splash.
     */
    JButton saveButton;
    /**
     * Package-private so its listener can read the selection; its state mirrors whether the
     * settings panels are enabled.
     */
    JCheckBox enableCheckBox;
    private DatePicker endDateField;
    private JTextField skipMonthsField;
    private JTextField dayField;
    private JLabel createdOnLabel;
    private JLabel endsOnLabel;
    private JLabel defaultLabel;
    private JLabel betweenLabel;
    private JLabel skipMonthsLabel;
    private JLabel dayOfMonthLabel;
    private JLabel lastCreatedLabel;
    private JLabel nextCreatedLabel;
    private JScrollPane previewScrollPane;
    private JXTitledPanel settingsPanel;
    private JXTitledPanel previewPanel;
    private JLabel lastCreatedValueLabel;
    private JLabel nextCreatedValueLabel;
    private JList previewList;
    /**
     * Settings of the current document; null until loadData finds a stored record or
     * collectSettings first creates one.
     */
    RecurrenceSettings recurrence;

    public RecurringInvoicePanel()
    {
        this.defaultLabel = new JLabel();
        this.settingsPanel = new JXTitledPanel();
        this.createdOnLabel = new JLabel();
        this.betweenLabel = new JLabel();
        this.dayField = new JTextField();
        this.skipMonthsField = new JTextField();
        this.skipMonthsLabel = new JLabel();
        this.dayOfMonthLabel = new JLabel();
        this.endsOnLabel = new JLabel();
        this.endDateField = new DatePicker();
        this.lastCreatedLabel = new JLabel();
        this.nextCreatedLabel = new JLabel();
        this.nextCreatedValueLabel = new JLabel();
        this.lastCreatedValueLabel = new JLabel();
        this.saveButton = new JButton();
        this.enableCheckBox = new JCheckBox();
        this.previewPanel = new JXTitledPanel();
        this.previewScrollPane = new JScrollPane();
        this.previewList = new JList();

        this.defaultLabel.setText("jLabel2");
        this.settingsPanel.setTitle("Einstellungen: Wiederkehrende Rechnung / Abo");
        this.createdOnLabel.setText("erstellen am");
        this.betweenLabel.setText("dazwischen jeweils");
        this.dayField.setHorizontalAlignment(SwingConstants.CENTER);
        // Defaults of day 25 and 0 skipped months stay in place until loadData overwrites them
        // with stored values.
        this.dayField.setText("25");
        // Each key release re-reads all fields and rebuilds the preview, so the list follows the
        // typing.
        this.dayField.addKeyListener(new KeyAdapter()
        {
            public final void keyReleased(KeyEvent e)
            {
                refreshPreview();
            }
        });
        this.skipMonthsField.setHorizontalAlignment(SwingConstants.CENTER);
        this.skipMonthsField.setText("0");
        this.skipMonthsField.addKeyListener(new KeyAdapter()
        {
            public final void keyReleased(KeyEvent e)
            {
                refreshPreview();
            }
        });
        this.skipMonthsLabel.setText("Monate auslassen");
        this.dayOfMonthLabel.setText(". Tag eines Monats");
        this.endsOnLabel.setText("Abo-Rechnung endet am");

        // Covers typing in the picker; choosing a date is handled by the listener added in
        // initPanel().
        this.endDateField.addKeyListener(new KeyAdapter()
        {
            public final void keyReleased(KeyEvent e)
            {
                refreshPreview();
            }
        });
        this.lastCreatedLabel.setText("Letzte Abo-Rechnung wurde erstellt am");
        this.nextCreatedLabel.setText("Nächste Abo-Rechnung wird erstellt am");
        this.nextCreatedValueLabel.setFont(new Font("Tahoma", 1, 12));
        this.nextCreatedValueLabel.setText("nie");
        this.lastCreatedValueLabel.setFont(new Font("Tahoma", 1, 12));
        this.lastCreatedValueLabel.setText("nie");

        this.saveButton.setIcon(new ImageIcon(getClass().getResource("/smp1/speichern.png")));
        this.saveButton.setText("<html>Diese Abo-Rechnungs-<br>Einstellungen übernehmen</html>");
        this.saveButton.setFocusable(false);
        this.saveButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                // collectSettings must run first so isValid() checks the current field contents
                // rather than the last loaded values.
                collectSettings();
                if (!recurrence.isValid())
                {
                    Dialogs.showWarning("Die Einstellungen sind ungültig.");
                }
                else
                {
                    recurrence.save();
                    SplashWindow.show("Einstellungen gespeichert", saveButton);
                }
            }
        });
        GroupLayout settingsPanelLayout = new GroupLayout(this.settingsPanel.getContentContainer());
        this.settingsPanel.getContentContainer().setLayout(settingsPanelLayout);
        settingsPanelLayout.setHorizontalGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, settingsPanelLayout.createSequentialGroup().addContainerGap().addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(this.saveButton, -2, 198, -2).addGroup(GroupLayout.Alignment.LEADING, settingsPanelLayout.createSequentialGroup().addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.betweenLabel).addComponent(this.createdOnLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.dayField, -2, 47, -2).addComponent(this.skipMonthsField, -2, 33, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.dayOfMonthLabel).addComponent(this.skipMonthsLabel))).addGroup(GroupLayout.Alignment.LEADING, settingsPanelLayout.createSequentialGroup().addComponent(this.endsOnLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.endDateField, -2, 135, -2)).addGroup(GroupLayout.Alignment.LEADING, settingsPanelLayout.createSequentialGroup().addComponent(this.lastCreatedLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.lastCreatedValueLabel, -1, 115, 32767)).addGroup(GroupLayout.Alignment.LEADING, settingsPanelLayout.createSequentialGroup().addComponent(this.nextCreatedLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.nextCreatedValueLabel, -1, 116, 32767))).addContainerGap()));

        // Axis 0 is SwingConstants.HORIZONTAL: both number fields get the same width, the larger
        // of their preferred sizes.
        settingsPanelLayout.linkSize(0, new Component[]{this.skipMonthsField, this.dayField});

        settingsPanelLayout.setVerticalGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(settingsPanelLayout.createSequentialGroup().addContainerGap().addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.createdOnLabel).addComponent(this.dayField, -2, -1, -2).addComponent(this.dayOfMonthLabel)).addGap(11, 11, 11).addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.betweenLabel).addComponent(this.skipMonthsLabel).addComponent(this.skipMonthsField, -2, -1, -2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(this.endDateField, -2, -1, -2).addComponent(this.endsOnLabel)).addGap(18, 18, 18).addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.lastCreatedLabel).addComponent(this.lastCreatedValueLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(settingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.nextCreatedLabel).addComponent(this.nextCreatedValueLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 60, 32767).addComponent(this.saveButton, -2, 35, -2).addContainerGap()));

        this.enableCheckBox.setFont(new Font("Tahoma", 1, 14));
        this.enableCheckBox.setText("<html>Abo-Rechnungs-Funktion für<br>diese Rechnung aktiviert</html>");
        this.enableCheckBox.setFocusable(false);
        this.enableCheckBox.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                // Unchecking only disables the panels and keeps the settings; the stored record is
                // removed later in saveData().
                setEnabledState(enableCheckBox.isSelected());
                if (enableCheckBox.isSelected())
                {
                    // The preview is rebuilt only when enabling, since a disabled panel's list
                    // needs no refresh.
                    refreshPreview();
                }

            }
        });
        this.previewPanel.setTitle("Vorschau auf die zukünftigen Erstellungs-Termine");
        this.previewList.setFont(new Font("Tahoma", 1, 12));
        this.previewScrollPane.setViewportView(this.previewList);
        GroupLayout previewPanelLayout = new GroupLayout(this.previewPanel.getContentContainer());
        this.previewPanel.getContentContainer().setLayout(previewPanelLayout);
        previewPanelLayout.setHorizontalGroup(previewPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(previewPanelLayout.createSequentialGroup().addContainerGap().addComponent(this.previewScrollPane, -1, 385, 32767).addContainerGap()));

        previewPanelLayout.setVerticalGroup(previewPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, previewPanelLayout.createSequentialGroup().addContainerGap().addComponent(this.previewScrollPane, -1, 381, 32767).addContainerGap()));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.enableCheckBox, -2, -1, -2).addComponent(this.settingsPanel, -2, -1, -2)).addGap(18, 18, 18).addComponent(this.previewPanel, -2, -1, -2).addContainerGap(-1, 32767)));

        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.previewPanel, GroupLayout.Alignment.TRAILING, -1, -1, 32767).addGroup(layout.createSequentialGroup().addComponent(this.enableCheckBox, -2, -1, -2).addGap(31, 31, 31).addComponent(this.settingsPanel, -2, -1, -2))).addContainerGap()));
    }

    @Override
    protected final void loadData()
    {
        Document document = (Document) getEntity();
        // Lookup by the document's id; null means no recurrence has been stored for it.
        recurrence = RecurrenceSettings.findByDocumentId(document.documentId);
        if (recurrence == null)
        {
            setEnabledState(false);
        }
        else
        {
            setEnabledState(true);

            // Fields are filled before refreshPreview, which reads them back through
            // collectSettings; filling them afterwards would preview the default values.
            dayField.setText(String.valueOf(recurrence.dayOfMonth));
            skipMonthsField.setText(String.valueOf(recurrence.skipMonths));
            endDateField.setDate(recurrence.endDate);

            updateLabels();
            refreshPreview();
        }

    }

    @Override
    protected final void initPanel()
    {
        // Rebuilds the preview when a date is chosen in the picker, which the key listener alone
        // would miss.
        endDateField.addDateChangeListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                refreshPreview();
            }
        });
    }

    @Override
    protected final void saveData()
    {
        // Only an existing record is deleted, and only when the checkbox is off; with the checkbox
        // on nothing is stored here, because storing happens through the save button.
        if ((!enableCheckBox.isSelected()) && (recurrence != null))
        {
            // Removes the stored row identified by the settings' id.
            AppHelper.deleteById("R_ABO", recurrence.id);
        }
    }

    @Override
    protected final String getTitle()
    {
        return "Abo-\nRechnungen";
    }

    @Override
    protected final boolean isAvailable()
    {
        Document document = (Document) getEntity();
        // Only type 1 documents get this tab; every other type hides it.
        if (document.type == 1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    final void collectSettings()
    {
        Document document = (Document) getEntity();
        if (recurrence == null)
        {
            // Created in memory only; nothing is stored until save() is called from the save
            // button.
            recurrence = new RecurrenceSettings();
        }
        recurrence.documentId = document.documentId;
        // lastCreated defaults to the document's date just once, so a new schedule counts from the
        // document and a stored date is never overwritten.
        if (recurrence.lastCreated == null)
        {
            recurrence.lastCreated = document.date;
        }
        // Both number fields are parsed anew on every call, so the object always mirrors the text
        // currently shown.
        recurrence.skipMonths = NumberParser.parseInt(skipMonthsField.getText());
        recurrence.dayOfMonth = NumberParser.parseInt(dayField.getText());
        recurrence.endDate = endDateField.getDate();
    }

    final void refreshPreview()
    {
        collectSettings();
        // nextCreated is computed before updateLabels so the "next" label shows the freshly
        // derived date.
        recurrence.nextCreated = recurrence.calculateNext(recurrence.lastCreated);
        updateLabels();

        ArrayList previewDates = null;
        if (recurrence != null)
        {
            int count = 20;
            // The preview needs a day from 1 to 31, no negative skip count and a start date;
            // otherwise the list is cleared, e.g. day 0 or skip -1 yields an empty list.
            if ((recurrence.dayOfMonth <= 0) || (recurrence.dayOfMonth > 31) || (recurrence.skipMonths < 0) || (recurrence.lastCreated == null))
            {
                previewDates = null;
            }
            else
            {
                ArrayList listDates = new ArrayList();
                Calendar lastDate = recurrence.lastCreated;
                // Dates are chained: each one is computed from the previous result, up to 20,
                // stopping early as soon as calculateNext returns null.
                for (int i = 0; i < count; i++)
                {
                    Calendar date = recurrence.calculateNext(lastDate);
                    if (date == null)
                    {
                        break;
                    }
                    listDates.add(date);
                    lastDate = date;
                }
                previewDates = listDates;
            }
        }
        // A fresh model each time replaces the previous preview entirely instead of appending to
        // it.
        DefaultListModel model = new DefaultListModel();
        if (previewDates != null)
        {
            for (Calendar date : (ArrayList<Calendar>) previewDates)
            {
                model.addElement(AppHelper.formatDate(date));
            }
        }
        previewList.setModel(model);
    }

    /**
     * Shows the settings' current last and next creation dates formatted by AppHelper.formatDate.
     */
    private void updateLabels()
    {
        lastCreatedValueLabel.setText(AppHelper.formatDate(recurrence.lastCreated));
        nextCreatedValueLabel.setText(AppHelper.formatDate(recurrence.nextCreated));
    }

    private void setEnabledState(boolean enabled)
    {
        // The checkbox is kept in step with the state. This also happens when the state comes from
        // loadData() rather than a click.
        enableCheckBox.setSelected(enabled);
        // Toggles both titled panels together, so fields, save button and preview list follow the
        // checkbox.
        CommandButtonFactory.setContainerEnabled(settingsPanel, enabled);
        CommandButtonFactory.setContainerEnabled(previewPanel, enabled);
    }
}
