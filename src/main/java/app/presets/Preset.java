/*
 * Defines a fixed table of thirty presets, each pairing an id with an outer and an inner width and
 * height and one group of counted terms. The constructor copies the sizes and derives totalCost
 * from the group once, so every table entry carries a precomputed cost. toString shows only the
 * id.
 */
package app.presets;

public final class Preset {
    /**
     * The group must not be null, since the cost loop reads its multiplier and terms straight
     * away.
     */
    public Preset(int id, int novWidth, int novHeight, int closeWidth, int closeHeight, Group group) {
        this.id = id;
        this.width = novWidth;
        this.height = novHeight;

        this.innerWidth = closeWidth;
        this.innerHeight = closeHeight;

        this.groups = group;

        // Sum over all terms of count * (shared size + term value)
        int cost = 0;
        // For preset 1, multiplier 5 and term (1, 3) give 1 * (5 + 3) = 8; for preset 24, 8 * (62
        // + 156) + 2 * (62 + 155) = 1744 + 434 = 2178.
        Group g = group;
        int size = g.multiplier;
        for (Term t: g.terms) {
            cost += t.count * (size + t.value);
        }
        this.totalCost = cost;
    }

    public final int id;
    public final int width;
    public final int height;

    public final int innerWidth;
    public final int innerHeight;

    /**
     * Holds a single Group despite the plural name.
     */
    public final Group groups;
    public final int totalCost;


    /**
     * A group is either one term with a given multiplier or two terms that share the fixed
     * multiplier 62.
     */
    public static final class Group {
        public Group(int size, Term term) {
            this.multiplier = size;
            this.terms = new Term[] { term };
        }

        public Group(Term first, Term second) {
            this.multiplier = 62;
            this.terms = new Term[] { first, second };
        }

        public final int multiplier;
        /**
         * The terms array is public, but totalCost is computed once in the Preset constructor, so
         * changing its entries later does not update any preset's cost.
         */
        public final Term[] terms;
    }

    /**
     * Each term adds count * (group multiplier + value) to the owning preset's cost.
     */
    public static final class Term {
        public Term(int count, int value) {
            this.count = count;
            this.value = value;
        }

        public final int count;
        public final int value;
    }


    @Override
    public final String toString() {
        // Returns only the id, so lists or logs that print a preset show just its number.
        return String.valueOf(id);
    }


    /**
     * Ids run from 1 to 30 in array order, so each id is its index plus one; entries 1 to 24 are
     * square, while 25 to 30 use different outer widths and heights.
     */
    public static final Preset[] PRESETS = {
            new Preset( 1, 10,  10,   8,  8,
                        new Group(5,    new Term(1,  3))),

            new Preset( 2, 12,  12,  10, 10,
                        new Group(7,    new Term(1,  5))),

            new Preset( 3, 14,  14,  12, 12,
                        new Group(10,   new Term(1,  8))),

            new Preset( 4, 16,  16,  14, 14,
                        new Group(12,   new Term(1, 12))),

            new Preset( 5, 18,  18,  16, 16,
                        new Group(14,   new Term(1, 18))),

            new Preset( 6, 20,  20,  18, 18,
                        new Group(18,   new Term(1, 22))),

            new Preset( 7, 22,  22,  20, 20,
                        new Group(20,   new Term(1, 30))),

            new Preset( 8, 24,  24,  22, 22,
                        new Group(24,   new Term(1, 36))),

            new Preset( 9, 26,  26,  24, 24,
                        new Group(28,   new Term(1, 44))),

            new Preset(10, 32,  32,  14, 14,
                        new Group(36,   new Term(1, 62))),

            new Preset(11, 36,  36,  16, 16,
                        new Group(42,   new Term(1, 86))),

            new Preset(12, 40,  40,  18, 18,
                        new Group(48,   new Term(1, 114))),

            new Preset(13, 44,  44,  20, 20,
                        new Group(56,   new Term(1, 144))),

            new Preset(14, 48,  48,  22, 22,
                        new Group(68,   new Term(1, 174))),

            new Preset(15, 52,  52,  24, 24,
                        new Group(42,   new Term(2, 102))),

            new Preset(16, 64,  64,  14, 14,
                        new Group(56,   new Term(2, 140))),

            new Preset(17, 72,  72,  16, 16,
                        new Group(36,   new Term(4, 92))),

            new Preset(18, 80,  80,  18, 18,
                        new Group(48,   new Term(4, 114))),

            new Preset(19, 88,  88,  20, 20,
                        new Group(56,   new Term(4, 144))),

            new Preset(20, 96,  96,  22, 22,
                        new Group(68,   new Term(4, 174))),

            new Preset(21, 104, 104, 24, 24,
                        new Group(56,   new Term(6, 136))),

            new Preset(22, 120, 120, 18, 18,
                        new Group(68,   new Term(6, 175))),

            new Preset(23, 132, 132, 20, 20,
                        new Group(62,   new Term(8, 163))),

            new Preset(24, 144, 144, 22, 22,
                        new Group(new Term(8, 156),
                                  new Term(2, 155))),

            new Preset(25,  8, 18, 6, 16,
                        new Group(7,    new Term(1, 5))),

            new Preset(26,  8, 32, 6, 14,
                        new Group(11,   new Term(1, 10))),

            new Preset(27, 12, 26, 10, 24,
                        new Group(14,   new Term(1, 16))),

            new Preset(28, 12, 36, 10, 16,
                        new Group(18,   new Term(1, 22))),

            new Preset(29, 16, 36, 14, 16,
                        new Group(24,   new Term(1, 32))),

            new Preset(30, 16, 48, 14, 22,
                        new Group(28,   new Term(1, 49)))
    };
}
