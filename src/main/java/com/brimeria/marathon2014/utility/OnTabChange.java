package com.brimeria.marathon2014.utility;

/**This is an interface used for callback events when Tab changes*/
public interface OnTabChange {
    /**
     * All three are void, so an implementer cannot block or veto a tab change.
     */
    public void onPageScrolled(int position,float positionOffset, int positionOffsetPixels);
    public void onPageSelected(int position);
    public void onPageScrollStateChanged(int state);
}
