package app.importer;

/**
 * Abstammung eines importierten Tieres: Nummern oder Namen der Eltern, die erst nach dem Import
 * aller Tiere zugeordnet werden.
 */
final class PedigreeRecord
{
	String fatherNr, motherNr, fatherName, motherName;
	int animalId;

	boolean isFilled()
	{
		return fatherNr != null || motherNr != null || fatherName != null || motherName != null;
	}
}
