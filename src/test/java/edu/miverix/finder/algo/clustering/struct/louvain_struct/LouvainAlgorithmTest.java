/*
 * Builds three 4-node cliques, n0 to n11, joined in a ring by one edge each. Checks that
 * LouvainAlgorithm returns each clique as one community, labeled 1 to 3 in node order.
 */
package edu.miverix.finder.algo.clustering.struct.louvain_struct;

import edu.miverix.finder.logic.Edge;
import edu.miverix.finder.logic.Graph;
import edu.miverix.finder.logic.Node;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LouvainAlgorithmTest {

    @Test
    void findsThreeCliquesJoinedInARing() {
        List<Node> nodes = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            nodes.add(new Node("n" + i));
        }
        List<Edge> edges = new ArrayList<>();
        for (int clique = 0; clique < 3; clique++) {
            for (int i = 0; i < 4; i++) {
                for (int j = i + 1; j < 4; j++) {
                    // Pairs with i < j give each clique its six edges, so there are 21 edges in
                    // all with the three ring edges.
                    edges.add(new Edge(nodes.get(4 * clique + i), nodes.get(4 * clique + j), 1, true));
                }
            }
            // ring: last node of this clique to first node of the next
            edges.add(new Edge(nodes.get(4 * clique + 3), nodes.get((4 * clique + 4) % 12), 1, true));
        }

        // Node does not override equals, so comparing with sublists of the same list checks that
        // the communities hold the very same node objects, in list order.
        Map<Integer, List<Node>> communities = new LouvainAlgorithm(new Graph("ring", nodes, edges)).getCommunities();
        // the lists hold the given graph's own nodes
        assertEquals(Map.of(1, nodes.subList(0, 4), 2, nodes.subList(4, 8), 3, nodes.subList(8, 12)), communities);
    }
}
