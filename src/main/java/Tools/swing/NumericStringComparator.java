/*
 * Compares two values by the integer formed from their digits alone, so "4,5" (45) sorts after
 * "3,9" (39); null counts as 0.
 */
package Tools.swing;

import java.util.Comparator;

import Tools.fileutil.NumberParser;

/**
 * Sortiert z.B. "4,5" nach "3,9".
 * Nur Ziffern werden berücksichtigt.
 */
final class NumericStringComparator implements Comparator
{
    @Override
    public int compare(Object aItem, Object bItem) 
    {
        int aPositiveNumber = digitsValue(aItem);
        int bPositiveNumber = digitsValue(bItem);
                       
        return aPositiveNumber < bPositiveNumber ? -1 : (aPositiveNumber == bPositiveNumber ? 0 : 1);
    }

    
    private static int digitsValue(Object item)
    {
        if(item == null) return 0;
        String itemString = item.toString();
        // Signs, separators and letters are removed, so "-5" and "5", or "4,5" and "45", compare
        // as equal.
        String onlyDigits = itemString.replaceAll("[^0-9]", "");
        int value = NumberParser.parseInt(onlyDigits);
        return value;
    }
}
