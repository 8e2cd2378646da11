// Stand-in for leanback-v17 ItemAlignmentFacet: alignment definitions a presenter carries as a facet.
package android.support.v17.leanback.widget;

public final class ItemAlignmentFacet {

    /**
     * Only stores the offset, while leanback's class also returns it through
     * getItemAlignmentOffset.
     */
    public static class ItemAlignmentDef {
        private int mOffset;

        public final void setItemAlignmentOffset(int offset) {
            mOffset = offset;
        }
    }

    private ItemAlignmentDef[] mAlignmentDefs = new ItemAlignmentDef[]{new ItemAlignmentDef()};

    public void setAlignmentDefs(ItemAlignmentDef[] defs) {
        if (defs == null || defs.length < 1) {
            throw new IllegalArgumentException();
        }
        mAlignmentDefs = defs;
    }
}
