/*
 * Runs JarExtractor.main on jars built in a temporary folder and checks the extracted files and
 * what main prints to standard error. The jar helper builds the archive, and run captures stderr
 * around one main call, so an empty result means nothing was reported.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarExtractorTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Arguments pair up as name then content, so an odd count fails on the missing content.
   */
  private File jar(String... namesAndContents) throws Exception {
    File jar = tmp.newFile();
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
      for (int i = 0; i < namesAndContents.length; i += 2) {
        out.putNextEntry(new JarEntry(namesAndContents[i]));
        out.write(namesAndContents[i + 1].getBytes("UTF-8"));
      }
    }
    return jar;
  }

  private String run(String jar, File dest) {
    PrintStream err = System.err;
    ByteArrayOutputStream captured = new ByteArrayOutputStream();
    // The redirect is global, so the finally step restores the original stream even if main
    // throws.
    System.setErr(new PrintStream(captured));
    try {
      JarExtractor.main(new String[] {jar, dest.getPath()});
    } finally {
      System.setErr(err);
    }
    return captured.toString().trim();
  }

  @Test
  public void writesClassEntriesOnly() throws Exception {
    // Expects the class suffix to match regardless of case, while the text entry is skipped.
    File jar = jar("a/b/C.class", "nested", "UP.CLASS", "upper", "a/notes.txt", "text");
    File dest = tmp.newFolder();
    assertEquals("", run(jar.getPath(), dest));
    assertArrayEquals("nested".getBytes("UTF-8"),
        Files.readAllBytes(new File(dest, "a/b/C.class").toPath()));
    assertArrayEquals("upper".getBytes("UTF-8"),
        Files.readAllBytes(new File(dest, "UP.CLASS").toPath()));
    assertFalse(new File(dest, "a/notes.txt").exists());
  }

  @Test
  public void reportsErrorForEscapingEntryAndUnreadableJar() throws Exception {
    File dest = tmp.newFolder("out");
    // The entry would resolve to the temporary root, one level above dest, which the next
    // assertion checks.
    assertEquals("error", run(jar("../Evil.class", "x").getPath(), dest));
    assertFalse(new File(tmp.getRoot(), "Evil.class").exists());
    // A missing jar must also produce only the word error, since any exception from main would
    // fail the test.
    assertEquals("error", run(new File(tmp.getRoot(), "missing.jar").getPath(), dest));
  }
}
