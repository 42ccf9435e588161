/*
 * Runs Infomap on the undirected two-triangles test graph and checks that it finds exactly two
 * modules, one holding nodes 1 to 3 and the other nodes 4 to 6.
 */
package edu.miverix.finder.algo.clustering.struct.infomap_struct;

import edu.miverix.finder.io.graph.SimpleGraphIO;
import edu.miverix.finder.logic.Graph;
import edu.miverix.finder.logic.Node;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;

class InfomapTest {

    @Test
    void clustersTwoTrianglesIntoTheTriangles() {
        Graph g = new SimpleGraphIO().parseGraph(new File("Test Graphs/two_triangles.txt"), true);
        // Modules are gathered as a set of identifier sets, so neither the module keys nor the
        // order of nodes within a module affects the comparison.
        Set<Set<String>> modules = new HashSet<>();
        for (List<Node> module : new Infomap(g).cluster().values()) {
            modules.add(module.stream().map(Node::getIdentifier).collect(Collectors.toSet()));
        }
        assertEquals(Set.of(Set.of("1", "2", "3"), Set.of("4", "5", "6")), modules);
    }
}
