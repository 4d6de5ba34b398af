/*
 * Writes unified diff files into a temporary folder and parses each with UnifiedPatchParser. A
 * PatchHandler records, in call order, each file's old and new path and its Patch. The cases are a
 * two-file git diff, a removed line that itself starts with "--", a header right after a hunk, a
 * trailing empty line and an empty file.
 */
package difflib.event;

import static org.junit.Assert.assertEquals;

import difflib.Delta;
import difflib.Patch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnifiedPatchParserTest {
    /**
     * TemporaryFolder gives each test fresh files and deletes them afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final List<String> paths = new ArrayList<>();
    private final List<Patch<String>> patches = new ArrayList<>();
    /**
     * One call per file in the diff, so paths and patches stay in file order and index 0 is the
     * first file.
     */
    private final PatchHandler<String> handler = new PatchHandler<String>() {
        @Override
        public void handle(String originalPath, String revisedPath, Patch<String> patch) {
            paths.add(originalPath + " -> " + revisedPath);
            patches.add(patch);
        }
    };

    @Test
    public void twoFileDiffGivesOnePatchPerFile() throws Exception {
        File diff = tmp.newFile("change.diff");
        // Files.write ends every line, the last included, with the line separator.
        Files.write(diff.toPath(), Arrays.asList(
                "diff --git a/one.txt b/one.txt",
                "index 1111111..2222222 100644",
                "--- a/one.txt",
                "+++ b/one.txt",
                "@@ -1,3 +1,3 @@",
                " alpha",
                "-beta",
                "+BETA",
                " gamma",
                "diff --git a/two.txt b/two.txt",
                "index 3333333..4444444 100644",
                "--- a/two.txt",
                "+++ b/two.txt",
                "@@ -1,2 +1,3 @@",
                " one",
                " two",
                "+three"), StandardCharsets.UTF_8);

        new UnifiedPatchParser().parse(diff, handler);

        // Only the ---/+++ paths reach the handler, with their a/ and b/ prefixes kept; the diff
        // --git and index lines are not passed on.
        assertEquals(Arrays.asList("a/one.txt -> b/one.txt", "a/two.txt -> b/two.txt"), paths);
        // diffutils makes one delta per hunk, context lines included.
        Delta<String> first = patches.get(0).getDeltas().get(0);
        assertEquals(1, patches.get(0).getDeltas().size());
        assertEquals(0, first.getOriginal().getPosition());
        assertEquals(Arrays.asList("alpha", "beta", "gamma"), first.getOriginal().getLines());
        assertEquals(Arrays.asList("alpha", "BETA", "gamma"), first.getRevised().getLines());
        assertEquals(1, patches.get(1).getDeltas().size());
        // The second hunk, applied to "one", "two", appends "three".
        assertEquals(Arrays.asList("one", "two", "three"), patches.get(1).applyTo(Arrays.asList("one", "two")));
    }

    @Test
    public void headerRightAfterAHunkStartsTheNextFileAndTrailingOrNoLinesEndTheParse() throws Exception {
        File diff = tmp.newFile("concatenated.diff");
        // The first hunk, "-1,2 +1", counts 2 old lines. "--- a comment" is therefore the removed
        // line "-- a comment", not a header. Once both old lines are read, the next "---" starts
        // the second file.
        Files.write(diff.toPath(), Arrays.asList(
                "--- a/one.sql",
                "+++ b/one.sql",
                "@@ -1,2 +1 @@",
                "--- a comment",
                " select 1;",
                "--- a/two.txt",
                "+++ b/two.txt",
                "@@ -1 +1 @@",
                "-old",
                "+new",
                ""), StandardCharsets.UTF_8);

        // The trailing empty line must end the parse without producing a third patch.
        new UnifiedPatchParser().parse(diff, handler);
        // An empty file adds no path, so the list still holds two.
        new UnifiedPatchParser().parse(tmp.newFile("empty.diff"), handler);

        assertEquals(Arrays.asList("a/one.sql -> b/one.sql", "a/two.txt -> b/two.txt"), paths);
        // Applying the first patch removes the comment line and keeps "select 1;".
        assertEquals(Arrays.asList("select 1;"), patches.get(0).applyTo(Arrays.asList("-- a comment", "select 1;")));
        assertEquals(Arrays.asList("new"), patches.get(1).applyTo(Arrays.asList("old")));
    }
}
