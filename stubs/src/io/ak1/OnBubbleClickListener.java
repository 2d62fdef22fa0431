// Stand-in for BubbleTabBar's OnBubbleClickListener (io.ak1): told the menu id of the tapped tab.
package io.ak1;

public interface OnBubbleClickListener {
    void onBubbleClick(int id);
}
