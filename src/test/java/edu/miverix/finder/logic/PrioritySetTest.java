/*
 * Checks PrioritySet on items that are equal by name but ordered by priority. Without override an
 * equal item is refused; with override it replaces the held one only when it orders first; and
 * natural order applies when no comparator is given.
 */
package edu.miverix.finder.logic;

import org.junit.jupiter.api.Test;

import java.util.Comparator;
import java.util.Objects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PrioritySetTest {

    // Equal by name alone, ordered by priority
    record Task(String name, int priority) {
        @Override
        public boolean equals(Object o) {
            // Priority is left out here and in hashCode, so tasks with the same name are equal
            // whatever their priorities.
            return o instanceof Task t && t.name.equals(name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name);
        }
    }

    private static final Comparator<Task> BY_PRIORITY = Comparator.comparingInt(Task::priority);

    @Test
    void refusesAnEqualItem() {
        PrioritySet<Task> set = new PrioritySet<>(BY_PRIORITY, false);
        assertTrue(set.add(new Task("a", 5)));
        assertTrue(set.add(new Task("b", 7)));
        assertFalse(set.add(new Task("a", 1)));
        // The refused a1 did not replace a5, which still orders before b7 and so is the one
        // peeked.
        assertEquals(5, set.peek().priority());
        assertEquals(2, set.size());
    }

    @Test
    void addOverrideReplacesOnlyByAnItemThatOrdersBefore() {
        PrioritySet<Task> set = new PrioritySet<>(BY_PRIORITY, true);
        set.add(new Task("a", 5));
        // 9 orders after 5, so a9 is refused and a5 stays.
        assertFalse(set.add(new Task("a", 9)));
        assertEquals(5, set.peek().priority());
        assertTrue(set.add(new Task("a", 1)));
        assertEquals(1, set.peek().priority());
        assertEquals(1, set.size());
    }

    @Test
    void addOverrideUsesNaturalOrderingWithoutComparator() {
        PrioritySet<String> set = new PrioritySet<>(true);
        assertTrue(set.add("x"));
        // An equal string does not order before itself, so it is refused.
        assertFalse(set.add("x"));
        assertEquals(1, set.size());
    }
}
