package edu.miverix.finder.algo.clustering.struct.leading_eigenvector_struct;

import edu.miverix.finder.io.graph.SimpleGraphIO;
import edu.miverix.finder.logic.Edge;
import edu.miverix.finder.logic.Graph;
import edu.miverix.finder.logic.Node;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

class LeadingEigenvectorAlgorithmTest {

    private static Map<Integer, List<String>> identifiers(Map<Integer, List<Node>> communities) {
        return communities.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey,
                e -> e.getValue().stream().map(Node::getIdentifier).sorted().toList()));
    }

    @Test
    void splitsTwoJoinedTrianglesIntoTheTriangles() {
        Graph g = new SimpleGraphIO().parseGraph(new File("Test Graphs/two_triangles.txt"), true);
        assertEquals(Map.of(1, List.of("1", "2", "3"), 2, List.of("4", "5", "6")),
                identifiers(new LeadingEigenvectorAlgorithm(g).getCommunities()));
    }

    @Test
    void leavesALoneTriangleWhole() {
        // integer identifiers are left unset: the algorithm numbers its own copy
        Node a = new Node("a");
        Node b = new Node("b");
        Node c = new Node("c");
        Graph g = new Graph("triangle", List.of(a, b, c),
                List.of(new Edge(a, b, 1, true), new Edge(b, c, 1, true), new Edge(a, c, 1, true)));
        assertEquals(Map.of(1, List.of("a", "b", "c")),
                identifiers(new LeadingEigenvectorAlgorithm(g).getCommunities()));
    }
}
