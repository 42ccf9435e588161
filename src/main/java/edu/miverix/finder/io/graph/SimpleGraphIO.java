package edu.miverix.finder.io.graph;

import edu.miverix.finder.logic.Edge;
import edu.miverix.finder.logic.Graph;
import edu.miverix.finder.logic.Node;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a graph from an edge list: one edge a line, "source target [weight]" separated by white
 * space, weight 1 when absent. Blank lines are skipped.
 */
public class SimpleGraphIO {

    /**
     * @param file       the edge list to read
     * @param undirected whether the edges are undirected
     * @return the graph, its nodes numbered 0..n-1 in order of first appearance
     */
    public Graph parseGraph(File file, boolean undirected) {
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read graph file " + file, e);
        }

        Map<String, Node> nodes = new LinkedHashMap<>();
        List<Edge> edges = new ArrayList<>();
        for (String line : lines) {
            if (line.isBlank()) continue;
            String[] fields = line.trim().split("\\s+");
            Node source = getOrAddNode(nodes, fields[0]);
            Node target = getOrAddNode(nodes, fields[1]);
            double weight = fields.length > 2 ? Double.parseDouble(fields[2]) : 1.0;
            edges.add(new Edge(source, target, weight, undirected));
        }
        return new Graph(file.getName(), new ArrayList<>(nodes.values()), edges);
    }

    private static Node getOrAddNode(Map<String, Node> nodes, String identifier) {
        return nodes.computeIfAbsent(identifier, id -> {
            Node n = new Node(id);
            n.setIntegerIdentifier(nodes.size());
            return n;
        });
    }
}
