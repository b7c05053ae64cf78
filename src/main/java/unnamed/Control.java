package unnamed;

import engine.TextResources;

public abstract class Control extends Item2 {
    protected int row;
    private ItemList slot;
    private int cost;
    protected int textId;
    private String label = null;

    /**
     * Uses textId, resolved through TextResources when the label is requested.
     */
    public Control(int id, int row, ItemList slot, int cost) {
        textId = id;
        this.row = row;
        this.slot = slot;
        this.cost = cost;
    }

    public Control(String text, int row, ItemList slot, int cost) {
        label = text;
        this.row = row;
        this.slot = slot;
        this.cost = cost;
    }

    /**
     * Passes row, slot, cost and this control itself to the host.
     */
    @Override
    public void activate() {
        host.performAction(row, slot, cost, this);
    }

    public String getLabel() {
        if(label == null) return TextResources.getText(textId);
        return label;
    }
}
