/*
 * Computes the two-level bit length of one split of a graph into modules. The constructor turns
 * the module map into a node-to-module map and builds the calculator once, and avgBitLength
 * delegates to it.
 */
package edu.miverix.finder.algo.clustering.struct.infomap_struct;

import edu.miverix.finder.logic.Graph;
import edu.miverix.finder.logic.Node;

import java.util.List;
import java.util.Map;

/**
 * The two-level bit length of a graph split into the given modules.
 */
public class AvgBitLength {

    private final RelativeUndirectedBitLength bitLength;

    public AvgBitLength(Graph graph, Map<Integer, List<Node>> modules) {
        bitLength = RelativeUndirectedBitLength.fromNodeToModule(graph,
                RelativeUndirectedBitLength.generateNodeToModule(modules));
    }

    public double avgBitLength() {
        return bitLength.calculateAvgBitLength();
    }
}
