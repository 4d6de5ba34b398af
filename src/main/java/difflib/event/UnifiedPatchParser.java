package difflib.event;

import difflib.DiffUtils;
import difflib.Patch;
import difflib.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

/**
 * parses an unified patch file.
 * Every time it finds a modeified file within the patch,
 * it will trigger the patchhandler.
 * This allows a memory safed way of parsing huge patch files.
 */
public class UnifiedPatchParser {
  /** A hunk header; group 1 is its count of original lines, 1 when left out. */
  private static final Pattern HUNK_HEADER = Pattern.compile("^@@ -\\d+(?:,(\\d+))? ");

  /**
   * parses a patch file and triggers for every modified file the patchhandler.
   * @param patchFile the patch file as File
   * @param patchHandler the handler to process a modified file in the patchfile
   * @throws IOException in case the file couldn't read successful.
   */
  public void parse(final File patchFile, @Nonnull final PatchHandler<String> patchHandler) throws IOException {
    try (
      final BufferedReader buffRead = new BufferedReader(new InputStreamReader(new FileInputStream(patchFile), Utils.UTF_8))
    ) {
      // The first line is read before the loop so each pass starts with the line left over by the
      // previous one.
      String line = buffRead.readLine();

      do {
        // A fresh list per file keeps only one file's section in memory at a time.
        final List<String> patchData = new ArrayList<>();
        // Skips to the next "---" header; at end of input line becomes null and parsing ends.
        while (line != null && !line.startsWith("---")) {
          // skip the IndexHeader
          line = buffRead.readLine();
        }
        if (line == null) {
          break;
        }
        patchData.add(line);
        // Drops the "--- " prefix, e.g. "--- a/x.txt" gives "a/x.txt".
        final String fromFile = line.substring(4);
        line = buffRead.readLine();
        patchData.add(line);
        final String toFile = line.substring(4);
        line = buffRead.readLine();
        // Collects hunk lines; the first line matching no prefix is kept in line for the next
        // file. Once a hunk's original lines are all read, a "--- " line is the next file's header.
        int originalLinesLeft = 0;
        do {
          patchData.add(line);
          final Matcher hunkHeader = HUNK_HEADER.matcher(line);
          if (hunkHeader.find()) {
            originalLinesLeft = hunkHeader.group(1) == null ? 1 : Integer.parseInt(hunkHeader.group(1));
          } else if (line.startsWith(" ") || line.startsWith("-")) {
            originalLinesLeft--;
          }
          line = buffRead.readLine();
        } while (line != null && (line.startsWith("@@ ") || line.startsWith(" ") || line.startsWith("+")
            || line.startsWith("-") && (originalLinesLeft > 0 || !line.startsWith("--- "))));
        final Patch<String> p = DiffUtils.parseUnifiedDiff(patchData);
        patchHandler.handle(fromFile, toFile, p);
      } while (line != null);
    }
  }
}
