/*
 * Checks that creating the activity gives the engine the apk path and, for each raw resource in
 * GameActivity.RESOURCES, the offset and length of its .dat entry in the apk. The test works out
 * the expected numbers itself by walking the zip's local file headers.
 */
package com.fenvimex.lasvegaslife;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartTest extends GameHarness {
    @Test
    public void onCreateHandsTheEngineTheApkAndWhereEachRawResourceLies() throws Exception {
        String apk = activity.getApplicationInfo().sourceDir;
        List<String> calls = engine();
        assertTrue(calls.contains("SetAPKPath(" + apk + ")"));

        // Walk the apk's local zip headers: entry name -> {data offset, stored length}.
        ByteBuffer zip = ByteBuffer.wrap(Files.readAllBytes(Paths.get(apk))).order(ByteOrder.LITTLE_ENDIAN);
        Map<String, int[]> entries = new HashMap<String, int[]>();
        // 0x04034b50 is the ZIP local file header signature, so the walk ends at the first offset
        // without it, which follows the last entry.
        for (int at = 0; zip.getInt(at) == 0x04034b50; ) {
            // In the ZIP layout, offset 18 holds the compressed size, 26 the name length and 28
            // the extra-field length. The fixed header is 30 bytes, so the data begins after the
            // header, the name and the extra field.
            int size = zip.getInt(at + 18), nameLength = zip.getShort(at + 26), extraLength = zip.getShort(at + 28);
            String name = new String(zip.array(), at + 30, nameLength, "UTF-8");
            int data = at + 30 + nameLength + extraLength;
            entries.put(name, new int[] {data, size});
            at = data + size;
        }
        int[] resources = (int[]) field(GameActivity.class, "RESOURCES").get(null);
        for (int index = 0; index < resources.length; index++) {
            int[] entry = entries.get("res/raw/" + activity.getResources().getResourceEntryName(resources[index]) + ".dat");
            assertTrue(calls.contains("SetResourceOffset(" + index + ", " + entry[0] + ", " + entry[1] + ")"));
        }
    }
}
