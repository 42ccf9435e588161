package edu.miverix.finder.algo.clustering.struct.leading_eigenvector_struct;

import edu.miverix.finder.io.graph.SimpleGraphIO;
import edu.miverix.finder.logic.Edge;
import edu.miverix.finder.logic.Graph;
import edu.miverix.finder.logic.Node;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.ArrayList;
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

    /** k triangles of nodes 0..3k-1, each joined to the next in a ring */
    private static Graph ringOfTriangles(int k) {
        List<Node> nodes = new ArrayList<>();
        List<Edge> edges = new ArrayList<>();
        for (int i = 0; i < 3 * k; i++) {
            nodes.add(new Node(String.valueOf(i)));
        }
        for (int t = 0; t < 3 * k; t += 3) {
            edges.add(new Edge(nodes.get(t), nodes.get(t + 1), 1, true));
            edges.add(new Edge(nodes.get(t + 1), nodes.get(t + 2), 1, true));
            edges.add(new Edge(nodes.get(t), nodes.get(t + 2), 1, true));
            edges.add(new Edge(nodes.get(t + 2), nodes.get((t + 3) % (3 * k)), 1, true));
        }
        return new Graph("ring", nodes, edges);
    }

    @Test
    void splitsEachHalfAgainWhileModularityRises() {
        // both halves of a deeper split are split in turn: six triangles, not five
        assertEquals(6, new LeadingEigenvectorAlgorithm(ringOfTriangles(6)).getCommunities().size());
        // a pair of triangles in a ring of eight scores higher than its two triangles, so it stays whole
        assertEquals(Map.of(1, List.of("0", "1", "2", "3", "4", "5"), 2, List.of("10", "11", "6", "7", "8", "9"),
                        3, List.of("12", "13", "14", "15", "16", "17"), 4, List.of("18", "19", "20", "21", "22", "23")),
                identifiers(new LeadingEigenvectorAlgorithm(ringOfTriangles(8)).getCommunities()));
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
