package edu.miverix.finder.logic;

/**
 * An edge carrying a weight in its data. Two edges between the same two nodes are equal, in either
 * direction when undirected.
 */
public class Edge {

    private final Node source;
    private final Node target;
    private double data;
    private final boolean undirected;

    public Edge(Node source, Node target, double data, boolean undirected) {
        this.source = source;
        this.target = target;
        this.data = data;
        this.undirected = undirected;
    }

    public Node getSource() {
        return source;
    }

    public Node getTarget() {
        return target;
    }

    public double getData() {
        return data;
    }

    public void setData(double data) {
        this.data = data;
    }

    public boolean isUndirected() {
        return undirected;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Edge)) return false;
        Edge e = (Edge) o;
        return undirected == e.undirected && ((source == e.source && target == e.target)
                || (undirected && source == e.target && target == e.source));
    }

    @Override
    public int hashCode() {
        // symmetric in the two ends, so reversed undirected edges hash alike
        return source.hashCode() ^ target.hashCode();
    }
}
