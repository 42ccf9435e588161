package edu.miverix.finder.algo.clustering.struct.infomap_struct;

import edu.miverix.finder.logic.Node;

import java.util.HashSet;
import java.util.Set;

/**
 * A class that can be used as a piece of a module-level FlowGraph.
 * Can either be a singular node or a module, determined by isModule().
 */
public class ModuleNode extends Node {

    private final Set<Node> members;

    /**
     * Constructs a module with the provided identifier.
     *
     * @param identifier the module's identifier
     */
    public ModuleNode(String identifier) {
        super(identifier);
        this.members = new HashSet<>();
    }

    /**
     * Wraps a single node. It keeps the node's identifiers and leaves members null, so isModule()
     * is false and addMember or removeMember would throw NullPointerException.
     */
    public ModuleNode(Node node) {
        super(node.getIdentifier());
        this.setIntegerIdentifier(node.getIntegerIdentifier());
        members = null;
    }

    public Set<Node> getMembers() {
        return members;
    }

    public void addMember(Node node) {
        members.add(node);
    }

    public void removeMember(Node node) {
        members.remove(node);
    }

    public boolean isModule() {
        return members != null;
    }
}
