/*
 * Orders ClubMember objects by their toString text; any pair involving another type compares as
 * equal.
 */
package Update.GUI;

import java.util.Comparator;

import Update.club.ClubMember;

final class ToStringComparator implements Comparator {

		@Override
		public final int compare(final Object object,
		 final Object other) {
			if (object instanceof ClubMember
			 && other instanceof ClubMember) {
				return object.toString().compareTo(other.toString());
			}
			return 0;
		}
}
