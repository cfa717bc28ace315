package com.belsato.vh.md.resmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The CPAP card reader imports a card's therapy files once: a card whose files are all in the
 * record of earlier imports is skipped, a new or changed file makes it new again, and the
 * DATALOG folder's files and the .crc files do not count. Letting the CPAP go forgets the record.
 */
@RunWith(RobolectricTestRunner.class)
public class CpapCardTest {

    @Rule
    public TemporaryFolder card = new TemporaryFolder();

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("US-ASCII"));
        out.close();
    }

    @Test
    public void onlyNewOrChangedFilesMakeTheCardNew() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = card.getRoot();
        write(new File(root, "STR.edf"), "summary");
        write(new File(root, "Identification.tgt"), "id");
        write(new File(root, "DATALOG/20240101/session.edf"), "night 1");
        write(new File(root, "STR.crc"), "1234");
        ResmedHashStore store = new ResmedHashStore(app);
        ResmedFileHashChecker checker = new ResmedFileHashChecker();

        ArrayList first = checker.getNonDuplicateHashCodes(root.getPath(), store);
        assertNotNull(first);
        // the two files and the DATALOG folder itself; not what lies in DATALOG, not the .crc
        assertEquals(3, first.size());
        ResmedHashStore.appendRecord("vidPid_Resmed", first);
        assertNull(checker.getNonDuplicateHashCodes(root.getPath(), store));

        // a night more in DATALOG or a new check file leaves the card as it was
        write(new File(root, "DATALOG/20240101/session.edf"), "night 1 and more");
        write(new File(root, "Identification.crc"), "5678");
        assertNull(checker.getNonDuplicateHashCodes(root.getPath(), store));

        // a changed summary makes it new
        write(new File(root, "STR.edf"), "summary, longer now");
        assertEquals(3, checker.getNonDuplicateHashCodes(root.getPath(), store).size());

        // the hub letting the CPAP go forgets the record
        ResMedMassStorageDeviceAdapter reader = new ResMedMassStorageDeviceAdapter();
        reader.setContext(app);
        reader.removeDevice(root.getPath());
        assertNotNull(checker.getNonDuplicateHashCodes(root.getPath(), store));
    }
}
