/*
 * Checks Edge equality, how building a Graph joins neighbors and weighs both ends, and that copy
 * makes fresh nodes.
 */
package edu.miverix.finder.logic;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

class GraphTest {

    @Test
    void edgesBetweenTheSameNodesAreEqualInEitherDirectionOnlyWhenUndirected() {
        Node a = new Node("a");
        Node b = new Node("b");
        assertEquals(new Edge(a, b, 1, true), new Edge(b, a, 2, true));
        // hashCode XORs the two ends' hashes, so swapping the ends leaves it unchanged.
        assertEquals(new Edge(a, b, 1, true).hashCode(), new Edge(b, a, 2, true).hashCode());
        assertEquals(new Edge(a, b, 1, false), new Edge(a, b, 2, false));
        assertNotEquals(new Edge(a, b, 1, false), new Edge(b, a, 1, false));
        // Ends compare by identity, so a second node also named b makes a different edge.
        assertNotEquals(new Edge(a, b, 1, true), new Edge(a, new Node("b"), 1, true));
    }

    @Test
    void directedEdgeJoinsNeighborsOneWayAndWeighsBothEnds() {
        Node a = new Node("a");
        Node b = new Node("b");
        Graph g = new Graph("g", List.of(a, b), List.of(new Edge(a, b, 2.5, false)));
        assertEquals(List.of(b), a.getNeighbors());
        // The edge is directed, so only a gets a neighbor, yet both ends gain its 2.5 in weight.
        assertEquals(List.of(), b.getNeighbors());
        assertEquals(2.5, a.getWeight());
        assertEquals(2.5, b.getWeight());
        assertEquals(2.5, g.getGraphWeight());
    }

    @Test
    void copyHasFreshNodesWithTheSameIdentifiersAndData() {
        Node a = new Node("a");
        Node b = new Node("b");
        b.setIntegerIdentifier(7);
        Graph g = new Graph("g", List.of(a, b), List.of(new Edge(a, b, 3, true)));

        Graph copy = g.copy();
        assertNotSame(a, copy.getNode("a"));
        assertEquals(7, copy.getNode("b").getIntegerIdentifier());
        // The copy's own Graph constructor rebuilds neighbors and weights for the fresh nodes.
        assertEquals(List.of(copy.getNode("b")), copy.getNode("a").getNeighbors());
        assertEquals(3.0, copy.getNode("a").getWeight());
        // Copying builds on new nodes only, so the original a keeps weight 3, not 6.
        assertEquals(3.0, a.getWeight());
    }
}
