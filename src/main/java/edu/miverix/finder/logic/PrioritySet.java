package edu.miverix.finder.logic;

import edu.miverix.finder.Global;
import edu.miverix.finder.log.LogLevel;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * A set representation enforced using a PriorityQueue. CAUTION: Uses equality to compare values
 */
public class PrioritySet<T> extends PriorityQueue<T> {

    private final boolean addOverride;

    /**
     * Builds a PrioritySet with natural ordering.
     */
    public PrioritySet(boolean addOverride) {
        super();
        this.addOverride = addOverride;
    }

    /**
     * Builds a PrioritySet with values ordered according to the provided comparator.
     */
    public PrioritySet(Comparator<T> c, boolean addOverride) {
        super(c);
        this.addOverride = addOverride;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean add(T t) {
    	if (!contains(t)) {
    		if (Global.getLogger() != null)
        		Global.getLogger().logInfo(LogLevel.DEBUG, "PrioritySet: Adding new item to PrioritySet instance: " + t.toString());
    		return super.add(t);
    	}
    	else if (addOverride) {
        	// Without a comparator the queue uses natural ordering.
        	Comparator<? super T> order = comparator();
        	boolean removed = removeIf(tInSet -> {
        		return tInSet.equals(t) && (order != null
        				? order.compare(t, tInSet)
        				: ((Comparable<? super T>) t).compareTo(tInSet)) < 0;
        	});
        	if (removed) {
        		if (Global.getLogger() != null)
        			Global.getLogger().logInfo(LogLevel.DEBUG, "PrioritySet: Replacing item in PrioritySet instance: " + t.toString());
        		return super.add(t);
        	}
    	}
    	if (Global.getLogger() != null)
    		Global.getLogger().logInfo(LogLevel.DEBUG, "PrioritySet: Not adding item to PrioritySet instance: " + t.toString());
		return false;
    }


}
