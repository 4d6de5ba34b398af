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

import javax.annotation.Nonnull;

/**
 * parses an unified patch file.
 * Every time it finds a modeified file within the patch,
 * it will trigger the patchhandler.
 * This allows a memory safed way of parsing huge patch files.
 */
public class UnifiedPatchParser {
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
        // Assumes a "---" header follows; at end of input line becomes null.
        while (!line.startsWith("---")) {
          // skip the IndexHeader
          line = buffRead.readLine();
        }
        patchData.add(line);
        // Drops the "--- " prefix, e.g. "--- a/x.txt" gives "a/x.txt".
        final String fromFile = line.substring(4);
        line = buffRead.readLine();
        patchData.add(line);
        final String toFile = line.substring(4);
        line = buffRead.readLine();
        // Collects hunk lines; the first line matching no prefix is kept in line for the next
        // file.
        do {
          patchData.add(line);
          line = buffRead.readLine();
        } while (line != null && (line.startsWith("@@ ") || line.startsWith(" ") || line.startsWith("+") || line.startsWith("-")));
        final Patch<String> p = DiffUtils.parseUnifiedDiff(patchData);
        patchHandler.handle(fromFile, toFile, p);
      } while (line != null);
    }
  }
}
