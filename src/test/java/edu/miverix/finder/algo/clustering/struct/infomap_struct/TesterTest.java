/*
 * Runs Tester.main with its output captured and checks that it prints three lines labeled BAD, OK
 * and GOOD in that order, each with a finite average bit length, falling strictly from BAD to
 * GOOD.
 */
package edu.miverix.finder.algo.clustering.struct.infomap_struct;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TesterTest {

    @Test
    void printsGoodLowestAndBadHighest() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // The finally puts System.out back even if main throws, so later tests still print
        // normally.
        System.setOut(new PrintStream(out));
        try {
            Tester.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }

        // \R matches any line break and trim drops the last one, so a trailing newline adds no
        // empty line.
        String[] lines = out.toString().trim().split("\\R");
        assertEquals(3, lines.length);
        double[] values = new double[3];
        String[] labels = {"BAD", "OK", "GOOD"};
        for (int i = 0; i < 3; i++) {
            assertTrue(lines[i].startsWith(labels[i] + " Average bit length: "), lines[i]);
            values[i] = Double.parseDouble(lines[i].substring(lines[i].indexOf(": ") + 2));
            assertTrue(Double.isFinite(values[i]), lines[i]);
        }
        assertTrue(values[2] < values[1] && values[1] < values[0]);
    }
}
