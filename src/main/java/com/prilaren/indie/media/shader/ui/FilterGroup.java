package com.prilaren.indie.media.shader.ui;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * A graph of filter nodes, built in init() through graph. Each frame the entry nodes (those given
 * to graph.start) get the input texture, every node renders once after all nodes feeding it, and
 * the output node's texture is the result.
 */
public class FilterGroup {

    protected final Graph graph = new Graph();

    public void init() {
        graph.clear();
    }

    /**
     * Runs the graph on texture and returns the output texture; the viewport is left at width x
     * height.
     */
    public int drawFrame(int width, int height, int texture) {
        return draw(width, height, texture);
    }

    /**
     * Feeds the input into every entry node's first slot, then renders.
     */
    public int draw(int width, int height, int inputTexture) {
        for (BaseFilter entry : graph.entries) {
            entry.setInput(0, inputTexture, false);
        }
        return render(width, height, 0f);
    }

    /**
     * Renders every node in order and returns the output node's texture, or -1 when there is
     * none. time is the animation phase of this frame, handed to the nodes' "time" uniform.
     */
    public int render(int width, int height, float time) {
        int result = graph.render(time);
        GLES20.glViewport(0, 0, width, height);
        return result;
    }

    public void release() {
        graph.release();
    }

    /**
     * Nodes and their connections.
     */
    public static class Graph {
        private final LinkedHashSet<BaseFilter> filters = new LinkedHashSet<>();
        private final List<BaseFilter> entries = new ArrayList<>();
        private final Map<BaseFilter, List<Edge>> edges = new HashMap<>();
        private BaseFilter output;
        private List<BaseFilter> order;

        public FilterNode start(BaseFilter filter) {
            filters.add(filter);
            if (!entries.contains(filter)) {
                entries.add(filter);
            }
            order = null;
            return new FilterNode(this, filter);
        }

        public FilterNode from(BaseFilter filter) {
            filters.add(filter);
            order = null;
            return new FilterNode(this, filter);
        }

        public void setOutput(BaseFilter filter) {
            filters.add(filter);
            output = filter;
        }

        void connect(BaseFilter from, BaseFilter to, int slot) {
            filters.add(from);
            filters.add(to);
            List<Edge> targets = edges.get(from);
            if (targets == null) {
                targets = new ArrayList<>();
                edges.put(from, targets);
            }
            targets.add(new Edge(to, slot));
            order = null;
        }

        /**
         * Every node after all nodes that feed it (Kahn's algorithm); a node in a cycle is left
         * out.
         */
        private List<BaseFilter> order() {
            if (order != null) {
                return order;
            }
            Map<BaseFilter, Integer> pending = new HashMap<>();
            for (BaseFilter filter : filters) {
                pending.put(filter, 0);
            }
            for (List<Edge> targets : edges.values()) {
                for (Edge edge : targets) {
                    pending.put(edge.to, pending.get(edge.to) + 1);
                }
            }
            List<BaseFilter> sorted = new ArrayList<>();
            for (BaseFilter filter : filters) {
                if (pending.get(filter) == 0) {
                    sorted.add(filter);
                }
            }
            for (int i = 0; i < sorted.size(); i++) {
                List<Edge> targets = edges.get(sorted.get(i));
                if (targets == null) {
                    continue;
                }
                for (Edge edge : targets) {
                    int left = pending.get(edge.to) - 1;
                    pending.put(edge.to, left);
                    if (left == 0) {
                        sorted.add(edge.to);
                    }
                }
            }
            order = sorted;
            return order;
        }

        int render(float time) {
            int result = -1;
            for (BaseFilter filter : order()) {
                int texture = filter.render(time);
                List<Edge> targets = edges.get(filter);
                if (targets != null) {
                    for (Edge edge : targets) {
                        edge.to.setInput(edge.slot, texture, false);
                    }
                }
                if (filter == output) {
                    result = texture;
                }
            }
            return result;
        }

        void clear() {
            filters.clear();
            entries.clear();
            edges.clear();
            output = null;
            order = null;
        }

        private static class Edge {
            final BaseFilter to;
            final int slot;

            Edge(BaseFilter to, int slot) {
                this.to = to;
                this.slot = slot;
            }
        }

        void release() {
            for (BaseFilter filter : filters) {
                filter.release();
            }
            clear();
        }
    }
}
