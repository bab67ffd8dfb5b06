/*
 * Drives FileManager the way the engine does: a handle is the file name's hashCode, reads reach
 * the engine in chunks through SetReadData, and failures come back as 0, false or -1.
 */
package com.fenvimex.lasvegaslife;

import static org.junit.Assert.*;

import com.fenvimex.lasvegaslife.data.FileManager;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

public class SaveFileTest extends GameHarness {
    private final FileManager files = FileManager.getInstance();

    @Test
    public void engineWritesThenReadsASaveInChunksFromASeekPosition() {
        // Mode 2 opens for writing and mode 1 for reading; the handle is the name's hashCode
        // either way.
        int h = files.FileOpen("save.dat", 2);
        assertEquals("save.dat".hashCode(), h);
        assertTrue(files.FileWrite(new byte[25000], 25000, h));
        files.FileClose(h);
        assertEquals(new File(activity.getFilesDir(), "save.dat").lastModified(), files.GetFileModifiedTime("save.dat"));

        assertEquals(h, files.FileOpen("save.dat", 1));
        assertEquals(100, files.FileSeek(100, h));
        // reopening keeps the position
        assertEquals(h, files.FileOpen("save.dat", 1));
        assertEquals(25000, files.GetFileSize(h));
        int before = engine().size();
        // From position 100 only 24900 of the 25000 bytes remain, though 30000 were asked for;
        // they go out as 10240 + 10240 + 4420.
        assertEquals(24900, files.FileRead(30000, h));
        List<String> calls = engine();
        assertEquals(Arrays.asList("SetReadData(10240, 10240)", "SetReadData(10240, 10240)", "SetReadData(10240, 4420)"),
                calls.subList(before, calls.size()));
        files.FileClose(h);
        // After close the handle reads nothing.
        assertEquals(0, files.FileRead(1, h));
    }

    @Test
    public void writeReplacesAndDeleteClosesTheOpenStreams() throws Exception {
        File file = new File(activity.getFilesDir(), "opts.dat");
        int h = files.FileOpen("opts.dat", 2);
        files.FileWrite("abcd".getBytes(), 4, h);
        files.FileClose(h);
        files.FileOpen("opts.dat", 2);
        // a name that can't be opened leaves the open stream as it was
        assertEquals(0, files.FileOpen("no/such.dat", 2));
        // Reopening in mode 2 replaced "abcd", and only the 2 bytes given as the length are
        // written, so the file holds "xy".
        files.FileWrite("xyz".getBytes(), 2, h);
        assertEquals("xy", new String(Files.readAllBytes(file.toPath())));
        files.FileOpen("opts.dat", 1);

        // Deleting also closes the handle's streams: write then fails, read gives 0, and seek and
        // size give -1.
        assertTrue(files.FileDelete("opts.dat"));
        assertFalse(file.exists());
        assertFalse(files.FileWrite("a".getBytes(), 1, h));
        assertEquals(0, files.FileRead(1, h));
        assertEquals(-1, files.FileSeek(1, h));
        assertEquals(-1, files.GetFileSize(h));
        assertEquals(-1, files.GetFileModifiedTime("opts.dat"));
        assertEquals(0, files.FileOpen("opts.dat", 1));
        // Mode 3 also gives 0 for a file that no longer exists.
        assertEquals(0, files.FileOpen("opts.dat", 3));
    }
}
