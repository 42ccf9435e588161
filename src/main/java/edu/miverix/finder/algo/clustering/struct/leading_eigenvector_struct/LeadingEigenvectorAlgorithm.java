package edu.miverix.finder.algo.clustering.struct.leading_eigenvector_struct;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;
import edu.miverix.finder.logic.Edge;
import edu.miverix.finder.logic.Graph;
import edu.miverix.finder.logic.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * An algorithm that finds the optimal community division for a graph based on the eigendecomposition of the graph's modularity matrix
 */
public final class LeadingEigenvectorAlgorithm {

    /**
     * Graph that we want to find communities of
     */
    private Graph graph;
    /**
     * An assignment vector to determine which nodes are in which communities
     * Nodes in the same community will have the same group number
     */
    private int[] groupVector;
    /**
     * The number of nodes in the graph
     */
    private int nodeCount;
    /**
     * The next unused group label
     */
    private int groupLabel = 1;
    /**
     * the Graph's modularity matrix
     */
    private double[][] modularityMatrix;
    /**
     * Maps group label to nodes
     */
    private HashMap<Integer, List<Node>> communities = new HashMap<>();

    /**
     * Creator to help find communities
     *
     * @param g Graph whose communities we want to detect
     */
    public LeadingEigenvectorAlgorithm(Graph g) {
        // Rows and columns below are indexed both by node-list position and by integer identifier,
        // so node i in this graph's node list must have identifier i.
        this.graph = g.uniqueCopy();

        // initialize variables
        this.nodeCount = this.graph.getNodeCount();
        groupVector = new int[nodeCount];

        // get graph's modularity matrix
        modularityMatrix = getModularityMatrix();

        // get leading eigenvector of graph's modularity matrix
        groupVector = getGroupVector(modularityMatrix);

        // greedily maximize the unscaled modularity metric for the vector
        stepOptimization();

        // normalize group values to be 1 or 2
        for (int i = 0; i < groupVector.length; i++) {
            // Entries are -1 or +1 from the eigenvector step, and stepOptimization only moves
            // nodes between groups already present. So -1 becomes label 1 and everything else
            // label 2.
            if (groupVector[i] == -1) {
                // negative graph numbers
                groupVector[i] = groupLabel;
            } else {
                // positive group numbers
                groupVector[i] = groupLabel + 1;
            }
        }

        // increment the group counter by 2
        groupLabel = (groupLabel + 2);

        // if unscaled modularity delta of split greater than 0, split current vector
        if (getModularityScore(modularityMatrix, groupVector) > 0) {
            // split into secondary groups
            split(1); // groups are one based
            // This runs after split(1) has finished all its recursion. Each accepted split takes
            // the next two labels, so the numbering depends on this order until
            // normalizeGroupVector.
            split(2);

            // Labels are renumbered by first appearance, so [5, 5, 3, 7] becomes [1, 1, 2, 3]. The
            // community keyed 1 therefore always holds node 0.
            normalizeGroupVector(); // relabel groups as 1..k

            for (int i = 0; i < groupVector.length; i++) {
                if (!this.communities.containsKey(groupVector[i])) {
                    ArrayList<Node> newList = new ArrayList<>();
                    newList.add(this.graph.getNodeList().get(i));
                    this.communities.put(groupVector[i], newList);
                } else {
                    this.communities.get(groupVector[i]).add(this.graph.getNodeList().get(i));
                }
            }

        } else {
            // stop analysis
            communities.put(1, this.graph.getNodeList());
        }
    }

