/*
 * Builds the tax settings form and moves its values between the widgets and the stored settings.
 * The constructor lays out fixed-position groups: country toggle buttons on the left, VAT
 * liability, the two rates and the currency on the right, and the net/gross choice across the
 * bottom. Each country button gets a listener that writes presets into the package-private fields.
 * onShow loads stored rates, VAT mode, currency and calculation mode into the widgets, and
 * onConfirm writes them back with the same mapping.
 */
package app.invoice.ui;

import Layouts.FormularLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import Tools.dialog.SettingsPanelBase;
import Tools.fileutil.NumberParser;
import app.contacts.ContactHelper;
import app.invoice.Settings;

public final class TaxSettingsPanel extends SettingsPanelBase {
	/**
	 * Package-private so the country listeners can match the event source against these buttons.
	 */
	JToggleButton austriaButton;
	JToggleButton otherButton;
	JToggleButton switzerlandButton;
	JToggleButton germanyButton;
	/**
	 * Each group makes its buttons mutually exclusive: one for calculation mode, one for country,
	 * one for VAT liability.
	 */
	private ButtonGroup calculationGroup ;
	private ButtonGroup countryGroup ;
	private ButtonGroup vatGroup ;
	/**
	 * Package-private so the country listeners can write presets into them; onShow and onConfirm
	 * use them too.
	 */
	JTextField reducedRateField;
	JTextField normalRateField;
	JTextField currencyField;
	private JPanel contentPanel;
	private JPanel calculationPanel;
	private JPanel countryPanel;
	private JPanel currencyPanel;
	private JLabel grossHintLabel;
	private JLabel netHintLabel;
	private JLabel normalRateLabel;
	private JLabel reducedRateLabel;
	private JPanel ratesPanel;
	private JPanel vatPanel;
	private JRadioButton grossRadio;
	private JRadioButton smallBusinessRadio;
	private JRadioButton netRadio;
	private JRadioButton vatLiableRadio;
	/**
	 * Create the panel
	 */

