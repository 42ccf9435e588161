package edu.miverix.finder.algo.clustering.struct.infomap_struct;

import edu.miverix.finder.logic.Edge;
import edu.miverix.finder.logic.Graph;
import edu.miverix.finder.logic.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Computes a two-level code length in bits for an undirected graph split into modules. Node and
 * edge weights are both scaled by the total node weight.
 */
public class RelativeUndirectedBitLength {

    private Graph g;

    List<Edge> edges;
    List<Node> nodes;
    Map<Node, Integer> nodeToModule;

    // The sum of all node weights in the graph
    private double totalWeight;

    // This is a list of each node's weight divided by the total weight of the
    // graph
    private List<Double> relativeWeights;

    // Maps module number to the sum of all weights of the nodes that belong to the module
    private Map<Integer, Double> moduleWeights;

    // Maps module number to the sum of all edge weights that enter or exit that module
    private Map<Integer, Double> moduleExitWeights;

    // The sum of all edge weights that exit their module
    // This is the same as the sum of all moduleExitWeights
    private double totalExitWeight;

    public static RelativeUndirectedBitLength fromNodeToModule(Graph graph, Map<Node, Integer> nodeToModule) {
        return new RelativeUndirectedBitLength(graph, nodeToModule);
    }

    public RelativeUndirectedBitLength(Graph graph, Map<Node, Integer> nodeToModule) {
        this.g = graph;
        this.nodeToModule = nodeToModule;
        this.edges = this.g.getEdgeList();
        this.nodes = this.g.getNodeList();

        calculateTotalWeight();
        calculateRelativeWeights();
    }

    public void setNodeToModule(Map<Node, Integer> nodeToModule) {
        this.nodeToModule = nodeToModule;
    }

    public double calculateNewModule(Map<Node, Integer> ntm) {
        setNodeToModule(ntm);
        // Both module maps must be rebuilt for the new assignment before getBitLength reads them.
        calculateModuleWeights();
        calculateModuleExitWeights();
        return getBitLength();
    }

    public double calculateAvgBitLength() {
        return calculateNewModule(nodeToModule);
    }

    // Get relative flow rate for each node (node weight / total graph weight)
    // Called by the constructor after calculateTotalWeight
    public void calculateRelativeWeights() {
        relativeWeights = new ArrayList<>(nodes.size());
        for (Node n : nodes) {
            relativeWeights.add(n.getWeight() / totalWeight); //calculate relative weight
        }
    }

    // Called first by the constructor
    public void calculateTotalWeight() {
        totalWeight = 0.0;
        for (Node n : nodes) {
            totalWeight += n.getWeight();
        }
    }

    public void calculateModuleWeights() {
        // We are updating the weights of each module to be the sum of the
        // weights of all the nodes in that module

        moduleWeights = new HashMap<>();
        for (Map.Entry<Node, Integer> entry : nodeToModule.entrySet()) {
            int moduleId = entry.getValue();
            Node n = entry.getKey();
            double currentModuleWeight = moduleWeights.getOrDefault(moduleId, 0.0);
            // Relative weights are looked up by integer identifier, so identifiers must run 0 to
            // n-1 in node-list order.
            moduleWeights.put(moduleId, currentModuleWeight + relativeWeights.get(n.getIntegerIdentifier()));
        }
    }

    public double getBitLength() {
        // If no edge crosses modules, totalExitWeight is 0 and 0 * log2(0) makes the result NaN.
        return totalExitWeight * log2(totalExitWeight) -
                2.0 * moduleExitWeights.values().stream().reduce(0.0, (t, v) -> t + v * log2(v)) -
                relativeWeights.stream().reduce(0.0, (t, v) -> t + v * log2(v)) +
                sum(moduleWeights, moduleExitWeights);
    }


    // Get exit flow rate for each module (summing edge weights)
    public void calculateModuleExitWeights() {
        moduleExitWeights = new HashMap<>();
        totalExitWeight = 0.0;
        // For each edge...
        for (Edge e : edges) {
            // Determine whether the edge exists between two modules
            // If it is, that edge counts to the exit weight of both modules
            int sourceModule = nodeToModule.get(e.getSource());
            // Both endpoints of every edge must be in nodeToModule. A missing node unboxes null
            // and throws NullPointerException.
            int targetModule = nodeToModule.get(e.getTarget());

            if (sourceModule != targetModule) {
                double edgeWeight = e.getData();
                // Example: edge weight 3 with total node weight 30 adds 0.1 to each module's exit
                // weight and 0.2 to the total.
                double relativeWeight = edgeWeight / totalWeight;
                double sourceWeight = moduleExitWeights.getOrDefault(sourceModule, 0.0) + relativeWeight;
                double targetWeight = moduleExitWeights.getOrDefault(targetModule, 0.0) + relativeWeight;
                moduleExitWeights.put(sourceModule, sourceWeight);
                moduleExitWeights.put(targetModule, targetWeight);

                // Keep track of the total exit weight, which is all module exit weights summed up
                totalExitWeight += relativeWeight * 2;
            }
        }
    }

    /**
     * Gives the same total that calculateModuleExitWeights accumulates. It needs moduleExitWeights
     * to be built first.
     */
    public void calculateTotalExitWeight() {
        totalExitWeight = 0.0;
        for (Map.Entry<Integer, Double> entry : moduleExitWeights.entrySet()) {
            double weight = entry.getValue();
            totalExitWeight += weight;
        }
    }

    static Map<Node, Integer> generateNodeToModule(Map<Integer, List<Node>> modules) {
        Map<Node, Integer> nodeToModule = new HashMap<>();
        for (Map.Entry<Integer, List<Node>> entry : modules.entrySet()) {
            int module = entry.getKey();
            List<Node> moduleNodes = entry.getValue();
            for (Node n : moduleNodes) {
                // A node listed under two modules keeps whichever entry is iterated last.
                nodeToModule.put(n, module);
            }
        }
        return nodeToModule;
    }


    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }

    private static double sum(Map<Integer, Double> moduleWeights, Map<Integer, Double> moduleExitWeights) {
        double total = 0;
        for (int moduleId : moduleWeights.keySet()) {
            double weight = moduleWeights.getOrDefault(moduleId, 0.0);
            // A module with no crossing edge has no exit entry and counts 0 here.
            double exitWeight = moduleExitWeights.getOrDefault(moduleId, 0.0);
            total += (exitWeight + weight) * log2(exitWeight + weight);
        }
        return total;
    }

    public static void main(String[] args) {

    }
}
