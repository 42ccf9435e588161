/*
 * An empty entry point; running it does nothing.
 */
package edu.miverix.finder.algo.clustering.struct.infomap_struct;

public class UndirectedTest {
    public static void main(String[] args) {
    }
}
