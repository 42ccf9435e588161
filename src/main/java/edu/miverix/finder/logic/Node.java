package edu.miverix.finder.logic;

import java.util.ArrayList;
import java.util.List;

/**
 * A graph node. Its neighbors and weight (the sum of the data of its edges) are filled in by the
 * Graph that it is built into.
 */
public class Node {

    private final String identifier;
    private int integerIdentifier;
    private final List<Node> neighbors = new ArrayList<>();
    private double weight;

    public Node(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getIntegerIdentifier() {
        return integerIdentifier;
    }

    public void setIntegerIdentifier(int integerIdentifier) {
        this.integerIdentifier = integerIdentifier;
    }

    public List<Node> getNeighbors() {
        return neighbors;
    }

    public double getWeight() {
        return weight;
    }

    // Called by Graph for each edge that ends at this node
    void addWeight(double data) {
        weight += data;
    }

    @Override
    public String toString() {
        return identifier;
    }
}
