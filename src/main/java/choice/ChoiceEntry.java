package choice;

/**
 * An extra entry of a choice list with its own id, shown by its text.
 */
public class ChoiceEntry
{
	public int id;
	private final String text;

	public ChoiceEntry(int id, String text)
	{
		this.id = id;
		this.text = text;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
