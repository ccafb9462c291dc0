/*
 * Lets the user pick a date range in a modal, undecorated dialog and exposes the chosen start and
 * end. The constructor builds the layout, hands the initial start and end to the picker, centres
 * the dialog on the given component and then shows it. Because the dialog is modal, the
 * constructor returns only after the OK button's listener hides it. The caller then reads the
 * range through getStartDate and getEndDate, which ask the picker.
 */
package Tools.dialog;

import java.awt.Color;
import java.awt.Component;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXTitledPanel;

import app.main.MainFrame;
import Tools.gui.date.DatePicker;

public final class DateRangeDialog extends JDialog
{
	private JButton okButton;
	private DatePicker datePicker;
	private JPanel borderPanel;
	private JXTitledPanel titledPanel;
	
	/**
	 * parentComponent only positions the dialog; the owner is always the main frame.
	 */
	public DateRangeDialog(Component parentComponent, String title, Calendar start, Calendar end) 
	{
		super(MainFrame.getInstance(), true);
		
		borderPanel = new JPanel();
		titledPanel = new JXTitledPanel();
		okButton = new JButton();
		datePicker = new DatePicker();
		
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setModal(true);
		// Undecorated, so the dialog has no title bar; the titled panel carries the title and OK
		// is the only button.
		setUndecorated(true);
		// With no window frame, this 3-pixel black line border marks the dialog's edge.
		borderPanel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0), 3));
		okButton.setIcon(new ImageIcon(getClass().getResource("/smp1/ok.png"))); // NOI18N 
		okButton.setText("OK");
		okButton.addActionListener(new DialogCloseListener(this));
		GroupLayout titledPanelContentPanelLayout = new GroupLayout(titledPanel.getContentContainer());
		titledPanel.getContentContainer().setLayout(titledPanelContentPanelLayout);
		// The OK button spans the content width (preferred 250 pixels, able to grow), while the
		// picker keeps its preferred size.
		titledPanelContentPanelLayout.setHorizontalGroup(
		titledPanelContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		.addGroup(titledPanelContentPanelLayout.createSequentialGroup()
		.addContainerGap()
		.addGroup(titledPanelContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
		.addComponent(okButton, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, 250, Short.MAX_VALUE)
		.addComponent(datePicker, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
		.addContainerGap()));
		titledPanelContentPanelLayout.setVerticalGroup(
		titledPanelContentPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		.addGroup(titledPanelContentPanelLayout.createSequentialGroup()
		.addContainerGap()
		.addComponent(datePicker, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
		.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
		.addComponent(okButton, javax.swing.GroupLayout.PREFERRED_SIZE, 37, javax.swing.GroupLayout.PREFERRED_SIZE)
		.addContainerGap()));
		GroupLayout borderPanelLayout = new GroupLayout(borderPanel);
		borderPanel.setLayout(borderPanelLayout);
		borderPanelLayout.setHorizontalGroup(
		borderPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		.addGroup(borderPanelLayout.createSequentialGroup()
		.addContainerGap()
		.addComponent(titledPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		.addContainerGap()));
		// The bottom gap is a fixed 12 pixels rather than a container gap.
		borderPanelLayout.setVerticalGroup(
		borderPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		.addGroup(borderPanelLayout.createSequentialGroup()
		.addContainerGap()
		.addComponent(titledPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		.addGap(12, 12, 12)));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(
		layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		.addComponent(borderPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		layout.setVerticalGroup(
		layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
		.addComponent(borderPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		pack();

		// The initial range goes to the picker; the caller reads the picked range back through the
		// getters below.
		datePicker.setRange(start, end);
		setLocationRelativeTo(parentComponent);
		titledPanel.setTitle(title);
		// Blocks here, since the dialog is modal, until DialogCloseListener hides it on OK.
		setVisible(true);
	}
	
	public final Calendar getStartDate()
	{
		// Reads the picker, which still holds the selection after the dialog is hidden.
		return datePicker.getFrom();
	}
	
	public final Calendar getEndDate()
	{
		return datePicker.getTo();
	}
}