    /**
     * Splits the specified group into another group if it is modularity-positive
     *
     * @param groupLabel the group to partition
     */
    private void split(int groupLabel) {
        // get a mapped modularity matrix for the specified group
        MappedModularityMatrix groupModMatrix = getGroupModMatrix(groupLabel);

        // return if the groupModMatrix has no size (no group members)
        if (groupModMatrix.matrix.length == 0) return;

        // get the leading eigenvector of the group's modularity matrix
        int[] localGroupVector = getGroupVector(groupModMatrix.matrix);

        double unscaledModularityDelta = 0; // find total modularity change
        int groupVectorSum = 0;

        // sum the entries of the localGroupVector to see how the nodes are partitioned
        for(int i = 0; i < localGroupVector.length; i++){
            groupVectorSum+= localGroupVector[i];
        }

        // if the absolute sum equals the length of the localGroupVector then all nodes are on one side
        if(Math.abs(groupVectorSum) == localGroupVector.length){
            // A sum of plus or minus the length means every entry has the same sign, so one side
            // would be empty. -1 forces the no-split path. Example: [1, 1, 1] sums to 3.
            unscaledModularityDelta = -1;
        }else{
            // otherwise get the modularity score via the groupModMatrix.matrix double[][] matrix
            unscaledModularityDelta = getModularityScore(groupModMatrix.matrix, localGroupVector);
        }

        // if modularityDelta > 0 then partition into new group
        if (unscaledModularityDelta > 0) {
            // update group vector
            updateGroupVector(groupModMatrix.map, localGroupVector);

            // greedily maximize the unscaled modularity metric for the vector
            stepOptimization();

            // make sure both newly split groups have at least one member, otherwise
            // stop recursing, return
            int group1Size = 0;
            // updateGroupVector gave the two halves labels groupLabel-2 and groupLabel-1, and
            // stepOptimization can then move nodes out of them into any group. If either half ends
            // up empty, recursion stops here.
            int group2Size = 0;
            for(int i = 0; i < groupVector.length; i++){
                if(groupVector[i] == this.groupLabel-2){
                    group1Size++;
                }
                if(groupVector[i] == this.groupLabel-1){
                    group2Size++;
                }
            }
            if(group1Size == 0 || group2Size == 0){
                return;
            }

            // attempt to split group's new subgroups
            int currentGroup = this.groupLabel-1; // the first call below can move groupLabel on
            split(this.groupLabel-2); // previous group
            split(currentGroup); // current group
        }
    }

    /**
     * Gets the adjacency matrix of the underlying graph
     *
     * @return the unscaled adjacency matrix
     */
    private double[][] getAdjacencyMatrix() {
        //create n x n matrix
        double[][] adjMatrix = new double[this.nodeCount][this.nodeCount];

        // fill an adjacency matrix
        int sourceIntegerIdentifier = 0;
        int targetIntegerIdentifier = 0;
        double edgeWeight = 0;
        for (Edge edge : graph.getEdgeList()) {
            // get edge integer identifiers and weight
            sourceIntegerIdentifier = edge.getSource().getIntegerIdentifier();
            targetIntegerIdentifier = edge.getTarget().getIntegerIdentifier();
            edgeWeight = edge.getData();

            // store symmetric edge weights in adjacency matrix
            adjMatrix[sourceIntegerIdentifier][targetIntegerIdentifier] = edgeWeight;
            // Both directions get the weight, so edge direction is ignored. A repeated pair keeps
            // the last edge's weight, and a self-loop is stored once.
            adjMatrix[targetIntegerIdentifier][sourceIntegerIdentifier] = edgeWeight;
        }

        // return the adjacency matrix
        return adjMatrix;
    }

    /**
     * Gets the modularity matrix of the underlying graph
     *
     * @return the modularity matrix
     */
    private double[][] getModularityMatrix() {
        // get the adjacency matrix
        double[][] adjMatrix = getAdjacencyMatrix();

        // create n x n matrix
        double[][] modMatrix = new double[this.nodeCount][this.nodeCount];

        // populate modularity matrix
        for (int i = 0; i < this.nodeCount; i++) {
            for (int j = 0; j < this.nodeCount; j++) {
                // Each entry is A_ij minus w_i * w_j / (2 * graph weight), with node weight in the
                // degree role. Example: weights 2 and 3 with graph weight 5 subtract 6 / 10 = 0.6.
                modMatrix[i][j] = adjMatrix[i][j] -
                        (this.graph.getNodeList().get(i).getWeight() * this.graph.getNodeList().get(j).getWeight()) /
                                (2 * this.graph.getGraphWeight());
            }
        }

        // return modularity matrix
        return modMatrix;
    }

