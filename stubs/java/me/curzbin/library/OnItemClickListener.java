// Stand-in for BottomDialog's listener (me.curzbin.library.OnItemClickListener): told which entry of
// the bottom dialog was tapped.
package me.curzbin.library;

public interface OnItemClickListener {

    void click(Item item);
}
