/*
 * Builds an in-memory lookup of emoji metadata from a parsed RootTable. For every entry it creates
 * an EmojiMetadata and writes that entry's id as UTF-16 into a flat char array. It also inserts
 * the entry's codepoint sequence into a trie rooted at rootNode. The node reached by the last
 * codepoint of a sequence holds its metadata.
 */
package emoji;

import android.graphics.Typeface;
import android.util.SparseArray;

import androidx.core.util.Preconditions;

import java.io.IOException;
import java.nio.ByteBuffer;

import flatbuffers.RootTable;

public final class MetadataRepo {
    private final char[] emojiChars;
    private final RootTable metadataList;
    private final TrieNode rootNode;
    private final Typeface typeface;

    private MetadataRepo(Typeface typeface, RootTable metadataList) {
        this.typeface = typeface;
        this.metadataList = metadataList;
        this.rootNode = new TrieNode(1024);
        this.emojiChars = new char[(metadataList.getLength() * 2)];
        buildTable(metadataList);
    }

    private void buildTable(RootTable metadataList) {
        int total = metadataList.getLength();
        for (int i = 0; i < total; i++) {
            EmojiMetadata metadata = new EmojiMetadata(this, i);
            Character.toChars(metadata.getId(), this.emojiChars, i * 2);
            addMetadata(metadata);
        }
    }

    void addMetadata(EmojiMetadata data) {
        Preconditions.checkNotNull(data, "emoji metadata cannot be null");
        Preconditions.checkArgument(data.getCodepointsLength() > 0, "invalid metadata codepoint length");
        // Inserts codepoints 0 through length-1. The argument check above guarantees at least one
        // codepoint, so end is never below start.
        this.rootNode.put(data, 0, data.getCodepointsLength() - 1);
    }

    public static MetadataRepo load(Typeface font, ByteBuffer buffer) throws IOException {
        return new MetadataRepo(font, MetadataReader.loadMetadata(buffer));
    }

    public char[] getEmojiChars() {
        return emojiChars;
    }

    public RootTable getMetadataList() {
        return this.metadataList;
    }

    int getMetadataCount() {
        return this.metadataList.getCount();
    }

    TrieNode getRootNode() {
        return this.rootNode;
    }

    Typeface getTypeface() {
        return this.typeface;
    }

    static class TrieNode {
        private final SparseArray<TrieNode> children;
        private EmojiMetadata metadata;

        private TrieNode() {
            this(1);
        }

        /**
         * Descends one codepoint per call and creates any missing child. For example, a sequence
         * A,B builds root->A->B and stores data on B. A later entry with the same sequence
         * replaces the stored metadata.
         */
        void put(EmojiMetadata data, int start, int end) {
            TrieNode current = getChild(data.getCodepointAt(start));
            if (current == null) {
                current = new TrieNode();
                this.children.put(data.getCodepointAt(start), current);
            }
            if (end > start) {
                current.put(data, start + 1, end);
            } else {
                current.metadata = data;
            }
        }

        TrieNode(int sizeHint) {
            this.children = new SparseArray<>(sizeHint);
        }

        TrieNode getChild(int key) {
            SparseArray<TrieNode> sparseArray = this.children;
            if (sparseArray == null) {
                return null;
            }
            return sparseArray.get(key);
        }

        final EmojiMetadata getMetadata() {
            return this.metadata;
        }
    }
}