    /**
     * Returns the unscaled modularity score of the specified block matrix
     *
     * @param modMatrix the block mod matrix to score
     * @param groupVector the +1/-1 split of the block's nodes
     * @return the unscaled modularity score for the information vector
     */
    private double getModularityScore(double[][] modMatrix, int[] groupVector) {
        // dot product the matrix with the groupVector (equiv to summing matrix values between node members)
        double unscaledModularityScore = 0;
        int multiplier;
        for (int i = 0; i < modMatrix.length; i++) {
            for (int j = 0; j < modMatrix.length; j++) {
                // ensures that different groups are not being connected
                multiplier = groupVector[i] == groupVector[j] ? 1 : -1;
                // Only equality of labels matters, so any label values work; for a vector s of
                // plus and minus ones this is s^T B s. Example: two nodes in one group add all
                // four entries with +1.
                unscaledModularityScore += modMatrix[i][j] * multiplier;
            }
        }

        return unscaledModularityScore;
    }

    /**
     * Gets the change in modularity by swapping the specified node from one group to another
     *
     * @param nodeID   node to swap groups
     * @param oldGroup index of node's current group
     * @param newGroup new group of the node
     * @return the unscaled modularity change by swapping the specified node
     */
    private double getModularityDelta(int nodeID, int oldGroup, int newGroup) {
        // swap node from old to new
        // recompute modularity metric

        // subtract all elements that were originally in any row or column
        double delta = 0;
        // Scans the full graph matrix and vector, not a group block, so a move is weighed against
        // every node's current group. The node's own diagonal entry is skipped.
        for (int i = 0; i < this.groupVector.length; i++) {
            if (nodeID != i) {
                if (this.groupVector[i] == oldGroup) {
                    delta -= this.modularityMatrix[i][nodeID];
                    delta -= this.modularityMatrix[nodeID][i];
                }

                if (this.groupVector[i] == newGroup) {
                    delta += this.modularityMatrix[i][nodeID];
                    delta += this.modularityMatrix[nodeID][i];
                }
            }
        }

        // return doubled value
        return 2 * delta;
    }

    /**
     * Get a group's mapped modularity matrix to compute smaller leading eigenvectors
     *
     * @param groupLabel label of the group to use
     * @return the mapped reduced modularity matrix for the specified group
     */
    private MappedModularityMatrix getGroupModMatrix(int groupLabel) {
        // find how many indices belong to the group
        int groupSize = 0;
        for (int i = 0; i < this.groupVector.length; i++) {
            if (groupVector[i] == groupLabel) {
                groupSize++;
            }
        }

        // create a MappedModularityMatrix to house the data
        MappedModularityMatrix groupModMatrix = new MappedModularityMatrix(groupSize);

        // fill the block matrix and then subtract out
        int gi = 0;
        int gj = 0;
        // Block rows follow ascending graph index. map[gi] records that index so updateGroupVector
        // can write back.
        for (int i = 0; i < this.groupVector.length; i++) {
            if (this.groupVector[i] == groupLabel) {
                // sum of this row over the group members
                double groupModularitySum = 0;
                for (int k = 0; k < this.groupVector.length; k++) {
                    if (this.groupVector[k] == groupLabel) {
                        groupModularitySum += this.modularityMatrix[i][k];
                    }
                }

                for (int j = 0; j < this.groupVector.length; j++) {
                    if (this.groupVector[j] == groupLabel) {
                        // Only the diagonal entry of row i is reduced by that row's sum over group members.
                        // Example: group row values 1, 2, -1 (diagonal 1) sum to 2 and become -1, 2, -1.
                        groupModMatrix.matrix[gi][gj] = modularityMatrix[i][j] - (i == j ? groupModularitySum : 0);
                        gj++;
                    }
                }

                // map the row back to its index in the graph
                groupModMatrix.map[gi] = i;

                gj = 0;
                gi++;
            }
        }

        // return the mapped modularity matrix
        return groupModMatrix;
    }

