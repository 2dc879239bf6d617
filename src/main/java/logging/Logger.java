/*
 * Sends log calls to the Tree instances held in treeArray through a single forwarding tree. Every
 * static helper calls rootTree, and rootTree loops over treeArray. tagged stores a tag in each
 * tree's thread-local slot for the calling thread and returns rootTree, so later calls on that
 * thread can read the tag. treeArray starts as the empty array, and while it stays empty every
 * call does nothing.
 */
package logging;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public final class Logger {
    /**
     * Shared zero-length array and the starting value of treeArray, so the loops never meet null.
     */
    private static final Tree[] EMPTY_TREES = new Tree[0];
    private static final List<Tree> forest = new ArrayList<>();
    /**
     * volatile makes each read see the latest assigned array; a for-each loop reads the field
     * once, so one call works over a single array even if the field is replaced meanwhile.
     */
    static volatile Tree[] treeArray = EMPTY_TREES;
    // Forwards every call to all trees currently in treeArray.
    private static final Tree rootTree = new Tree() {
        @Override
        public void verbose(String message, Object... args) {
            for (Tree tree : treeArray) {
                tree.verbose(message, args);
            }
        }

        @Override
        public void throwableVerbose(Throwable t) {
            for (Tree tree : treeArray) {
                tree.throwableVerbose(t);
            }
        }

        @Override
        public void debug(String message, Object... args) {
            for (Tree tree : treeArray) {
                tree.debug(message, args);
            }
        }

        @Override
        public void throwableDebug(Throwable t) {
            for (Tree tree : treeArray) {
                tree.throwableDebug(t);
            }
        }

        @Override
        public void info(String message, Object... args) {
            for (Tree tree : treeArray) {
                tree.info(message, args);
            }
        }

        @Override
        public void error(String message, Object... args) {
            for (Tree tree : treeArray) {
                tree.error(message, args);
            }
        }

        @Override
        public void throwableError(Throwable t, String message, Object... args) {
            for (Tree tree : treeArray) {
                tree.throwableError(t, message, args);
            }
        }
    };

    @NotNull
    public static Tree tagged(String tag) {
        for (Tree tree : treeArray) {
            // Only the trees in the array at this moment get the tag; a tree added to treeArray
            // later has no tag for this thread.
            tree.tag.set(tag);
        }
        return rootTree;
    }

    public static void logVerbose(@NonNls String log, Object... args) {
        rootTree.verbose(log, args);
    }

    /**
     * Logs the throwable at verbose level through throwableVerbose.
     */
    public static void logThrowable(Throwable t) {
        rootTree.throwableVerbose(t);
    }

    public static void logDebug(@NonNls String log, Object... args) {
        rootTree.debug(log, args);
    }

    /**
     * Logs the throwable at debug level through throwableDebug.
     */
    public static void logDebugThrowable(Throwable t) {
        rootTree.throwableDebug(t);
    }

    public static void logInfo(@NonNls String log, Object ... args) {
        rootTree.info(log, args);
    }


    public static void logError(@NonNls String log, Object... args) {
        rootTree.error(log, args);
    }

    public abstract static class Tree {
        /**
         * Each thread sees its own tag in each tree, and the tag is null until tagged sets it on
         * that thread.
         */
        final ThreadLocal<String> tag = new ThreadLocal<>();
        public abstract void verbose(String msg, Object... args);
        public abstract void throwableVerbose(Throwable t);
        public abstract void debug(String msg, Object... args);
        public abstract void throwableDebug(Throwable t);
        public abstract void info(String msg, Object... args);
        public abstract void error(String msg, Object... args);
        public abstract void throwableError(Throwable t, String msg, Object... args);
    }
}
