/*
 * Lists four outcomes, from allow through indecisive to two kinds of block.
 */
package json;

public enum AccessFilterResult {
    ALLOW,

    INDECISIVE,

    BLOCK_INACCESSIBLE,

    BLOCK_ALL
}
