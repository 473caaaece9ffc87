/*
 * Copies only the entries whose names end in ".class", ignoring case, from a jar into a
 * destination directory, recreating their subdirectories. extractJar reads the entries in order
 * through one JarInputStream and one reused buffer, and checks each target path with isInside
 * before writing it. Any failure ends extraction with false, which main prints as "error".
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;

public class JarExtractor {
  private boolean extractJar(String jarFileName,
                             String destinationDir) {
    JarInputStream jarStream = null;
    FileInputStream instream = null;
    File jarfile = new File(jarFileName);
    boolean exitValue = false;
    try {
      instream = new FileInputStream(jarfile);
      jarStream = new JarInputStream(instream);
      int sz;
      byte[] buffer = new byte[5 * 1024];
      ZipEntry entry;
      while ((entry = jarStream.getNextJarEntry()) != null) {
        String objName = entry.getName();
        if (objName.toUpperCase().endsWith(".CLASS")) {
          FileOutputStream outfile = null;
          try {
            File destFile = new File(destinationDir + File.separator + objName);
            // Canonical paths resolve "..", so an entry that lands outside destinationDir aborts
            // the whole extraction rather than being skipped.
            if (!isInside(new File(destinationDir + File.separator), destFile)) {
              return false;
            }
            // For "a/b/C.class" the directory "a/b" is created first so the FileOutputStream can
            // open.
            if (objName.indexOf("/") > -1) {
              int lastSlash = objName.lastIndexOf("/");
              new File(destinationDir + File.separator + objName.substring(0,
                  lastSlash)).mkdirs();
            }
            outfile = new FileOutputStream(destFile);
            // read returns -1 at the end of the current entry, so each file gets only its own
            // bytes.
            while ((sz = jarStream.read(buffer, 0, buffer.length)) != -1) {
              outfile.write(buffer, 0, sz);
            }
          } catch (Exception ex) {
            return false;
          } finally {
            if (outfile != null) {
              try {
                outfile.close();
              } catch (Exception ex) {
              }
            }
          }
        }
      }
      exitValue = true;
    } catch (Exception ex) {
      exitValue = false;
    } finally {
      if (jarStream != null) {
        try {
          jarStream.close();
        } catch (Exception ex) {
        }
      } else if (instream != null) {
        // The JarInputStream constructor failed, so the file stream is closed on its own.
        try {
          instream.close();
        } catch (Exception ex) {
        }
      }
    }
    return exitValue;
  }

  private static boolean isInside(File base, File target) throws IOException {
    String basePath = base.getCanonicalPath();
    // The trailing separator stops "/out2" from matching base "/out".
    if (!basePath.endsWith(File.separator)) {
      basePath += File.separator;
    }
    return target.getCanonicalPath().startsWith(basePath);
  }

  public static void main(String[] args) {
    JarExtractor myExtractor = new JarExtractor();
    if (!myExtractor.extractJar(args[0], args[1])) {
      System.err.println("error");
    }
  }
}
