package com.huawei.holosens.ui.mine.peoplemg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.holosens.data.model.peoplemg.Target;
import com.huawei.holosens.ui.mine.peoplemg.data.FaceMoveCache;
import com.huawei.holosens.ui.mine.peoplemg.data.FaceMoveParams;
import com.huawei.holosens.utils.JsonUtil;
import com.huawei.holosens.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * A face move travels to the group picker as JSON in the intent; the faces themselves wait in a
 * cache and come out once, as copies ready to upload, each keyed back to the face it moves.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceMoveRulesTest {

    @Test
    public void moveSurvivesTheIntentAndYieldsUploadReadyCopiesOnce() {
        Target face = new Target();
        face.setTargetId("t1");
        face.setName("Bob");
        face.setJpg("\u00ff\u00d8raw");
        face.setAge(30);
        FaceMoveParams params = new FaceMoveParams("dev1", "0", 7L, Collections.singletonList(face));

        FaceMoveParams received = JsonUtil.fromJson(JsonUtil.toJson(params), FaceMoveParams.class);
        List<Target> moved = received.getTargets();

        assertEquals(1, moved.size());
        Target copy = moved.get(0);
        assertEquals(StringUtils.toBase64("\u00ff\u00d8raw"), copy.getJpegBase64());
        assertNull(copy.getJpg());
        assertNull(copy.getAge());
        assertTrue(copy.getExternalTargetId().matches("[0-9a-f_]{36}"));
        assertEquals("t1", received.getExternalIdMap().get(copy.getExternalTargetId()));
        assertEquals("\u00ff\u00d8raw", face.getJpg());
        assertEquals(7L, received.getTimestamp());
        assertSame(moved, received.getTargets());
        assertNull(FaceMoveCache.INS.take(params.getCacheKey()));
    }
}
