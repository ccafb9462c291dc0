package messaging;

/**
 * A module window that other windows send values to (ModuleRegistry.sendMessage) or register
 * themselves with to be told about changes (ModuleRegistry.setCallback).
 */
public interface ChangeSource
{
	void receive(String key, Object value);

	void attach(ChangeSource source);
}
