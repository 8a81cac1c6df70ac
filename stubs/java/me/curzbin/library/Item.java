// Stand-in for BottomDialog's item (me.curzbin.library.Item, from the BottomDialog library): the
// entry that was tapped, known by its menu item id.
package me.curzbin.library;

public class Item {

    private final int id;

    public Item(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
