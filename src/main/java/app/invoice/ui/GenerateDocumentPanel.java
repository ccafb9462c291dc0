/*
 * Swing panel that builds a new document from either one source document or a list of documents,
 * then opens it for editing. setDocument and setDocuments each clear the other, so at most one
 * source is set at a time. focus() shows the source in the header label and enables only the
 * buttons that fit that source. Each button handler calls generate() first, which merges the list
 * when one is set; otherwise the handler derives a document from the single source through
 * DocumentCopier. Each result opens in a DocumentView with a DocumentEditor, and its id goes to
 * DocumentRegistry only when opening succeeds.
 */
package app.invoice.ui;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.LayoutStyle;

import Tools.template.PanelBase;
import Tools.gui.view.ViewOpener;
import Tools.swing.AppHelper;
import app.invoice.DocumentCopier;
import app.invoice.position.Document;

public final class GenerateDocumentPanel extends PanelBase
{
    private JButton creditNoteButton;
    private JButton copyButton;
    private JButton deliveryNoteButton;
    private JButton invoiceButton;
    private JLabel sourceLabel;
    private JPanel buttonPanel;
    private JSeparator separator;
    private JLabel sourceValueLabel;
    /**
     * Single source document, package-private so the anonymous listeners can reach it through
     * GenerateDocumentPanel.this; null whenever a list is the source.
     */
    Document document;
    /**
     * Raw list handed to DocumentCopier.mergeReceipts; null whenever a single document is the
     * source, which is what generate() checks.
     */
    private ArrayList documents;
    private JButton orderButton;
    private JButton offerButton;

