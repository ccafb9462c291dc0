package Tools;

/**
 * Work for the event dispatch thread (SwingUtilities.invokeAndWait) that leaves a number for the
 * waiting thread; 0 until the task sets it.
 */
public abstract class SwingTask implements Runnable
{
	public int result;
}
