/*
 * Plain value holder: the constructor copies its five arguments into package-private fields, and
 * nothing here reads or changes them afterwards.
 */
package app.trainer.editor;

import java.awt.Color;
import java.awt.Stroke;

/** Bündelt drei Ganzzahlwerte mit Farbe und Strich. */
public final class StrokeStyle
{
	int order;
	int startX;
	int endX;
	Color color;
	Stroke stroke;

	public StrokeStyle(int order, int startX, int endX, Color color, Stroke stroke)
	{
		this.order = order;
		this.startX = startX;
		this.endX = endX;
		this.color = color;
		this.stroke = stroke;
	}
}
