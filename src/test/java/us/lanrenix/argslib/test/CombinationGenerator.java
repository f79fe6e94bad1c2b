package us.lanrenix.argslib.test;

/**
 * Generates each combination of r distinct indices out of 0..n-1 once, as an
 * ascending array, in lexicographic order.
 */
class CombinationGenerator {
    private final int n;
    private final int[] next;
    private boolean hasMore;

    CombinationGenerator(int n, int r) {
        this.n = n;
        next = new int[r];
        for (int i = 0; i < r; ++i) {
            next[i] = i;
        }
        // r > n yields nothing, while r = 0 yields one empty array.
        hasMore = r <= n;
    }

    boolean hasMore() {
        return hasMore;
    }

    int[] getNext() {
        // Copied because next is advanced in place below.
        int[] result = next.clone();

        // advance the rightmost index that can still move, then reset the
        // ones after it to follow it
        int r = next.length;
        int i = r - 1;
        // Index i can go no higher than n-r+i; with n=5, r=3 the final combination is {2,3,4}.
        while (i >= 0 && next[i] == n - r + i) {
            --i;
        }

        if (i < 0) {
            hasMore = false;
        } else {
            ++next[i];
            for (int j = i + 1; j < r; ++j) {
                next[j] = next[j - 1] + 1;
            }
        }

        return result;
    }
}
