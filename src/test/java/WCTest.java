/*
 * Checks WC.frc on a temporary tree: it counts lines only in .java files, prints one line per file
 * and per folder, and returns the total; a folder that cannot be listed counts zero.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WCTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void countsTheJavaFilesOfEveryFolder() throws Exception {
        File root = tmp.getRoot();
        File sub = tmp.newFolder("sub");
        write(new File(root, "A.java"), "a\nb\nc\n");
        write(new File(sub, "B.java"), "a\nb\n");
        // The four lines of notes.txt must not be counted, so the total is 3 + 2 = 5.
        write(new File(sub, "notes.txt"), "a\nb\nc\nd\n");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        int total;
        try {
            total = WC.frc(root);
        } finally {
            System.setOut(out);
        }
        assertEquals(5, total);
        String[] lines = printed.toString("UTF-8").split("\\R");
        assertEquals(4, lines.length);
        // Each line starts with the quoted path and a dot and ends with a dot and the count; files
        // come before their folder, and the subfolder before the root.
        assertTrue(lines[0], lines[0].startsWith("\"" + new File(root, "A.java") + "\".") && lines[0].endsWith(".3"));
        assertTrue(lines[1], lines[1].startsWith("\"" + new File(sub, "B.java") + "\".") && lines[1].endsWith(".2"));
        assertTrue(lines[2], lines[2].startsWith("\"" + sub + "\".") && lines[2].endsWith(".2"));
        assertTrue(lines[3], lines[3].startsWith("\"" + root + "\".") && lines[3].endsWith(".5"));
    }

    @Test
    public void aFolderThatCannotBeListedCountsNothing() throws Exception {
        assertEquals(0, WC.frc(new File(tmp.getRoot(), "gone")));
    }
}
