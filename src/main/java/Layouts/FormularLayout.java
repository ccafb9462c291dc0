/*
 * Lays out a form in two columns by treating the container's children, in the order they were
 * added, as label and field pairs, with one pair to a row. preferredLayoutSize and layoutContainer
 * walk the pairs the same way and share heightOfRow, so the size that is reported matches the
 * bounds that are set. The setters only store values, and they take effect at the next layout
 * pass.
 */
package Layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Two-column form: the children are taken in add order as pairs, the first of each pair (usually a
 * label) in a left column of labelWidth pixels, the second stretched over the remaining width. One
 * pair per row; rows are rowHeight pixels high (0 = preferred height of the pair) and rowGap pixels
 * apart.
 */
public class FormularLayout implements LayoutManager
{
	/**
	 * Width of the label column in pixels, 100 by default; the fields start after this width plus
	 * columnGap.
	 */
	private int labelWidth;
	/**
	 * A value of 0 or less lets each row take the preferred height of its pair, and any positive
	 * value fixes every row to that height.
	 */
	private int rowHeight;
	private int rowGap;
	private int columnGap;
	/**
	 * When true, each layout pass sets the alignment of every JLabel in the label column to right,
	 * overriding any alignment the caller set.
	 */
	private boolean autoRightAlignLabels;

	public FormularLayout()
	{
		labelWidth = 100;
		rowHeight = 0;
		rowGap = 5;
		columnGap = 5;
		autoRightAlignLabels = true;
	}

	public void setLabelWidth(int labelWidth)
	{
		this.labelWidth = labelWidth;
	}

	public void setRowHeight(int rowHeight)
	{
		this.rowHeight = rowHeight;
	}

	public void setRowGap(int rowGap)
	{
		this.rowGap = rowGap;
	}

	public void setAutoRightAlignLabels(boolean autoRightAlignLabels)
	{
		this.autoRightAlignLabels = autoRightAlignLabels;
	}

	/**
	 * This method is empty because the layout reads the container's component order on every pass,
	 * so there is nothing to track.
	 */
	public void addLayoutComponent(String name, Component comp)
	{
	}

	public void removeLayoutComponent(Component comp)
	{
	}

	/**
	 * A fixed rowHeight wins; otherwise the row is as tall as its taller member, and a lone
	 * trailing label with no field sets the height by itself.
	 */
	private int heightOfRow(Component label, Component field)
	{
		if (rowHeight > 0)
		{
			return rowHeight;
		}
		int height = label.getPreferredSize().height;
		if (field != null)
		{
			height = Math.max(height, field.getPreferredSize().height);
		}
		return height;
	}

	public Dimension preferredLayoutSize(Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			Insets insets = parent.getInsets();
			int count = parent.getComponentCount();
			int fieldWidth = 0;
			int height = 0;
			// The loop steps by two over the pairs; with an odd child count the last child is a
			// label whose row has no field.
			for (int i = 0; i < count; i += 2)
			{
				Component label = parent.getComponent(i);
				Component field = i + 1 < count ? parent.getComponent(i + 1) : null;
				if (field != null)
				{
					fieldWidth = Math.max(fieldWidth, field.getPreferredSize().width);
				}
				// The gaps go only between rows, so two rows whose pairs have preferred heights 20
				// and 24 give 24 + 5 + 24 = 53.
				if (i > 0)
				{
					height += rowGap;
				}
				height += heightOfRow(label, field);
			}
			// The width is the label column, the gap and the widest preferred field, e.g. 0 + 100
			// + 5 + 200 + 0 = 305 with no insets.
			return new Dimension(insets.left + labelWidth + columnGap + fieldWidth + insets.right,
					insets.top + height + insets.bottom);
		}
	}

	public Dimension minimumLayoutSize(Container parent)
	{
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent)
	{
		synchronized (parent.getTreeLock())
		{
			Insets insets = parent.getInsets();
			int count = parent.getComponentCount();
			int fieldX = insets.left + labelWidth + columnGap;
			// Every field is stretched to the width that is left, clamped at 0 when the container
			// is narrower than the label column.
			int fieldWidth = Math.max(0, parent.getWidth() - fieldX - insets.right);
			int y = insets.top;
			for (int i = 0; i < count; i += 2)
			{
				Component label = parent.getComponent(i);
				Component field = i + 1 < count ? parent.getComponent(i + 1) : null;
				int height = heightOfRow(label, field);
				if (autoRightAlignLabels && label instanceof JLabel)
				{
					((JLabel) label).setHorizontalAlignment(SwingConstants.RIGHT);
				}
				label.setBounds(insets.left, y, labelWidth, height);
				if (field != null)
				{
					field.setBounds(fieldX, y, fieldWidth, height);
				}
				y += height + rowGap;
			}
		}
	}
}
