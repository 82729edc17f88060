/*
 * Counts lines of Java source from the working directory down. It walks each subdirectory in turn,
 * counts the lines of each .java file, and prints each file's count and each directory's total,
 * including its subdirectories. Every line is padded with dots to a common width.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;

public class WC {

    public static String leer(String s, int i) {
        String is = i + "";
        // The dots make the name, its quotes, the dots and the number 63 characters long for names
        // up to 55 characters. A 6-character name with 120 lines gets 55 - 6 + 3 = 52 dots.
        char[] c = new char[Math.max(0, 55 - s.length() + (6 - is.length()))];
        Arrays.fill(c, '.');
        return '\"' + s + '\"' + new String(c) + is;
    }

    public static int filecount(File f) throws IOException {
        int lcount = 0;
        // The reader is closed in the finally block even if a read fails.
        BufferedReader br = new BufferedReader(new FileReader(f));
        try {
            String s = null;
            while ((s = br.readLine()) != null) {
                lcount++;
            }
        } finally {
            br.close();
        }
        System.out.println(leer(f.toString(), lcount));
        return lcount;
    }

    /**
     * Counts the lines of every .java file under dir, printing each file and each directory total
     * on the way. listFiles returns null for an unreadable directory, which counts 0.
     */
    public static int frc(File dir) throws IOException {
        File[] f = dir.listFiles(new FilenameFilter() {

            public boolean accept(File dir, String name) {
                return name.toLowerCase().endsWith(".java");
            }
        });
        // This second listing is unfiltered; only its directories are used, for recursion.
        File[] dirs = dir.listFiles();
        if (f == null || dirs == null) return 0;
        int totalCount = 0;

        for (int i = 0; i < f.length; i++) {
            totalCount += filecount(f[i]);
        }
        for (int i = 0; i < dirs.length; i++) {
            if (dirs[i].isDirectory()) {
                totalCount += frc(dirs[i]);
            }
        }
        System.out.println(leer(dir.toString(), totalCount));
        return totalCount;

    }

    public static void main(String[] args) throws IOException {
        frc(new File("."));
    }
}