	public TaxSettingsPanel() {
		// The groups are created before any button so the constructor can add each button to its
		// group as it is built.
		countryGroup = new ButtonGroup();
		vatGroup = new ButtonGroup();
		calculationGroup = new ButtonGroup();
		this.setLayout(new BorderLayout());

		contentPanel = new JPanel();
		// AbsoluteConstraints below give x, y, width and height in pixels; the right column sits
		// at x 220 with width 220, holding VAT at y 10, rates at y 100 and currency at y 200.
		contentPanel.setLayout(new AbsoluteLayout());

		// ========== ratesPanel ==========
		ratesPanel = new JPanel();
		ratesPanel.setBorder(BorderFactory.createTitledBorder("Steuersätze für Ihr Land"));
		FormularLayout filiaLayout = new FormularLayout();
		ratesPanel.setLayout(filiaLayout);
		// ---- normalRateLabel ----
		normalRateLabel = new JLabel();
		normalRateLabel.setText("Normaler Satz (%)");
		ratesPanel.add(normalRateLabel);
		// ---- normalRateField ----
		normalRateField = new JTextField();
		ratesPanel.add(normalRateField);
		// ---- reducedRateLabel ----
		reducedRateLabel = new JLabel();
		reducedRateLabel.setText("ermäßigter Satz (%)");
		ratesPanel.add(reducedRateLabel);
		// ---- reducedRateField ----
		reducedRateField = new JTextField();
		ratesPanel.add(reducedRateField);
		contentPanel.add(ratesPanel, new AbsoluteConstraints(220, 100, 220, -1));

		// ========== vatPanel ==========
		vatPanel = new JPanel();
		vatPanel.setBorder(BorderFactory.createTitledBorder("Umsatzsteuerpflicht"));
		vatPanel.setLayout(new GridLayout(2, 1));
		// ---- vatLiableRadio ----
		vatLiableRadio = new JRadioButton();
		vatGroup.add(vatLiableRadio);
		// Liable is the preselected default until onShow picks the radio from the stored VAT mode.
		vatLiableRadio.setSelected(true);
		vatLiableRadio.setText("umsatzsteuerpflichtig");
		vatPanel.add(vatLiableRadio);
		// ---- smallBusinessRadio ----
		smallBusinessRadio = new JRadioButton();
		vatGroup.add(smallBusinessRadio);
		smallBusinessRadio.setText("Kleingewerbe / keine Umsatzsteuer");
		vatPanel.add(smallBusinessRadio);
		contentPanel.add(vatPanel, new AbsoluteConstraints(220, 10, 220, 70));

		// ========== countryPanel ==========
		countryPanel = new JPanel();
		countryPanel.setBorder(BorderFactory.createTitledBorder("Land"));
		countryPanel.setLayout(new AbsoluteLayout());
		// ---- germanyButton ----
		germanyButton = new JToggleButton();
		// No country button is selected here and onShow selects none, so the fields show stored
		// values until a button is clicked.
		countryGroup.add(germanyButton);
		// The icon is loaded from the classpath; the image must be present there or building the
		// button fails.
		germanyButton.setIcon(new ImageIcon(getClass().getResource("/background/DE.jpg")));
		germanyButton.setText("Deutschland");
		germanyButton.setFocusable(false);
		germanyButton.setHorizontalAlignment(SwingConstants.LEFT);
		germanyButton.setPreferredSize(new Dimension(100, 30));
		// Each button gets its own listener instance, but every listener branches on the event
		// source, so a click on Germany applies the German preset whichever listener handles it.
		germanyButton.addActionListener(new GermanyActionListener(this));
		countryPanel.add(germanyButton, new AbsoluteConstraints(30, 20, 130, -1));
		// ---- austriaButton ----
		austriaButton = new JToggleButton();
		countryGroup.add(austriaButton);
		austriaButton.setIcon(new ImageIcon(getClass().getResource("/background/AT.jpg")));
		austriaButton.setText("Österreich");
		austriaButton.setFocusable(false);
		austriaButton.setHorizontalAlignment(SwingConstants.LEFT);
		austriaButton.setPreferredSize(new Dimension(100, 30));
		austriaButton.addActionListener(new AustriaActionListener(this));
		countryPanel.add(austriaButton, new AbsoluteConstraints(30, 70, 130, -1));
		// ---- switzerlandButton ----
		switzerlandButton = new JToggleButton();
		countryGroup.add(switzerlandButton);
		switzerlandButton.setIcon(new ImageIcon(getClass().getResource("/background/CH.jpg")));
		switzerlandButton.setText("Schweiz");
		switzerlandButton.setFocusable(false);
		switzerlandButton.setHorizontalAlignment(SwingConstants.LEFT);
		switzerlandButton.setPreferredSize(new Dimension(100, 30));
		switzerlandButton.addActionListener(new SwitzerlandActionListener(this));
		countryPanel.add(switzerlandButton, new AbsoluteConstraints(30, 120, 130, -1));
		// ---- otherButton ----
		otherButton = new JToggleButton();
		countryGroup.add(otherButton);
		otherButton.setIcon(new ImageIcon(getClass().getResource("/background/global.png")));
		otherButton.setText("Andere");
		otherButton.setFocusable(false);
		otherButton.setHorizontalAlignment(SwingConstants.LEFT);
		otherButton.setPreferredSize(new Dimension(100, 30));
		otherButton.addActionListener(new OtherCountryActionListener(this));
		countryPanel.add(otherButton, new AbsoluteConstraints(30, 170, 130, -1));
		// The country panel spans x 10 to 190 and y 10 to 240, left of the right column that
		// starts at x 220.
		contentPanel.add(countryPanel, new AbsoluteConstraints(10, 10, 180, 230));

		// ========== currencyPanel ==========
		currencyPanel = new JPanel();
		currencyPanel.setBorder(BorderFactory.createTitledBorder("Währung"));
		// ---- currencyField ----
		currencyField = new JTextField();
		currencyField.setPreferredSize(new Dimension(100, 30));
		currencyPanel.add(currencyField);
		contentPanel.add(currencyPanel, new AbsoluteConstraints(220, 200, 220, 60));

		// ========== calculationPanel ==========
		calculationPanel = new JPanel();
		calculationPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder("Rechenweg zur Berechnung der Summen")));
		FormularLayout formularLayout = new FormularLayout();
		formularLayout.setLabelWidth(150);
		calculationPanel.setLayout(formularLayout);
		// ---- netRadio ----
		netRadio = new JRadioButton();
		calculationGroup.add(netRadio);
		// This is a default like the VAT one. load selects net or gross from
		// Settings.isPriceInputNet.
		netRadio.setSelected(true);
		netRadio.setText("Netto-Rechnung");
		calculationPanel.add(netRadio);
		// ---- netHintLabel ----
		netHintLabel = new JLabel();
		netHintLabel.setText("(Sie arbeiten überwiegend mit Netto-Preisen)");
		calculationPanel.add(netHintLabel);
		// ---- grossRadio ----
		grossRadio = new JRadioButton();
		calculationGroup.add(grossRadio);
		grossRadio.setText("Brutto-Rechnung");
		calculationPanel.add(grossRadio);
		// ---- grossHintLabel ----
		grossHintLabel = new JLabel();
		grossHintLabel.setText("(Sie arbeiten überwiegend mit Brutto-Preisen)");
		calculationPanel.add(grossHintLabel);
		// Placed at y 280, below the country panel ending at y 240 and the currency panel ending
		// at y 260, and 430 wide so it spans both columns from x 10 to 440.
		contentPanel.add(calculationPanel, new AbsoluteConstraints(10, 280, 430, 90));

		this.add(contentPanel, BorderLayout.CENTER);
	}

	@Override
	protected final String getDialogTitle() {
		return "Einrichtung";
	}

	/**
	 * Writes each widget back to storage: rate slot 1 takes the normal rate and slot 2 the reduced
	 * rate, both parsed from the text fields.
	 */
	@Override
	protected final boolean onConfirm() {
		// save all the settings

		ContactHelper.setVatRate(1, NumberParser.parseField(this.normalRateField, -1, false));
		ContactHelper.setVatRate(2, NumberParser.parseField(this.reducedRateField, -1, false));

		// The currency is stored as typed, including an empty string if the field was cleared.
		Settings.setCurrency(this.currencyField.getText());


		// Mode 0 is stored only when the small-business radio is selected; otherwise 1 is stored,
		// matching the test in onShow.
		if (this.smallBusinessRadio.isSelected()) {
			Settings.setVatMode(0);
		} else {
			Settings.setVatMode(1);
		}

		// True for net, false for gross; onShow reads it back through isPriceInputNet.
		Settings.setNetInvoice(netRadio.isSelected());

		// Returns true regardless of the parsed values.
		return true;
	}

	@Override
	protected final int getPanelType() {
		return 3;
	}

	/**
	 * Mirrors onConfirm, filling the widgets from the same stored values and rate slots.
	 */
	@Override
	protected final void onShow() {

		BigDecimal normal = ContactHelper.getVatRate(1);
		this.normalRateField.setText(NumberParser.formatDecimal(normal, -1));

		BigDecimal reduced = ContactHelper.getVatRate(2);
		this.reducedRateField.setText(NumberParser.formatDecimal(reduced, -1));

		// VAT liability
		int vatPayable = Settings.getVatMode();
		// Only 0 selects small business; any other stored mode, for example 1, selects liable, and
		// onConfirm then saves it back as 1.
		if (vatPayable == 0) {
			this.smallBusinessRadio.setSelected(true);
		} else {
			this.vatLiableRadio.setSelected(true);
		}

		this.currencyField.setText(Settings.getCurrency());

		if (Settings.isPriceInputNet()) {
			netRadio.setSelected(true);
		} else {
			grossRadio.setSelected(true);
		}
	}
}
