/*
 * Sorts Contact objects by their initials, placing "#" after every other initial and ordering the
 * rest by String.compareTo.
 */
package com.obnefen.zhcrm.bean;

import java.util.Comparator;

public class InitialComparator implements Comparator<Object> {
    @Override
    public int compare(Object lhs, Object rhs) {
        String a = ((Contact) lhs).getInitials();
        String b = ((Contact) rhs).getInitials();
        // Both arguments must be Contact instances for the casts. For example, "A" vs "#" gives
        // -1, "#" vs "B" gives 1, and "#" vs "#" gives 0.
        if ("#".equals(b))
            return "#".equals(a) ? 0 : -1;
        else if ("#".equals(a))
            return 1;
        else
            return a.compareTo(b);
    }
}
