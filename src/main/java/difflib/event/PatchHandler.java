package difflib.event;

import difflib.Patch;

/**
 * Receives the patch of each modified file that UnifiedPatchParser finds.
 */
public interface PatchHandler<T> {
    /**
     * @param originalPath the path after "--- " in the file's header
     * @param revisedPath the path after "+++ " in the file's header
     * @param patch the parsed changes of that file
     */
    void handle(String originalPath, String revisedPath, Patch<T> patch);
}
