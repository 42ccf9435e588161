package edu.miverix.finder.algo.clustering.struct.louvain_struct;

import edu.miverix.finder.logic.Edge;
import edu.miverix.finder.logic.Graph;
import edu.miverix.finder.logic.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An algorithm that finds communities by the Louvain method: each node moves to the neighboring
 * community with the best modularity gain until no move gains, then each community is merged into
 * one node and the same is done again while modularity rises.
 */
public final class LouvainAlgorithm {

    /**
     * Maps community label (1..k) to the given graph's nodes
     */
    private Map<Integer, List<Node>> communities = new HashMap<>();

    /**
     * Creator to help find communities
     *
     * @param g Graph whose communities we want to detect
     */
    public LouvainAlgorithm(Graph g) {
        List<Node> nodes = g.getNodeList();
        Map<Node, Integer> index = new HashMap<>();
        for (int i = 0; i < nodes.size(); i++) {
            index.put(nodes.get(i), i);
        }

        // symmetric weighted adjacency of the current level; a self-loop counts twice on its diagonal
        List<Map<Integer, Double>> adjacency = new ArrayList<>();
        for (int i = 0; i < nodes.size(); i++) {
            adjacency.add(new HashMap<>());
        }
        for (Edge edge : g.getEdgeList()) {
            int source = index.get(edge.getSource());
            int target = index.get(edge.getTarget());
            adjacency.get(source).merge(target, edge.getData(), Double::sum);
            adjacency.get(target).merge(source, edge.getData(), Double::sum);
        }

        // the current level node of each given node
        int[] membership = new int[nodes.size()];
        for (int i = 0; i < membership.length; i++) {
            membership[i] = i;
        }

        int[] community;
        while ((community = moveNodes(adjacency)) != null) {
            // relabel communities 0..c-1 by first appearance
            Map<Integer, Integer> labels = new HashMap<>();
            for (int i = 0; i < community.length; i++) {
                community[i] = labels.computeIfAbsent(community[i], c -> labels.size());
            }

            // merge each community into one node
            List<Map<Integer, Double>> merged = new ArrayList<>();
            for (int c = 0; c < labels.size(); c++) {
                merged.add(new HashMap<>());
            }
            for (int i = 0; i < adjacency.size(); i++) {
                for (var entry : adjacency.get(i).entrySet()) {
                    merged.get(community[i]).merge(community[entry.getKey()], entry.getValue(), Double::sum);
                }
            }
            adjacency = merged;

            for (int i = 0; i < membership.length; i++) {
                membership[i] = community[membership[i]];
            }
        }

        for (int i = 0; i < membership.length; i++) {
            this.communities.computeIfAbsent(membership[i] + 1, c -> new ArrayList<>()).add(nodes.get(i));
        }
    }

    /**
     * Moves each node to the neighboring community with the best modularity gain until no move gains
     *
     * @param adjacency the weighted adjacency of the level
     * @return the community of each node, or null if no node moved
     */
    private static int[] moveNodes(List<Map<Integer, Double>> adjacency) {
        int size = adjacency.size();
        int[] community = new int[size];
        double[] degree = new double[size];
        // sum of the degrees of each community's members
        double[] total = new double[size];
        double graphWeight = 0; // twice the sum of edge weights
        for (int i = 0; i < size; i++) {
            community[i] = i;
            for (double w : adjacency.get(i).values()) {
                degree[i] += w;
            }
            total[i] = degree[i];
            graphWeight += degree[i];
        }

        boolean moved = false;
        boolean changed = true;
        while (changed) {
            changed = false;
            for (int i = 0; i < size; i++) {
                // weight of the links from node i to each neighboring community
                Map<Integer, Double> links = new HashMap<>();
                for (var entry : adjacency.get(i).entrySet()) {
                    if (entry.getKey() != i) {
                        links.merge(community[entry.getKey()], entry.getValue(), Double::sum);
                    }
                }

                // take node i out of its community, then put it where the gain is largest
                int oldCommunity = community[i];
                total[oldCommunity] -= degree[i];
                int bestCommunity = oldCommunity;
                double bestGain = links.getOrDefault(oldCommunity, 0.0) - total[oldCommunity] * degree[i] / graphWeight;
                for (var entry : links.entrySet()) {
                    double gain = entry.getValue() - total[entry.getKey()] * degree[i] / graphWeight;
                    if (gain > bestGain) {
                        bestGain = gain;
                        bestCommunity = entry.getKey();
                    }
                }
                total[bestCommunity] += degree[i];
                community[i] = bestCommunity;

                if (bestCommunity != oldCommunity) {
                    changed = true;
                    moved = true;
                }
            }
        }
        return moved ? community : null;
    }

    /**
     * @return the communities detected by this algorithm
     */
    public Map<Integer, List<Node>> getCommunities() {
        return this.communities;
    }
}
