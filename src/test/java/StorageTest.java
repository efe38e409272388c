/*
 * Checks that RecordManager numbers new records from one, reads a saved value back and a
 * never-added record as zero, and that ResourceImageLoader cuts an image from a bundle at a byte
 * offset, gives null for a missing file and throws on bytes that hold no image.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** RecordManager on the host's record store, and ResourceImageLoader on the jar's bundles. */
public class StorageTest extends HostedGame {

    @Test
    public void firstTwoRecordsGetIdsOneAndTwo() throws Exception {
        // Deleting the "source" store lets ids restart at one; the other record test's count of 2
        // expects the store to hold just these two records.
        RecordStore.deleteRecordStore("source");
        RecordManager records = new RecordManager();
        records.open();
        records.addRecord(5);
        records.addRecord(6);
        assertEquals(5, records.loadRecord(1));
        assertEquals(6, records.loadRecord(2));
        records.close();
    }

    @Test
    public void savedValueReadsBackAndAMissingRecordReadsAsZero() {
        RecordManager records = new RecordManager();
        records.open();
        records.saveRecord(77, 2);
        assertEquals(77, records.loadRecord(2));
        records.saveRecord(9, 3);
        // Record 3 was never added, so saving to it leaves no record and it reads as zero, which
        // the count of two confirms.
        assertEquals(0, records.loadRecord(3));
        assertEquals(2, records.recordCount());
        records.close();
    }

    @Test
    public void imageIsReadAtItsOffsetAndAMissingFileGivesNull() {
        ResourceImageLoader loader = new ResourceImageLoader();
        Image image = loader.loadImage("wapen.bin", 4831);
        assertEquals(1, image.getWidth());
        assertEquals(1, image.getHeight());
        assertNull(loader.loadImage("missing.bin", 0));
        try {
            loader.loadImage("wapen.bin", 100);
            fail("the zero bytes between entries are no image");
        } catch (IllegalArgumentException expected) {
        }
    }
}