    /**
     * Gets the leading eigenvector of the specified modularity matrix
     *
     * @param modMatrix the modularity matrix
     * @return the leading eigenvector of the specified modularity matrix
     */
    private int[] getGroupVector(double[][] modMatrix) {
        // creates a vector with zeros
        int[] localGroupVector = new int[modMatrix.length];

        // create a matrix out of the modularity matrix
        Matrix jmat = new Matrix(modMatrix);

        // perform matrix decomposition
        EigenvalueDecomposition eigenDecomposition = new EigenvalueDecomposition(jmat);

        // get max eigenvalues
        double[] eigenvalues = eigenDecomposition.getRealEigenvalues();
        int maxEigenvalueIndex = 0;
        for (int i = 0; i < eigenvalues.length; i++) {
            // Strict comparison keeps the first index on ties. Only real parts of eigenvalues are
            // considered.
            if (eigenvalues[i] > eigenvalues[maxEigenvalueIndex]) {
                maxEigenvalueIndex = i;
            }
        }

        // get the eigenvector corresponding with max eigenvalue
        double[] leadingEigenvector = new double[modMatrix.length];
        double[][] decompositionMatrix = eigenDecomposition.getV().getArray();
        for (int i = 0; i < leadingEigenvector.length; i++) {
            leadingEigenvector[i] = decompositionMatrix[i][maxEigenvalueIndex];
        }

        // normalize graph vector (groups represented as plus or minus one)
        for (int i = 0; i < leadingEigenvector.length; i++) {
            // An eigenvector's sign is arbitrary, so which side gets -1 carries no meaning. Zero
            // entries go to the -1 side.
            if (leadingEigenvector[i] <= 0) {
                localGroupVector[i] = -1;
            } else {
                localGroupVector[i] = 1;
            }
        }

        // return the group vector
        return localGroupVector;
    }

    /**
     * Attempts to greedily maximize the unscaled modularity metric for the groupVector
     */
    private void stepOptimization() {
        // running total of the modularity change
        double totalDelta = 0.0;

        // create an arraylist to house each successive groupVector and its delta
        ArrayList<VectorInfo> iterVectors = new ArrayList<>();

        // add initial group vector
        iterVectors.add(new VectorInfo(0, Arrays.copyOf(groupVector, groupVector.length)));

        // initialize boolean array of swapped nodes
        boolean[] swapped = new boolean[groupVector.length];

        // find how many groups are in the groupVector
        ArrayList<Integer> groupIDs = new ArrayList<>();
        // Candidate groups are fixed from the vector at entry, and labels absent now are never
        // targets.
        for (int i = 0; i < groupVector.length; i++) {
            if (!groupIDs.contains(groupVector[i])) {
                groupIDs.add(groupVector[i]);
            }
        }

        // while swaps are still being made
        boolean done = false;
        int oldGroup;
        double maxDelta;
        int maxGroup;
        double currDelta;
        while (!done) {
            // create swapInfo arraylist to store the candidate swaps
            ArrayList<SwapInfo> iterSwaps = new ArrayList<>();

            // find all the max modularity changes per node
            for (int i = 0; i < groupVector.length; i++) {
                // Each node moves at most once per call, so the loop ends after at most n moves.
                if (!swapped[i]) {
                    oldGroup = groupVector[i];
                    // Integer.MIN_VALUE marks "no candidate". A group qualifies only if the node
                    // has a neighbor in it.
                    maxDelta = Integer.MIN_VALUE;
                    maxGroup = oldGroup;
                    for (int groupID : groupIDs) {
                        if (groupID != groupVector[i] && hasNeighbor(i, groupID)) {
                            // find the current delta
                            currDelta = getModularityDelta(i, oldGroup, groupID);

                            // if the new delta is greater than the max delta, update the max delta
                            if (currDelta > maxDelta) {
                                maxDelta = currDelta;
                                maxGroup = groupID;
                            }
                        }
                    }

                    // if any candidate group was found, keep track of the swap
                    if (maxDelta != Integer.MIN_VALUE) {
                        iterSwaps.add(new SwapInfo(i, maxGroup, maxDelta));
                    }
                }
            }

            // add best swap to total delta (changed) and update group vector
            if (iterSwaps.size() > 0) {
                // get swap with largest modularity change
                SwapInfo bestSwap = iterSwaps.get(0);
                for (SwapInfo swap : iterSwaps) {
                    // Strict comparison keeps the earliest node on ties.
                    if (swap.delta > bestSwap.delta) {
                        bestSwap = swap;
                    }
                }

                // make best swap
                groupVector[bestSwap.index] = bestSwap.newGroup;
                swapped[bestSwap.index] = true;
                // The best move is taken even when its delta is negative. Later moves can still
                // climb back, and each snapshot records the running total.
                totalDelta += bestSwap.delta;

                // add updated group vector
                iterVectors.add(new VectorInfo(totalDelta, Arrays.copyOf(groupVector, groupVector.length)));
            } else {
                // return when there are no more swaps to make
                done = true;
            }
        }

        // find max delta vector
        VectorInfo bestVector = iterVectors.get(0);
        // The starting vector has delta 0, so the chosen vector never scores below the start by
        // this total. Ties keep the earliest snapshot.
        for (int i = 0; i < iterVectors.size(); i++) {
            if (iterVectors.get(i).delta > bestVector.delta) {
                bestVector = iterVectors.get(i);
            }
        }

        // return vector with maximum modularity score
        this.groupVector = bestVector.vector;
    }

