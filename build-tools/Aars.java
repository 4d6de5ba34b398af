/*
 * Works through target/aars/main and then target/aars/test, unpacking each AAR to
 * target/aar/<name> and extracting its jars into that scope's class directory. Only main AARs
 * contribute their res directory and manifest package. The two support-library AARs are first
 * rewritten to a jetified copy, and every later step reads that copy. Each res directory is
 * patched in place by fixResources before it is recorded. The res directories and package names
 * build up over the whole loop, so aapt runs once at the end with all of them.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (antrun): unpacks the AARs that maven-dependency-plugin copied to
 * target/aars, jetifies the two libraries built on the old support library, rewrites the few
 * library resources that aapt 1 rejects, puts each AAR's classes into target/classes (or
 * target/test-classes) and runs aapt once to make every R.java and target/resources.ap_.
 * Arguments: the project directory and the framework-res.apk to link against.
 */
public class Aars {
    /** AARs built against com.android.support, which must be jetified to AndroidX. */
    private static final String[] SUPPORT_LIBRARY_AARS = {"core-0.9.6.0", "library-1.4.2"};

    /**
     * args[0] is the project directory and args[1] the framework APK. args[1] is first read when
     * the aapt command is built, so a missing second argument fails only after every AAR is
     * unpacked.
     */
    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // main runs before test, so resDirs and packages hold only main AARs, while test AARs only
        // add classes to target/test-classes.
        for (String scope : new String[]{"main", "test"}) {
            Path classes = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            // listFiles returns null when the scope directory is absent, and that scope is
            // skipped. Its order is not defined, so when two AARs hold the same class path, the
            // one written later wins.
            File[] aars = target.resolve("aars").resolve(scope).toFile().listFiles((d, n) -> n.endsWith(".aar"));
            if (aars == null) continue;
            for (File aar : aars) {
                String name = aar.getName().replace(".aar", "");
                File source = aar;
                if (List.of(SUPPORT_LIBRARY_AARS).contains(name)) {
                    // The jetified copy is written to target/aars itself, not to a scope
                    // directory, so no listing in this loop picks it up again.
                    source = target.resolve("aars").resolve(name + "-jetified.aar").toFile();
                    // The FileMapping pairs the original AAR with that copy, and transform2 writes
                    // the copy before the unzip below reads source.
                    Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true,
                            false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS())
                            .transform2(Set.of(new FileMapping(aar, source)), true, false);
                }
                Path dir = target.resolve("aar").resolve(name);
                // Existing files are replaced, so a rerun overwrites an earlier unpack of the same
                // AAR.
                unzip(Files.newInputStream(source.toPath()), dir);
                // classes.jar and every libs jar are extracted into one shared class tree.
                for (String jar : jars(dir)) unzip(Files.newInputStream(dir.resolve(jar)), classes);
                Path res = dir.resolve("res");
                // A library without res adds neither a -S entry nor a package.
                if (scope.equals("main") && Files.isDirectory(res)) {
                    fixResources(res);
                    resDirs.add(res.toString());
                    Path rTxt = dir.resolve("R.txt");
                    // When R.txt is missing or empty, the library's package is left out of
                    // --extra-packages.
                    if (Files.exists(rTxt) && Files.size(rTxt) > 0) packages.add(manifestPackage(dir));
                }
            }
        }
        // The app's own manifest and res directory come first, linked against the framework APK
        // from args[1].
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-S", base.resolve("src/main/res").toString()));
        // Each library res directory adds its own -S pair, in the order the AARs were listed.
        for (String res : resDirs) {
            aapt.add("-S");
            aapt.add(res);
        }
        // The packages are joined with colons, so [a.b, c.d] gives a.b:c.d, and aapt writes an
        // R.java for each of them under generated-sources/r beside the app's own.
        aapt.addAll(List.of("--extra-packages", String.join(":", packages),
                "-J", target.resolve("generated-sources/r").toString(), "-F", target.resolve("resources.ap_").toString()));
        // The -J directory is created first so that it exists when aapt writes into it.
        Files.createDirectories(target.resolve("generated-sources/r"));
        // inheritIO sends aapt's output to this process's console, and waitFor blocks until aapt
        // exits.
        int exit = new ProcessBuilder(aapt).inheritIO().start().waitFor();
        if (exit != 0) throw new IllegalStateException("aapt failed with exit code " + exit);
    }

    /** classes.jar and libs/*.jar of an unpacked AAR, relative to its directory. */
    private static List<String> jars(Path dir) throws IOException {
        List<String> jars = new ArrayList<>();
        // The paths are kept relative to the unpacked directory, because main resolves them
        // against that same directory.
        if (Files.exists(dir.resolve("classes.jar"))) jars.add("classes.jar");
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> libs = Files.list(dir.resolve("libs"))) {
                // Only .jar files directly inside libs are taken, since Files.list does not
                // descend into subdirectories.
                libs.filter(p -> p.toString().endsWith(".jar")).forEach(p -> jars.add("libs/" + p.getFileName()));
            }
        }
        return jars;
    }

    private static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                // normalize folds .. segments, so an entry such as ../x resolves outside dir and
                // the startsWith check skips it.
                Path out = dir.resolve(entry.getName()).normalize();
                // Directory entries are skipped because each file's parent directories are created
                // anyway.
                if (!out.startsWith(dir) || entry.isDirectory()) continue;
                Files.createDirectories(out.getParent());
                // Files.copy reads the zip stream only to the end of the current entry, so the
                // loop continues with the next one.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static String manifestPackage(Path dir) throws IOException {
        // Takes the first package="..." attribute in the manifest; for package="a.b" the result is
        // a.b.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
        if (!m.find()) throw new IllegalStateException("No package in " + dir);
        return m.group(1);
    }

    /** Rewrites what aapt 1 rejects and aapt 2 accepts in a library's res/. */
    private static void fixResources(Path res) throws IOException {
        List<Path> files;
        // The paths are collected into a list before any file is rewritten, so no write happens
        // while the walk is still open.
        try (Stream<Path> walk = Files.walk(res)) {
            files = walk.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        for (Path file : files) {
            String xml = Files.readString(file, StandardCharsets.UTF_8);
            String fixed;
            // The parent folder's name picks the rules: values, values-v21 and the other values*
            // folders hold declarations, and every other folder holds references.
            if (file.getParent().getFileName().toString().startsWith("values")) {
                // An id declaration becomes an item declaration; for example <id name="x"/> turns
                // into <item type="id" name="x"/>.
                fixed = xml.replaceAll("<id name=", "<item type=\"id\" name=").replace("</id>", "</item>");
                fixed = fixStyleables(fixed);
            } else {
                // Each id reference is turned into a declaring one; for example android:id="@id/x"
                // becomes android:id="@+id/x".
                fixed = xml.replace("=\"@id/", "=\"@+id/");
            }
            // A file whose text did not change is not written.
            if (!fixed.equals(xml)) Files.writeString(file, fixed, StandardCharsets.UTF_8);
        }
    }

    /** In each declare-styleable: no format on android: attrs, and no attr listed twice. */
    private static String fixStyleables(String xml) {
        // Matches each declare-styleable lazily, from its opening tag to the nearest closing tag,
        // across line breaks.
        Matcher block = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>").matcher(xml);
        StringBuilder out = new StringBuilder();
        while (block.find()) {
            // seen is reset for each block, so the same attr listed in two styleables stays in
            // both.
            Set<String> seen = new HashSet<>();
            // Matches one attr element, self-closing or with a body, together with the whitespace
            // that follows it, and captures its name.
            Matcher attr = Pattern.compile("(?s)<attr\\b[^>]*?name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)\\s*").matcher(block.group());
            StringBuilder styleable = new StringBuilder();
            while (attr.find()) {
                String text = attr.group();
                // android: attrs are only referenced there, so they take no format.
                if (attr.group(1).startsWith("android:")) text = text.replaceFirst(" format=\"[^\"]*\"", "");
                // The first occurrence of a name is kept, after any format removal, and later ones
                // become empty, whitespace included; for example <attr name="a"/> followed by
                // <attr name="a"/> keeps only the first. quoteReplacement keeps any $ or \ in the
                // XML literal.
                attr.appendReplacement(styleable, seen.add(attr.group(1)) ? Matcher.quoteReplacement(text) : "");
            }
            attr.appendTail(styleable);
            // The rebuilt block replaces the whole match, and the text between blocks is copied
            // through by appendReplacement and appendTail.
            block.appendReplacement(out, Matcher.quoteReplacement(styleable.toString()));
        }
        block.appendTail(out);
        return out.toString();
    }
}
