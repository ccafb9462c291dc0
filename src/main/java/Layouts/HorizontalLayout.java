package Layouts;

/**
 * Places the children of a container left to right, full height, gap pixels apart.
 */
public class HorizontalLayout extends org.jdesktop.swingx.HorizontalLayout
{
	public HorizontalLayout()
	{
		super();
	}

	public HorizontalLayout(int gap)
	{
		super(gap);
	}
}