    /**
     * Returns whether a node is considered a neighbor of a group
     *
     * @param nodeID       the node id to consider
     * @param groupToCheck the group to check
     * @return true if the node has a neighbor in the group, otherwise false
     */
    private boolean hasNeighbor(int nodeID, int groupToCheck) {
        // get neighbors of the node
        List<Node> neighbors = this.graph.getNodeList().get(nodeID).getNeighbors();

        // check each neighbor's group number
        for (Node neighbor : neighbors) {
            // Neighbor identifiers index groupVector directly, so they must lie in 0 to n-1.
            if (groupVector[neighbor.getIntegerIdentifier()] == groupToCheck) {
                return true;
            }
        }

        // return false by default
        return false;
    }

    /**
     * Updates the global group vector to reflect the set of split groups to be added
     *
     * @param map             map of the Mapped modular matrix
     * @param localGroupVector the vector representing the split
     */
    private void updateGroupVector(int[] map, int[] localGroupVector) {
        // update the groupVector to reflect the split of the groups
        // -1 = prev group, 1 = new group
        for (int i = 0; i < localGroupVector.length; i++) {
            // Nodes outside the group are untouched. -1 gets groupLabel and +1 gets groupLabel +
            // 1, then two labels are consumed.
            if (localGroupVector[i] == -1) {
                // add value count to group vector mapped index
                groupVector[map[i]] = groupLabel;
            } else if (localGroupVector[i] == 1) {
                // add localGroupVector[i] to groupVector mapped index
                groupVector[map[i]] = groupLabel + 1;
            }
        }

        // update group counter by 2
        groupLabel = (groupLabel + 2);
    }

    /**
     * Normalizes the group numbers to be less than or equal to number of groups
     */
    private void normalizeGroupVector() {
        // create an array to hold the group labels
        ArrayList<Integer> values = new ArrayList<>();

        // collect all unique values
        for (int i = 0; i < groupVector.length; i++) {
            if (!values.contains(groupVector[i])) {
                values.add(groupVector[i]);
            }
        }

        // create map to remap groups
        int[] map = new int[values.size()];
        // map[k] = k + 1, so a label's new value is its first-appearance position plus one.
        for (int i = 0; i < map.length; i++) {
            map[i] = i + 1;
        }

        // normalize values based on unique values
        for (int i = 0; i < groupVector.length; i++) {
            // indexOf makes this O(n * k) for k distinct labels.
            groupVector[i] = map[values.indexOf(groupVector[i])];
        }
    }

    /**
     * @return the communities detected by this algorithm
     */
    public HashMap<Integer, List<Node>> getCommunities() {
        return this.communities;
    }

    /**
     * @return the graph whose communities are detected by this algorithm
     */
    public Graph getGraph() {
        return this.graph;
    }

    /**
     * Class to store the information vector with its associated delta
     */
    private class VectorInfo {
        double delta;
        int[] vector;

        private VectorInfo(double delta, int[] vector) {
            this.delta = delta;
            this.vector = vector;
        }
    }

    /**
     * Class to store a swap of a group and its associated delta
     */
    private class SwapInfo {
        int index;
        int newGroup;
        double delta;

        private SwapInfo(int index, int newGroup, double delta) {
            this.index = index;
            this.newGroup = newGroup;
            this.delta = delta;
        }
    }

    /**
     * Block of the modularity matrix for one group. map[r] is the graph index of block row r.
     */
    private class MappedModularityMatrix {
        int[] map;
        double[][] matrix;

        private MappedModularityMatrix(int nodeCount) {
            this.matrix = new double[nodeCount][nodeCount];
            this.map = new int[nodeCount];
        }
    }
}