    public GenerateDocumentPanel()
    {
        this.sourceLabel = new JLabel();
        this.sourceValueLabel = new JLabel();
        this.buttonPanel = new JPanel();
        this.separator = new JSeparator();
        this.copyButton = new JButton();
        this.invoiceButton = new JButton();
        this.deliveryNoteButton = new JButton();
        this.orderButton = new JButton();
        this.creditNoteButton = new JButton();
        this.offerButton = new JButton();

        this.sourceLabel.setText("generieren aus:");
        // Font style 1 is Font.BOLD, so the source value stands out from its caption.
        this.sourceValueLabel.setFont(new Font("Tahoma", 1, 12));
        this.sourceValueLabel.setText("---");
        // Seven rows hold the separator plus the six buttons, and the add calls below fill them
        // top to bottom, so their order is the on-screen order.
        this.buttonPanel.setLayout(new GridLayout(7, 1));
        this.buttonPanel.add(this.separator);

        copyButton.setFont(new Font("Tahoma", 1, 14));
        copyButton.setText("Kopie");
        copyButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                // generate(0) returns true when a list is the source and has already merged it, so
                // the single-document copy below runs only when no list is set.
                if (!generate(0))
                {
                    Document document = DocumentCopier.copyDocument(GenerateDocumentPanel.this.document, true);
                    // The new document's id is registered only after the view opened successfully;
                    // a failed open leaves the registry untouched.
                    boolean success = ViewOpener.open(GenerateDocumentPanel.this, DocumentView.class, document, true, DocumentEditor.class);
                    if (success)
                    {
                        DocumentRegistry.getInstance().register(document.documentId);
                    }
                }

            }
        });
        this.buttonPanel.add(this.copyButton);

        this.invoiceButton.setFont(new Font("Tahoma", 1, 14));
        this.invoiceButton.setText("Rechnung");
        this.invoiceButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                // With a list as source, the list is merged with target type 1 and the per-type
                // conversion below is skipped.
                if (!generate(1))
                {
                    Document document = null;
                    // The source type picks the conversion: type 5 uses invoiceFromCorrection,
                    // type 4 invoiceFromCancellation, type 3 copyAsInvoice. focus() enables this
                    // button only for types 3, 4 and 5.
                    if (GenerateDocumentPanel.this.document.type == 5)
                    {
                        document = DocumentCopier.invoiceFromCorrection(GenerateDocumentPanel.this.document);
                    }
                    else if (GenerateDocumentPanel.this.document.type == 4)
                    {
                        document = DocumentCopier.invoiceFromCancellation(GenerateDocumentPanel.this.document);
                    }
                    else if (GenerateDocumentPanel.this.document.type == 3)
                    {
                        document = DocumentCopier.copyAsInvoice(GenerateDocumentPanel.this.document);
                    }

                    boolean success = ViewOpener.open(GenerateDocumentPanel.this, DocumentView.class, document, true, DocumentEditor.class);
                    if (success)
                    {
                        DocumentRegistry.getInstance().register(document.documentId);
                    }
                }

            }
        });
        this.buttonPanel.add(this.invoiceButton);

        this.deliveryNoteButton.setFont(new Font("Tahoma", 1, 14));
        this.deliveryNoteButton.setText("Lieferschein");
        this.deliveryNoteButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                // List sources are merged with target type 3; single sources go through
                // copyAsReminder.
                if (!generate(3))
                {
                    Document document = DocumentCopier.copyAsReminder(GenerateDocumentPanel.this.document);
                    boolean success = ViewOpener.open(GenerateDocumentPanel.this, DocumentView.class, document, true, DocumentEditor.class);
                    if (success)
                    {
                        DocumentRegistry.getInstance().register(document.documentId);
                    }
                }

            }
        });
        this.buttonPanel.add(this.deliveryNoteButton);

        this.orderButton.setFont(new Font("Tahoma", 1, 14));
        this.orderButton.setText("Auftrag");
        this.orderButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                // List sources are merged with target type 5 before the type-4 conversion is
                // considered.
                if (!generate(5))
                {
                    Document document = null;
                    // Only a type 4 source is converted here, matching focus(), which enables this
                    // button only for type 4 or for a list.
                    if (GenerateDocumentPanel.this.document.type == 4)
                    {
                        document = DocumentCopier.copyAsCorrection(GenerateDocumentPanel.this.document);
                    }

                    boolean success = ViewOpener.open(GenerateDocumentPanel.this, DocumentView.class, document, true, DocumentEditor.class);
                    if (success)
                    {
                        DocumentRegistry.getInstance().register(document.documentId);
                    }
                }

            }
        });
        this.buttonPanel.add(this.orderButton);

        this.creditNoteButton.setFont(new Font("Tahoma", 1, 14));
        this.creditNoteButton.setText("Gutschrift");
        this.creditNoteButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                // No generate() call: focus() disables this button for a list, so the handler is
                // reached with a single document.
                Document document = DocumentCopier.copyAsOffer(GenerateDocumentPanel.this.document);
                boolean success = ViewOpener.open(GenerateDocumentPanel.this, DocumentView.class, document, true, DocumentEditor.class);
                if (success)
                {
                    DocumentRegistry.getInstance().register(document.documentId);
                }

            }
        });
        this.buttonPanel.add(this.creditNoteButton);

        this.offerButton.setFont(new Font("Tahoma", 1, 14));
        this.offerButton.setText("Angebot");
        this.offerButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent e)
            {
                // As with the credit note button, focus() disables this for a list, so only the
                // single source is used.
                Document document = DocumentCopier.copyAsDunning(GenerateDocumentPanel.this.document);
                boolean success = ViewOpener.open(GenerateDocumentPanel.this, DocumentView.class, document, true, DocumentEditor.class);
                if (success)
                {
                    DocumentRegistry.getInstance().register(document.documentId);
                }

            }
        });
        this.buttonPanel.add(this.offerButton);
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally the button panel has a preferred width of 260 and may grow to
        // Short.MAX_VALUE, with the caption and source value side by side above it.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(this.buttonPanel, -1, 260, 32767).addGroup(layout.createSequentialGroup().addComponent(this.sourceLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.sourceValueLabel))).addContainerGap()));

        // Vertically the caption and value share a baseline row; the button panel below prefers
        // 213 pixels and takes any extra height.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(this.sourceLabel).addComponent(this.sourceValueLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(this.buttonPanel, -1, 213, 32767).addContainerGap()));
    }

    public final void setDocument(Document document)
    {
        this.document = document;
        // Clearing the list makes focus() and generate() treat the panel as single-source.
        documents = null;
    }

    /**
     * Nothing to reload: the panel's state comes only from setDocument or setDocuments.
     */
    @Override
    public final void reloadList()
    {
    }

    public final void setDocuments(ArrayList documents)
    {
        // Clearing the single document makes focus() show the list count and makes generate()
        // merge.
        this.document = null;
        this.documents = documents;
    }

    @Override
    public final void focus()
    {
        // When neither source is set, the label and button states stay as they were ("---"
        // initially).
        if (document != null)
        {
            sourceValueLabel.setText(document.getTypeLabel());
        }
        else if (documents != null)
        {
            // A list of 3 documents shows "3 Dokumenten".
            sourceValueLabel.setText(documents.size() + " Dokumenten");
        }

        if (document != null)
        {
            // which targets can be generated depends on the source document's type
            boolean createDeliveryNote = false;
            boolean createInvoice = false;
            boolean createOrder = false;
            // Example: a type 5 source enables invoice and delivery note but leaves the order
            // button disabled; a type other than 1, 3, 4 or 5 leaves all three disabled.
            if (document.type == 1)
            {
                createDeliveryNote = true;
            }
            else if (document.type == 3)
            {
                createInvoice = true;
            }
            else if (document.type == 5)
            {
                createDeliveryNote = true;
                createInvoice = true;
            }
            else if (document.type == 4)
            {
                createDeliveryNote = true;
                createInvoice = true;
                createOrder = true;
            }
            // A single source can always be copied and turned into a credit note or an offer.
            copyButton.setEnabled(true);
            creditNoteButton.setEnabled(true);
            offerButton.setEnabled(true);
            invoiceButton.setEnabled(createInvoice);
            deliveryNoteButton.setEnabled(createDeliveryNote);
            orderButton.setEnabled(createOrder);
        }
        else if (documents != null)
        {
            // A list cannot be copied or turned into a credit note or offer. The three merge targets
            // are enabled.
            copyButton.setEnabled(false);
            offerButton.setEnabled(false);
            deliveryNoteButton.setEnabled(true);
            orderButton.setEnabled(true);
            invoiceButton.setEnabled(true);
            creditNoteButton.setEnabled(false);
        }

    }

    @Override
    public final boolean isReady()
    {
        boolean ready = false;
        // An empty list counts as no selection, while a single document is ready whatever its
        // type.
        if ((document != null) || ((documents != null) && (!documents.isEmpty())))
        {
            ready = true;
        }
        else
        {
            AppHelper.showErrorMessage(null, "Es muss mindestens ein Datensatz ausgewählt sein,\naus dem etwas generiert werden soll.");
        }

        return ready;
    }

    // Merges the selected documents into one of the given type; false when no list is selected.
    private boolean generate(int type)
    {
        // Returns true whenever a list is set, even when opening the view failed, so callers never
        // fall through to their single-document path for a list.
        boolean handled = false;
        if (documents != null)
        {
            // type is the target type passed by the button: 0, 1, 3 or 5.
            Document document = DocumentCopier.mergeReceipts(documents, type);

            boolean success = ViewOpener.open(this, DocumentView.class, document, true, DocumentEditor.class);
            if (success)
            {
                DocumentRegistry.getInstance().register(document.documentId);
            }

            handled = true;
        }

        return handled;
    }
}
