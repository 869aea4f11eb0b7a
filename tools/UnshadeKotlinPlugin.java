import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

/**
 * Kotlin compiler plugins on Maven Central (e.g. kotlin-android-extensions) are built for
 * kotlin-compiler-embeddable, where com.intellij is relocated to org.jetbrains.kotlin.com.intellij.
 * kotlin-maven-plugin runs the plain kotlin-compiler, so the references are mapped back here.
 * The same rewrite, given from=to prefix pairs, maps libraries built on the old support library to
 * AndroidX (what Gradle's Jetifier does).
 * Usage: java -cp asm.jar:asm-commons.jar UnshadeKotlinPlugin.java in.jar out.jar [from=to ...]
 */
public class UnshadeKotlinPlugin {
  public static void main(String[] args) throws IOException {
    String[][] pairs = {{"org/jetbrains/kotlin/com/intellij/", "com/intellij/"}};
    if (args.length > 2) {
      pairs = new String[args.length - 2][];
      for (int i = 2; i < args.length; i++) pairs[i - 2] = args[i].split("=", 2);
    }
    final String[][] map = pairs;
    Remapper remapper =
        new Remapper() {
          @Override
          public String map(String internalName) {
            for (String[] p : map) {
              if (internalName.startsWith(p[0])) return p[1] + internalName.substring(p[0].length());
            }
            return internalName;
          }
        };
    int changed = 0;
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        byte[] data = in.readAllBytes();
        if (e.getName().endsWith(".class")) {
          ClassWriter cw = new ClassWriter(0);
          new ClassReader(data).accept(new ClassRemapper(cw, remapper), 0);
          data = cw.toByteArray();
          changed++;
        }
        out.putNextEntry(new ZipEntry(e.getName()));
        out.write(data);
        out.closeEntry();
      }
    }
    System.out.println("UnshadeKotlinPlugin: rewrote " + changed + " classes into " + args[1]);
  }
}
