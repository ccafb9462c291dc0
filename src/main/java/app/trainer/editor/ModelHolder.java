package app.trainer.editor;

import app.trainer.TeamManager;

/**
 * Hält eine Referenz auf das TeamManager-Model.
 */
public final class ModelHolder
{
	/** Referenz auf das TeamManager-Model. */
	public TeamManager model;

	/**
	 * Erstellt den Halter für das übergebene Model.
	 *
	 * @param model
	 *          TeamManager, der gehalten wird
	 */
	public ModelHolder(TeamManager model)
	{
		this.model = model;
	}
}
