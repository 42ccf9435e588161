package edu.miverix.finder.logic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named graph. Building it joins each edge's ends as neighbors (both ways when undirected) and
 * counts the edge's data in both ends' weights.
 */
public class Graph {

    private final String name;
    private final List<Node> nodes;
    private final List<Edge> edges;

    public Graph(String name, List<Node> nodes, List<Edge> edges) {
        this.name = name;
        this.nodes = nodes;
        this.edges = edges;
        for (Edge e : edges) {
            e.getSource().getNeighbors().add(e.getTarget());
            if (e.isUndirected()) e.getTarget().getNeighbors().add(e.getSource());
            e.getSource().addWeight(e.getData());
            e.getTarget().addWeight(e.getData());
        }
    }

    public int getNodeCount() {
        return nodes.size();
    }

    public List<Node> getNodeList() {
        return nodes;
    }

    public List<Edge> getEdgeList() {
        return edges;
    }

    public Node getNode(String identifier) {
        for (Node n : nodes) {
            if (n.getIdentifier().equals(identifier)) return n;
        }
        return null;
    }

    /**
     * @return the sum of all edge data
     */
    public double getGraphWeight() {
        double total = 0.0;
        for (Edge e : edges) {
            total += e.getData();
        }
        return total;
    }

    /**
     * @return a graph of fresh nodes and edges with the same identifiers, integer identifiers and data
     */
    public Graph copy() {
        Map<Node, Node> copies = new HashMap<>();
        List<Node> nodeCopies = new ArrayList<>(nodes.size());
        for (Node n : nodes) {
            Node c = new Node(n.getIdentifier());
            c.setIntegerIdentifier(n.getIntegerIdentifier());
            copies.put(n, c);
            nodeCopies.add(c);
        }
        List<Edge> edgeCopies = new ArrayList<>(edges.size());
        for (Edge e : edges) {
            edgeCopies.add(new Edge(copies.get(e.getSource()), copies.get(e.getTarget()), e.getData(), e.isUndirected()));
        }
        return new Graph(name, nodeCopies, edgeCopies);
    }

    /**
     * @return a copy in which node i of the node list has integer identifier i
     */
    public Graph uniqueCopy() {
        Graph g = copy();
        for (int i = 0; i < g.nodes.size(); i++) {
            g.nodes.get(i).setIntegerIdentifier(i);
        }
        return g;
    }
}
