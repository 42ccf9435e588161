/*
 * Stateless helpers that compute the summation terms of a map-equation style code length, using
 * the natural logarithm. They give plain sums and x·ln x sums over the first m or n entries of a
 * list. They also give per-community terms that add one module value to the total of that
 * community's member values. Each method reads only its arguments, so callers may use them in any
 * order. Counts must not exceed the list sizes, and a zero entry makes 0·ln 0 evaluate to NaN.
 */
package edu.miverix.finder.algo.clustering.struct.infomap_struct;

import edu.miverix.finder.logic.Node;

import java.util.ArrayList;
import java.util.List;

public class MapEquation {
    public double sigmaNotationQi(ArrayList<Double> q, int m) {
        double sum = 0.0;
        for (int i = 0; i < m; i++) {
            sum += q.get(i);
        }
        return sum;
    }

    public double sigmaNotationQiLogQi(ArrayList<Double> q, int m) {
        double sum = 0.0;
        for (int i = 0; i < m; i++) {
            sum += q.get(i) * Math.log(q.get(i));
        }
        return sum;
    }

    public double sigmaNotationPaLogPa(ArrayList<Double> p, int n) {
        double sum = 0.0;
        for (int a = 0; a < n; a++) {
            sum += p.get(a) * Math.log(p.get(a));
        }
        return sum;
    }

    public double sigmaNotationPa(ArrayList<Double> p, int n) {
        double sum = 0.0;
        for (int a = 0; a < n; a++) {
            sum += p.get(a);
        }
        return sum;
    }

    /**
     * For each module i, this adds q.get(i) to the first communities.get(i).size() values of
     * pProb.get(i), then takes x·ln x of that total. For example, q 0.2 with members 0.3 and 0.5
     * gives 1.0·ln 1.0 = 0.
     */
    public double longSigmaNotation(ArrayList<Double> q, int m, List<List<Node>> communities, ArrayList<ArrayList<Double>> pProb) {
        double sum = 0.0;
        double sumOfPa = 0;
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < communities.get(i).size(); j++) {
                sumOfPa += pProb.get(i).get(j);
            }
            sum += (q.get(i) + sumOfPa) * Math.log(q.get(i) + sumOfPa);
            // The reset keeps one community's member total from leaking into the next.
            sumOfPa = 0.0;
        }
        return sum;
    }

    public double SigmaWyLogSigmaWy(int m, ArrayList<Double> wy) {
        double sum = 0.0;
        for (int i = 0; i < m; i++) {
            sum += wy.get(i);
        }
        // The logarithm is applied once to the whole total, not per entry; an empty or zero total
        // yields NaN.
        sum *= Math.log(sum);
        return sum;
    }

    public double SigmaNotationWiyLogWiy(int m, ArrayList<Double> wy) {
        double sum = 0.0;
        for (int i = 0; i < m; i++) {
            sum += wy.get(i) * Math.log(wy.get(i));
        }
        return sum;
    }

    public double SigmaWaLogWa(int n, ArrayList<Double> w) {
        double sum = 0.0;
        for (int a = 0; a < n; a++) {
            sum += w.get(a) * Math.log(w.get(a));
        }
        return sum;
    }

    /**
     * This repeats the longSigmaNotation per-community calculation with wy as module values and wi
     * as member weights.
     */
    public double LongSigmaWiyAndWi(int m, ArrayList<Double> wy, List<List<Node>> communities, ArrayList<ArrayList<Double>> wi) {
        double sum = 0.0;
        double sumOfWa = 0.0;
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < communities.get(i).size(); j++) {
                sumOfWa += wi.get(i).get(j);
            }
            sum += (wy.get(i) + sumOfWa) * Math.log(wy.get(i) + sumOfWa);
            sumOfWa = 0.0;
        }
        return sum;
    }
}
