package edu.miverix.finder.algo.clustering.struct.infomap_struct;

import edu.miverix.finder.logic.Edge;
import edu.miverix.finder.logic.Graph;
import edu.miverix.finder.logic.Node;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Infomap {
    private static final int MAX_ITERATIONS = 10;
    
    private final Graph originalGraph;
    private Map<Node, Integer> nodeToModule;
    private Map<Node, Set<Node>> moduleMembers;

    private double bestBitLength = Double.MAX_VALUE;

    public Infomap(Graph graph) {
        originalGraph = graph;

        nodeToModule = new HashMap<>();
        moduleMembers = new HashMap<>();
    }

    public Map<Integer, List<Node>> cluster() {
        Graph graph = originalGraph;
        oneModulePerNode(graph);

        // Continue hierarchical algorithm until modules stop merging or the iteration limit is reached
        int iteration = 0;
        while (iteration < MAX_ITERATIONS) {
            iteration++;

            // use *dubiously* appropriate algorithm description
            // through modularity to try and cluster the graph
            // into modules that label flow as best as they can 
            int numNodes = graph.getNodeCount();
            optimize(graph, nodeToModule);
            int numModules = (int) nodeToModule.values().stream().distinct().count();
            if (numModules == 1 || numModules == numNodes)
                break;

            // we *dubiously* assert that this now represents the communities in the graph,
            // so we're going to consider it like the terminal node of a sub-graph
            Map<Integer, Node> nextLevelNodes = new HashMap<>(numModules);
            Map<Node, Set<Node>> newModuleMembers = new HashMap<>();
            int moduleId = 0;
            for (var entry : nodeToModule.entrySet()) {
                Node n = entry.getKey();
                int module = entry.getValue();
                Node nextLevelNode = nextLevelNodes.get(module);
                if (nextLevelNode == null) {
                    nextLevelNode = new Node("inter-" + iteration + "-" + moduleId++);
                }
                Set<Node> nextLevelMembers = newModuleMembers.getOrDefault(nextLevelNode, new HashSet<>());

                // Handle recursive module membership
                if (moduleMembers.containsKey(n)) {
                    Set<Node> members = moduleMembers.get(n);
                    nextLevelMembers.addAll(members);
                } else {
                    nextLevelMembers.add(n);
                }
                newModuleMembers.put(nextLevelNode, nextLevelMembers);
                nextLevelNodes.put(module, nextLevelNode);
            }

            // Create edges between terminal nodes
            List<Edge> nextLevelEdges = new ArrayList<>();
            for (Edge e : graph.getEdgeList()) {
                int sourceModule = getNodeModule(e.getSource());
                int targetModule = getNodeModule(e.getTarget());
                
                if (sourceModule != targetModule) {
                    Node nextLevelSource = nextLevelNodes.get(sourceModule);
                    Node nextLevelTarget = nextLevelNodes.get(targetModule);

                    // Insert the next level edge
                    Edge nextLevelEdge = new Edge(nextLevelSource, nextLevelTarget, e.getData(), e.isUndirected());
                    int idx = nextLevelEdges.indexOf(nextLevelEdge);
                    if (idx >= 0) {
                        Edge existingEdge = nextLevelEdges.get(idx);
                        double data = existingEdge.getData() + e.getData();
                        existingEdge.setData(data);
                    } else nextLevelEdges.add(nextLevelEdge);
                }
            }
            
            moduleMembers = newModuleMembers;
            graph = new Graph("iteration " + iteration, new ArrayList<>(nextLevelNodes.values()), nextLevelEdges);
            oneModulePerNode(graph);
        }

        return getCommunities();
    }

    public Map<Integer, List<Node>> getCommunities() {
        Map<Integer, List<Node>> modules = new HashMap<>();
        for (var entry : nodeToModule.entrySet()) {
            Node n = entry.getKey();
            int module = entry.getValue();
            List<Node> moduleNodes = modules.getOrDefault(module, new ArrayList<>());
            moduleNodes.add(n);
            modules.put(module, moduleNodes);
        }
        return modules;
    }

    // Node movement utility method
    private void moveNode(Node node, int targetModule) {
        // Handle recursive module membership
        if (moduleMembers.containsKey(node)) {
            for (Node m : moduleMembers.get(node)) {
                moveNode(m, targetModule);
            }
        } else {
            nodeToModule.put(node, targetModule);
        }
    }

    // Initialize each node in its own module
    private void oneModulePerNode(Graph g) {
        List<Node> nodeList = g.getNodeList();
        for (int i = 0; i < nodeList.size(); i++) {
            Node node = nodeList.get(i);
            moveNode(node, i);
        }
    }

    // Get module of a node, accounting for hierarchical representation
    private int getNodeModule(Node node) {
        if (moduleMembers.containsKey(node)) {
            return getNodeModule(moduleMembers.get(node).iterator().next());
        }
        return nodeToModule.get(node);
    }

    // Core optimization to minimize bit-length of two-level description of flow
    private void optimize(Graph g, Map<Node, Integer> nodeToModule) {
        List<Node> nodeList = g.getNodeList();
        boolean shouldContinue = true;

        while (shouldContinue) {
            shouldContinue = false;

            for (Node node : nodeList) {
                int currentModule = getNodeModule(node);
                int bestModule = currentModule;
                double bestDelta = 0.0;

                // Try moving the node to all neighboring modules
                for (Node neighbor : node.getNeighbors()) {
                    int neighborModule = getNodeModule(neighbor);
                    if (neighborModule == currentModule) {
                        continue;
                    }

                    // Calculate delta in modularity for this move
                    double delta = modularityGain(node, currentModule, neighborModule);
                    if (delta > bestDelta) {
                        bestDelta = delta;
                        bestModule = neighborModule;
                    }
                }

                // Move node to the best module if improvement exists
                if (bestModule != currentModule) {
                    shouldContinue = true;
                    moveNode(node, bestModule);
                }
            }
        }
    }

    private double modularityGain(Node node, int currentModule, int targetModule) {
        // Now we calculate modularity - or the bit length
        // of our clustered graph storing information about its current configuration
        // this will give us a weak measurement per each option of node movement.
        // The quality of the clusters will help us optimize the clustering.
        RelativeUndirectedBitLength relativeUndirectedBitLength =
                RelativeUndirectedBitLength.fromNodeToModule(originalGraph, nodeToModule);
        double currentBitLength = relativeUndirectedBitLength.calculateAvgBitLength();

        // Temporarily move the node
        moveNode(node, targetModule);
        
        // Calculate the difference in modularity (as bit lengths)
        RelativeUndirectedBitLength newBitLengthCalculator =
                RelativeUndirectedBitLength.fromNodeToModule(originalGraph, nodeToModule);
        double newBitLength = newBitLengthCalculator.calculateAvgBitLength();
        
        // Restore the node to its original module
        moveNode(node, currentModule);
        
        if (newBitLength < bestBitLength)
            bestBitLength = newBitLength;
        return currentBitLength - newBitLength;
    }

    public double getBestBitLength() {
        return bestBitLength;
    }
}
