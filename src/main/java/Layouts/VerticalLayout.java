package Layouts;

/**
 * Stacks the children of a container top to bottom, full width, gap pixels apart.
 */
public class VerticalLayout extends org.jdesktop.swingx.VerticalLayout
{
	public VerticalLayout()
	{
		super();
	}

	public VerticalLayout(int gap)
	{
		super(gap);
	}
}
