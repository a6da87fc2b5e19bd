/*
 * Builds a four-node diamond: source feeds left and right, and both feed merge. From the GL calls
 * RecordingGLES20 records, it checks that each node's program is used once per frame, with source
 * first and merge last. Node passes use the nodes' 64x32 size, while the last viewport is the size
 * given to drawFrame, and a second frame returns the same output texture. A second test counts the
 * draws of the full EffectPipeline.
 */
package com.prilaren.indie.media.shader.ui;

import android.app.Application;

import com.prilaren.indie.MyApplication;
import com.prilaren.indie.media.RecordingGLES20;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The filter graph renders every node once per frame, after the nodes feeding it, and returns the
 * output node's picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = RecordingGLES20.class)
public class FilterGroupTest {

    @Before
    public void setUp() {
        MyApplication.appContext = RuntimeEnvironment.getApplication();
        RecordingGLES20.reset();
    }

    private static class Diamond extends FilterGroup {
        PassthroughFilter source;
        ContrastFilter left;
        ToneCurveFilter right;
        BlendFilter merge;

        @Override
        public void init() {
            super.init();
            source = new PassthroughFilter();
            left = new ContrastFilter();
            right = new ToneCurveFilter();
            merge = new BlendFilter();
            // built out of order on purpose: the merge is declared before its inputs
            graph.from(right).connect(merge, 1);
            // Left feeds input slot 0 of merge, and right, wired above, feeds slot 1.
            graph.start(source).then(left).connect(merge, 0);
            // This is source's second outgoing edge; the test still expects source to be rendered
            // only once.
            graph.from(source).then(right);
            graph.setOutput(merge);
            FrameSize size = new FrameSize();
            size.width = 64;
            size.height = 32;
            source.setSize(size);
            left.setSize(size);
            right.setSize(size);
            merge.setSize(size);
        }
    }

    /**
     * Position of the node's program among the recorded program uses, matched by its programId, or
     * -1 if it never ran.
     */
    private static int indexOf(List<String> programs, BaseFilter filter) {
        return programs.indexOf("program " + filter.programId);
    }

    @Test
    public void nodesRenderAfterTheirInputs() {
        Diamond group = new Diamond();
        group.init();
        int output = group.drawFrame(1080, 1920, 77);

        List<String> programs = RecordingGLES20.entries("program");
        assertEquals(4, programs.size());
        assertEquals(0, indexOf(programs, group.source));
        // Left and right have no order between them, so only their coming after source is checked.
        assertTrue(indexOf(programs, group.left) > 0);
        assertTrue(indexOf(programs, group.right) > 0);
        assertEquals(3, indexOf(programs, group.merge));
        assertTrue(output > 0);
        List<String> viewports = RecordingGLES20.entries("viewport");
        assertEquals("viewport 64 32", viewports.get(0));
        assertEquals("viewport 1080 1920", viewports.get(viewports.size() - 1));
        // drawFrame must leave the default framebuffer bound after rendering the nodes offscreen.
        assertEquals(0, RecordingGLES20.boundFramebuffer);

        // the same graph draws the same way the next frame
        RecordingGLES20.reset();
        // The output texture id is the same on the next frame, and each node draws once again.
        assertEquals(output, group.drawFrame(1080, 1920, 77));
        assertEquals(4, RecordingGLES20.entries("draw").size());
        group.release();
    }

    @Test
    public void kiraPipelineRendersEveryNodeOnce() {
        EffectPipeline pipeline = new EffectPipeline();
        pipeline.init();
        pipeline.resize(1080, 1920);
        pipeline.setColorAdjust(new float[]{0f, 1f, 1f}, true);
        pipeline.setGrain(0.6f);
        // Reset after init and resize so only the draws of one frame are counted.
        RecordingGLES20.reset();
        int output = pipeline.drawFrame(1080, 1920, 5);
        // 16 connected nodes and 22 motion-blur passes (the screen blend and colour matrix are not
        // connected)
        assertEquals(38, RecordingGLES20.entries("draw").size());
        assertTrue(output > 0);
        pipeline.release();
    }
}
