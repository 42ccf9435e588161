/*
 * Runs three experiments of 50 trials each on one graph file and prints the average score of each.
 * In every trial, the graph is copied and a partition is built into numbered modules. Two of the
 * partitions are fixed by hand and labelled BAD and OK. The third comes from LouvainAlgorithm and
 * is labelled GOOD. Each partition is passed with the copy to AvgBitLength, and the result of
 * avgBitLength() is averaged. NaN results are left out of the average.
 */
package edu.miverix.finder.algo.clustering.struct.infomap_struct;

import edu.miverix.finder.algo.clustering.struct.louvain_struct.LouvainAlgorithm;
import edu.miverix.finder.io.graph.SimpleGraphIO;
import edu.miverix.finder.logic.Graph;
import edu.miverix.finder.logic.Node;

import java.io.File;
import java.util.List;
import java.util.Map;

public class Tester {
    public static void main(String[] args) {
        String fname = "two_triangles.txt";
        SimpleGraphIO sgio = new SimpleGraphIO();
        Graph sourceGraph = sgio.parseGraph(new File("./Test Graphs/" + fname), true);

        final int NUM_TRIALS = 50;

        int trials = 0;
        double total = 0.0;
        for (int i = 0; i < NUM_TRIALS; i++ ) {
            // Each trial works on a fresh copy, and the module lists are built from that copy's
            // own nodes.
            Graph g = sourceGraph.copy();

            // Map.of and List.of throw NullPointerException on null, so each getNode lookup here
            // must return a node.
            Map<Integer, List<Node>> modules = Map.of(
                    1, List.of(g.getNode("5"), g.getNode("6")),
                    2, List.of(g.getNode("4"), g.getNode("1")),
                    3, List.of(g.getNode("2"), g.getNode("3"))
            );

            AvgBitLength avgBitLength = new AvgBitLength(g, modules);
            double b = avgBitLength.avgBitLength();
            // If every trial returns NaN, trials stays 0 and the printed average is 0.0/0, which
            // is NaN.
            if (!Double.isNaN(b)) {
                trials += 1;
                total += b;
            }
        }
        System.out.println("BAD Average bit length: " + (total / trials));


        trials = 0;
        total = 0.0;
        for (int i = 0; i < NUM_TRIALS; i++ ) {
            Graph g = sourceGraph.copy();
            Map<Integer, List<Node>> modules = Map.of(
                    1, List.of(g.getNode("5")),
                    2, List.of(g.getNode("4"), g.getNode("6")),
                    3, List.of(g.getNode("1"), g.getNode("2"), g.getNode("3"))
            );

            AvgBitLength avgBitLength = new AvgBitLength(g, modules);
            double b = avgBitLength.avgBitLength();
            if (!Double.isNaN(b)) {
                trials += 1;
                total += b;
            }
        }
        System.out.println("OK Average bit length: " + (total / trials));


        trials = 0;
        total = 0.0;
        for (int i = 0; i < NUM_TRIALS; i++ ) {
            Graph g = sourceGraph.copy();
            LouvainAlgorithm louvain = new LouvainAlgorithm(g);
            Map<Integer, List<Node>> modules = louvain.getCommunities();
            AvgBitLength avgBitLength = new AvgBitLength(g, modules);
            double b = avgBitLength.avgBitLength();
            if (!Double.isNaN(b)) {
                trials += 1;
                total += b;
            }
        }
        System.out.println("GOOD Average bit length: " + (total / trials));
    }
}
