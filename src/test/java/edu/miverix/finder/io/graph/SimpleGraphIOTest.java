/*
 * Checks that SimpleGraphIO reads weights, uses 1 for a missing weight, skips blank lines, numbers
 * nodes by first appearance and sums each node's edge data. It also checks that an unreadable file
 * fails with its path in the message.
 */
package edu.miverix.finder.io.graph;

import edu.miverix.finder.logic.Edge;
import edu.miverix.finder.logic.Graph;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SimpleGraphIOTest {

    @Test
    void readsWeightsDefaultsToOneAndNumbersNodesByFirstAppearance(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("g.txt");
        // b appears first, so it is node 0, a is node 1 and c is node 2; the blank line is
        // skipped, and the trimmed, tab-separated second line has no weight.
        Files.writeString(file, "b a 2.5\n\n  a\tc  \n");
        Graph g = new SimpleGraphIO().parseGraph(file.toFile(), false);

        assertEquals(3, g.getNodeCount());
        assertEquals("b", g.getNodeList().get(0).getIdentifier());
        assertEquals(2, g.getNode("c").getIntegerIdentifier());
        Edge first = g.getEdgeList().get(0);
        assertEquals(2.5, first.getData());
        assertEquals(1.0, g.getEdgeList().get(1).getData());
        assertFalse(first.isUndirected());
        // a ends both edges, so its weight is 2.5 + 1.0 = 3.5.
        assertEquals(3.5, g.getNode("a").getWeight());
    }

    @Test
    void unreadableFileFailsNamingIt(@TempDir Path dir) {
        File missing = dir.resolve("missing.txt").toFile();
        UncheckedIOException e = assertThrows(UncheckedIOException.class,
                () -> new SimpleGraphIO().parseGraph(missing, true));
        assertTrue(e.getMessage().contains(missing.toString()));
    }
}
