package unnamed;

import java.util.Vector;

/**
 * The rows of one menu page, the selected row and the page's back link. A list shorter than the
 * view is centred in it through offsetX, the y offset added to the view's top.
 */
public final class ItemList {
    private ScrollController owner;
    private Vector items = new Vector();
    public int selectedIndex = -1;
    public int totalHeight;
    public int offsetX;
    private boolean linked;
    private int linkAction;
    private ItemList linkTarget;
    private int linkIndex;

    public ItemList(ScrollController owner) {
        this.owner = owner;
    }

    public final void addItem(Item2 item) {
        item.host = this.owner;
        this.items.addElement(item);
    }

    public final Item2 getItem(int index) {
        return (Item2) this.items.elementAt(index);
    }

    public final int getCount() {
        return this.items.size();
    }

    public final int indexOf(Item2 item) {
        return this.items.indexOf(item);
    }

    /** Stacks the rows from 0 down and centres a short list in the view. */
    public final void layout() {
        int y = 0;
        for (int i = 0; i < this.items.size(); i++) {
            Item2 item = this.getItem(i);
            item.layer = y;
            y += item.getHeight();
        }
        this.totalHeight = y;
        if (this.totalHeight < this.owner.viewSize) {
            this.offsetX = (this.owner.viewSize - this.totalHeight) / 2;
        } else {
            this.offsetX = 0;
        }
    }

    /** The first selectable row after index in direction dir (1 or -1), or null if none. */
    public final Item2 findEnabled(int index, int dir, boolean flag) {
        for (int i = index + dir; i >= 0 && i < this.items.size(); i += dir) {
            if (this.getItem(i).isSelectable()) {
                return this.getItem(i);
            }
        }
        return null;
    }

    /** Left/right: passes the step to the selected row when it is an adjustable value. */
    public final void setOption(int delta, boolean flag) {
        if (this.selectedIndex != -1 && this.getItem(this.selectedIndex) instanceof ResultListener) {
            ((ResultListener) this.getItem(this.selectedIndex)).onResult(delta, flag);
        }
    }

    public final void activateSelected() {
        if (this.selectedIndex != -1) {
            this.getItem(this.selectedIndex).activate();
        }
    }

    /** The back soft key of this page: the action and the list and row it returns to. */
    public final void setLink(int action, ItemList target, int index) {
        this.linked = true;
        this.linkAction = action;
        this.linkTarget = target;
        this.linkIndex = index;
    }

    public final boolean hasLink() {
        return this.linked;
    }

    public final void activate() {
        this.owner.performAction(this.linkAction, this.linkTarget, this.linkIndex, null);
    }
}
