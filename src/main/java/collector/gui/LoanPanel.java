/*
 * Edits one loan of a collection item: borrower, start and end date, and remarks, with a tile
 * showing the item beside the form. The constructor builds the widgets and, when no record is
 * given, creates a new one for the item id fk that starts at the current time. onShow copies the
 * record into the widgets, adds borrower suggestions and attaches the item tile. onConfirm copies
 * the widgets back into the record and saves it to table C_VERLEIH through a QueryBuilder on the
 * secondary connection. It then keeps the id the builder reports and hides the panel. The record
 * is only synchronised with the widgets in these two methods.
 */
package collector.gui;

import Control.Main;
import Control.database.DbQuery;
import Control.database.QueryBuilder;
import Layouts.FormularLayout;
import Tools.widgets.DatePicker;
import Tools.dialog.SettingsPanelBase;
import Tools.fileutil.NumberParser;
import modules.collector.model.LoanRecord;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

public final class LoanPanel extends SettingsPanelBase {

    private DatePicker untilDate;
    private JTextArea remarks;
    private JTextField borrower;
    private JPanel extraPanel;
    private JLabel untilLabel;
    private JLabel borrowerLabel;
    private JLabel fromLabel;
    private JPanel formPanel;
    private JPanel mainPanel;
    private JScrollPane scrollPane;
    private DatePicker fromDate;
    /**
     * The record being edited; the fields below are copied into it only by onConfirm and read from
     * it only by onShow.
     */
    private LoanRecord loan;

    /** Creates new form LoanPanel */
    public LoanPanel(LoanRecord loan, int fk) {
        mainPanel = new JPanel();
        scrollPane = new JScrollPane();
        remarks = new JTextArea();
        formPanel = new JPanel();
        borrowerLabel = new JLabel();
        borrower = new JTextField();
        fromLabel = new JLabel();
        fromDate = new DatePicker();
        untilLabel = new JLabel();
        untilDate = new DatePicker();
        extraPanel = new JPanel();

        // A no-argument GridLayout puts all components in one row, so mainPanel and extraPanel get
        // equal halves side by side.
        setLayout(new GridLayout());

        mainPanel.setLayout(new BorderLayout());

        scrollPane.setBorder(BorderFactory.createEtchedBorder());

        remarks.setColumns(20);
        remarks.setLineWrap(true);
        remarks.setRows(2);
        remarks.setWrapStyleWord(true);
        remarks.setBorder(BorderFactory.createTitledBorder(ResourceBundle.getBundle("Modules/Collector/GUI/CollectorStrings").getString("VE.Bemerkungen")));
        scrollPane.setViewportView(remarks);

        mainPanel.add(scrollPane, BorderLayout.CENTER);

        formPanel.setLayout(new FormularLayout());

        borrowerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        borrowerLabel.setText("Verliehen an");
        formPanel.add(borrowerLabel);
        formPanel.add(borrower);

        fromLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        fromLabel.setText("ab");
        formPanel.add(fromLabel);
        formPanel.add(fromDate);

        untilLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        untilLabel.setText("bis");
        formPanel.add(untilLabel);
        formPanel.add(untilDate);

        mainPanel.add(formPanel, BorderLayout.NORTH);

        add(mainPanel);

        extraPanel.setLayout(new BorderLayout());

        add(extraPanel);
        // Only a missing record gets fk; when a record is passed in, fk is ignored and the record
        // keeps its own itemId.
        if(loan==null){
            loan=new LoanRecord();
            loan.itemId=fk;
            loan.fromDate=Calendar.getInstance();
        }
        this.loan=loan;
    }

    @Override
    protected final String getDialogTitle() {
        return "Verleih";
    }

    @Override
    protected final int getPanelType() {
        return 6;
    }

    @Override
    protected final boolean onConfirm() {
        // The widget values are copied first so the saved row and the in-memory record hold the
        // same data.
        loan.borrower = borrower.getText();
        loan.fromDate = fromDate.getDate();
        loan.untilDate=untilDate.getDate();
        loan.remarks = remarks.getText();
        DbQuery query=Main.getSecondaryConnection();
        QueryBuilder builder=new QueryBuilder();
        // new records are marked with -1
        if(loan.id<=0)
            loan.id=-1;
        // The remaining calls map record fields to C_VERLEIH columns: ID_ITEM, NAME, VON, BIS and
        // BEMERKUNGEN.
        builder.beginSave("C_VERLEIH", loan.id);
        builder.setInt("ID_ITEM", loan.itemId);
        builder.addUpdateString("NAME", loan.borrower);
        builder.setDate("VON", loan.fromDate);
        builder.setDate("BIS", loan.untilDate);
        builder.addUpdateString("BEMERKUNGEN", loan.remarks);
        builder.save();
        query.executeRecord(builder);
        // The id is kept, so a later save passes it to beginSave instead of -1.
        loan.id=builder.getId();
        setVisible(false);
        return true;
    }

    @Override
    protected final void onShow() {
        // Suggests distinct "name" values from C_VERLEIH, with the limit 100 and the order "von
        // DESC" as passed. The false flag turns off strict matching, so a borrower not in the list
        // can still be typed.
        AutoCompleteDecorator.decorate(borrower, Tools.swing.AppHelper.queryDistinctValues(100, "C_VERLEIH", "name", "von DESC", null),
                false);
        borrower.setText(loan.borrower);
        untilDate.setDate(loan.untilDate);
        fromDate.setDate(loan.fromDate);
        remarks.setText(loan.remarks);
        // Adds a tile for the loaned item to the right-hand half of the panel.
        ItemTile tile=new ItemTile();
        tile.setItemId(loan.itemId);
        extraPanel.add(tile);
    }
}
