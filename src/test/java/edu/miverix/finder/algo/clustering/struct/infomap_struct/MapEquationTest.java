/*
 * Checks that LongSigmaWiyAndWi and longSigmaNotation give the same value on one small case: two
 * communities, one of two nodes and one of one node.
 */
package edu.miverix.finder.algo.clustering.struct.infomap_struct;

import edu.miverix.finder.logic.Node;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MapEquationTest {

    @Test
    void longSigmaWiyAndWiSumsEachRowOverItsCommunitySize() {
        List<List<Node>> communities = List.of(List.of(new Node("a"), new Node("b")), List.of(new Node("c")));
        ArrayList<Double> wy = new ArrayList<>(List.of(0.1, 0.2));
        ArrayList<ArrayList<Double>> wi = new ArrayList<>(List.of(
                new ArrayList<>(List.of(0.2, 0.3)), new ArrayList<>(List.of(0.5))));

        // Each community adds x ln x, where x is its wy entry plus its wi row: 0.1 + 0.2 + 0.3 =
        // 0.6 for the first and 0.2 + 0.5 = 0.7 for the second.
        double expected = 0.6 * Math.log(0.6) + 0.7 * Math.log(0.7);
        assertEquals(expected, new MapEquation().LongSigmaWiyAndWi(2, wy, communities, wi), 1e-12);
        assertEquals(expected, new MapEquation().longSigmaNotation(wy, 2, communities, wi), 1e-12);
    }
}
