package com.prilaren.indie.media.shader.ui;

/**
 * A place in the graph being built: then() feeds this node's output into a new node's first input
 * and moves on to it, connect() feeds it into a given input of another node.
 */
public class FilterNode {
    private final FilterGroup.Graph graph;
    private final BaseFilter filter;

    FilterNode(FilterGroup.Graph graph, BaseFilter filter) {
        this.graph = graph;
        this.filter = filter;
    }

    public FilterNode then(BaseFilter next) {
        graph.connect(filter, next, 0);
        return new FilterNode(graph, next);
    }

    public void connect(BaseFilter target, int slot) {
        graph.connect(filter, target, slot);
    }
}
